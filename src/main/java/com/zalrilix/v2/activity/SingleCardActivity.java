/*
 * Shows one product's details, chosen by the "productId" intent extra. If a cached JSON copy saved
 * under "singlecardinfo" plus the id exists, it is shown at once. An AsyncTask then fetches a
 * fresh copy, stores it in the cache when non-empty, parses it and rebuilds the screen. parseData
 * fills singleCard and the derived product_item0 and package_list fields. setDefaultFragment and
 * initNavigationBar read those fields, so they run only after singleCard.data is non-null. Two
 * radio buttons swap the R.id.fr_single container between a base-information fragment and a
 * purchase-note fragment.
 */
package com.zalrilix.v2.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.bean.SingleCardInfo;
import com.zalrilix.v2.fragment.BaseInformationFragment;
import com.zalrilix.v2.fragment.PurchaseNoteFragment;
import com.zalrilix.v2.net_interface.SingleCardInfoReq;
import com.zalrilix.v2.util.CacheUtils;
import com.zalrilix.v2.util.ImageCacheUtils;
import com.zalrilix.v2.util.NetUtil;
import com.zalrilix.v2.view.CustomProgressDialog;
import com.zalrilix.v2.view.NavigationBar;

import java.io.Serializable;
import java.util.List;

/**
 * 单卡界面
 */
public class SingleCardActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener, NavigationBar.OnNavigationBarClick{

	private RadioButton left,right;
	private ImageView iv;
	private TextView tv;
	private FrameLayout fr;
	private NavigationBar navigationBar;
	
	/**
	 * Becomes null when parsing fails. product_item0 and package_list are overwritten only when
	 * data is present, so they keep the values from the last good parse.
	 */
	private SingleCardInfo singleCard;//解析数据
	private SingleCardInfo.ProItem0 product_item0;//封装的产品信息实体类提出来的
	private List<SingleCardInfo.Prodes> package_list;//套餐列表
	
	private String proId;//产品id，此参数很重要，整个界面数据只要传递过来就可以显示
	
	private BaseInformationFragment bfi;
	private PurchaseNoteFragment pnf;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_singlecard);
		//拿到参数
		proId = getIntent().getStringExtra("productId");
		// A missing id only shows a toast. Loading still runs, so the cache key and the request
		// are built from the empty or null id.
		if(TextUtils.isEmpty(proId)){
			Toast.makeText(this, "参数未传递过来", Toast.LENGTH_SHORT).show();
		}
		initView();
		
	}
	
	private void initView(){
		left = (RadioButton) findViewById(R.id.left_radio_single);
		right = (RadioButton) findViewById(R.id.right_radio_single);
		iv = (ImageView) findViewById(R.id.iv_single);
		tv = (TextView) findViewById(R.id.tv_des_single);
		
		left.setOnCheckedChangeListener(this);
		right.setOnCheckedChangeListener(this);
		
		navigationBar = (NavigationBar) findViewById(R.id.ll_title_single);
		navigationBar.setOnNavigationBarClick(this);
		
		initData();
	}
	
	/**
	 * Runs in two passes: cached JSON first, so the screen is filled while the request is in
	 * flight, then the network result, which replaces it.
	 */
	private void initData(){
		//先拿到缓存
		String string = CacheUtils.getString(getApplicationContext(), "singlecardinfo"+proId, "");
		if(!TextUtils.isEmpty(string)){//有缓存
			//解析数据并且加载数据
			parseData(string);
			if(singleCard!=null && singleCard.data!=null){
				//放进去fragment--加载基本信息数据
				setDefaultFragment();
				//设置导航条数据和右边的产品介绍数据
				initNavigationBar();
			}
			
		}
		
		new AsyncTask<Void, Void, String>(){

			private CustomProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				// The dialog is created only when a network is reported, which is why
				// onPostExecute checks it for null before dismissing.
				if(NetUtil.isNetworkAvailable(getApplicationContext())){
					dialog = CustomProgressDialog.createDialog(SingleCardActivity.this);
					dialog.show();
				}
				else{
					Toast.makeText(SingleCardActivity.this, "no network", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			// Runs off the UI thread. An empty reply is not cached, so a failed request leaves the
			// earlier cached copy in place.
			protected String doInBackground(Void... params) {
				String morereq = SingleCardInfoReq.singleCardInfoReq(SingleCardActivity.this, proId);
				if(!TextUtils.isEmpty(morereq)){
					CacheUtils.putString(getApplicationContext(), "singlecardinfo"+proId, morereq);
				}
				return morereq;
			}

			@Override
			protected void onPostExecute(String result) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				
				// An empty result keeps whatever the cache already showed. isFinishing stops
				// fragment work on an activity that is closing.
				if(!TextUtils.isEmpty(result) && !isFinishing()){
					
					parseData(result);
					if(singleCard!=null && singleCard.data!=null){
						//放进去fragment，换掉按缓存建的
						bfi = null;
						pnf = null;
						setDefaultFragment();
						//设置导航条数据
						initNavigationBar();
					}
					else{
						Toast.makeText(getApplicationContext(), "服务器无返回数据", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			
		}.execute();
		
	}
	
	/**
	 * Requires singleCard.data, and both product_item0 and product_item1 inside it, to be
	 * non-null, because each is dereferenced without a check.
	 */
	private void initNavigationBar(){
		//导航条上的小标题
		String show_tile = singleCard.data.show_tile;
		if(!TextUtils.isEmpty(show_tile)){
			navigationBar.setTitleText(show_tile);
		}
		else{
			navigationBar.setTitleText(show_tile);
		}
		
		//左右单选按钮的内容
		left.setText(singleCard.data.product_item0.item0_content);
		right.setText(singleCard.data.product_item1.item1_content);
		//产品介绍的图片
		ImageCacheUtils i = new ImageCacheUtils(this);
		i.load(iv, singleCard.data.show_title_jpg);
		//产品介绍
		tv.setText(singleCard.data.product_introduction);
		  
	}
	
	/**
	 * Malformed JSON is caught and leaves singleCard null. Callers test singleCard and
	 * singleCard.data before using them.
	 */
	private void parseData(String result){
		Gson gson = new Gson();
		try {
			singleCard = gson.fromJson(result, SingleCardInfo.class);//初始完成
		} catch (JsonSyntaxException e) {
			singleCard = null;
		}
		
		if(singleCard!=null && singleCard.data!=null){
			product_item0 = singleCard.data.product_item0;
			package_list = singleCard.data.package_list;
		}
		
	}
	
	/**
	 * Builds the base fragment only when none exists, and replaces the container only when it is
	 * not already added. commitAllowingStateLoss lets this run from onPostExecute even after the
	 * activity state has been saved, where a plain commit would throw.
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 第一个界面总得加载一个吧
		if (bfi == null) {
			bfi = new BaseInformationFragment();
			bundle = new Bundle();
			//其实是传递包含本产品信息(除去介绍的讲解)的实体类,product_item0
			bundle.putSerializable("base", product_item0);
			bundle.putSerializable("packagelist",(Serializable) package_list);
			bfi.setArguments(bundle);
		}
		if (!bfi.isAdded()) {
			// 第一个参数是占位的地方，第二个参数是需要替换的fragment
			transaction.replace(R.id.fr_single, bfi);
		}
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts. Unchecked events, and taps made before any data has
		// loaded, are ignored.
		if (!isChecked || singleCard == null || singleCard.data == null) {
			return;
		}
		int id = buttonView.getId();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (id) {
		case R.id.left_radio_single:
			if (bfi == null) {
				// Reuses the bundle made by setDefaultFragment when one exists, overwriting its
				// two entries.
				if(bundle==null){
					bundle = new Bundle();
				}
				bfi = new BaseInformationFragment();
				//其实是传递包含本产品信息(除去介绍的讲解)的实体类,product_item0
				bundle.putSerializable("base", product_item0);
				bundle.putSerializable("packagelist",(Serializable) package_list);
				bfi.setArguments(bundle);
			}
			if (!bfi.isAdded()) {
				// 第一个参数是占位的地方，第二个参数是需要替换的fragment
				transaction.replace(R.id.fr_single, bfi);
			}
			break;
		case R.id.right_radio_single:
			// Built once with the purchase-note URL from product_item1, then reused on every later
			// switch.
			if(pnf == null){
				pnf = new PurchaseNoteFragment();
				Bundle args  = new Bundle();
				args.putString("xuzhiurl", singleCard.data.product_item1.item1_ur);
				pnf.setArguments(args);
			}
			
			if (!pnf.isAdded()) {
				transaction.replace(R.id.fr_single, pnf);
			}
			
			break;
		}

		// Commits even when nothing was queued, for example when the chosen fragment is already
		// showing.
		transaction.commit();
	}

	@Override
	public void onLeftClick() {
		this.onBackPressed();
	}

	@Override
	public void onRightClick() {
				
	}

	@Override
	public void onTitleClick() {
		
	}
}
