/*
 * A prompt that offers an app update, fed by a GetAppVersion passed as the Serializable
 * "GetAppVersion" extra. On creation it stops CheckVersionService. It then fills the text view
 * with the version's function description, turning each full-width semicolon into a line break and
 * dropping full-width full stops. Update starts UpdateService with the version's website as
 * "DOWNLOAD_URL" and then closes; the other button just closes. The toggle stores "off" when
 * checked and "on" when unchecked through Engine.
 */
package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.response.GetAppVersion;
import com.zalrilix.v2.service.CheckVersionService;
import com.zalrilix.v2.service.UpdateService;

public class UpdateDialog extends Activity implements OnClickListener {

	GetAppVersion appVersion;
	TextView update_content;
	Button bt_update, bt_cancel;
	ToggleButton tButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog_layout);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			appVersion = (GetAppVersion) bundle
					.getSerializable("GetAppVersion");
		}
		// CheckVersionService is stopped as soon as the prompt opens, before any views are bound.
		stopService();
		init();
	}

	private void init() {
		update_content = (TextView) findViewById(R.id.updata_context);
		bt_update = (Button) findViewById(R.id.bt_update);
		bt_update.setOnClickListener(this);

		bt_cancel = (Button) findViewById(R.id.bt_next_update);
		bt_cancel.setOnClickListener(this);

		tButton = (ToggleButton) findViewById(R.id.toggle_bt);
		tButton.setOnClickListener(this);
		setContent();
	}

	private void setContent() {

		// runOnUiThread runs the Runnable at once when already on the UI thread, as it is here
		// from onCreate.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// For example, "A；B。" first becomes "A", a newline, then "B。", and the full stop
				// is then removed.
				String body = appVersion.getData().getFunction_desc()
						.replace("；", "\n");
				update_content.setText(body.replace("。", ""));

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_update:
			// The download URL travels to UpdateService in the intent extras, and the dialog
			// finishes right after the service is started.
			Intent intent = new Intent(this, UpdateService.class);
			Bundle bundle = new Bundle();
			bundle.putString("DOWNLOAD_URL", appVersion.getData().getWebsite());
			intent.putExtras(bundle);
			startService(intent);
			finish();
			break;
		case R.id.bt_next_update:
			finish();
			break;
		case R.id.toggle_bt:
			// Inside onClick the toggle already shows its new state, so switching it on saves
			// "off".
			if (tButton.isChecked()) {
				Engine.getInstance().saveUpdateType("off");
			} else {
				Engine.getInstance().saveUpdateType("on");
			}
			break;
		default:
			break;
		}

	}

	private void stopService() {
		Intent intent = new Intent(this, CheckVersionService.class);
		stopService(intent);
	}
}
