/*
 * Builds the destination list from Engine's database-loaded country info, puts an added NoRoaming
 * row first and an added Tuniu row last, and routes each tap by country name. NoRoaming hands off
 * to Engine's no-roaming order flow. Friendly HK and Tuniu fetch fast-channel prices under a
 * progress overlay, then open their own package screens. Any other country opens a package screen
 * chosen by its package type. onItemClick stores the MCC, MNC, user type and country index in
 * fields, and the overlay callbacks read them later, so those fields must be set before the
 * callbacks run.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CountryInfo;
import com.zalrilix.model.CountryRes;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetFastPriceReq;
import com.zalrilix.v2.net_interface.GetFastPriceRsp;
import com.zalrilix.v2.net_interface.GetPackagesRsp;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择目的地界面
 * 
 */
public class SelDestActivity extends NavigationActivity implements AdapterView.OnItemClickListener {
	public static final String carrier = "carrier";
	/**
	 * Rows in display order: index 0 is the added NoRoaming entry, then Engine's countries, then
	 * the Tuniu entry, so even an empty list from Engine yields these two rows.
	 */
	private List<CountryInfo> countryList = null;
	private DestAdapter destAdapter;
	private LayoutInflater layoutInflater;
	private String strMcc;
	private String strMnc;
	private int iPkgType;
	private int iCountryIdx; // 国家索引
	//用户类型
	private String strFriendlyUsrType;
	private static final String FRIENDLY_HK = "friendly HK";
	private static final String FRIENDLY_TUNIU = "Tuniu";
	private static final String NO_ROAMING = "NoRoaming";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads country data from the database first so that getCountryInfo below has data to
		// return; a null result is replaced by an empty list so the extra rows can still be added.
		Engine.getInstance().getCountryInfoFromDB();
		countryList = Engine.getInstance().getCountryInfo();
		if(countryList == null)
		{
			countryList = new ArrayList<CountryInfo>();
		}

		//Tuniu专用
		CountryInfo c_Tuniu = new CountryInfo();
		c_Tuniu.setCountryName(FRIENDLY_TUNIU);
		c_Tuniu.setMcc("454");
		c_Tuniu.setMnc("09");
		CountryRes res = new CountryRes();
		res.setFlagId(R.drawable.flag_tuniu);
		res.setNameId(R.string.Tuniu);
		c_Tuniu.setRes(res);	
		countryList.add(c_Tuniu);
		
		//NoRoaming专用，放在列表首位
		CountryInfo noRoaming = new CountryInfo();
		noRoaming.setCountryName(NO_ROAMING);
		noRoaming.setMcc("454");
		noRoaming.setMnc("09");
		CountryRes res1 = new CountryRes();
		res1.setFlagId(R.drawable.flag_no_roam);
		res1.setNameId(R.string.NoRoaming);
		noRoaming.setRes(res1);	
		countryList.add(0, noRoaming);
		
		setContentView(R.layout.select_dest);
		ListView destView = (ListView) findViewById(R.id.dest);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		destAdapter = new DestAdapter();
		destView.setAdapter(destAdapter);
		destView.setOnItemClickListener(this);

		// 指导页
		setGuideResId(getClass().getName(),R.id.layout_select_dest,R.drawable.shop_help_480);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tabShop);
		getNavigationBar().getLeftImg().setImageResource(R.drawable.home_icon_bg);
		getNavigationBar().getRightImg().setImageResource(R.drawable.cart_icon_bg);
		setRightText(R.string.shoppingCart);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		iCountryIdx = position - 1; // Engine.getCountryInfo 的下标：列表首位是另加的 NoRoaming
		// Rows are told apart by country name, because the NoRoaming and Tuniu rows carry the same
		// MCC 454 and MNC 09.
		if(countryList.get(position).getCountryName().equals(NO_ROAMING)){// 打开本地套餐
			Engine.getInstance().gotoNoRoamOrderAct(this, SelDestActivity.class, 0);
		}
		else if(countryList.get(position).getCountryName().equals(FRIENDLY_HK)){
			strMcc = countryList.get(position).getMcc();
			strMnc = countryList.get(position).getMnc();
			strFriendlyUsrType = FRIENDLY_HK;
			getFastPkgPrice();
		}
		else if(countryList.get(position).getCountryName().equals(FRIENDLY_TUNIU))
		{
			strMcc = countryList.get(position).getMcc();
			strMnc = countryList.get(position).getMnc();
			strFriendlyUsrType = FRIENDLY_TUNIU;
			getFastPkgPrice();
		} else {
			strMcc = countryList.get(position).getMcc();
			// The package type picks the next screen in gotoPkgOrderAct: 0 leads to the carrier
			// package flow, and any other value leads to the per-day flow.
			iPkgType = countryList.get(position).getPkgType();
			gotoPkgOrderAct();
		}
	}
	
	private void gotoPkgOrderAct()
	{
		Intent intent;
		if(iPkgType == 0)
		{
			intent = new Intent(this, MealTwoActivity.class);
		}else{
			intent = new Intent(this, MealOneActivity.class);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("COUNTRY_IDX", iCountryIdx);
		intent.putExtras(bundle);
		if (iPkgType != 0) {
			// 按天套餐的附加项要用无漫游价格（PKG_PRICE）：Engine 取到后再打开
			Engine.getInstance().gotoNoRoamOrderAct(this, MealOneActivity.class, iCountryIdx);
			return;
		}
		// 运营商套餐（MealTwoActivity 读 carrier）：取到后再打开
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				GetPackagesRsp rsp = Engine.getInstance().getPackages(strMcc);
				if (!rsp.getResponseInfo().isSuccess()) {
					Res.toastErrCode(SelDestActivity.this, rsp.getResponseInfo());
					return;
				}
				intent.putExtra(carrier, rsp);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取快速通道信息
	 */
	private void getFastPkgPrice()
	{
		// strMcc, strMnc and strFriendlyUsrType must already be set by onItemClick, because the
		// callback uses them to build the request and to choose between MealFriendlyHKAct and
		// MealTuniuAct.
		final ProgressOverlay progressOverlay = new ProgressOverlay(SelDestActivity.this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			
			@Override
			public void onProgress() {
				String username = Engine.getInstance().getUserName();
				GetFastPriceRsp rsp = GetFastPriceReq.getFastPrice(SelDestActivity.this, username, strMcc, strMnc);
				ResponseInfo responseInfo = rsp.getResponseInfo();
				if(responseInfo.isSuccess())
				{
					List<GetFastPriceRsp.Data.FastDataPrice> dataList = rsp.getData().getDataPrices();
					List<GetFastPriceRsp.Data.FastDataPrice> crbtList = rsp.getData().getCrbtPriceList();
					
					Intent intent;
					if(strFriendlyUsrType.equals(FRIENDLY_HK)){
						intent = new Intent(SelDestActivity.this, MealFriendlyHKAct.class);
					}else{
						intent = new Intent(SelDestActivity.this, MealTuniuAct.class);
						
					}
					Bundle bundle = new Bundle();
					bundle.putInt("COUNTRY_IDX", iCountryIdx);
					// Both price lists are cast to Serializable for the bundle, so the list
					// objects in the response must be serializable; the target screen reads them
					// under DATE_PRICE and CRBT_PRICE along with COUNTRY_IDX.
					bundle.putSerializable("DATE_PRICE", (Serializable) dataList);
					bundle.putSerializable("CRBT_PRICE", (Serializable) crbtList);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}else
				{
					Res.toastErrCode(SelDestActivity.this, responseInfo);
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		openCart(this);
	}

	/** 购物车图标：登录且车中有商品时打开购物车（商城首页同用） */
	static void openCart(NavigationActivity act) {
		// Early exits keep the cart screen closed when the user is not logged in, when no cart
		// string is stored, or when the stored cart deserializes to null or holds zero items.
		if(!Engine.getInstance().isLogIn)
		{
			act.showShortToast("还没有登录");
		}else
		{
			try {
				String strObject = Engine.getInstance().getCart();
				if(strObject == null || strObject.equals("")){
					Utils.showToast(act, "还没有添加商品到购物车");
					return;
				}
				// The stored cart is a serialized string that Cart.deSerialization turns back into
				// an object; its IOException and ClassNotFoundException are caught below, after
				// which the method goes on to open the cart screen.
				Cart cart = Cart.deSerialization(strObject);
				if(cart == null)
				{
					return;
				}
				if(cart.getTtlNumber() == 0)
				{
					Utils.showToast(act, "购物车中没有商品");
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(act, ShoppingCartActivity.class);
			act.startActivity(intent);
		}
	}

	// 目的地列表
	class DestAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// The count includes the two added rows, so the list shows Engine's countries plus
			// two.
			return countryList == null ? 0 : countryList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null, so row data is always read from countryList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused; the flag and
			// the name come from the row's CountryRes resource ids.
			View view = layoutInflater.inflate(R.layout.dest_item, null);
			ImageView ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
			TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
			
			CountryInfo country = countryList.get(position);

			ivFlag.setImageResource(country.getRes().getFlagId());
			tvDesc.setText(country.getRes().getNameId());

			return view;
		}
	}
}
