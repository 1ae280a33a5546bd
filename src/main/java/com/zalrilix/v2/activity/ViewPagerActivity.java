/*
 * Shows the head image named by the "Head_portrait" extra from the head_img folder, and closes
 * with a fade on any tap.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.util.FileUtil;

/**
 * 头像大图：显示 head_img 目录中的 "Head_portrait".jpg，点一下关闭
 */
public class ViewPagerActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_activity);
		ImageView img = (ImageView) findViewById(R.id.img);
		String name = getIntent().getStringExtra("Head_portrait");
		// BitmapFactory.decodeFile returns null when the file is missing or can't be decoded,
		// which leaves the view empty.
		img.setImageBitmap(BitmapFactory.decodeFile(FileUtil.getImagePath("head_img") + "/" + name + ".jpg"));
		img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.fade_hold, R.anim.fade);
	}
}
