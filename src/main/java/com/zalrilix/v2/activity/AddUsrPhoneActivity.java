/*
 * Collects phone card rows. The screen starts with one UsrSimLayout row and adds another on each
 * btnAddSim tap. On confirm, it gathers every row's UsrSimInfo into a list returned with
 * RESULT_OK. Which options a row shows depends on the ACTION MCC read in onCreate.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.model.UsrSimInfo;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.UsrSimLayout;

import java.util.ArrayList;

/**
 * 多买几张：每张卡一栏（手机号、卡型、附加项），返回 USER_PHONE_LIST（填好的卡）。
 * ACTION 为目的地的 MCC：美国可加双享号通话与蓝牙盒子，香港、印尼可加联想号并选择是否买 TM 卡
 */
public class AddUsrPhoneActivity extends NavigationActivity implements View.OnClickListener {

	private LinearLayout layoutSims;
	private String strMcc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_usr_phone);
		// Must be read before addSim runs, since addSim chooses the visible options from it.
		strMcc = getIntent().getStringExtra("ACTION");
		layoutSims = (LinearLayout) findViewById(R.id.layout_sims);
		findViewById(R.id.btnAddSim).setOnClickListener(this);
		FormsFinishButton btnOk = (FormsFinishButton) findViewById(R.id.btnOk);
		btnOk.setText(R.string.ok);
		btnOk.setOnClickListener(this);
		addSim();
	}

	@Override
	protected void initNavigationBar() {
		setTitle("多买几张");
		hideRight();
	}

	private void addSim() {
		// Inflated against layoutSims without attaching so the row gets the parent's layout
		// params, then attached by addView below.
		UsrSimLayout sim = (UsrSimLayout) LayoutInflater.from(this).inflate(R.layout.usr_sim_layout, layoutSims, false);
		sim.hideBtnSelType();
		// Only the exact string 310 takes this branch; any other value, including null, takes the
		// else branch.
		if ("310".equals(strMcc)) {
			sim.hideLxxh();
			sim.hidePurTM();
		} else {
			sim.hideNr();
			sim.hideBox();
			sim.showPurTM();
		}
		layoutSims.addView(sim);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAddSim) {
			addSim();
			return;
		}
		ArrayList<UsrSimInfo> list = new ArrayList<UsrSimInfo>();
		for (int i = 0; i < layoutSims.getChildCount(); i++) {
			UsrSimInfo info = ((UsrSimLayout) layoutSims.getChildAt(i)).getUsrSim();
			// Rows whose getUsrSim returns null are skipped instead of rejecting the whole form,
			// and only an empty result is refused below.
			if (info != null) {
				list.add(info);
			}
		}
		if (list.size() == 0) {
			showShortToast("请填写手机号");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("USER_PHONE_LIST", list);
		setResult(RESULT_OK, intent);
		finish();
	}
}
