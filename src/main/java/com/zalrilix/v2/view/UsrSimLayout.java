/*
 * A form section for a user's SIM order, inflated from XML. onFinishInflate wires a card-type and
 * a card-size radio group, a TM card on/off row and three more on/off rows. The listeners keep
 * iSimType, iSimSize and three 0/1 buy flags up to date. getUsrSim packs the phone number and
 * these fields into a UsrSimInfo, or returns null when the form is incomplete. The show and hide
 * methods let the host toggle rows together with their divider lines.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.model.UsrSimInfo;

public class UsrSimLayout extends LinearLayout implements
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

	private EditText etUsrPhone;
	private RadioGroup rgCardType, rgCardSize;
	private FormsArrawsRightUpBt btnSelCardType;
	private FormsArrawsRightCentreBt btnSelCardSize;
	private FormsRightOnOff buyTmCard,layoutNr,layoutBox,layoutLxxx;
	// 1 tm, 2 vsim, 3 has vsim
	private int iSimType = 0;
	// 1 nomal 2 micro 3 nano
	private int iSimSize = 0;
	/**
	 * 0/1 flags set by the layoutNr, layoutBox and layoutLxxx toggles, which getUsrSim copies into
	 * UsrSimInfo.
	 */
	private int netcallBuyflag = 0;
	private int buyBox=0;
	private int buyLxnum=0;
	private View lineBox,lineLxxx,lineNew,lineNr;
	/**
	 * Only the XML constructor exists, so the layout is created by inflation, and init waits for
	 * onFinishInflate, when the child views can be found.
	 */
	public UsrSimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		btnSelCardType = (FormsArrawsRightUpBt) findViewById(R.id.btnSelCardType);
		btnSelCardType.setLeftText(R.string.purchaseTM);
		btnSelCardType.showRight2Text();
		btnSelCardType.showImage();

		buyTmCard = (FormsRightOnOff) findViewById(R.id.buy_zalrilix_tm_card1);
		buyTmCard.setTextLeft(R.string.purchaseTM);
		buyTmCard.setBackgroundTg(R.drawable.blue_check_bt_bg);
		// Every row toggle reports to this class, and onCheckedChanged(CompoundButton) tells the
		// rows apart by comparing button instances.
		buyTmCard.tButton.setOnCheckedChangeListener(this);

		btnSelCardSize = (FormsArrawsRightCentreBt) findViewById(R.id.btnSelCardSize);
		btnSelCardSize.setLeftText(R.string.cardScale);
		btnSelCardSize.hideImage();
		btnSelCardSize.showRight2Text();

		rgCardType = (RadioGroup) findViewById(R.id.cardType);
		rgCardType.setOnCheckedChangeListener(this);
		rgCardSize = (RadioGroup) findViewById(R.id.cardSize);
		rgCardSize.setOnCheckedChangeListener(this);

		((RadioButton) rgCardSize.getChildAt(2)).setChecked(true);
		// Checking the third size button fires the RadioGroup listener, which sets a size of its
		// own. This line runs afterwards, so iSimSize is 1 once init ends.
		iSimSize = 1;

		etUsrPhone = (EditText) findViewById(R.id.etUsrPhone);
		// If the card-type button is not shown, the type defaults to 1. Otherwise it stays 0 until
		// a radio button or the TM toggle sets it, and until then getUsrSim returns null.
		if(!btnSelCardType.isShown())
			iSimType = 1;
		
		layoutNr=(FormsRightOnOff)findViewById(R.id.layout_nr);
		layoutBox=(FormsRightOnOff)findViewById(R.id.layout_box);
		layoutLxxx=(FormsRightOnOff)findViewById(R.id.layout_lxxh);
		layoutNr.setTextLeft(R.string.tv_zalrilix_nr_phone);
		layoutBox.setTextLeft(R.string.tv_zalrilix_ble_box);
		layoutLxxx.setTextLeft(R.string.tv_zalrilix_calls);
		layoutNr.setBackgroundTg(R.drawable.blue_check_bt_bg);
		layoutBox.setBackgroundTg(R.drawable.blue_check_bt_bg);
		layoutLxxx.setBackgroundTg(R.drawable.blue_check_bt_bg);
		layoutNr.tButton.setOnCheckedChangeListener(this);
		layoutBox.tButton.setOnCheckedChangeListener(this);
		layoutLxxx.tButton.setOnCheckedChangeListener(this);
		lineBox=findViewById(R.id.line_box);
		lineLxxx=findViewById(R.id.line_lxxh);
		lineNr=findViewById(R.id.line_nr);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener, and only the checked id decides the change: std
		// gives size 1, micro 2, nano 3, while the two type ids set type 2 or 3.
		switch (checkedId) {
		case R.id.std:
			btnSelCardSize.setRight2Text(R.string.stdCard);
			iSimSize = 1;
			break;
		case R.id.micro:
			btnSelCardSize.setRight2Text(R.string.microCard);
			iSimSize = 2;
			break;
		case R.id.nano:
			btnSelCardSize.setRight2Text(R.string.nanoCard);
			iSimSize = 3;
			break;
		// A new virtual SIM needs a size, so the size group is shown. The hasVSim case below hides
		// both size controls.
		case R.id.newVSim:
			iSimType = 2;
			btnSelCardSize.setVisibility(View.GONE);
			rgCardSize.setVisibility(View.VISIBLE);
			break;
		case R.id.hasVSim:
			iSimType = 3;
			btnSelCardSize.setVisibility(View.GONE);
			rgCardSize.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	public UsrSimInfo getUsrSim() {
		UsrSimInfo usrSim = null;
		String strPhone = etUsrPhone.getText().toString().trim();

		// The form counts as complete when the trimmed phone is non-empty, a type is set, and a
		// size is non-zero in the case of type 2 only. For example, type 3 with size 0 still
		// builds an object, but type 2 with size 0 returns null.
		if (null != strPhone && !strPhone.equals("") && 0 != iSimType
				&& (iSimType != 2 || 0 != iSimSize)) {
			usrSim = new UsrSimInfo();
			usrSim.setPhone(strPhone);
			usrSim.setSimType(iSimType);
			usrSim.setSimSize(iSimSize);
			usrSim.setNetcall_buyflag(netcallBuyflag);
			usrSim.setBt_buyflag(buyBox);
			usrSim.setLxnum_flag(buyLxnum);
		}
		return usrSim;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Separate ifs, each matching one toggle instance, so a button that matches none changes
		// nothing.
		if(buttonView==layoutNr.tButton){
			if(isChecked){
				netcallBuyflag=1;
			}else{
				netcallBuyflag=0;
			}
		}
		// Switching the TM card on selects type 2 and shows both size controls. Switching it off
		// selects type 3 and hides them, so a size is no longer required.
		if(buttonView==buyTmCard.tButton){
			if(isChecked){
				btnSelCardSize.setVisibility(View.VISIBLE);
				rgCardSize.setVisibility(View.VISIBLE);
				iSimType=2;
			}else{
				btnSelCardSize.setVisibility(View.GONE);
				if(rgCardSize.isShown()){
					rgCardSize.setVisibility(View.GONE);
				}
				iSimType=3;
			}
		}
		if(buttonView==layoutBox.tButton){
			if(isChecked){
				buyBox=1;
			}else{
				buyBox=0;
			}
		}
		if(buttonView==layoutLxxx.tButton){
			if(isChecked){
				buyLxnum=1;
			}else{
				buyLxnum=0;
			}
		}
	}
	
	/**
	 * Each show or hide method changes a row and its divider line together, keeping them in step.
	 */
	public void hideNr(){
		layoutNr.setVisibility(View.GONE);
		lineNr.setVisibility(View.GONE);
	}
	
	public void hideBox(){
		layoutBox.setVisibility(View.GONE);
		lineBox.setVisibility(View.GONE);
	}
	public void hideLxxh(){
		layoutLxxx.setVisibility(View.GONE);
		lineLxxx.setVisibility(View.GONE);
	}
	public void showNr(){
		layoutNr.setVisibility(View.VISIBLE);
		lineNr.setVisibility(View.VISIBLE);
	}
	public void showBox(){
		layoutBox.setVisibility(View.VISIBLE);
		lineBox.setVisibility(View.VISIBLE);
	}
	public void showLxxh(){
		layoutLxxx.setVisibility(View.VISIBLE);
		lineLxxx.setVisibility(View.VISIBLE);
	}
	/**
	 * Only changes visibility; iSimType keeps whatever the toggle last set.
	 */
	public void showPurTM(){
		buyTmCard.setVisibility(View.VISIBLE);
	}
	
	public void hidePurTM(){
		buyTmCard.setVisibility(View.GONE);
	}
	public void hideBtnSelType(){
		btnSelCardType.setVisibility(View.GONE);
	}
	/**
	 * Only hides the size group; iSimSize keeps its current value.
	 */
	public void hideRgCardSize(){
		rgCardSize.setVisibility(View.GONE);
	}

}
