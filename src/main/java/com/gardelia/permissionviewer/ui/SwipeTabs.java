/*
 * Horizontal row that builds one TextView per pager page from the adapter's titles, then, as the
 * pager's page-change listener, marks the current page's title selected and blue. Titles are only
 * built in setAdapter, so a change in page count needs another setAdapter call.
 */
package com.gardelia.permissionviewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardelia.permissionviewer.R;

/**
 * A row of page titles above a ViewPager; the selected page's title is marked.
 */
public class SwipeTabs extends LinearLayout implements ViewPager.OnPageChangeListener {

	public SwipeTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		// Old titles go first, so a second call replaces the row instead of appending to it.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = new TextView(getContext());
			title.setText(adapter.getPageTitle(i));
			title.setPadding(24, 16, 24, 16);
			addView(title);
		}
		// the pager opens on its first page
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is set in the same pass, which clears the previous selection; a position
			// past the last child leaves none selected.
			getChildAt(i).setSelected(i == position);
			getChildAt(i).setBackgroundResource(i == position ? R.color.group_layout_blue : R.color.transparent);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
