/*
 * Static helpers that every preference read and write routes through the default
 * SharedPreferences, that put Bangla text on views via BanglaHandler with MainActivity's Bangla
 * typeface, that start store, email and share intents, and that request an interstitial ad. The ad
 * path leaves state for other code to read: showAdvertisement replaces iAd, and its listener later
 * sets Constants.isAdloaded. Writes use commit, so each put finishes before it returns and a get
 * on the same key right after sees the new value. The Bangla setters need the passed activity to
 * be a MainActivity.
 */
package com.melvolio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melvolio.fazayaleamal.MainActivity;
import com.melvolio.fazayaleamal.R;
import com.melvolio.languagehandlers.BanglaHandler;

import java.io.IOException;

/**
 * Static helpers: stored settings, Bangla text on views, store and share intents, the promotion
 * dialog, the interstitial ad and its announcement.
 */
public class Utils {

	/**
	 * The package name is appended as is, so "com.melvolio.quran" gives the page
	 * ...details?id=com.melvolio.quran; share also puts this web link into its text.
	 */
	private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";
	/**
	 * Only an installed store app handles the market: scheme; without one, startActivity throws
	 * ActivityNotFoundException, which gotoPlaystoreLink catches.
	 */
	private static final String STORE_MARKET = "market://details?id=";

	/** The last requested interstitial; MainActivity's timer shows it once it has loaded. */
	public static InterstitialAd iAd;

	/**
	 * Every getter and setter here uses this one default file, so the same key means the same
	 * setting anywhere in the app.
	 */
	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Gives "" for a key that was never stored. */
	public static String getString(Context context, String key) {
		// SharedPreferences throws ClassCastException when the key holds a value of another type.
		return preferences(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously; its boolean result is not used.
		preferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// A key that was never stored reads as false; the launch helpers rely on this for "miu".
		return preferences(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	/** Gives 18, a readable text size, for a key that was never stored. */
	public static float getFloat(Context context, String key) {
		return preferences(context).getFloat(key, 18f);
	}

	public static void putFloat(Context context, String key, float value) {
		preferences(context).edit().putFloat(key, value).commit();
	}

	public static void setMyBanglaText(Activity activity, TextView textView, String text) {
		// The cast throws ClassCastException for any activity that is not a MainActivity.
		// formatBangla returns the text unchanged while Bangla rendering is supported, and returns
		// null for null.
		textView.setTypeface(((MainActivity) activity).getBanglaTypeface());
		textView.setText(BanglaHandler.formatBangla(text));
	}

	public static void setMyBanglaHint(Activity activity, EditText editText, String hint) {
		editText.setTypeface(((MainActivity) activity).getBanglaTypeface());
		// Same cast and conversion as setMyBanglaText, applied to the hint instead of the text.
		editText.setHint(BanglaHandler.formatBangla(hint));
	}

	public static void setMyToolbarBanglaText(Activity activity, TextView title, String text) {
		// Toolbar titles get exactly the same typeface and conversion as any other Bangla text.
		setMyBanglaText(activity, title, text);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// For an unknown package, getPackageInfo throws NameNotFoundException, and that
			// exception is the "not installed" answer; flags 0 asks for no extra details.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY counts only activities that would answer a plain startActivity with
		// this intent, so true means such a call can resolve.
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** Opens the store app on the package's page, or its web page where no store app is there. */
	public static void gotoPlaystoreLink(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_MARKET + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB + packageName)));
		}
	}

	public static void rateUs(Activity activity) {
		gotoPlaystoreLink(activity, activity.getPackageName());
	}

	public static void goForEmail(Activity activity) {
		// ACTION_SENDTO with a bare mailto: limits the choice to email apps; no recipient is set,
		// so the user fills it in.
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		activity.startActivity(Intent.createChooser(email, "Email:"));
	}

	public static void share(Activity activity) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// The Bangla invitation is followed by the web link rather than market:, so the receiver
		// can open it without a store app.
		sendIntent.putExtra(Intent.EXTRA_TEXT, "দোয়া ও আমলের ফজিলত জানতে অ্যাপটি ব্যবহার করুন: "
				+ STORE_WEB + activity.getPackageName());
		activity.startActivity(Intent.createChooser(sendIntent, "Share using"));
	}

	/** Offers the religious apps; picking one opens its store page. */
	public static void dialogReligious(final Activity activity) {
		// Indexed like the item labels: which 0 opens the Quran app's page, and which 1 opens the
		// dua app's page.
		final String[] packages = { "com.melvolio.quran", "com.dua.bangla" };
		new AlertDialog.Builder(activity)
				.setTitle("আরও ইসলামিক অ্যাপ")
				.setItems(new String[] { "বাংলা কুরআন শরীফ", "বাংলা দোয়া" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								gotoPlaystoreLink(activity, packages[which]);
							}
						})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/** Requests an interstitial; its loading sets Constants.isAdloaded for MainActivity's timer. */
	public static void showAdvertisement(Activity activity) {
		// Each call builds a new interstitial and overwrites iAd, so only the latest request can
		// ever be shown.
		iAd = new InterstitialAd(activity);
		iAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Only a successful load is handled; a failed load leaves isAdloaded as it was.
				Constants.isAdloaded = true;
			}
		});
		iAd.loadAd(new AdRequest.Builder().build());
	}

	/** Plays the default notification sound. */
	public static void playSound(Context context) throws IOException {
		// Each call makes its own player, and the completion listener releases it after the sound
		// ends.
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		// prepare blocks until the source is ready and throws IOException if it cannot be read;
		// that exception reaches the caller.
		player.prepare();
		player.start();
	}

	public static void showToast(Context context, String text, boolean longDuration) {
		// The flag only chooses between the two standard toast lengths.
		Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
