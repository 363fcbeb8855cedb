package app.fragment;

import a.l.d.r;
import a.l.d.w;

import android.content.Context;

import com.gardelia.permissionviewer.application.MyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page per group name, taken from the group map's keys in that map's iteration order.
 */
public class AppPagerAdapter extends w {

    public List<String> appNames = new ArrayList<>();

    public AppPagerAdapter(Context context, r fm) {
        super(fm, 1); // only the current fragment is resumed
        MyApplication app = (MyApplication) context.getApplicationContext();

        // The names are copied once here, so groups added later do not add pages. A null
        // application or map gives zero pages.
        Set<String> appSet = new HashSet<>();
        if((app != null) && (app.getAppsByGroup() != null)) {
            appSet = app.getAppsByGroup().keySet();
            appNames.addAll(appSet);
        }

    }

    @Override
    public int a() {
        return appNames.size();
    }
}
