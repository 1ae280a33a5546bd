/*
 * Shows every country in Res.countryName as a list sorted by the first letter of its pinyin, with
 * a side letter bar for jumping to a section. A tap stores the country's calling code in Engine,
 * returns the chosen CountrySelectModel under COUNTRY_INFO and closes the screen with a fade
 * animation. Cancel and back close the screen the same way without setting a result.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CharacterParser;
import com.zalrilix.model.CountrySelectModel;
import com.zalrilix.model.PinyinComparator;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.SelectCountryAdapter;
import com.zalrilix.v2.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 国家选择
 * 
 */
public class SelectCountryAct extends NavigationActivity implements
		AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
	/**
	 * Also passed to setResult as the result code, so callers compare resultCode against 1003.
	 */
	public static final int REQUEST_CODE = 1003;
	public static final String COUNTRY_INFO = "COUNTRY_INFO";

	SelectCountryAdapter adapter;
	ListView allListView;
	SideBar sideBar;
	TextView dialog;
	private PinyinComparator pinyinComparator;
	List<CountrySelectModel> lSelectModels;
	String fromAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_country);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromAct = bundle.getString("FROM_ACT");
		}
		init();
	}

	private void init() {
		allListView = (ListView) findViewById(R.id.all_list_country);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setOnTouchingLetterChangedListener(this);
		sideBar.setTextView(dialog);

		pinyinComparator = new PinyinComparator();
		lSelectModels = filledData(Res.countryName);
		// Sorting happens before the adapter is built, so list positions follow pinyin order and
		// the side bar's section lookup lands on them.
		Collections.sort(lSelectModels, pinyinComparator);
		adapter = new SelectCountryAdapter(this, lSelectModels);
		allListView.setAdapter(adapter);
		allListView.setOnItemClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.select_country);
		hideLeft();
		setRightText(R.string.cancel);
		getNavigationBar().getRightImg().setBackgroundResource(
				R.drawable.arrows_below_bg);
	}

	@Override
	public void onRightClick() {
		finishs();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CountrySelectModel cModel;
		cModel = (CountrySelectModel) adapter.getItem(position);
		Engine.getInstance().setCC(cModel.getCountryNum());
		goBack(cModel);
		finishs();
	}

	/**
	 * 根据国家名称资源生成带拼音首字母的列表数据
	 */
	private List<CountrySelectModel> filledData(int[] nameIds) {
		List<CountrySelectModel> mSortList = new ArrayList<CountrySelectModel>();
		CharacterParser characterParser = CharacterParser.getInstance();
		for (int i = 0; i < nameIds.length; i++) {
			CountrySelectModel sortModel = new CountrySelectModel();
			sortModel.setCountryName(getResources().getString(nameIds[i]));
			sortModel.setCountryNum(getResources().getString(Res.countryNum[i]));
			sortModel.setCountryIconId(Res.countryIcon[i]);
			String pinyin = characterParser.getSpelling(
					getResources().getString(nameIds[i])).substring(0, 1)
					.toUpperCase();
			if (pinyin.matches("[A-Z]")) {
				sortModel.setSortLetters(pinyin.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the touched string's first character is used for the section lookup; -1 means no
		// country has that letter, and the list then stays where it is.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			allListView.setSelection(position);
		}
	}

	/**
	 * 返回结果给之前的界面
	 * 
	 * @param cModel
	 */
	private void goBack(CountrySelectModel cModel) {
		// A null model leaves no result set.
		if(cModel != null){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable(COUNTRY_INFO, cModel);
			intent.putExtras(bundle);
			setResult(REQUEST_CODE, intent);
		}
	}

	private void finishs() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.push_down_in);
	}

	@Override
	public void onBackPressed() {
		finishs();
	}
}
