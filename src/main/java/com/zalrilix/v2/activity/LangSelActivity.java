/*
 * Settings screen for choosing the interface language. Saved types are 1 for simplified Chinese, 2
 * for traditional Chinese, 3 for English, and any other value for the system default. init reads
 * the saved type from SpUtil and marks the matching row. Confirming saves the choice, applies it
 * with setLang, finishes the home page and reopens it, so screens rebuild with the new resources.
 * setLang is static so other activities can apply the saved type when they start.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.view.FormsRadioButtonLine4;

import java.util.Locale;

/***
 * 设置里面的语言选择界面
 */
public class LangSelActivity extends NavigationActivity {
	
	FormsRadioButtonLine4 fButton;
	int iLangType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lang_sel);
		init();
	}
	
	public void init(){
		
		fButton = (FormsRadioButtonLine4) findViewById(R.id.layout_radio_line4);
		// The labels are listed as system, simplified, traditional, English, the same order as the
		// type values handled below.
		fButton.setTextLeft(R.string.lang_sys, R.string.lang_zh_cn, R.string.lang_zh_tw, R.string.lang_en);
		iLangType = SpUtil.getLangType();
		fButton.setTextItem(iLangType);
		switch (iLangType) {
		case 1://中文简体
			fButton.showImageOne();
			break;
		case 2://中文繁体
			fButton.showImageTwo();
			break;
		case 3://英文
			fButton.showImageDown();
			break;

		default:
			// For the system default, the mark follows the device locale. A "zh" locale other than
			// zh_CN or zh_TW, such as zh_HK, marks no row.
			if(Locale.getDefault().getLanguage().equals("zh")){
				if(Locale.getDefault().toString().equals("zh_CN")){
					fButton.showImageOne();
				}
				if(Locale.getDefault().toString().equals("zh_TW")){
					fButton.showImageTwo();
				}
			} else {
				fButton.showImageDown();
			}
			break;
		}
	}
	@Override
	protected void initNavigationBar() {// 初始化panner
		setTitle(R.string.languageSupport);
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.finish);
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}
	
	@Override
	public void onRightClick() {
		hideKeyBoard();
		iLangType = fButton.getTextItem();
		SpUtil.setLangType(iLangType);
		setLang(this, iLangType);
		// homePageAct must already be set, or this call throws before the home page is reopened.
		Engine.getInstance().homePageAct.finish();
		openActivity(HomePageActivity.class);
	}

	/** 按语言类型切换界面语言（选择时，及每个界面启动时按保存的类型） */
	static void setLang(Activity act, int iLangType) {
		// Each case edits the Configuration held by the activity's Resources and pushes it back
		// with updateConfiguration, so only resources loaded afterwards use the new locale.
		switch (iLangType) {
		case 1://中文简体
			Resources res = act.getResources();
			Configuration conf = res.getConfiguration();
			conf.locale = Locale.SIMPLIFIED_CHINESE; 
			DisplayMetrics dm = res.getDisplayMetrics();
			res.updateConfiguration(conf, dm);
			break;
		case 2://中文繁体
			Resources zh_res = act.getResources();
			Configuration zh_conf = zh_res.getConfiguration();
			zh_conf.locale = Locale.TAIWAN; 
			DisplayMetrics zh_dm = zh_res.getDisplayMetrics();
			zh_res.updateConfiguration(zh_conf, zh_dm);
			break;
		case 3://英文
			Resources en_res = act.getResources();
			Configuration en_conf = en_res.getConfiguration();
			en_conf.locale = Locale.US; 
			DisplayMetrics en_dm = en_res.getDisplayMetrics();
			en_res.updateConfiguration(en_conf, en_dm);
			break;

		default://系统默认
			Resources def_res = act.getResources();
			Configuration def_conf = def_res.getConfiguration();
			def_conf.locale = Locale.getDefault();//Locale.getDefault()方法获取 ,这个方法会根据手机的语言选择，然后给我们用对应的语言包。
			DisplayMetrics def_dm = def_res.getDisplayMetrics();
			def_res.updateConfiguration(def_conf, def_dm);
			break;
		}
	}
}
