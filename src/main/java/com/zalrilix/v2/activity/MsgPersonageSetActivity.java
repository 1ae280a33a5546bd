/*
 * Shows one contact's settings: head image, nickname and a toggle that stores a 0 or 1 top-type
 * value in the Engine, keyed by the contact's number. onCreate takes the contact from the
 * "contact" extra and init binds the views. refresh then posts the filling work to the handler, so
 * it runs after onCreate returns. Tapping the head image opens the contact's detail screen.
 */
package com.zalrilix.v2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.util.BitmapCacheManager;
import com.zalrilix.v2.view.FormsRightOnOff;

public class MsgPersonageSetActivity extends NavigationActivity implements View.OnClickListener {

	/**
	 * Null when the intent has no extras or no "contact" entry; refresh then shows an error toast
	 * and closes the screen.
	 */
	ContactModel contactModel;

	ImageView imgHead;

	// 昵称赋值
	TextView tvNickName;

	FormsRightOnOff fButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msg_personage_set_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			contactModel = (ContactModel) bundle.getSerializable("contact");
		}
		init();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_msg_personage_set);
		hideRight();
		getNavigationBar().hideLeftText();
	}

	private void init() {

		imgHead = (ImageView) findViewById(R.id.img_head);

		imgHead.setOnClickListener(this);

		tvNickName = (TextView) findViewById(R.id.nick_nime);

		fButton = (FormsRightOnOff) findViewById(R.id.layout_msg_on_off);

		fButton.setTextLeft(R.string.first_chat);

		refresh();

	}

	private void refresh() {

		handler.post(new Runnable() {
			@Override
			public void run() {

				if (contactModel != null) {
					// The listener is attached before setChecked below, so if restoring the stored
					// state flips the toggle, onCheckedChanged fires and writes the same value
					// back.
					setFirstChat();

					// Only a stored 0 leaves the toggle off; any other value, such as 1, turns it
					// on.
					if (Engine.getInstance().getIsMsgTopType(contactModel.getZalrilixNumber().getNewNum()) == 0) {
						fButton.tButton.setChecked(false);
					} else {
						fButton.tButton.setChecked(true);
					}

					// 赋值
					tvNickName.setText(contactModel.getName());
					setHead();
				} else {
					showShortToast(R.string.unknownNetErr);
					finish();
				}
			}
		});
	}

	private void setHead() {

		// The default icon is shown both when no local path is set and when the cache has no
		// bitmap for the path.
		String url = contactModel.getLocalHeadImgPath();

		if (url != null) {
			// 读取缓存信息
			Bitmap b = BitmapCacheManager.getInstance().getBitmapFromCache(url);
			if (b != null) {// 存在
				imgHead.setImageBitmap(b);
			} else {
				imgHead.setImageResource(R.drawable.default_icon);

			}
		} else {
			imgHead.setImageResource(R.drawable.default_icon);
		}

	}

	private void setFirstChat() {

		// Saves 1 when switched on and 0 when off, under the same new-number key that refresh
		// reads.
		fButton.tButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView == fButton.tButton) {
					if (isChecked) {
						Engine.getInstance().saveIsMsgTopType(contactModel.getZalrilixNumber().getNewNum(), 1);
					} else {
						Engine.getInstance().saveIsMsgTopType(contactModel.getZalrilixNumber().getNewNum(), 0);
					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {

		if (v == imgHead) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("contact", contactModel);
			// 消息发起
			bundle.putInt("TYPE", 1);
			openActivity(ContactDetailActivity.class, bundle, "com.zalrilix.v2.fragment.MessageFragment");
		}

	}

}
