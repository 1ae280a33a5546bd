/*
 * Shows the about screen with three rows: the feature introduction row opens BrowserActivity on a
 * help page built from the configured server URL, the update row starts a version check, and the
 * contact row opens ContactUsActivity. A version check is started through CheckVersionService on
 * every resume and on each tap of the update row, each time with a different action string. A
 * receiver for the app_update broadcast is registered for the activity's lifetime and marks the
 * update row with a white NEW badge when that broadcast arrives.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.service.CheckVersionService;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;

/**
 * 功能: 关于
 */
public class AboutActivity extends NavigationActivity implements View.OnClickListener {
    
    private FormsArrawsRightUpBt btnFunIntroduce;
    private FormsArrawsRightCentreBt btnUpdate;
    private FormsArrawsRightDownBt btnContactUs;
    
    private UpdateReceiver receiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        initRootView();
        
        // Registered before onResume runs, so a broadcast with this action raised after the check
        // started there can already reach the receiver.
        IntentFilter filter = new IntentFilter("com.zalrilix.lifenumber.app_update");
        receiver = new UpdateReceiver();
        registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // CheckVersionService gets this broadcast action name as its ACTION extra, while a tap on
        // the update row sends NO_NEW_VER_ALERT instead.
        startChkVersion("com.zalrilix.lifenumber.app_update");
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void initNavigationBar() {
        getNavigationBar().hideRight();
        setTitle(R.string.tv_about);
        getNavigationBar().setLeftText(R.string.back);
    }

    private void initRootView() {
        btnFunIntroduce = (FormsArrawsRightUpBt) findViewById(R.id.btnFunIntroduce);
        btnFunIntroduce.setOnClickListener(this);
        btnFunIntroduce.setLeftText(R.string.funIntroduce);
        
        btnUpdate = (FormsArrawsRightCentreBt) findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(this);
        btnUpdate.setLeftText(R.string.update);
        
        btnContactUs = (FormsArrawsRightDownBt) findViewById(R.id.btnContactUs);
        btnContactUs.setOnClickListener(this);
        btnContactUs.setLeftText(R.string.tv_contact_us);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnUpdate:
            startChkVersion("NO_NEW_VER_ALERT");
            break;
        case R.id.btnFunIntroduce: {
            Intent intent = new Intent(this, BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", getString(R.string.funIntroduce));
            // The base URL comes from ReleaseConfig for the engine's CC value, and
            // carriers/help.html is appended to it.
            bundle.putString("URL", ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "carriers/help.html");
            bundle.putString("ACTION", "SHOW_SHARE_ICON");
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        }
        case R.id.btnContactUs:
            openActivity(ContactUsActivity.class);
            break;
        }
    }

    private void startChkVersion(String action){
    	// Without a network only the no_net toast is shown; with one, CheckVersionService is
    	// started with the given action in either branch of the file check.
    	if(Utils.isNetworkAvailable(this)){
    		if(Utils.isHasFile("/data/data/com.zalrilix.v2/shared_prefs/update_type.xml")){
    			Intent intent = new Intent(AboutActivity.this,CheckVersionService.class);
        		intent.putExtra("ACTION", action);
        		startService(intent);
    		}else{
    			Intent intent = new Intent(AboutActivity.this,CheckVersionService.class);
            	intent.putExtra("ACTION", action);
            	startService(intent);
    		}
    	}else{
    		Utils.showToast(AboutActivity.this, getResources().getString(R.string.no_net));
    	}
    }
    
    public class UpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread because the receiver was registered without a handler, so
			// touching views here is allowed; nothing in this class clears the badge afterwards.
			btnUpdate.showRightText();
			btnUpdate.getRightTextView().setTextColor(getResources().getColor(android.R.color.white));
			btnUpdate.getRightTextView().setText("NEW");
			btnUpdate.getRightTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			btnUpdate.getRightTextView().setBackgroundResource(R.drawable.update_new);
		}
    }
}
