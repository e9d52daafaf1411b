/*
 * Feeds an ExpandableListView with categories as groups and their DuaItem entries as children,
 * finding each group's children in the map under the group's trimmed subtitle. Both row types show
 * text through Utils.setMyBanglaText, so the context must be an Activity. Each row also stores its
 * database id in the TextView tag for click handlers. When the adapter is built with a non-empty
 * search key, every group expands itself as it is drawn, so search results appear opened.
 */
package com.melvolio.fazayaleamal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormerix.CategoryItem;
import com.tormerix.DuaItem;
import com.melvolio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private ArrayList<CategoryItem> _listDataHeader; // header titles
	// child items keyed by the trimmed header subtitle
	private HashMap<String, ArrayList<DuaItem>> _listDataChild;
	/**
	 * Null when the three-argument constructor is used, which leaves groups collapsed.
	 */
	private String searchKey;

	public ExpandableListAdapter(Context context, ArrayList<CategoryItem> listDataHeader,
			HashMap<String, ArrayList<DuaItem>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}
	
	public ExpandableListAdapter(Context context, ArrayList<CategoryItem> listDataHeader,
			HashMap<String, ArrayList<DuaItem>> listChildData, String searchKey) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.searchKey = searchKey;
	}
 
	/**
	 * Every header's trimmed subtitle must be a key in the child map. Otherwise get returns null,
	 * and this call, like getChildrenCount, throws NullPointerException.
	 */
	public DuaItem getChild(int groupPosition, int childPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).getSubTitle().trim()).get(childPosition);
	}

	/**
	 * Ids are plain positions, which matches hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final DuaItem child = getChild(groupPosition, childPosition);
		final String childText = child.getTitleBN();
		final String childDBId = child.getId();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated with a null parent, so its root layout parameters are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.list_item, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);
		Utils.setMyBanglaText((Activity) _context, txtListChild,
				childText);
		txtListChild.setTag(childDBId);
		// Below Honeycomb the row background is set by hand: white, or light gray if the view is
		// pressed at bind time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			txtListChild.setBackgroundColor(Color.WHITE);
			if (txtListChild.isPressed()) {
				txtListChild.setBackgroundColor(Color.LTGRAY);
			}
		}
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).getSubTitle().trim())
				.size();
	}

	public CategoryItem getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CategoryItem group = getGroup(groupPosition);
		String headerSubTitle = group.getSubTitle();
		String groupDBID  = group.getId();
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_group, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		// A category with an empty child list keeps its group row, but its header label is hidden.
		if (getChildrenCount(groupPosition) == 0)
			lblListHeader.setVisibility(View.GONE);
		else
			lblListHeader.setVisibility(View.VISIBLE);
		Utils.setMyBanglaText((Activity) _context, lblListHeader,
				headerSubTitle);
		ExpandableListView expandableListView = (ExpandableListView) parent;
		// While a search key is set, expandGroup runs from inside getGroupView on every draw of
		// the group.
		if( !TextUtils.isEmpty( searchKey ) ) {
			expandableListView.expandGroup(groupPosition);
		}
		lblListHeader.setTag( groupDBID );
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
