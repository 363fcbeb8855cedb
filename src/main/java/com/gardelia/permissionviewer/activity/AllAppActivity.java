/*
 * Displays the outcome of a finished scan. onCreate reads an optional package name from the intent
 * and copies the keys of the group map held on MyApplication. It then wires one AppPagerAdapter to
 * both the ViewPager and the SwipeTabs strip, so swiping pages and choosing tabs stay in step.
 * onResume refreshes the pages each time the screen returns.
 */
package com.gardelia.permissionviewer.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.fragment.AppPagerAdapter;

import com.gardelia.permissionviewer.R;
import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.ui.SwipeTabs;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Shows the scanned apps in swipeable tabs, built from the group map that the scan screen stored
 * on the application.
 */
public class AllAppActivity extends FragmentActivity {
	String packageName;
	ViewPager viewPager;
	/**
	 * Filled from the keys of the group map, in the HashSet's iteration order.
	 */
	List groupNames = new LinkedList();
	private SwipeTabs swipeTabs;
	private AppPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupNames = new LinkedList();
		setContentView(R.layout.application_list);
		if (getIntent() != null) {
			Intent intent = getIntent();
			packageName = intent.getStringExtra("packageName");
		}
		MyApplication myApplication = (MyApplication) getApplicationContext();
		if (groupNames == null) {
			groupNames = new LinkedList();
		}
		Set groupSet = new HashSet();
		// Without a group map from a scan there is nothing to list, so the activity closes.
		if (myApplication != null && myApplication.getAppsByGroup() != null) {
			groupSet = myApplication.getAppsByGroup().keySet();
			groupNames.addAll(groupSet);
		}else{
			finish();
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		swipeTabs = (SwipeTabs) findViewById(R.id.swipetabs);
		adapter = new AppPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		swipeTabs.setAdapter(adapter);
		// SwipeTabs receives the page-change callbacks, so its highlighted tab follows each swipe.
		viewPager.setOnPageChangeListener(swipeTabs);
		viewPager.setCurrentItem(0);
	
	}

	@Override
	protected void onResume() {
		// Asks the adapter to rebuild its pages every time the activity comes back into view.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	

}
