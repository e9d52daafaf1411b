/*
 * Shows the duas of one category in a paged view that wraps at its ends, and keeps the current
 * page's text ready for sharing. onCreateView opens the database and loads the category named by
 * the "catDBID" argument. It picks the starting page whose id matches "duaDBID" and installs a
 * ViewPagerAdapter plus a page listener, keeping the pager and adapter in static fields that the
 * adapter's click handlers read. The listener tracks position and scroll state, rebuilds the share
 * text, reapplies the shared text size, and jumps to the opposite end when the user drags past the
 * first or last page. Sharing sends either plain text or a screenshot PNG written to external
 * storage.
 */
package com.melvolio.fazayaleamal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerix.DuaItem;
import com.melvolio.db.DatabaseAccessor;
import com.melvolio.utils.CircularViewPagerHandler;
import com.melvolio.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ViewPagerFragment extends Fragment {

	/**
	 * Static so that ViewPagerAdapter's button handlers can look up page views by tag; it holds
	 * the pager of the most recently created view.
	 */
	public static ViewPager viewPager;
	/**
	 * mScrollState holds the state from before the latest change, which the end wrap depends on.
	 */
	private int mCurrentPosition, mScrollState;
	public static ViewPagerAdapter viewPagerAdapter;
	String catDBID, duaDBID;
	public static Integer gPosition;
	private ArrayList<DuaItem> duaItems;
	/**
	 * Share text for the current page, rebuilt on every selection.
	 */
	private String text = "";
	int currentPage;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A failure to open the database is only printed, and the query below still runs.
		try {
			DatabaseAccessor.initDB(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}

		duaDBID = getArguments().getString("duaDBID");
		catDBID = getArguments().getString("catDBID");
		
		duaItems = DatabaseAccessor.getDuaByCategoryId(catDBID);
		
		// A duaDBID of "0" means start at the first dua; otherwise the page whose id string
		// matches is chosen, and if none matches, currentPage keeps its default of 0.
		if(!duaDBID.equals("0")){
			for(int i = 0; i < duaItems.size(); i++){
				if(duaItems.get(i).getId().toString().equals(duaDBID)){
					currentPage = i;
					break;
				}
			}
		}else{
			currentPage = 0;
		}
		
		View v = inflater.inflate(R.layout.pager_layout, container, false);
		viewPager = (ViewPager) v.findViewById(R.id.pager_layout);
		viewPagerAdapter = new ViewPagerAdapter(getActivity(), duaItems);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new CircularViewPagerHandler(
				viewPager));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);

		// For a category with ids 4, 7 and 9 and a duaDBID of "7", currentPage is 1 and the pager
		// opens on the second page.
		viewPager.setCurrentItem(currentPage);
		
		// onPageSelected is not fired for the initial setCurrentItem, so the share text and the
		// position that the end-to-end wrap reads are filled here for the first page.
		getCurrentPageText(currentPage);
		mCurrentPosition = currentPage;

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				getCurrentPageText(position);
				Log.v("today","page change hoise");
				// Neighbouring pages were built ahead of time, possibly with an older size, so the
				// shared size is applied again when a page is reached.
				TextView tv = (TextView) ViewPagerFragment.viewPager.findViewWithTag("ss"+mCurrentPosition);
				tv.setTextSize(ViewPagerAdapter.defTextSize);
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
				// This is handled before mScrollState is updated so that the check sees the
				// previous state. A swipe ending on page 0 goes from settling to idle and is left
				// alone, while a drag at page 0 that cannot move goes from dragging to idle and
				// wraps to the last page.
				handleScrollState(state);
				mScrollState = state;
			}
		});
		
		return v;
	}

	private void getAlert() {
		// Index 0 shares the current text and index 1 a screenshot, matching the which values
		// checked below.
		final CharSequence[] items = { "Send Text", "Send Screenshot" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(android.R.drawable.ic_menu_save);
		builder.setTitle("Pick your choice")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							share(getActivity(), text);
						} else if (which == 1) {
							sendBitmap();
						}
					}
				});
		builder.show();
	}

	@SuppressLint("SdCardPath")
	private void sendBitmap() {
		// The screenshot is written to external storage before the intent is built, because the
		// intent points at that file.
		Bitmap bitmap = takeScreenshot();
		saveBitmap(bitmap);
		Intent sendIntent = new Intent("android.intent.action.SEND");
		sendIntent.setType("png/image");
		sendIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file:///sdcard/screenshot.png"));
		if (Utils.isIntentAvailable(getActivity(), sendIntent))
			getActivity().startActivity(
					Intent.createChooser(sendIntent, "Email:"));
		else
			getActivity()
					.startActivity(Intent.createChooser(sendIntent, ""));

	}

	public Bitmap takeScreenshot() {
		View rootView = getActivity().findViewById(android.R.id.content)
				.getRootView();
		// With the drawing cache enabled, getDrawingCache returns a bitmap of the whole window as
		// it is drawn at that moment.
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}

	public void saveBitmap(Bitmap bitmap) {
		deleteBitmap();
		File imagePath = new File(Environment.getExternalStorageDirectory()
				+ "/screenshot.png");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
	}

	private void deleteBitmap() {
		File image = new File(Environment.getExternalStorageDirectory()
				+ "/screenshot.png");

		// The toast appears only when an earlier file existed and is gone after the delete.
		if (image.exists()) {
			image.delete();

			if (!image.exists()) {
				Toast.makeText(getActivity(), "DELETED", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	private void share(Activity activity, String text) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");

		// If no app can handle the intent, a toast is shown instead of a chooser; in both branches
		// the API level chooses between two strings, with English text before Ice Cream Sandwich.
		if (Utils.isIntentAvailable(getActivity(), sendIntent)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				activity.startActivity(Intent.createChooser(sendIntent,
						"\u0998\u099f\u09a8\u09be\u099f\u09bf \u09b6\u09c7\u09df\u09be\u09b0 \u0995\u09b0\ufffd?\u09a8..."));
			else
				activity.startActivity(Intent.createChooser(sendIntent,
						"Share this event....."));
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				Toast.makeText(activity,
						"ঘটনাটি শেয়ার করার মত কোন অপশন নেই",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, "No action to perform share.",
						Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getCurrentPageText(int currentPage) {
		// Joins the Bengali, Arabic and English titles with blank lines and skips the Arabic or
		// English one when it is empty; titles "A", "" and "C" give "A\n\nC".
		text = duaItems.get(currentPage).getTitleBN().trim();
		if (!TextUtils.isEmpty(duaItems.get(currentPage).getTitleAR()))
			text = text + "\n\n"
					+ duaItems.get(currentPage).getTitleAR()
							.trim();
		if (!TextUtils.isEmpty(duaItems.get(currentPage)
				.getTitleEN()))
			text = text
					+ "\n\n"
					+ duaItems.get(currentPage).getTitleEN()
							.trim();
	}
	
	private void handleScrollState(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE)
			setNextItemIfNeeded();
	}

	private void setNextItemIfNeeded() {
		// Skipped when the pager was settling, which means the last gesture carried on to another
		// page.
		if (!isScrollStateSettling())
			handleSetNextItem();
	}

	private boolean isScrollStateSettling() {
		return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
	}

	// Wraps around at either end so the pager behaves circularly
	private void handleSetNextItem() {
		// The jump is made without animation, and onPageSelected then updates mCurrentPosition;
		// with a single item both ends are 0, so setCurrentItem(0) leaves the pager where it is.
		final int lastPosition = viewPager.getAdapter().getCount() - 1;
		if (mCurrentPosition == 0)
			viewPager.setCurrentItem(lastPosition, false);
		else if (mCurrentPosition == lastPosition)
			viewPager.setCurrentItem(0, false);
	}
}
