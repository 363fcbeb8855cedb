/*
 * Shows the permissions of one selected app in an expandable list, along with its icon, label,
 * last-update text and APK size. The app's data comes from shared MyApplication state. The inner
 * adapter reads group names and per-group permission lists from that state and colours permissions
 * that are both granted to the app and known to PermissionGroups. The floating button opens the
 * system app-details settings. When that screen returns, onActivityResult recomputes a permission
 * count and a launchable-app count; if either differs from the stored value, it finishes with
 * result 3 and shouldRefresh so the caller rescans.
 */
package com.gardelia.permissionviewer;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.AppInfo;
import app.permission.PermissionGroups;
import app.util.PackageHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.fab.MovableFloatingActionButton;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionListActivity extends AppCompatActivity {

    public String groupName;

   public ExpandableListView expandableList;
   public ExpandableListAdapter adapter;
   public String appLabel;
   public MyApplication app;

   public int settingsRequestCount=0;
     public AdView adView;

    /**
     * Click handler for the expand and back views. The expand view toggles each group on its own:
     * open groups close and closed ones open, so a mixed state stays mixed but inverted.
     */
    public void doOperation(View v){
        if(v.getId()==R.id.expandView){
            // Uses the same group list the adapter copies, so indices match as long as that list
            // has not changed since the adapter was built.
            int count= app.getPermissionGroupNames().size();
            for(int index=0;index<count;index++){
                if(expandableList.isGroupExpanded(index)){
                    expandableList.collapseGroup(index);
                }else{
                    expandableList.expandGroup(index);
                }
            }
        }else if(v.getId()==R.id.nav_back_permission){
            onBackPressed();
        }
    }

    /**
     * Runs for every returning activity, including the settings screen started with request code
     * 2. Neither the request code nor the result code is checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String appPackage = app.getPackageForLabel(appLabel);
        // Compares the count from PackageHelper for the resolved package with the stored granted
        // list for the label. Any difference means permissions changed in settings.
        int requestedPermCount = PackageHelper.getRequestedPermissions(getPackageManager(), appPackage).size();
        int currentGrantedCount = app.getPermissionsByLabel(appLabel).size();

        // Stored app count from the last scan, compared below with a freshly computed count.
        int appCount=app.getPackageCount();
        final PackageManager pm = getPackageManager();
        // Decides which category of installed apps is counted: a platform-signed package is
        // compared against system apps, any other package against non-system apps.
        boolean isSystemSigned=false;
        try{
            PackageInfo info=pm.getPackageInfo(appPackage,PackageManager.GET_SIGNATURES);
            PackageInfo ainfo=pm.getPackageInfo("android",PackageManager.GET_SIGNATURES);
            if(info!=null && info.signatures!=null){
                // signed with the platform key
                if(ainfo.signatures[0].equals(info.signatures[0])){
                    isSystemSigned=true;
                }
            }
        }catch (PackageManager.NameNotFoundException ex){
            // unknown package counts as not platform-signed
        }
        int installedAppCount=0;
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            // Masking with FLAG_SYSTEM and comparing to FLAG_SYSTEM or 0 keeps only apps whose
            // system flag matches the chosen category. For example, when isSystemSigned is false,
            // an app with FLAG_SYSTEM set gives FLAG_SYSTEM != 0 and is skipped.
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM)==(isSystemSigned?ApplicationInfo.FLAG_SYSTEM:0)){
                // Only apps that have a launcher entry are counted.
                if(pm.getLaunchIntentForPackage(packageInfo.packageName)!=null){
                    installedAppCount=installedAppCount+1;
                }

            }
        }
          // A mismatch in either count ends this screen with result 3 and shouldRefresh, the pair
          // MainActivity checks before rescanning. With no mismatch the screen stays open.
          if(requestedPermCount!=currentGrantedCount || installedAppCount!=appCount){
             Intent i=new Intent();
              i.putExtra("shouldRefresh",true);
              setResult(3,i);
              finish();
          }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Name of the group header to highlight. It is null when the extra is absent, and then no
        // header matches.
        groupName=getIntent().getStringExtra("groupName");
        setContentView(R.layout.app_details_layout);
         app=(MyApplication)getApplicationContext();

        // The package is looked up from the app label through getPackageForLabel.
        appLabel=app.getAppLabel();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appLabel);

        }
        MovableFloatingActionButton fab=(MovableFloatingActionButton)findViewById(R.id.fab);
        // The completion callback is empty, and the banner request below is issued right away
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
         adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

       expandableList=(ExpandableListView)findViewById(R.id.expandedList);
       // The empty view is shown whenever the adapter reports zero groups.
       expandableList.setEmptyView(findViewById(R.id.emptyElement));
       String installDate=app.getLastUpdated();
       Drawable drawable=app.getAppIcon();
       TextView installedDate=(TextView)findViewById(R.id.installedDate);
       TextView appName=(TextView)findViewById(R.id.appName);
       ImageView imageView=(ImageView)findViewById(R.id.appIcon);
       TextView appSize=(TextView)findViewById(R.id.size);
       installedDate.setText(installDate);
       imageView.setImageDrawable(drawable);
        PackageManager pm = getPackageManager();
        // The size lookup uses the selected package name, while the settings button and the result
        // check resolve the package from the label.
        String appPackageName = app.getSelectedPackageName();

        String appSizeText;
        try {
            // Size is the APK file length in whole kilobytes by integer division; for example,
            // 2,500,000 bytes gives 2441 KB.
            long len = new File(pm.getApplicationInfo(appPackageName, 0).publicSourceDir).length()/1024;
            appSizeText = len+" KB";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appSizeText = "Unknown";
        }
        appSize.setText(appSizeText);
       appName.setText(appLabel);
       adapter=new PermissionExpandableAdapter();
      expandableList.setAdapter(adapter);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package URI opens the settings screen on this app's details page. Its return
                // arrives in onActivityResult, which rechecks the counts.
                String appPackage = app.getPackageForLabel(appLabel);
                Intent i = new Intent();
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.setData(Uri.parse("package:" + appPackage));
                settingsRequestCount++;
                startActivityForResult(i, 2);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    /**
     * Backs the expandable list with group names as headers and AppInfo entries as children.
     */
    public class PermissionExpandableAdapter extends BaseExpandableListAdapter{
        public final LayoutInflater inflater=LayoutInflater.from(getApplicationContext());
        public final MyApplication application= (MyApplication)getApplicationContext();
        public Map<String,List<AppInfo>> childrenByGroup=new HashMap<>();
        /**
         * Group names are copied into an array once. Group positions therefore follow that
         * collection's iteration order at construction time, and later changes to it are not seen.
         */
        public final String[] groupNames=application.getPermissionGroupNames().toArray(new String[]{});
        public PermissionExpandableAdapter(){
            // Replaces the empty map from the field initializer. Every name in groupNames needs a
            // list in this map, because getChildrenCount and getChild read it directly.
            this.childrenByGroup=application.getPermissions();
        }
        @Override
        public int getGroupCount() {
            return groupNames.length;
        }
        @Override
        public int getChildrenCount(int i) {
            return childrenByGroup.get(groupNames[i]).size();
        }


        @Override
        public Object getGroup(int i) {
            return groupNames[i];
        }

        @Override
        public Object getChild(int i, int ci) {
            return childrenByGroup.get(groupNames[i]).get(ci);
        }

        @Override
        public long getGroupId(int i) {
            // Ids are plain positions, and hasStableIds declares them stable.
            return i;
        }

        @Override
        public long getChildId(int i, int ci) {
            return ci;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view=inflater.inflate(R.layout.group,parent,false);
            TextView labelText=(TextView)view.findViewById(R.id.mainLabel);
            labelText.setText(groupNames[groupPosition]);
            // Highlights the header whose name equals the group passed in the launching intent.
            if(groupNames[groupPosition].equals(groupName)){
               view.setBackgroundColor(getResources().getColor(R.color.group_layout_blue));
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.child_row, parent, false);
          String groupName=groupNames[groupPosition];
          AppInfo permission=childrenByGroup.get(groupName).get(childPosition);
          TextView labelText=view.findViewById(R.id.subLabel);
          labelText.setText(permission.label);
          TextView permissionText=view.findViewById(R.id.permission);
          permissionText.setText(permission.name);
          // The granted set is fetched from MyApplication by app label for each row as it is
          // built.
          Set<String> allGrantedPermissions=app.getPermissionsByLabel(appLabel);
           // The name is coloured only when it is both in that granted set and among the
           // permissions PermissionGroups lists. Other rows keep the layout's default colour.
           if(allGrantedPermissions.contains(permission.name) && PermissionGroups.getAllPermissions().contains(permission.name) ){
               permissionText.setTextColor(getResources().getColor(R.color.permiss));
           }
          TextView descText=view.findViewById(R.id.desc);
          descText.setText(permission.description);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
