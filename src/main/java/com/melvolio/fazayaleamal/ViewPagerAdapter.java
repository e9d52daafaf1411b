/*
 * Builds one scrolling page per DuaItem for a ViewPager, showing the item's Bengali title and,
 * when present, its English-title text below it. Each page has plus, minus and share buttons.
 * Their handlers find the page's text views through the static pager in ViewPagerFragment by tag,
 * because the view fields here are overwritten by every newly built page. The meaning text size
 * lives in the static defTextSize: the constructor loads it from the stored "fontSize" value, the
 * buttons change it, and each change is written back. Every page is rebuilt when the adapter is
 * notified, and the context must be an Activity.
 */
package com.melvolio.fazayaleamal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerix.DuaItem;
import com.melvolio.utils.Utils;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<DuaItem> duaItems;
	/**
	 * Shared by every page and read by ViewPagerFragment when a page is selected, so a size change
	 * made on one page reaches pages that were built earlier with the older size.
	 */
	public static float defTextSize = 10;
	/**
	 * Lower bound for the minus button; a step is taken only while the result stays strictly above
	 * it.
	 */
	private float minTextSize = 10;
	/**
	 * These point only at the most recently built page, so click handlers look views up by tag
	 * instead of using them.
	 */
	private TextView tvPagerTitle, tvPagerMeaning;
	private RelativeLayout rlContainer, relDua;
	private ImageView imgPlus, imgMinus, imgShare;
	private ScrollView scView;
	
	public ViewPagerAdapter(Context context, ArrayList<DuaItem> duaItems) {
		this.context = context;
		this.duaItems = duaItems;
		// Overwrites the shared size with the stored preference each time an adapter is created.
		defTextSize = Utils.getFloat(context, "fontSize");
	}

	public int getCount() {
		return duaItems.size();
	}

	public Object instantiateItem(final ViewGroup collection, final int position) {
		inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates without attaching so that the view can be added once, at the end, after it is
		// fully set up.
		View view = inflater.inflate(R.layout.pager_container, collection,
				false);
		tvPagerTitle = (TextView) view.findViewById(R.id.tvPagerTitle);
		// The title is tagged "ss1" plus the position and the meaning "ss" plus the position; the
		// share handler and the fragment find them through these tags.
		tvPagerTitle.setTag("ss1"+position);

		tvPagerMeaning = (TextView) view.findViewById(R.id.tvPagerMeaning);
		tvPagerMeaning.setTag("ss"+position);

        Log.v("today","default text size is being set: "+defTextSize);
        tvPagerMeaning.setTextSize(defTextSize);
		
		rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);
		imgPlus = (ImageView) view.findViewById(R.id.imgPlus);
		imgMinus = (ImageView) view.findViewById(R.id.imgMinus);
		imgShare = (ImageView) view.findViewById(R.id.imgShare);
		scView = (ScrollView) view.findViewById(R.id.scView);
		relDua = (RelativeLayout) view.findViewById(R.id.relDua);
		imgPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Log.v("today","click paise: "+defTextSize);
                // The position is captured from this instantiateItem call, so the handler targets
                // the page it was built for even after the fields move on to other pages.
                TextView tv = (TextView) ViewPagerFragment.viewPager.findViewWithTag("ss"+position);
				defTextSize = defTextSize+1;
				tv.setTextSize(defTextSize);
				Utils.putFloat(context, "fontSize", defTextSize);
			}
		});
		imgMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
                Log.v("today","click paise: "+defTextSize);
                TextView tv = (TextView) ViewPagerFragment.viewPager.findViewWithTag("ss"+position);
                // With a minimum of 10, a size of 12 drops to 11; at 11 the check 10 > 10 fails
                // and only the toast appears, so 11 is the smallest size this button reaches.
                if (defTextSize - 1 > minTextSize) {
					defTextSize = defTextSize - 1;
					tv.setTextSize(defTextSize);
					Utils.putFloat(context, "fontSize", defTextSize);
				}
				else{
					Toast.makeText(context, "ফন্ট সবচেয়ে ছোট সাইজে আছে।", Toast.LENGTH_SHORT).show();
				}
			}
		});
		imgShare.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(context);
				dialog.setContentView(R.layout.dialog_others);
				dialog.setTitle("কপি পেস্ট অপশন");

				TextView txtOk = (TextView) dialog.findViewById(R.id.txtOK);
				txtOk.setOnClickListener(new View.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onClick(View v) {

                        // Reads the title and meaning from the live pager rather than from
                        // duaItems, joining them with spaces and blank lines.
                        TextView tv1 = (TextView) ViewPagerFragment.viewPager.findViewWithTag("ss1"+position);
						TextView tv = (TextView) ViewPagerFragment.viewPager.findViewWithTag("ss"+position);

						String shareBody = tv1.getText().toString()+"      \n\n\n"+tv.getText().toString();

						// Before Honeycomb only the text-package clipboard exists; later versions
						// store a ClipData labelled "article".
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(shareBody);
						} else {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("article",shareBody);
							clipboard.setPrimaryClip(clip);
						}

						// After copying, the same text is also offered to any app that accepts
						// plain text.
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						context.startActivity(Intent.createChooser(sharingIntent, "Share using"));

						dialog.dismiss();
					}
				});

				dialog.show();

			}
		});

		// The cast requires the adapter to have been built with an Activity context.
		Utils.setMyBanglaText((Activity) context, tvPagerTitle, duaItems
				.get(position).getTitleBN().trim());

		// An empty or null English title hides the meaning view and leaves its text unset.
		if (TextUtils.isEmpty(duaItems.get(position).getTitleEN()))
			tvPagerMeaning.setVisibility(View.GONE);
		else {
			tvPagerMeaning.setVisibility(View.VISIBLE);
			Utils.setMyBanglaText((Activity) context, tvPagerMeaning, duaItems
					.get(position).getTitleEN().trim());
		}
		collection.addView(view);
		return view;
	}

	/**
	 * The container is cast to ViewPager, so this adapter only works inside one.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state across restoration.
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every page as gone on notifyDataSetChanged, so all visible pages are rebuilt and
		// read again from duaItems.
		return POSITION_NONE;
	}
}
