package com.melvolio.utils;

import android.support.v4.view.ViewPager;

/**
 * Makes a ViewPager circular: when scrolling goes idle on the first page without settling, it
 * jumps to the last page, and from the last page to the first, without animation.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

	private final ViewPager mViewPager;
	private int mCurrentPosition;
	private int mScrollState;

	public CircularViewPagerHandler(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPosition = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only an idle that follows dragging without settling wraps, as when a drag past either
		// end moves nothing. A settled page change does not wrap.
		if (state == ViewPager.SCROLL_STATE_IDLE && mScrollState != ViewPager.SCROLL_STATE_SETTLING) {
			// With one page, lastPosition is 0, and position 0 jumps to itself.
			final int lastPosition = mViewPager.getAdapter().getCount() - 1;
			if (mCurrentPosition == 0)
				mViewPager.setCurrentItem(lastPosition, false);
			else if (mCurrentPosition == lastPosition)
				mViewPager.setCurrentItem(0, false);
		}
		mScrollState = state;
	}
}
