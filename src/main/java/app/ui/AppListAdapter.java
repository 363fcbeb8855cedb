/*
 * Shows each app label in the list as a row with its icon, package name, version and a count, all
 * fetched from the application object by that label. getView and getDropDownView both go through
 * bindView. bindView inflates a row only when no recycled view is given, and keeps the row's child
 * views in a ViewHolder stored as the view's tag, so reused rows skip the findViewById calls.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.permissionviewer.R;
import com.gardelia.permissionviewer.application.MyApplication;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<String> {

    public Context context;
    public List<String> appNames = null;
    public MyApplication app;

    public AppListAdapter(Context context, int resource, List<String> appNames) {
        super(context, resource, appNames);
        this.context = context;
        // The same list object is handed to ArrayAdapter, so getCount and the position passed to
        // bindView match appNames.get(position).
        this.appNames = appNames;
        this.app=(MyApplication) context.getApplicationContext();
    }

    /**
     * defines how to bind the appNames to a view
     * @return generated view from the resource layout
     */
    public final View bindView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;

        // The holder is attached as the tag of every row inflated here, which is what lets the
        // else branch cast getTag back to a ViewHolder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.app_list_row, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.appicon);
            holder.appName = (TextView) view.findViewById(R.id.appname);
            holder.packageName = (TextView) view.findViewById(R.id.packageName);
            holder.versionText = (TextView) view.findViewById(R.id.versionNumber);
            holder.dangerousCount = (TextView) view.findViewById(R.id.dangerousPermsionCount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String appName = appNames.get(position);

        // Every field is set on each bind, so a recycled row never keeps data from its earlier
        // app. A label with no icon gives a null drawable, which clears the image.
        holder.icon.setImageDrawable(app.getIcons().get(appName));
        String packageName = app.getPackageForLabel(appName);
        holder.packageName.setText(packageName);
        // The version name is prefixed with "version:" and no space.
        holder.versionText.setText("version:" + app.getVersionName(appName));
        // Populate row elements here
        holder.appName.setText(appName);
        // The count is passed as text, so it is shown as a number and not handed to the setText
        // overload that takes a resource id.
        holder.dangerousCount.setText(String.valueOf(app.getPermissionCount(appName)));
        //paint background transparent
        view.setBackgroundResource(R.color.transparent);
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {

        return bindView(position, view, parent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        return bindView(position, view, parent);
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView appName;
        public TextView packageName;
        public TextView versionText;
        public TextView dangerousCount;
    }
}
