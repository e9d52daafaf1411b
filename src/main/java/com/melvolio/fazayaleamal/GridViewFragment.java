/*
 * Shows MainActivity's shared category list in a grid. On a tap it asks MainActivity to load the
 * view pager for the tapped category, whose id travels from GridViewAdapter to here through the
 * tag of the cell's TextView.
 */
package com.melvolio.fazayaleamal;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tormerix.CategoryItem;

import java.util.ArrayList;

public class GridViewFragment extends Fragment
        implements AdapterView.OnItemClickListener {

    // Store instance variables
	private ArrayList<CategoryItem> categoryItems;
    private GridView gridView;
	private GridViewAdapter gridViewAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    	
    	// Only the reference is assigned, so the grid shows whatever MainActivity.listDataHeader
    	// holds once the adapter is notified.
    	categoryItems = MainActivity.listDataHeader;
    	
    	// setting up view for the fragment
    	View v = inflater.inflate(R.layout.grid_layout, container, false);
    	gridView = (GridView)v.findViewById(R.id.gridView);
    	gridViewAdapter = new GridViewAdapter(getActivity(), categoryItems);
    	gridView.setAdapter(gridViewAdapter);
    	gridView.setOnItemClickListener(this);
        return v;
    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private int getGridColumnCount(){
    	final Point size = new Point();
        float scalefactor = getResources().getDisplayMetrics().density * 160;          
        int width = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            width = size.x;
        }else{
        	width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        }
        return (int) (width / scalefactor);
    }

    
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String catDBID = v.findViewById(R.id.tvGridBase).getTag().toString();
		// The second argument is always the string "0" from this grid.
		MainActivity.getInstance().loadViewPagerFragment(catDBID, "0");
	}
    

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		/* notify grid size change whenever configuration has changed */
		gridViewAdapter.notifyDataSetChanged();
	}


	
}
