/*
 * Feeds an ExpandableListView from the application's map of group label to permission entries,
 * read once when the adapter is built. Group positions index a key array taken from that map at
 * the same moment, and every child lookup goes back through the map by that key. Header views
 * compare their label with the screen's groupName to decide which one gets the highlight colour.
 */
package com.gardelia.permissionviewer.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.model.AppInfo;

import com.gardelia.permissionviewer.R;
import com.gardelia.permissionviewer.application.MyApplication;

import java.util.List;
import java.util.Map;

/**
 * The scanned package's permissions under their group labels, as MyScanService stores them. The
 * group named by the screen's groupName is highlighted.
 */
public class PermissionGroupListAdapter extends BaseExpandableListAdapter {

	private final PermissionListActivity activity;
	private final Map<String, List<AppInfo>> permissions;
	/**
	 * Keys in the map's own iteration order at construction; positions stay fixed for the
	 * adapter's life, and later changes to the map's key set are not seen.
	 */
	private final String[] groups;

	public PermissionGroupListAdapter(PermissionListActivity activity) {
		this.activity = activity;
		permissions = ((MyApplication) activity.getApplicationContext()).getPermissions();
		groups = permissions.keySet().toArray(new String[0]);
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return permissions.get(groups[groupPosition]).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return permissions.get(groups[groupPosition]).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids only need to be unique inside their group, since BaseExpandableListAdapter
		// combines them with the group id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is never reused and a fresh header is inflated each call, so the blue
		// background set below cannot carry over to a header that should stay plain.
		TextView label = (TextView) LayoutInflater.from(activity).inflate(R.layout.group, parent, false);
		label.setText(groups[groupPosition]);
		// equals is called on the key rather than on groupName, so a null groupName leaves every
		// header unhighlighted instead of throwing.
		if (groups[groupPosition].equals(activity.groupName)) {
			label.setBackgroundResource(R.color.group_layout_blue);
		}
		return label;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(activity).inflate(R.layout.child_row, parent, false);
		// Each row shows the entry's label, its permission name and its description; a null
		// description shows as empty text.
		AppInfo permission = (AppInfo) getChild(groupPosition, childPosition);
		((TextView) row.findViewById(R.id.subLabel)).setText(permission.label);
		((TextView) row.findViewById(R.id.permission)).setText(permission.name);
		((TextView) row.findViewById(R.id.desc)).setText(permission.description);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
