/*
 * A date chooser built on the platform DatePicker. The caller's "DATA" extra is split on '-' into
 * year, month and day to set the picker. Tapping the finish button returns the picked date,
 * normalised to yyyy-MM-dd by Utils.formatDate, under "DATE" with RESULT_OK.
 */
package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.util.Utils;

public class SelectDateDialog extends Activity implements OnClickListener{
	String strDate;
	int type_start=0;
	int type_end=0;
	DatePicker dPicker;
	String[] dateParts = null;
	long pickedTime = 0;
	String initialDate;
	FormsFinishButton layout_finish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_date_dialog);
		
		

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			initialDate = bundle.getString("DATA");
			if(initialDate!=null){
			// Expects year-month-day with a one-based month; for example, "2021-07-09" splits into
			// 2021, 07 and 09.
			dateParts = initialDate.split("-");
			}
		}
		init();
	}

	public void init(){
		layout_finish=(FormsFinishButton)findViewById(R.id.layout_finish);
		layout_finish.setOnClickListener(this);
		layout_finish.setText(R.string.ok);
		dPicker = (DatePicker) findViewById(R.id.datePicker1);
		// Needs at least three numeric parts in dateParts. The month is shifted to zero-based for
		// DatePicker, so 07 becomes 6. With a null listener nothing is called on changes, and the
		// values are read only on click.
		dPicker.init(Integer.valueOf(dateParts[0]), (Integer.valueOf(dateParts[1]) - 1), Integer.valueOf(dateParts[2]),null);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			// getMonth is zero-based, so 1 is added back. The string can be unpadded, such as
			// 2021-7-9, until formatDate runs.
			strDate = dPicker.getYear()+"-"+((dPicker.getMonth())+1)+"-"+dPicker.getDayOfMonth();
			strDate = Utils.formatDate(strDate, "yyyy-MM-dd");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("DATE", strDate);
			// pickedTime goes back under "time" next to the date string.
			bundle.putLong("time", pickedTime);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;

		// Clicks on other views are ignored and the dialog stays open.
		default:
			break;
		}	
	}
}
