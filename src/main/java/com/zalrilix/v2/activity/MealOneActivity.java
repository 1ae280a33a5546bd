/*
 * Builds the order screen for one country's SIM package. onCreate resolves the chosen country and
 * its one-day package, and init wires the date, card-type, card-size, extra-card and add-on
 * controls. The result and toggle handlers keep iDays, pkg and the money fields in step before
 * allMoney rewrites the shown total. Buying or adding to the cart rebuilds simInfos with the extra
 * cards followed by the main card; checkDateProgress then asks the server to accept the dates and,
 * on success, addToCart builds the commodity. The price fields are shared state, so every change
 * to dates, extra cards or toggles ends in a recomputation.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.db.PackageDbHelper;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.Package0;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.model.UsrSimInfo;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CheckDateReq;
import com.zalrilix.v2.net_interface.CheckDateRsp;
import com.zalrilix.v2.net_interface.GetNRPriceRsp;
import com.zalrilix.v2.receiver.FinishReceiver;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRightOnOff;
import com.zalrilix.v2.view.SelectDateAct;
import com.zalrilix.v2.view.SystemDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, both radio groups and the four on/off toggles, so
 * each onCheckedChanged overload dispatches by checked id or by comparing against a toggle's inner
 * button.
 */
public class MealOneActivity extends NavigationActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {

	private FormsArrawsRightUpBt startTimeBtn;
	private FormsArrawsRightDownBt endTimeBtn;
	private FormsArrawsRightButton cardNumBtn;

	private FormsArrawsRightUpBt btnDataFlow;
	private FormsArrawsRightCentreBt btnLocalVoice;
	private FormsArrawsRightDownBt btnInterVoice;
	private View btnClick;

	private FormsArrawsRightUpBt btnSelCardType;
	private FormsArrawsRightCentreBt btnSelCardSize;

	private RadioGroup rgCardType;
	private RadioGroup rgCardSize;
	private FormsFinishButton btnBuy;
	private FormsFinishButton btnAddToCart;
	FormsRightOnOff tryBoxBt, tryPhoneBt;
	FormsRightOnOff lxnum_flag;
	TextView tvExplain, tvExplain1;
	FormsRightOnOff buyTmCard;
	private View divLine;
	private TextView tvTotalPrice;

	private EditText etUsrPhone;

	private FinishReceiver mReceiver;

	/**
	 * Extra cards returned by AddUsrPhoneActivity under request code 7; null until that screen
	 * returns a list, after which moreMoney prices them.
	 */
	private List<UsrSimInfo> moreSimInfos;
	private Package0 pkg;
	/**
	 * Package period in days, recomputed from the two date texts; it selects the package row and
	 * multiplies the per-day add-on prices.
	 */
	private int iDays = 1;

	/**
	 * The main card's add-ons are held separately so allMoney can sum them; each add-on field is
	 * zero while its toggle is off.
	 */
	private double pkgMoney = 0;
	private double totalMoney = 0;
	private double bleBoxMoney = 0;
	private double netCallMoney = 0;
	private double lxxhNumMoney = 0;
	double btBoxPrice;
	private UsrSimInfo simInfo = new UsrSimInfo();
	List<GetNRPriceRsp.Data.PackagePrice> priceList;

	// 多个手机的信息
	private List<UsrSimInfo> simInfos = new ArrayList<UsrSimInfo>();

	private int iCountryIdx = 0;
	private String strMcc = null;
	private String strMnc;
	private String strCountry = null;

	/**
	 * Shortest allowed period: 7 for MCC 310, otherwise 1. It sets the default end date and is the
	 * lower bound checked in setEndDate.
	 */
	private int minDays = 1;
	/**
	 * These counters are used inside moreMoney's loop and reset after it; the toggles also zero
	 * two of them.
	 */
	int boxCount = 0;
	int netCallCount = 0;
	int lxxhnumCount = 0;
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The index is used directly on the engine's country list, so the caller must pass a valid
		// position.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			iCountryIdx = bundle.getInt("COUNTRY_IDX");

			List<CountryInfo> countryInfos = Engine.getInstance()
					.getCountryInfo();
			if (null == countryInfos || countryInfos.size() == 0) {
				return;
			}

			CountryInfo country = countryInfos.get(iCountryIdx);
			strMcc = country.getMcc();
			strCountry = getString(country.getRes().getNameId());
			strMnc = country.getMnc();
			// The package is first looked up with period "1"; later date changes query it again
			// with iDays.
			pkg = PackageDbHelper.getInstance().query(strMcc, strMnc, "1");
			pkgMoney = pkg.getPrice();
			totalMoney = pkgMoney;
			// Box price and price list come from the caller; entry 0 of priceList supplies the
			// per-day net-call and lxnum prices used throughout.
			btBoxPrice = bundle.getDouble("USABT_BOX_PRICE");
			priceList = (List<GetNRPriceRsp.Data.PackagePrice>) bundle.getSerializable("PKG_PRICE");
		}

		setContentView(R.layout.meal_one);
		init();

		// The receiver listens for the app-wide finish action and is unregistered in onDestroy.
		mReceiver = new FinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalrilix.lifenumber.activity.finish");
		registerReceiver(mReceiver, filter);

	}

	@SuppressLint("NewApi")
	private void init() {

		// MCC 310 starts with a seven-day minimum, set before the date buttons so the default end
		// date uses it.
		if (strMcc.equals("310")) {
			minDays = 7;
			iDays = 7;
		}
		tryPhoneBt = (FormsRightOnOff) findViewById(R.id.zalrilix_phone);
		tryBoxBt = (FormsRightOnOff) findViewById(R.id.buy_zalrilix_box);
		lxnum_flag = (FormsRightOnOff) findViewById(R.id.zalrilix_phone_small);
		tvExplain = (TextView) findViewById(R.id.tv_explain);
		tvExplain1 = (TextView) findViewById(R.id.tv_explain_1);
		buyTmCard = (FormsRightOnOff) findViewById(R.id.buy_zalrilix_tm_card);
		btnBuy = (FormsFinishButton) findViewById(R.id.btnBuy);
		btnBuy.setText(R.string.buyNow);
		btnBuy.setOnClickListener(this);

		btnAddToCart = (FormsFinishButton) findViewById(R.id.btnAddToCart);
		btnAddToCart.setText(R.string.addToCart);
		btnAddToCart.setOnClickListener(this);

		startTimeBtn = (FormsArrawsRightUpBt) findViewById(R.id.layout_start);
		startTimeBtn.setLeftText(R.string.start_date);
		startTimeBtn.showRightText();
		startTimeBtn.setRightText(Utils.GetDate(1, "yyyy-MM-dd"));
		startTimeBtn.setOnClickListener(this);

		endTimeBtn = (FormsArrawsRightDownBt) findViewById(R.id.layout_end);
		endTimeBtn.setLeftText(R.string.end_date);
		endTimeBtn.showRightText();
		// minDays + 1 - 1 equals minDays, so the end offset is 1 for most countries and 7 for MCC
		// 310, against the start date's offset of 1.
		endTimeBtn.setRightText(Utils.GetDate(minDays + 1 - 1, "yyyy-MM-dd"));
		endTimeBtn.setOnClickListener(this);

		btnDataFlow = (FormsArrawsRightUpBt) findViewById(R.id.btnDataFlow);
		btnDataFlow.setLeftText(R.string.dataFlow);
		btnDataFlow.hideImage();
		btnDataFlow.showRight2Text();
		btnDataFlow.setRight2Text(new StringBuilder().append(pkg.getData())
				.append("M").toString());

		btnLocalVoice = (FormsArrawsRightCentreBt) findViewById(R.id.btnLocalVoice);
		btnLocalVoice.setLeftText(R.string.localVoice);
		btnLocalVoice.hideImage();
		btnLocalVoice.showRight2Text();
		btnLocalVoice.setRight2Text(new StringBuilder().append(
				pkg.getLocalVoice()).append(getString(R.string.min)).toString());

		btnInterVoice = (FormsArrawsRightDownBt) findViewById(R.id.btnInterVoice);
		btnInterVoice.setLeftText(R.string.interVoice);
		btnInterVoice.hideImage();
		btnInterVoice.showRight2Text();
		btnInterVoice.setRight2Text(new StringBuilder().append(
				pkg.getIddVoice()).append(getString(R.string.min)).toString());

		/**
		 * 卡类型
		 */
		btnSelCardType = (FormsArrawsRightUpBt) findViewById(R.id.btnSelCardType);
		btnSelCardType.setLeftText(R.string.cardType);
		btnSelCardType.setOnClickListener(this);
		btnSelCardType.showRightText();
		rgCardType = (RadioGroup) findViewById(R.id.cardType);
		rgCardType.setOnCheckedChangeListener(this);

		btnSelCardSize = (FormsArrawsRightCentreBt) findViewById(R.id.btnSelCardSize);
		btnSelCardSize.setLeftText(R.string.cardScale);
		btnSelCardSize.setOnClickListener(this);
		btnSelCardSize.showRightText();

		rgCardSize = (RadioGroup) findViewById(R.id.cardSize);
		rgCardSize.setOnCheckedChangeListener(this);

		// 设置默认值USIM+标准卡
		((RadioButton) rgCardType.getChildAt(0)).setChecked(true); // 默认USIM
		// Whatever the group listener did when the buttons were checked, these setters leave
		// simType 2 and simSize 1.
		simInfo.setSimType(2);
		((RadioButton) rgCardSize.getChildAt(2)).setChecked(true); // 默认标准卡
		simInfo.setSimSize(1);

		// 如果已经登录，默认使用已登录手机号
		etUsrPhone = (EditText) findViewById(R.id.etUsrPhone);
		// When logged in, the user name is both the hint and the default phone; onClick still
		// prefers any typed number.
		if (Engine.getInstance().isLogIn) {
			etUsrPhone.setHint(Engine.getInstance().getUserName());
			simInfo.setPhone(Engine.getInstance().getUserName());
		} else {
			etUsrPhone.setHint("");
			simInfo.setPhone("");
		}

		cardNumBtn = (FormsArrawsRightButton) findViewById(R.id.forWho);
		cardNumBtn.setLeftText("多买几张");
		cardNumBtn.setOnClickListener(this);
		cardNumBtn.showRightText();

		divLine = findViewById(R.id.divLine);
		// tvTotalPrice first labels the total, then is repointed at the amount view, which is the
		// one allMoney later updates.
		tvTotalPrice = (TextView) findViewById(R.id.totalPrice);
		tvTotalPrice.setText("共计");
		tvTotalPrice = (TextView) findViewById(R.id.tv_money);
		tvTotalPrice.setText("￥"+Double.toString(pkg.getPrice()));

		tryPhoneBt.setTextLeft(R.string.tv_zalrilix_nr_phone);
		tryBoxBt.setTextLeft(R.string.tv_zalrilix_ble_box);
		lxnum_flag.setTextLeft(R.string.tv_zalrilix_calls);
		buyTmCard.setTextLeft(R.string.tv_buy_tm_card);
		tryPhoneBt.setBackgroundTg(R.drawable.blue_check_bt_bg);
		tryBoxBt.setBackgroundTg(R.drawable.blue_check_bt_bg);
		lxnum_flag.setBackgroundTg(R.drawable.blue_check_bt_bg);
		buyTmCard.setBackgroundTg(R.drawable.blue_check_bt_bg);
		// All four toggles report to this activity's CompoundButton listener, which ends by
		// recalculating the total.
		tryPhoneBt.tButton.setOnCheckedChangeListener(this);
		tryBoxBt.tButton.setOnCheckedChangeListener(this);
		lxnum_flag.tButton.setOnCheckedChangeListener(this);
		buyTmCard.tButton.setOnCheckedChangeListener(this);

		// MCC 310 hides the card-type choice and forces simType 1, and removes the net-call and
		// lxnum toggles, so their money stays zero.
		if (strMcc.equals("310")) {
			btnSelCardType.setVisibility(View.GONE);
			divLine.setVisibility(View.GONE);
			simInfo.setSimType(1);
			tryPhoneBt.setVisibility(View.GONE);
			lxnum_flag.setVisibility(View.GONE);
		}
		// MCC 454 and 510 share this layout: no box or net-call toggles, the calls explanation
		// text, and no card-type or size rows until buyTmCard is switched on.
		if (strMcc.equals("454")) {
			tryPhoneBt.setVisibility(View.GONE);
			tryBoxBt.setVisibility(View.GONE);
			tvExplain.setText(R.string.tv_zalrilix_calls_explain);
			buyTmCard.setVisibility(View.VISIBLE);
			btnSelCardType.setVisibility(View.GONE);
			btnSelCardSize.setVisibility(View.GONE);
		}
		if (strMcc.equals("510")) {
			tryPhoneBt.setVisibility(View.GONE);
			tryBoxBt.setVisibility(View.GONE);
			tvExplain.setText(R.string.tv_zalrilix_calls_explain);
			buyTmCard.setVisibility(View.VISIBLE);
			btnSelCardType.setVisibility(View.GONE);
			btnSelCardSize.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initNavigationBar() {
		setTitle(strCountry);
		getNavigationBar().setRightBackground(R.drawable.op_icon);
		setRightText(R.string.tv_help_info);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		Intent intent;
		String preActivity = "MealOneActivity";
		switch (v.getId()) {
		// 选择开始时间
		case R.id.layout_start:
			gotoSelectDate(0, startTimeBtn.getRightText());
			break;

		// 选择结束时间
		case R.id.layout_end:

			gotoSelectDate(1, endTimeBtn.getRightText());
			break;

		// 多买几张
		case R.id.forWho:
			// Request code 7 routes the returned list to the multi-card branch of
			// onActivityResult; the current list is sent under "aaaa" so it can be edited.
			intent = new Intent(this, AddUsrPhoneActivity.class);
			// bundle里面传上：moreSimInfos，ACTION
			bundle = new Bundle();
			if (moreSimInfos != null && moreSimInfos.size() > 0) {
				bundle.putSerializable("aaaa", (Serializable) moreSimInfos);
			}
			bundle.putString("ACTION", strMcc);
			intent.putExtras(bundle);
			startActivityForResult(intent, 7);
			break;

		case R.id.btnSelCardType:
			if (rgCardType.isShown()) {
				rgCardType.setVisibility(View.GONE);
			} else {
				rgCardType.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btnSelCardSize:
			if (rgCardSize.isShown()) {
				rgCardSize.setVisibility(View.GONE);
			} else {
				rgCardSize.setVisibility(View.VISIBLE);
			}
			break;

		// Both purchase buttons share this path; btnClick remembers which one was tapped so
		// addToCart can branch after the server check.
		case R.id.btnAddToCart:
		case R.id.btnBuy:
			btnClick = v;
			// When not logged in, this opens the login screen and stops, leaving the order
			// untouched.
			if (!Engine.getInstance().isLogIn) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("PRE_ACTIVITY", preActivity);
				startActivity(intent);
				break;
			}

			if (etUsrPhone.getText().toString().length() > 0) {
				simInfo.setPhone(etUsrPhone.getText().toString());
			} else // 手机号保存为登录时输入的手机号
			{
				simInfo.setPhone(Engine.getInstance().getUserName());
			}

			// simInfos is rebuilt from scratch on each tap so repeated taps do not duplicate
			// cards.
			simInfos.clear();
			if (moreSimInfos != null && moreSimInfos.size() > 0) {
				simInfos.addAll(moreSimInfos);
			} else {
				// Without extra cards, the main card's price is set here, because allMoney runs
				// only after a toggle or a returned result; with extra cards, allMoney last set
				// it.
				simInfo.setPrice_package(userMoney() + bleBoxMoney
						+ +netCallMoney + lxxhNumMoney);
			}

			// 添加主号码
			simInfos.add(simInfo);
			System.out.println("siminfos:" + simInfos);
			// The cart is only touched after the server check in checkDateProgress succeeds.
			checkDateProgress();
			break;
		default:
			break;
		}
	}

	/*
	 * 
	 * 选择日历返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, and results without extras, change nothing, including the total.
		if (RESULT_OK != resultCode) {
			return;
		}
		Bundle bundle = data.getExtras();
		if (null == bundle) {
			return;
		}

		// Codes 0 and 1 come from gotoSelectDate, and 7 from the extra-card screen.
		switch (requestCode) {
		// 开始时间
		case 0:
			String strStartTime = bundle.getString("DATE");
			setBeginDate(strStartTime);
			// The package is looked up again by iDays and the data and voice rows are refreshed;
			// if setBeginDate rejected the date, iDays and so the package stay as they were.
			pkg = PackageDbHelper.getInstance().query(strMcc, strMnc,
					Integer.toString(iDays));
			/**
			 * 刷新界面流量、通话数据
			 */

			btnDataFlow.setRight2Text(new StringBuilder()
					.append(pkg.getData()).append("M").toString());

			btnLocalVoice.setRight2Text(new StringBuilder().append(
					pkg.getLocalVoice()).append(getString(R.string.min))
					.toString());
			btnInterVoice.setRight2Text(new StringBuilder().append(
					pkg.getIddVoice()).append(getString(R.string.min))
					.toString());
			userMoney();

			break;

		// 结束时间
		case 1:

			String str_end = bundle.getString("DATE");
			setEndDate(str_end);

			pkg = PackageDbHelper.getInstance().query(strMcc, strMnc,
					Integer.toString(iDays));
			/**
			 * 刷新界面流量、通话数据
			 */
			btnDataFlow.setRight2Text(new StringBuilder()
					.append(pkg.getData()).append("M").toString());

			btnLocalVoice.setRight2Text(new StringBuilder().append(
					pkg.getLocalVoice()).append(getString(R.string.min))
					.toString());
			btnInterVoice.setRight2Text(new StringBuilder().append(
					pkg.getIddVoice()).append(getString(R.string.min))
					.toString());
			userMoney();
			break;

		// 多卡
		case 7:
			moreSimInfos = (List<UsrSimInfo>) bundle
					.getSerializable("USER_PHONE_LIST");
			// Shows the number of extra cards; moreMoney here also writes each card's own price.
			cardNumBtn.setRightText(Integer.toString(moreSimInfos.size()));
			
			moreMoney();
			
		// Case 7 falls into default, which only breaks.
		default:
			break;

		}
		/**
		 * 输入主副卡、卡数量，卡是否应该加lxnum
		 */
		updateLxnumMoney();
		// Every accepted result reaches these two calls, so add-on prices follow the new iDays and
		// the total is redrawn.
		allMoney();
	}

	/**
	 * Sums the main package, all extra cards and the main card's add-ons into totalMoney and shows
	 * it. It stores the main card's own share, everything except the extra cards, on simInfo.
	 * Example: package 10, extras 79, box 50, net call 0, lxnum 3 gives a total of 142 and a
	 * main-card price of 63.
	 */
	private void allMoney() {
		totalMoney = userMoney() + moreMoney() + bleBoxMoney + netCallMoney
				+ lxxhNumMoney;
		tvTotalPrice.setText("￥"+Double.toString(totalMoney));
		simInfo.setPrice_package(userMoney() + bleBoxMoney + netCallMoney
				+ lxxhNumMoney);
		simInfo.setLxnum_price(lxxhNumMoney);

	}

	/**
	 * Recomputes per-day add-ons after iDays changes; for example, an lxnum price of 1 over 5 days
	 * gives 5. Unchecked toggles keep the zero set in onCheckedChanged.
	 */
	private void updateLxnumMoney() {
		if (lxnum_flag.tButton.isChecked()) {
			lxxhNumMoney = priceList.get(0).getLxnum_price() * iDays;
		}
		if (tryPhoneBt.tButton.isChecked()) {
			netCallMoney = priceList.get(0).getNetcall_price() * iDays;
		}
	}

	private double userMoney() {

		return pkg.getPrice();
	}

	/**
	 * Prices each extra card as the package plus its own box, net-call and lxnum add-ons, writes
	 * that price on the card, and returns the sum. Example with package 10, 3 days, box 50, net
	 * call 2 and lxnum 1: a card with box and net call costs 66, a card with lxnum costs 13, and
	 * the total is 2×10 + 50 + 6 + 3 = 79. Without extra cards it returns 0.
	 */
	private double moreMoney() {
		double tempMoney = 0;
		double tempBox;
		double tempNetCall;
		double tempLxnum = 0;

		if (moreSimInfos != null && moreSimInfos.size() > 0) {

			// Uses the current pkg, so a date change that re-queried the package reprices every
			// extra card.
			pkgMoney = pkg.getPrice();

			for (UsrSimInfo uInfo : moreSimInfos) {

				tempBox = 0;
				tempNetCall = 0;
				tempLxnum = 0;

				if (uInfo.getBt_buyflag() == 1) { // 卖BT盒子

					boxCount++;
					tempBox = btBoxPrice;
				}

				if (uInfo.getNetcall_buyflag() == 1) { // 放通话包

					netCallCount++;
					tempNetCall = priceList.get(0).getNetcall_price() * iDays;

				}
				if (uInfo.getLxnum_flag() == 1) {
					lxxhnumCount++;
					tempLxnum = priceList.get(0).getLxnum_price() * iDays;
				}

				uInfo.setPrice_package(pkgMoney + tempBox + tempNetCall
						+ tempLxnum);
				uInfo.setLxnum_price(tempLxnum);
			}

			// The total is built from the counters rather than by adding up the per-card prices,
			// and it equals that sum.
			tempMoney = pkgMoney * moreSimInfos.size() + boxCount * btBoxPrice
					+ netCallCount * priceList.get(0).getNetcall_price() * iDays
					+ lxxhnumCount * priceList.get(0).getLxnum_price() * iDays;
			// The counters are reset so the next call starts from zero.
			boxCount = 0;
			netCallCount = 0;
			lxxhnumCount = 0;
		}
		return tempMoney;
	}

	/*
	 * 计算DAY
	 * 
	 * @return
	 * 
	 * @throws ParseException
	 */
	private int getDate() throws ParseException {
		// The period is whatever Utils.OrderTime reports between the start and end texts.
		return Utils.OrderTime(startTimeBtn.getRightText(),
				endTimeBtn.getRightText());
	}

	/**
	 * 查看已选卡的资费标准
	 */
	@Override
	public void onRightClick() {
		super.onRightClick();

		// 跳转到CountryInfoActivity
		Intent intent = new Intent(this, CountryInfoActivity.class);
		// The same country index is passed on to the country info screen.
		Bundle bundle = new Bundle();
		bundle.putInt("COUNTRY_IDX", iCountryIdx);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// mReceiver is null when onCreate returned early, before registering.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);

		super.onDestroy();
	}

	/**
	 * Maps the chosen radio button to simInfo: sizes nano 3, micro 2 and standard 1; types new 2
	 * and existing 3. Choosing an existing card hides the size controls.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.nano:
			rgCardSize.setVisibility(View.GONE);
			btnSelCardSize.setRightHint(R.string.nanoCard);
			simInfo.setSimSize(3);
			break;

		case R.id.micro:
			rgCardSize.setVisibility(View.GONE);
			btnSelCardSize.setRightHint(R.string.microCard);
			simInfo.setSimSize(2);
			break;

		case R.id.std:
			rgCardSize.setVisibility(View.GONE);
			btnSelCardSize.setRightHint(R.string.stdCard);
			simInfo.setSimSize(1);
			break;

		case R.id.newVSim:
			rgCardType.setVisibility(View.GONE);
			btnSelCardType.setRightHint(R.string.cardTypeTwo);
			simInfo.setSimType(2);
			btnSelCardSize.setVisibility(View.VISIBLE);
			break;

		case R.id.hasVSim:
			rgCardType.setVisibility(View.GONE);
			btnSelCardType.setRightHint(R.string.cardTypeThree);
			simInfo.setSimType(3);
			btnSelCardSize.setVisibility(View.GONE);
			rgCardSize.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * A start date is accepted only if OrderTime from Utils.GetDate(1, ...) to it is positive; the
	 * end date is then reset and iDays recomputed.
	 */
	private void setBeginDate(String strStartTime) {
		int day = 0;
		if (strStartTime != null) {
			try {
				day = Utils.OrderTime(Utils.GetDate(1, "yyyy-MM-dd"), strStartTime);
				if (day <= 0) {
					Utils.showToast(MealOneActivity.this,
							getString(R.string.mealOneNote2));
				} else {
					startTimeBtn.setRightText(strStartTime);
					// Resetting the end to GetSomeDate(start, minDays - 1) discards any earlier
					// end choice.
					endTimeBtn.setRightText(Utils.GetSomeDate(strStartTime,
							minDays - 1));

					iDays = getDate();
					Utils.showToast(MealOneActivity.this, new StringBuilder()
							.append(iDays).append(getString(R.string.day))
							.toString());
				}
			} catch (ParseException e) {
				// A date text that fails to parse is only logged, and nothing changes.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts an end date only when OrderTime from the current start gives at least minDays and at
	 * most 60; otherwise a toast explains why, with a separate message for MCC 310.
	 */
	private void setEndDate(String str_end) {
		try {
			if (str_end != null) {
				int day = Utils.OrderTime(startTimeBtn.getRightText(), str_end);

				if (day < (minDays)) {
					if (strMcc.equals("310")) {
						Utils.showToast(MealOneActivity.this,
								getString(R.string.mealOneNote4));
					} else {
						Utils.showToast(MealOneActivity.this,
								getString(R.string.mealOneNote3));
					}
				} else if (day > 60) {
					Utils.showToast(MealOneActivity.this,
							getString(R.string.mealOneNote5));
				} else {

					endTimeBtn.setRightText(str_end);
					iDays = getDate();
					Utils.showToast(MealOneActivity.this,
							new StringBuilder()
									.append(iDays)
									.append(getString(R.string.day))
									.toString());

				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加入购物车，直接购买时转到结算
	 */
	private void addToCart() {
		// Copies the dates, country codes, period and the package's data and voice amounts into
		// the SimCard; every card in simInfos goes on one commodity priced at totalMoney.
		SimCard simCard = new SimCard();
		simCard.setDescription(strCountry);
		simCard.setBeginDate(startTimeBtn.getRightText());
		simCard.setEndDate(endTimeBtn.getRightText());
		simCard.setMcc(strMcc);
		simCard.setMnc(strMnc);
		simCard.setPackagePeriod(Integer.toString(iDays));
		simCard.setLocalVoice(pkg.getLocalVoice());
		simCard.setIddVoice(pkg.getIddVoice());
		simCard.setPackageData(pkg.getData());
		simCard.setCurrencyUnit("3"); // 设置币种
		simCard.setNumItems(simInfos.size()); // 设置数量
		simCard.setOperatorPhoneNumbers(simInfos); // 加入电话号码表、SIM卡类型信息
		simCard.setPkgType(1);
		simCard.setUsrSimInfo(simInfo);
		Commodity commodity = new Commodity();
		commodity.setName("手机卡");
		commodity.setNumItems(simInfos.size());
		commodity.setType(0);
		commodity.setTotalPrice(totalMoney);
		commodity.setSimCard(simCard);
		commodity.setSelected(false);
		commodity.setNeedExp(false);
		// needExp becomes true when any card has type 1 or 2, and stays false only if all cards
		// are type 3.
		for (UsrSimInfo sim : simInfos) {
			if (sim.getSimType() == 2 || sim.getSimType() == 1) {
				commodity.setNeedExp(true);
				break;
			}
		}

		// 直接购买时只选中当前商品并去结算
		if (btnClick.getId() == R.id.btnBuy) {
			// Direct purchase clears the cart's selection first, so settlement sees only this
			// commodity.
			commodity.setSelected(true);
			Engine.getInstance().selNoneInCart();
			Engine.getInstance().addToCart(commodity);
			openActivity(SettlementInfoActivity.class);
		} else {
			// Add to cart leaves the commodity unselected and shows SystemDialog tagged with this
			// screen's name.
			Engine.getInstance().addToCart(commodity);
			Intent intent = new Intent(this, SystemDialog.class);
			Bundle bundle = new Bundle();
			bundle.putString("PreActivity", "MealOneActivity");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/*
	 * 请求方法进度窗
	 */
	private void checkDateProgress() {
		// Runs the server date check inside the progress overlay's callback, sending the start and
		// end texts, 0 and the prepared simInfos.
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				CheckDateRsp rsp = CheckDateReq.checkDate(MealOneActivity.this,
						startTimeBtn.getRightText(), endTimeBtn.getRightText(),
						0, simInfos);
				// With no response, a network error toast is shown and simInfos is left as built.
				if (rsp == null) {
					Utils.showToast(MealOneActivity.this, getResources()
							.getString(R.string.errorNetwork2));
				} else if (!rsp.getBaseRsp().isSuccess()) {

					// A refused check empties simInfos before showing the server's error code; the
					// next tap rebuilds it anyway.
					simInfos.clear();
					Res.toastErrCode(MealOneActivity.this, rsp.getBaseRsp());
				} else {
					addToCart();
				}
			}
		});
	}

	/**
	 * The request code doubles as the start/end selector in onActivityResult; the current text
	 * goes out under "DATA", and the answer is read from "DATE".
	 */
	private void gotoSelectDate(int dateReqCode, String date) {
		Intent intent = new Intent(MealOneActivity.this, SelectDateAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("DATA", date);
		intent.putExtras(bundle);
		startActivityForResult(intent, dateReqCode);

	}

	/**
	 * Each toggle updates the main card's flag and its money field. Net call and lxnum scale by
	 * the current iDays, while the box is a flat price; for example, net call 2 over 7 days gives
	 * 14.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == tryPhoneBt.tButton) {
			netCallCount = 0;
			if (isChecked) {

				simInfo.setNetcall_buyflag(1);
				netCallMoney = priceList.get(0).getNetcall_price() * iDays;
			}

			else {
				simInfo.setNetcall_buyflag(0);
				netCallMoney = 0;
			}
		}
		if (buttonView == tryBoxBt.tButton) {
			boxCount = 0;
			if (isChecked) {

				simInfo.setBt_buyflag(1);
				bleBoxMoney = btBoxPrice;
			}

			else {
				simInfo.setBt_buyflag(0);
				bleBoxMoney = 0;
			}

		}

		if (buttonView == lxnum_flag.tButton) {
			if (isChecked) {
				simInfo.setLxnum_flag(1);
				lxxhNumMoney = priceList.get(0).getLxnum_price() * iDays;

			}

			else {
				simInfo.setLxnum_flag(0);
				lxxhNumMoney = 0;
			}
		}

		/**
		 * 是否需要购买手机卡
		 */
		if (buttonView == buyTmCard.tButton) {
			// Switching on means a new card of type 2 whose size must be picked; switching off
			// reverts to type 3 and hides the size controls.
			if (isChecked) {
				btnSelCardSize.setVisibility(View.VISIBLE);
				rgCardSize.setVisibility(View.VISIBLE);
				simInfo.setSimType(2);
			}
			else {
				btnSelCardSize.setVisibility(View.GONE);
				if(rgCardSize.isShown())
				{
					
					rgCardSize.setVisibility(View.GONE);
					
				}
				simInfo.setSimType(3);
			}

		
		}
		// Every toggle, including ones with no price effect, redraws the total.
		allMoney();
	}

}
