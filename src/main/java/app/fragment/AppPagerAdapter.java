/*
 * Builds one pager page for each key of the application's apps-by-group map. It reads those names
 * once, at construction, into groupNames. getCount, getItem, getItemId and getPageTitle all index
 * that same list, so position p always means groupNames.get(p). Each page is a new
 * ApplicationsFragment that gets its 1-based section number and its group name as arguments. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.os.Bundle;

import com.gardelia.permissionviewer.application.MyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPagerAdapter extends FragmentPagerAdapter {

    public List<String> groupNames = new ArrayList<>();

    public AppPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        MyApplication app = (MyApplication) context.getApplicationContext();

        Set<String> groupSet = new HashSet<>();
        // If the application or its map is null, groupNames stays empty, getCount returns 0 and
        // the pager shows no pages.
        if((app != null) && (app.getAppsByGroup() != null)) {
            groupSet = app.getAppsByGroup().keySet();
            groupNames.addAll(groupSet);
        }

    }

    @Override
    public int getCount() {
        return groupNames.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Positions start at 0 and sections at 1, so the first page gets section 1.
        args.putInt("section_number", position + 1);
        args.putString("groupName", groupNames.get(position));
        Fragment fragment = new ApplicationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A page's fragment is found by its group name, so after a rescan a group's page is reused
     * only for that group, whatever position it now has.
     */
    @Override
    public long getItemId(int position) {
        return groupNames.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groupNames.get(position);
    }
}
