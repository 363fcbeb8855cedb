/*
 * Runs an app scan and shows its result in tabbed pages. onCreate reads the app type from the
 * launching intent, makes itself the listener of a ScanResultReceiver, shows a spinner dialog and
 * starts ScanService. onResult builds the pager once a result with code 1 arrives.
 * onActivityResult repeats the same scan when a child screen returns code 3 with shouldRefresh
 * set.
 */
package com.gardelia.permissionviewer;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import app.fragment.AppPagerAdapter;
import app.receiver.ScanResultReceiver;

import com.google.android.material.tabs.TabLayout;
import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.services.ScanService;

import dmax.dialog.SpotsDialog;

public class MainActivity extends AppCompatActivity implements ScanResultReceiver.ResultListener{
    public AlertDialog progressDialog;


    public  ScanResultReceiver scanReceiver;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public int appType;

    @Override
    public void onActivityResult
            (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Stays false when the result carries no extras, so a bare result never triggers a rescan.
        boolean needRefresh=false;
        if(data!=null && data.getExtras()!=null){
            needRefresh=data.getExtras().getBoolean("shouldRefresh",false);
        }
        // Code 3 with shouldRefresh true is the pair PermissionListActivity sets when its counts
        // differ from the stored ones. The rescan reuses the app type and receiver from onCreate.
        if(resultCode==3&& needRefresh){
            ScanService.startScan(this,appType,scanReceiver);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // StartActivity sends 1 for system apps and 0 for user apps. A missing extra falls back to
        // 1.
        appType=getIntent().getIntExtra("APP_TYPE",1);
        progressDialog=new SpotsDialog(this, R.style.AppDialogTheme);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
         scanReceiver=new ScanResultReceiver(new Handler());
        // The listener is set before startScan so that the scan result can reach onResult.
        scanReceiver.listener=this;
        progressDialog.show();
        // Closes the spinner after 7000 ms even when no result with code 1 has arrived, so it does
        // not stay on screen waiting for one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        },7000);
        ScanService.startScan(this,appType,scanReceiver);
    }

    @Override
    public void onDestroy() {
        MyApplication application=(MyApplication)getApplicationContext();
        application.clearData();
        // A scan result that arrives after this screen is gone is dropped.
        scanReceiver.listener = null;
        super.onDestroy();
    }

    @Override
    public void onResult(int resultCode, Bundle bundle) {
                // Any other code is ignored, and the spinner then stays until the 7000 ms timer
                // closes it.
                if(resultCode==1){
                    Log.e("DATA POPULATED","DATA POPULATED");
                    AppPagerAdapter adapter=new  AppPagerAdapter(this,getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    progressDialog.dismiss();
                }
    }

}
