/*
 * Shows three help rows for one country: carrier information, terms of use and privacy policy. The
 * caller picks the country by passing its index as COUNTRY_IDX. That index is used only when the
 * carrier row is tapped, to find the country's website in the list held by Engine and open it in
 * BrowserActivity. The other two rows open SetPageActivity and pass a number through the ITEM
 * extra.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;

import java.util.List;

public class CountryInfoActivity extends NavigationActivity implements View.OnClickListener{

	/**
	 * Stays 0 when the activity starts without extras; Bundle.getInt also yields 0 when the key is
	 * absent.
	 */
	private int iCountryIdx = 0;
	private FormsArrawsRightUpBt	carrierInfoBtn;//运营商信息
	private FormsArrawsRightCentreBt	useTermsBtn;//使用条款
	private FormsArrawsRightDownBt	privacyPolicyBtn;//隐私政策
	private String strInfoUrl = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_country_info);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				this.iCountryIdx= bundle.getInt("COUNTRY_IDX");
			}	
			init();
	}
	
	private void init()
	{
		carrierInfoBtn = (FormsArrawsRightUpBt)findViewById(R.id.layout2_up);
		carrierInfoBtn.setLeftText(R.string.tv_carrier_info);
		carrierInfoBtn.setOnClickListener(this);
		useTermsBtn = (FormsArrawsRightCentreBt)findViewById(R.id.layout2_centre);
		useTermsBtn.setLeftText(R.string.tv_sytk);
		useTermsBtn.setOnClickListener(this);
		privacyPolicyBtn = (FormsArrawsRightDownBt)findViewById(R.id.layout2_down);
		privacyPolicyBtn.setLeftText(R.string.tv_yszc);
		privacyPolicyBtn.setOnClickListener(this);
	}
	
	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_help_info);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.layout2_up:
			{
				// The list is read when the row is tapped, and the index must lie inside it, or
				// get throws IndexOutOfBoundsException.
				List<CountryInfo> countryInfos = Engine.getInstance().getCountryInfo();
				CountryInfo countryInfo= countryInfos.get(iCountryIdx);
				strInfoUrl = countryInfo.getWebsiteUrl();
				
				Intent intent = new Intent(this, BrowserActivity.class);
				Bundle bundle = new Bundle();  
				bundle.putString("URL", strInfoUrl);
				intent.putExtras(bundle); 
				startActivity(intent);
			}
				break;
			case R.id.layout2_centre:
				{
					
					Intent intent = new Intent(this, SetPageActivity.class);
					Bundle bundle = new Bundle();  
					// The terms row sends ITEM 1 and the privacy row sends ITEM 2; nothing else
					// differs between the two launches.
					bundle.putInt("ITEM", 1);
					intent.putExtras(bundle); 
					startActivity(intent);
				}
				break;
			case R.id.layout2_down:
				{
					Intent intent = new Intent(this, SetPageActivity.class);
					Bundle bundle = new Bundle();  
					bundle.putInt("ITEM", 2);
					intent.putExtras(bundle); 
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}
