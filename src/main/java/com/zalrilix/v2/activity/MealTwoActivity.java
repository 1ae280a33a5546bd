/*
 * Lets the user configure a SIM-card purchase for one country and put it in the shopping cart.
 * onCreate reads a country index and a serialized package response from the launching intent, then
 * builds the form rows. Each row starts a picker activity for a result. onActivityResult stores
 * the returned choice in a field, updates the row's right text and recomputes the total as package
 * price times card count. The finish button checks login and the required choices, then builds a
 * SimCard wrapped in a Commodity and hands it to Engine's cart.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.model.UsrSimInfo;
import com.zalrilix.v2.net_interface.GetPackagesRsp;
import com.zalrilix.v2.receiver.FinishReceiver;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.SystemDialog;

import java.util.ArrayList;
import java.util.List;

public class MealTwoActivity extends NavigationActivity implements
		View.OnClickListener {

	/**
	 * Request codes tell onActivityResult which picker has returned; each of its switch cases
	 * matches one of these four codes.
	 */
	private static final int ACTIVITY_REQ_CODE_PACKAGE = 3;
	private static final int ACTIVITY_REQ_CODE_CARD_TYPE = 5;
	private static final int ACTIVITY_REQ_CODE_CARD_SCALE = 6;
	private static final int ACTIVITY_REQ_CODE_CARD_NUM = 7;

	private View divLine;

	private TextView tvTotalPrice;

	private FormsFinishButton finishBtn;

	private FormsArrawsRightUpBt btnIntroduce;
	private FormsArrawsRightDownBt btnChoice;
	private FormsArrawsRightButton btnCallFwdSet;
	
	private FormsArrawsRightUpBt cardTypeBtn;
	private FormsArrawsRightCentreBt cardScaleBtn;
	private FormsArrawsRightDownBt cardNumBtn;

	/**
	 * Comes from the launching intent and is passed on unchanged to PackageActivity; pkgList is
	 * its package list, indexed by the PACKAGE_IDX that picker returns.
	 */
	private GetPackagesRsp getPricePackages;
	private List<com.zalrilix.v2.response.Package> pkgList;
	/**
	 * Stays null until a package result arrives; the finish button reads it only after checking
	 * that the package row has right text, which is set in the same branch.
	 */
	private com.zalrilix.v2.response.Package pkg;
	private String strPkgDesc; // 套餐说明
	private String pkgUnit = "";
	/**
	 * Price of the chosen package; stays 0 until a package is picked, so any total computed before
	 * that is 0.
	 */
	private double pkgMoney = 0d;

	private ArrayList<UsrSimInfo> phoneNumList;

	private double totalMoney = 0d;
	/**
	 * Type 1 is the only type that shows the size row and requires a size before adding to the
	 * cart.
	 */
	private int iCardType = 1;
	private int iCardSize = 0;
	private int iCardNum = 0;
	private int iCountryIdx = 0;
	private String strMcc = null;
	private String strCountry = null;

	/** finish 广播 **/
	private FinishReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no extras, the country fields stay null and pkgList stays unset.
		Bundle b = getIntent().getExtras();

		if (b != null) {
			// Bundle.getInt returns 0 when the key is missing, so the first country is used by
			// default.
			iCountryIdx = b.getInt("COUNTRY_IDX");
			CountryInfo country = Engine.getInstance().getCountryInfo()
					.get(iCountryIdx);

			strMcc = country.getMcc();
			strPkgDesc = country.getPkgDesc();
			strCountry = getString(country.getRes().getNameId());
			pkgUnit = getString(country.getRes().getMonetaryUnitId());

			getPricePackages = (GetPackagesRsp) b.getSerializable("carrier");
			pkgList = getPricePackages.getData().getPackages();
		}

		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.meal_two);
		init();
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity instance.
		mReceiver = new FinishReceiver(this);
		IntentFilter mTestIntentFilter = new IntentFilter();
		mTestIntentFilter.addAction("com.zalrilix.lifenumber.activity.finish");
		registerReceiver(mReceiver, mTestIntentFilter);
	}

	private void init() {

		finishBtn = (FormsFinishButton) findViewById(R.id.finishBtn);
		finishBtn.setText(R.string.addToCart);
		finishBtn.setOnClickListener(this);

		btnIntroduce = (FormsArrawsRightUpBt) findViewById(R.id.btnIntroduce);
		btnIntroduce.setLeftText("套餐介绍");
		btnIntroduce.setOnClickListener(this);

		btnChoice = (FormsArrawsRightDownBt) findViewById(R.id.btnChoice);
		btnChoice.setLeftText("套餐选择");
		btnChoice.setOnClickListener(this);
		btnChoice.showRightText();

		btnCallFwdSet = (FormsArrawsRightButton) findViewById(R.id.btnCallFwdSet);
		btnCallFwdSet.setOnClickListener(this);
		btnCallFwdSet.setLeftText(R.string.call_set);
		btnCallFwdSet.showRightText();
		btnCallFwdSet.setRightHint("必选");

		cardTypeBtn = (FormsArrawsRightUpBt) findViewById(R.id.cardType);
		cardTypeBtn.setLeftText(R.string.cardType);
		cardTypeBtn.setOnClickListener(this);
		cardTypeBtn.showRightText();

		cardScaleBtn = (FormsArrawsRightCentreBt) findViewById(R.id.cardScale);
		cardScaleBtn.setLeftText(R.string.cardScale);
		cardScaleBtn.setOnClickListener(this);
		cardScaleBtn.showRightText();

		cardNumBtn = (FormsArrawsRightDownBt) findViewById(R.id.forWho);
		cardNumBtn.setLeftText("手机卡数量");
		cardNumBtn.setOnClickListener(this);
		cardNumBtn.showRightText();

		divLine = findViewById(R.id.divLine);

		// The field first points at the label view to set its text, then is reassigned to the
		// amount view; from here on it refers to tv_money, which onActivityResult updates.
		tvTotalPrice = (TextView) findViewById(R.id.totalPrice);
		tvTotalPrice.setText("共计");

		tvTotalPrice = (TextView) findViewById(R.id.tv_money);
		tvTotalPrice.setText("￥" + Double.toString(totalMoney));
	}

	@Override
	protected void initNavigationBar() {
		setTitle(strCountry);
		setRightText("运营商");
		getNavigationBar().hideRightImg();
	}
	
	@Override
	protected void onDestroy() {
		if (null != mReceiver) {
			unregisterReceiver(mReceiver);
		}
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order: login, package chosen, size (only for type 1), then card count; the
		// first one that fails shows a toast and nothing is added.
		case R.id.finishBtn:
			if (!Engine.getInstance().isLogIn) {
				Intent intent = new Intent(MealTwoActivity.this,
						LoginActivity.class);
				intent.putExtra("PRE_ACTIVITY", "MealOneActivity");
				startActivity(intent);
			} else if (btnChoice.getRightText() == null
					|| btnChoice.getRightText() == "") {
				showShortToast("请选择套餐");
			} else if (iCardType == 1 && iCardSize == 0) {
				showShortToast("请选择卡大小");
			} else if (iCardNum == 0) {
				showShortToast("请设置手机卡数量");
			} else {
				SimCard simCard = new SimCard();
				simCard.setDescription(strCountry);
				simCard.setBeginDate("");
				simCard.setEndDate("");
				simCard.setMcc(strMcc);
				simCard.setMnc(pkg.getMnc());
				simCard.setSimcardType(iCardType);
				simCard.setSimcardSize(iCardSize);

				simCard.setDataPackageId(pkg.getPackageid());
				simCard.setVoicePackageId("");
				simCard.setPackagePeriod("");
				simCard.setPackageData(Integer.toString(pkg.getPackagedata()));
				simCard.setCurrencyUnit("3");
				simCard.setPricePackage(pkgMoney);
				simCard.setNumItems(iCardNum);

				// One entry per card, built when the count was last returned.
				simCard.setOperatorPhoneNumbers(phoneNumList);
				simCard.setPkgType(0);

				Commodity commodity = new Commodity();
				commodity.setName("手机卡");
				commodity.setNumItems(iCardNum);
				commodity.setType(12);
				// Uses the total from the last result, e.g. a package price of 30 with 2 cards
				// gives 60.
				commodity.setTotalPrice(totalMoney);
				commodity.setSimCard(simCard);
				commodity.setNeedExp(true);

				Engine.getInstance().addToCart(commodity);

				Intent intent = new Intent(this, SystemDialog.class);
				Bundle b = new Bundle();
				b.putString("PreActivity", "MealOneActivity");
				intent.putExtras(b);
				startActivity(intent);
			}
			break;

		case R.id.cardType:
			startActivityForResult(new Intent(this, SelCardTypeActivity.class), ACTIVITY_REQ_CODE_CARD_TYPE);
			break;

		case R.id.cardScale:
			Intent intent = new Intent(MealTwoActivity.this,
					SelCardScaleActivity.class);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_CARD_SCALE);
			break;

		case R.id.forWho:
			Intent numIntent = new Intent(MealTwoActivity.this,
					AddUsrNumActivity.class);
			startActivityForResult(numIntent, ACTIVITY_REQ_CODE_CARD_NUM);
			break;

		case R.id.btnIntroduce:
			Intent BrowserIntent = new Intent(this, BrowserActivity.class);
			Bundle b = new Bundle();
			b.putString("TITLE", "套餐介绍");
			// The package description string is passed to the browser as its URL.
			b.putString("URL", strPkgDesc);
			BrowserIntent.putExtras(b);
			startActivity(BrowserIntent);
			break;

		case R.id.btnChoice:
			Intent packIntent = new Intent(MealTwoActivity.this,
					PackageActivity.class);
			
			Bundle bun = new Bundle();
			// The whole response and the currency unit go to the picker so it can list the
			// packages itself; it replies with an index only.
			bun.putSerializable("PACKAGE", getPricePackages);
			bun.putString("PKG_UNIT", pkgUnit);
			
			packIntent.putExtras(bun);
			startActivityForResult(packIntent, ACTIVITY_REQ_CODE_PACKAGE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and results without extras leave every earlier selection untouched.
		if (Activity.RESULT_OK == resultCode) {
			Bundle b = data.getExtras();

			if (null != b) {
				switch (requestCode) {
				case ACTIVITY_REQ_CODE_PACKAGE:
					int iPkgIdx = b.getInt("PACKAGE_IDX");
					pkg = pkgList.get(iPkgIdx);
					// The row shows the package's data amount followed by the unit, e.g. 500 and
					// the unit text gives "500" plus that text.
					btnChoice.setRightText(Integer.toString(pkg
							.getPackagedata()) + pkgUnit);

					pkgMoney = pkg.getPackageprice();

					break;
				case ACTIVITY_REQ_CODE_CARD_TYPE:	
					iCardType = b.getInt("CARD_TYPE");
					cardTypeBtn.setRightText(Res.getSimType(iCardType));
					
					if (iCardType == 1) {
						cardScaleBtn.setVisibility(View.VISIBLE);
						divLine.setVisibility(View.VISIBLE);
					} else {
						cardScaleBtn.setVisibility(View.GONE);
						divLine.setVisibility(View.GONE); 
												
						iCardSize = 0;
						cardScaleBtn.setRightText("");
					}
					break;
				case ACTIVITY_REQ_CODE_CARD_SCALE:
					iCardSize = b.getInt("CARD_SCALE");
					cardScaleBtn.setRightText(Res.getSimSize(iCardSize));
					break;
				case ACTIVITY_REQ_CODE_CARD_NUM:
					// The card count is returned as an int under this key.
					iCardNum = b.getInt("USER_PHONE_LIST");
					cardNumBtn.setRightText(Integer.toString(iCardNum));
					
					
					// The list is rebuilt on every count result, with each entry taking sim type 1
					// and the current iCardSize; a size picked later does not change existing
					// entries.
					phoneNumList = new ArrayList<UsrSimInfo>();

					for (int i = 0; i < iCardNum; i++) {
						UsrSimInfo usi = new UsrSimInfo();
						usi.setSimType(1);
						usi.setSimSize(iCardSize);
						phoneNumList.add(usi);
					}
					break;

				default:
					break;
				}

				// Recomputed after every handled result, e.g. a price of 25.5 and 3 cards gives
				// 76.5; a count of 0 forces the total to 0.
				if (iCardNum == 0) {
					totalMoney = 0d;
					tvTotalPrice.setText(Double.toString(totalMoney));
				} else {
					totalMoney = pkgMoney * iCardNum;	
					tvTotalPrice.setText(Double.toString(totalMoney));
				}
			}
		}
	}

	/**
	 * The navigation bar's right button opens the country details for the same index this screen
	 * was opened with.
	 */
	@Override
	public void onRightClick() {
		super.onRightClick();

		Intent intent = new Intent(this, CountryInfoActivity.class);
		Bundle b = new Bundle();
		b.putInt("COUNTRY_IDX", iCountryIdx);

		intent.putExtras(b);

		startActivity(intent);

	}

}
