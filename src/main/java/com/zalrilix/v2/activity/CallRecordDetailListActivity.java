/*
 * Shows the stored call records for one phone number, newest first, in a swipe list whose per-row
 * right action deletes a record. The CallRecord from the extras supplies the number to query and
 * the title. init loads the list from CallRecordsDBHelper and binds it to the adapter. A delete
 * removes the database row, animates the row out, drops it from the list, then posts a reload from
 * the database.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.adapter.CallRecordDetailListAdapter;
import com.zalrilix.v2.adapter.NavigationBaseAdapter;
import com.zalrilix.v2.db.CallRecordsDBHelper;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.widget.SwipeListView;

import java.util.List;

public class CallRecordDetailListActivity extends NavigationActivity implements
		NavigationBaseAdapter.onRightItemClickListener {

	CallRecordDetailListAdapter cAdapter;
	SwipeListView listView;
	private CallRecord callRecord;
	List<CallRecord> liRecords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Only the name and number of this record are used: the number selects which records
			// to load and either value becomes the title.
			callRecord = (CallRecord) bundle.getSerializable("CALL_RECORDS_FLAG");
		}
		setContentView(R.layout.layout_call_record_detail_list);
		listView = (SwipeListView) findViewById(R.id.call_record_list);
		init();
	}

	@Override
	protected void initNavigationBar() {
		hideLeft();
		// A record with no name falls back to showing its number as the title.
		if (callRecord.getName() != null) {
			setTitle(callRecord.getName());
		} else {
			setTitle(callRecord.getNumber());
		}
		setRightText(R.string.back);
		getNavigationBar().getRightImg().setBackgroundResource(
				R.drawable.arrows_below_bg);
	}

	private void init() {

		liRecords = CallRecordsDBHelper.getInstance().getNumCallRecords(
				callRecord.getNumber(), "order by id desc");
		cAdapter = new CallRecordDetailListAdapter(this, liRecords,
				listView.getRightViewWidth());
		listView.setAdapter(cAdapter);
		cAdapter.setOnRightItemClickListener(this);
	}

	@Override
	public void onRightClick() {
		// The right navigation button and the back key both close through finishs, so they share
		// the same fade and push-down exit animation.
		finishs();
	}

	private void finishs() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.push_down_in);
	}

	@Override
	public void onBackPressed() {
		finishs();
	};

	@Override
	public void onRightItemClick(View v, int position) {
		CallRecordsDBHelper.getInstance().delete("id",
				String.valueOf(liRecords.get(position).getId()));
		// getChildAt counts only rows on screen, so the adapter position is offset by the first
		// visible one: position 12 with row 10 at the top gives child 2.
		listView.deleteItem(listView.getChildAt(position - listView.getFirstVisiblePosition()));
		// The id is read for the delete and the log before the entry is removed, while position
		// still points at this record.
		LOGManager.d("要删的id = " + liRecords.get(position).getId());
		liRecords.remove(liRecords.get(position));
		refresh();

	}

	private void refresh() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				liRecords.clear();
				liRecords = CallRecordsDBHelper.getInstance()
						.getNumCallRecords(callRecord.getNumber(),
								"order by id desc");
				// The adapter reads rows from its lRecords field, so the freshly queried list must
				// be assigned there before notifyDataSetChanged.
				cAdapter.lRecords = liRecords;
				cAdapter.notifyDataSetChanged();
			}
		});
	}
}
