/*
 * A full-width region picker pinned to the bottom of the screen, reusing the timepicker layout. A
 * WheelArea is built on the timePicker1 view. OK returns the wheel's area, province, city and
 * region strings as the "AREA", "STATE", "CITY" and "COUNTY" extras with RESULT_OK. Any other
 * click just closes the screen.
 */
package com.zalrilix.v2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.view.wheel.ScreenInfo;
import com.zalrilix.v2.view.wheel.WheelArea;

@SuppressLint("SimpleDateFormat")
public class SelectRegionAct extends Activity implements OnClickListener {
	private Button btnOK, btnCancel;
	private WheelArea wheelArea;
	private ScreenInfo screenInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timepicker);
		screenInfo = new ScreenInfo(SelectRegionAct.this);
		// Same window setup as the date picker: full width and pinned to the bottom edge.
		LayoutParams layout = getWindow().getAttributes();
		layout.width = LayoutParams.FILL_PARENT;
		layout.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(layout);
		init();
	}

	private void init() {
		btnCancel = (Button) (this.findViewById(R.id.btnCancel));
		btnCancel.setOnClickListener(this);
		btnOK = (Button) (this.findViewById(R.id.btnOK));
		btnOK.setOnClickListener(this);
		wheelArea = new WheelArea(findViewById(R.id.timePicker1));
		// The screen height is set on the wheel before initAreaPicker, which receives this
		// activity.
		wheelArea.screenheight = screenInfo.getHeight();
		wheelArea.initAreaPicker(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Each getter is read at the moment OK is pressed. The keys differ from the getter
			// names: the province goes under "STATE" and the region under "COUNTY", and callers
			// must use these keys.
			bundle.putString("AREA", wheelArea.getArea());
			bundle.putString("STATE", wheelArea.getProvince());
			bundle.putString("CITY", wheelArea.getCity());
			bundle.putString("COUNTY", wheelArea.getRegion());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;

		// Cancel, or any other view, finishes without a result, so the caller sees
		// RESULT_CANCELED.
		default:
			finish();
			break;
		}
	}
}
