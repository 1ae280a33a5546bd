/*
 * A bottom sheet of actions for one URL passed in the "URL" extra. It can share the URL through
 * WXSareUtil.shareWebpage with 0 or 1 as the second argument, copy it to the clipboard, or open it
 * with an ACTION_VIEW intent. Each of these actions, and Cancel, finishes the sheet right after it
 * runs.
 */
package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.wxapi.WXSareUtil;

public class ShareAct extends Activity implements OnClickListener {
	private Button btnCancel;
	private TextView tvToFriend, tvToMoments, tvCopyLink, tvOpenBroswer;
	private ClipboardManager clip;
	private String urlStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// urlStr stays null when the activity is started without extras, yet every action uses it.
		if(bundle!=null)
		{
			urlStr = bundle.getString("URL");
		}
		setContentView(R.layout.share_act);
		// Widens the window to full width and moves it to the bottom before init binds the rows.
		LayoutParams layout = getWindow().getAttributes();
		layout.width = LayoutParams.FILL_PARENT;
		layout.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(layout);
		init();
	}

	private void init() {
		btnCancel = (Button) (this.findViewById(R.id.btnCancel));
		btnCancel.setOnClickListener(this);

		tvToFriend = (TextView) this.findViewById(R.id.tvToFriend);
		tvToFriend.setOnClickListener(this);

		tvToMoments = (TextView) this.findViewById(R.id.tvToMoments);
		tvToMoments.setOnClickListener(this);

		tvCopyLink = (TextView) this.findViewById(R.id.tvCopyLink);
		tvCopyLink.setOnClickListener(this);

		tvOpenBroswer = (TextView) this.findViewById(R.id.tvOpenBroswer);
		tvOpenBroswer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvToFriend:
			// The two share rows differ only in the second argument: 0 here and 1 for tvToMoments.
			// The title, body and image resource are the same for both.
			WXSareUtil.shareWebpage(this, 0, urlStr,
					getResources().getString(R.string.wx_share_title),
					getResources().getString(R.string.wx_share_body),
					R.drawable.share_wx_title);
			finish();
			break;
		case R.id.tvToMoments:
			WXSareUtil.shareWebpage(this, 1, urlStr,
					getResources().getString(R.string.wx_share_title),
					getResources().getString(R.string.wx_share_body),
					R.drawable.share_wx_title);
			finish();
			break;
		case R.id.tvCopyLink:
			// Uses the text-only android.text.ClipboardManager, fetched from the system service on
			// each copy.
			clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(urlStr);
			finish();
			break;
		case R.id.tvOpenBroswer:
			// The URL is parsed as given and sent to whichever app handles ACTION_VIEW for it. The
			// sheet then finishes.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(urlStr));
			startActivity(intent);
			finish();
			break;
		case R.id.btnCancel:
			finish();
			break;

		// Clicks on other views leave the sheet open.
		default:
			break;
		}
	}
}
