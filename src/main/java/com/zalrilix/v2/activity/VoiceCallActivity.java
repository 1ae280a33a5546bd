/*
 * Lists voice-call packages and hands the tapped one back to the calling screen. The
 * GetPackagesRsp arrives serialized under VOIC_PACK, and its voice list feeds a SelectPackAdapter.
 * A tap puts that package's voice value, price and id under VOICE, VOICE_MONEY and PACK_VOICE,
 * then finishes with RESULT_OK.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.adapter.SelectPackAdapter;
import com.zalrilix.v2.net_interface.GetPackagesRsp;

import java.util.List;

/**
 * 语音通话套餐
 * 
 */
public class VoiceCallActivity extends NavigationActivity {
	ListView lView;
	SelectPackAdapter sAdapter;
	List<com.zalrilix.v2.response.Package> list;
	String type = null;
	GetPackagesRsp getPricePackages = null;
	double money;
	String packageIdVoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle hb = this.getIntent().getExtras();
		if (hb != null) {
			getPricePackages = (GetPackagesRsp) hb
					.getSerializable("VOIC_PACK");
			list = getPricePackages.getData().getPackagesVoice();
		}
		setContentView(R.layout.package_list);
		init();
	}
	
	private void init() {
		lView = (ListView) findViewById(R.id.listView1);
		sAdapter = new SelectPackAdapter(this, list);
		lView.setAdapter(sAdapter);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The int voice value is turned into text, e.g. 100 becomes "100", because the
				// result carries it as a string.
				type = Integer.valueOf(list.get(position).getPackagevoice())
						.toString();
				money = list.get(position).getPackagepriceVoice();
				packageIdVoice = list.get(position).getPackageidVoice();
				// Marks the row as selected in the adapter just before the screen closes.
				sAdapter.setSelectItem(position);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("VOICE", type);
				b.putDouble("VOICE_MONEY", money);
				b.putString("PACK_VOICE", packageIdVoice);
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();	
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.test_yyth);
		getNavigationBar().setLeftText(R.string.back);
	}
}
