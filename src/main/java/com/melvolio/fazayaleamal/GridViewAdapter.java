/*
 * Shows each category as a grid cell. The cell's TextView holds the trimmed subtitle and, in its
 * tag, the category id that GridViewFragment reads on click. Recycled cells keep a ViewHolder in
 * their own tag, so findViewById runs only when a cell is first inflated.
 */
package com.melvolio.fazayaleamal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormerix.CategoryItem;
import com.melvolio.utils.Utils;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter{
	
	/**
	 * A single field shared by all getView calls and overwritten each time. It only holds the
	 * holder of the cell currently being bound.
	 */
	ViewHolder holder;

	private LayoutInflater mInflater;
	private ArrayList<CategoryItem> categoryItems;
	Context context;
	
	class ViewHolder{
		TextView tvCategoryTitle;
	}
	
	public GridViewAdapter(Context context, ArrayList<CategoryItem> listDataHeader) {
		mInflater = LayoutInflater.from(context);
		this.categoryItems = listDataHeader;
		this.context = context;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_container, parent, false);
			holder = new ViewHolder();
			
			holder.tvCategoryTitle = (TextView) convertView.findViewById(R.id.tvGridBase);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The context is cast to Activity, so the adapter must be constructed with one.
		Utils.setMyBanglaText((Activity) context, 
				holder.tvCategoryTitle,
				categoryItems.get(position).getSubTitle().trim());
		holder.tvCategoryTitle.setTag(categoryItems.get(position).getId());
		return convertView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		// Every item reports id 0, whatever its position.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		return categoryItems.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		return categoryItems.get(position);
	}

}
