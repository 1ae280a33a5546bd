/*
 * Shows a list of products for the category key passed in the "more" extra, opening a product's
 * details when its row is tapped. initData first parses any cached JSON stored under
 * "shopmoreinfo" plus that key, then fetches fresh JSON in an AsyncTask, caches any non-empty
 * reply and parses it again. Both paths write the shared shopMoreInfo field through parseData.
 * initListView builds the list from that field only once the task finishes.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.adapter.MyPuTongCardAda;
import com.zalrilix.v2.bean.shopMoreInfo;
import com.zalrilix.v2.net_interface.PutongCardReq;
import com.zalrilix.v2.util.CacheUtils;
import com.zalrilix.v2.util.NetUtil;
import com.zalrilix.v2.view.CustomProgressDialog;

import java.util.List;

/**
 * 普通卡 
 */
public class PuTongCard extends NavigationActivity {

	private String more;
	private String title;
	private MyPuTongCardAda mypd;
	private ListView lv;
	private shopMoreInfo shopMoreInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras are read before super.onCreate, so title already holds its value during any
		// setup the base class runs.
		more = getIntent().getStringExtra("more");
		title = getIntent().getStringExtra("nexttitle");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_putongcard);
		// Without a category key there is nothing to load or cache, so the screen closes before
		// initData is reached.
		if(TextUtils.isEmpty(more)){
			Toast.makeText(this, "wrong", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initData();
		
	}
	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}
	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		// A missing or empty "nexttitle" extra falls back to a fixed default title.
		if(TextUtils.isEmpty(title)){
			title = "更多";
		}
		setTitle(title);

	}

	private void initData() {
		//1.读取缓存 展示
		String string = CacheUtils.getString(getApplicationContext(), "shopmoreinfo"+more, "");
		if(!TextUtils.isEmpty(string)){
			parseData(string);
		}
		//2.访问网络 获取最新的数据
		new AsyncTask<Void, Void, String>(){

			private CustomProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				// The dialog is created only when a network is available, but the request below is
				// still sent either way.
				if (NetUtil
						.isNetworkAvailable(getApplicationContext()) == true) {
					dialog = CustomProgressDialog
							.createDialog(PuTongCard.this);
					dialog.show();
				}else{
					Toast.makeText(PuTongCard.this, "no network", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			protected String doInBackground(Void... params) {
				String morereq = PutongCardReq.getMoreProInfo(PuTongCard.this, more);
				if(!TextUtils.isEmpty(morereq)){
				// Only a non-empty reply overwrites the cache, so an empty reply keeps the last
				// good copy for the next visit.
				CacheUtils.putString(getApplicationContext(), "shopmoreinfo"+more, morereq);
				}
				return morereq;
			}

			@Override
			protected void onPostExecute(String result) {
				if (dialog != null&&dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// An empty result skips parsing, leaving whatever the cached copy produced; the
				// list is then built from that, or the toast shows if nothing parsed.
				if(!TextUtils.isEmpty(result)){
				parseData(result);
				}
				//解析 展示
				if(shopMoreInfo!=null&&shopMoreInfo.data!=null){
					initListView();
				}else{
					Toast.makeText(getApplicationContext(), "服务器无返回数据", Toast.LENGTH_SHORT).show();
				}
			}}.execute();
	}

	private void initListView() {
		lv = (ListView)findViewById(R.id.lv_putongcard);
		List<shopMoreInfo.Product> product_list = shopMoreInfo.data.product_list;
		mypd = new MyPuTongCardAda(this,product_list);
		lv.setAdapter(mypd);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PuTongCard.this,SingleCardActivity.class);
				// The position indexes the same product_list given to the adapter, so row N opens
				// product N.
				intent.putExtra("productId", shopMoreInfo.data.product_list.get(position).produc_id);
				startActivity(intent);
			}});
	}

	private void parseData(String result) {
		Gson gson = new Gson();
		try {
			// Malformed JSON is caught and leaves shopMoreInfo null, which onPostExecute treats
			// the same as no data.
			shopMoreInfo = gson.fromJson(result,shopMoreInfo.class);
		} catch (JsonSyntaxException e) {
			shopMoreInfo = null;
		}
	}

}
