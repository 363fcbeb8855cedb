/*
 * Shows the apps of one group as a list the user can search, and starts a scan of the app the user
 * taps. onCreate reads the group name from the arguments and makes a receiver that routes scan
 * replies to onResult. onCreateView then creates appList and binds an AppListAdapter to that same
 * list. onResume and the search listener refill appList in place and notify the adapter, so they
 * depend on onCreateView having run first. onPause saves the list position, and onCreateView and
 * onResume restore it.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.AppListAdapter;
import app.receiver.ScanResultReceiver;

import com.gardelia.permissionviewer.PermissionListActivity;
import com.gardelia.permissionviewer.R;
import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.services.ScanService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ApplicationsFragment extends Fragment implements ScanResultReceiver.ResultListener {
    public SectionViewModel sectionModel;
    public List<String> appList;
    public AppListAdapter adapter;
    public ScanResultReceiver scanReceiver;
    public String groupName;
    public ListView listView;
    public SearchView searchView;
    public Parcelable savedListState;

    @Override
    public void onResume() {
        // Closes any open search, so the refill below shows the whole group again, not a filtered
        // part of it.
        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }
        final MyApplication app = (MyApplication) getActivity().getApplicationContext();
        Set<String> appSet = new TreeSet<>();
        // The group name is trimmed before the lookup. An unknown group makes get return null,
        // which the check below turns into an empty list.
        if(app.getAppsByGroup() != null && groupName != null)
            appSet = app.getAppsByGroup().get(groupName.trim());

        //to enable null assignments of group names
        if(appSet == null) appSet = new TreeSet<>();

        // The list is refilled in place, because the adapter built in onCreateView keeps this same
        // list object as its data; that adapter is then told of the change.
        appList.clear();
        appList.addAll(appSet);
        adapter = (AppListAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();

        // The position is restored only after the data is reloaded, so it applies to the rows just
        // filled in.
        if(savedListState != null)
            listView.onRestoreInstanceState(savedListState);

        // The listener is set again on each resume, and the new one replaces the previous one. The
        // tapped label is mapped to its package name for ScanService. The receiver is passed along
        // so the service's reply reaches onResult on this fragment.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row item is a label from appList, so after a search the position refers to
                // the filtered list that is on screen.
                String pname = parent.getItemAtPosition(position).toString();
                final Intent intent = new Intent(getActivity(), ScanService.class);
                intent.putExtra("packageName", app.getPackageForLabel(pname));
                intent.putExtra("scanreceiver", scanReceiver);
                app.setAppIcon(app.getIcons().get(pname));
                app.setAppLabel(pname);
                getActivity().startService(intent);
            }
        });
       super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        // look up the section view model in the view model store, creating it if needed
        sectionModel = new ViewModelProvider(this).get(SectionViewModel.class);

        // With no arguments, the section stays 1 and groupName keeps its value. Otherwise a missing
        // "section_number" reads as 0 and a missing "groupName" reads as null.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
            groupName = getArguments().getString("groupName");
        }
        sectionModel.setSection(index);

        // A Handler made with no arguments uses the current thread's looper. Since onCreate runs
        // on the main thread, onResult is called there too and can start an activity.
        scanReceiver = new ScanResultReceiver(new Handler());
        scanReceiver.listener = this;

        // enable the options menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // A scan result that arrives after this page is gone is dropped.
        scanReceiver.listener = null;
        super.onDestroy();
    }

    @Override
   public void onPause() {
       // Taken before teardown, so a later onResume or onCreateView can restore the list position.
       savedListState = listView.onSaveInstanceState();
       super.onPause();
   }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A new list is made each time the view is built, and the new adapter below holds this
        // exact list object.
        appList = new ArrayList<>();
        View root = inflater.inflate(R.layout.frag_applications, container, false);

        final MyApplication app = (MyApplication) getActivity().getApplicationContext();

        Set<String> appSet = new TreeSet<>();
        if(app.getAppsByGroup() != null && groupName != null)
            appSet = app.getAppsByGroup().get(groupName.trim());

        //to enable null assignments of group names
        if(appSet == null) appSet = new TreeSet<>();

        appList.addAll(appSet);

        listView = root.findViewById(R.id.apps);
        // The adapter keeps appList itself, not a copy. Later clear and addAll calls on appList
        // change what the list shows once notifyDataSetChanged is called.
        adapter = new AppListAdapter(getActivity(), R.id.apps, appList);
        listView.setAdapter(adapter);

        if(savedListState != null)
            listView.onRestoreInstanceState(savedListState);

        return root;
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Only result code 2 opens the permission list; any other code is ignored.
        // REORDER_TO_FRONT brings a running PermissionListActivity forward instead of stacking a
        // new one.
        if(resultCode == 2) {
            final Intent intent = new Intent(getActivity(), PermissionListActivity.class);
            intent.putExtra("groupName", groupName);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // start the activity for a result with request code 3
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.app_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search_menu);
        searchView = (SearchView)  searchItem.getActionView();
        final MyApplication app = (MyApplication) getActivity().getApplicationContext();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView takes no default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                Set<String> appSet = new TreeSet<>();
                if(app.getAppsByGroup() != null && groupName != null)
                    appSet = app.getAppsByGroup().get(groupName.trim());
                //to enable null assignments of group names
                if(appSet == null) appSet = new TreeSet<>();

                appList.clear();
                for(String s:appSet) {
                    if (s.toLowerCase().contains(query.toLowerCase())) {
                        appList.add(s);}
                }
                adapter = (AppListAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
                // Forces every visible row to redraw along with the new data.
                listView.invalidateViews();

                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
