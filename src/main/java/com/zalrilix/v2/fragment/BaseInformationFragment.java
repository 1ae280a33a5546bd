/*
 * Lets the user configure one card purchase and add it to the cart. The host passes a ProItem0 and
 * a list of package tiers as arguments; init wires the date, card-size, phone and IMEI controls,
 * and initData fills the description from the first tier. Picking a start or end date goes through
 * SelectDateAct, recomputes iDays and re-renders the tier for that many days. Buying requires
 * login and checks the IMEI when its field is shown. It then sends a date check with simInfos
 * inside a progress overlay and, on success, builds a Commodity, puts it in the cart and opens
 * settlement.
 */
package com.zalrilix.v2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.activity.LoginActivity;
import com.zalrilix.v2.activity.SettlementInfoActivity;
import com.zalrilix.v2.bean.SingleCardInfo.ProItem0;
import com.zalrilix.v2.bean.SingleCardInfo.Prodes;
import com.zalrilix.v2.bean.SingleCardInfo.ShowPara;
import com.zalrilix.v2.bean.SingleCardInfo.SubTitleDes;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.model.UsrSimInfo;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net.ProgressOverlay.OnProgressEvent;
import com.zalrilix.v2.net_interface.CheckDateReq;
import com.zalrilix.v2.net_interface.CheckDateRsp;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.SelectDateAct;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class BaseInformationFragment extends Fragment implements OnCheckedChangeListener, OnClickListener {

	private EditText etUsrPhone;

	private FormsFinishButton btnBuy;

	private FormsArrawsRightCentreBt btnSelCardSize; // 卡型
	private RadioGroup rgCardSize;

	private FormsArrawsRightUpBt startTimeBtn;
	private FormsArrawsRightDownBt endTimeBtn;

	private RadioGroup rgCardType;
	/**
	 * A single UsrSimInfo is reused for every purchase attempt; card size, phone and price are
	 * written into it before it is sent.
	 */
	private UsrSimInfo simInfo = new UsrSimInfo();

	/**
	 * Day count between the start and end dates as returned by Utils.OrderTime. It selects the
	 * package tier through getExactPackage and is stored as the package period.
	 */
	private int iDays = 1;
	private TextView tv_title1;
	private TextView tv_des_data;
	private TextView tv_title2;
	private EditText imeiEdit;
	private RelativeLayout rl_imei;
	private SubTitleDes subTitleDes;
	/**
	 * Smallest accepted period, checked in setEndDate and used as the end-date offset when the
	 * start moves.
	 */
	private int minDays = 1;

	/**
	 * Remembered so addToCart, which runs later from the progress callback, can tell which control
	 * started the purchase; only btnBuy leads to the cart.
	 */
	private View btnClick;

	private List<Prodes> package_list;
	private ProItem0 parcelable;
	private List<SubTitleDes> subtitle0_des_para_list;
	private List<ShowPara> show_praras_list;
	/**
	 * Number of description parameters, set in initData. The args arrays and formatData's loop
	 * both rely on it, so initData must run before showPackageDetail.
	 */
	private int size;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_baseinformation, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both "base" and "packagelist" must be present; init and initData read fields of
		// parcelable and element 0 of package_list without null or empty checks.
		Bundle bundleExtra = getArguments();
		parcelable = (ProItem0) bundleExtra.getSerializable("base");
		package_list = (List<Prodes>) bundleExtra.getSerializable("packagelist");

		// Runs here rather than in onCreateView so that getView() already returns the inflated
		// layout.
		init();
	}

	private void init() {
		btnBuy = (FormsFinishButton) getView().findViewById(R.id.btnBuy);
		btnBuy.setText(R.string.buyNow);
		btnBuy.setOnClickListener(this);

		startTimeBtn = (FormsArrawsRightUpBt) getView().findViewById(R.id.layout_start);
		startTimeBtn.setLeftText(R.string.start_date);
		startTimeBtn.showRightText();
		// The start date defaults to the Utils.GetDate(1, ...) date, the same base that
		// setBeginDate compares new start dates against.
		startTimeBtn.setRightText(Utils.GetDate(1, "yyyy-MM-dd"));
		startTimeBtn.setOnClickListener(this);

		endTimeBtn = (FormsArrawsRightDownBt) getView().findViewById(R.id.layout_end);
		endTimeBtn.setLeftText(R.string.end_date);
		endTimeBtn.showRightText();
		// minDays + 1 - 1 is just minDays, so with minDays = 1 the end date initially equals the
		// start date.
		endTimeBtn.setRightText(Utils.GetDate(minDays + 1 - 1, "yyyy-MM-dd"));
		endTimeBtn.setOnClickListener(this);

		// 卡型选择.
		btnSelCardSize = (FormsArrawsRightCentreBt) getView().findViewById(R.id.btnSelCardSize);
		btnSelCardSize.setLeftText(R.string.cardScale);
		btnSelCardSize.setOnClickListener(this);
		btnSelCardSize.showRightText();

		rgCardSize = (RadioGroup) getView().findViewById(R.id.cardSize);
		rgCardSize.setOnCheckedChangeListener(this);

		tv_title1 = (TextView) getView().findViewById(R.id.tv_title1);
		tv_des_data = (TextView) getView().findViewById(R.id.tv_des1);
		tv_title2 = (TextView) getView().findViewById(R.id.tv_purdetail);

		rl_imei = (RelativeLayout) getView().findViewById(R.id.rl_imei);
		imeiEdit = (EditText) getView().findViewById(R.id.imeinum);

		// 根据list的长度显示/隐藏输入框
		show_praras_list = parcelable.sub_title1.show_praras_list;
		// Two or fewer parameters hide the IMEI row; otherwise entry 1's default content becomes
		// its hint. onClick checks the IMEI only when there are three or more, so the two tests
		// agree.
		if (show_praras_list.size() <= 2) {
			rl_imei.setVisibility(View.GONE);
		} else {
			imeiEdit.setHint(show_praras_list.get(1).show_default_content);
		}

		((RadioButton) rgCardSize.getChildAt(2)).setChecked(true);
		simInfo.setSimSize(1);

		etUsrPhone = (EditText) getView().findViewById(R.id.etUsrPhone);
		// Only the hint is set, so the field stays empty; on buy an empty field falls back to the
		// user name.
		if (Engine.getInstance().isLogIn) {
			etUsrPhone.setHint(Engine.getInstance().getUserName());
		} else {
			etUsrPhone.setHint("");
		}

		initData();
	}

	private void initData() {

		tv_title1.setText(parcelable.sub_title0.subtitle0_cont);

		// 初始化最开始一天的内容
		subtitle0_des_para_list = parcelable.sub_title0.subtitle0_des_para_list;
		// 获取数组长度
		size = subtitle0_des_para_list.size();
		String text;
		// Zero-filled and sized to the parameter count; formatData fills it, and any slot it
		// cannot fill stays 0.
		int[] args = new int[size];

		// 组装数据格式
		String packageDes = new StringBuilder().append(parcelable.sub_title0.subtitle0_package_des1).append("\n")
				.append(parcelable.sub_title0.subtitle0_package_des2).append("\n")
				.append(parcelable.sub_title0.subtitle0_package_des3).toString();

		// The first tier is shown at start, before any date has been picked.
		text = formatData(package_list.get(0), args, packageDes);
		tv_des_data.setText(text);

		tv_title2.setText(parcelable.sub_title1.subtitle1_cont);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		case R.id.layout_start:
			// Request code 0 marks the start date and 1 the end date; onActivityResult dispatches
			// on these.
			gotoSelectDate(0, startTimeBtn.getRightText());
			break;

		case R.id.layout_end:
			gotoSelectDate(1, endTimeBtn.getRightText());
			break;

		case R.id.btnSelCardSize:
			if (rgCardSize.isShown()) {
				rgCardSize.setVisibility(View.GONE);
			} else {
				rgCardSize.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btnBuy:
			btnClick = v;
			// 如果没有登录
			if (!Engine.getInstance().isLogIn) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// Tells LoginActivity which screen started it. The purchase does not continue
				// automatically; the user taps buy again once logged in.
				intent.putExtra("PRE_ACTIVITY", "SingleCardActivity");
				startActivity(intent);
			} else {
				if (etUsrPhone.getText().toString().length() > 0) {
					simInfo.setPhone(etUsrPhone.getText().toString());
				} else {
					simInfo.setPhone(Engine.getInstance().getUserName());
				}

				// Clearing first keeps exactly one entry, the shared simInfo, in the list sent to
				// the server and the cart.
				simInfos.clear();
				// The price comes from the tier for the current iDays; if no tier covers that
				// count, getExactPackage returns null and reading package_price throws.
				simInfo.setPrice_package(userMoney());
				simInfos.add(simInfo);

				//有3个输入框时,判断手机号IMEI号的格式
				if (show_praras_list.size() >= 3) {
					String imei = imeiEdit.getText().toString();
					if (!TextUtils.isEmpty(imei)) {
						// Only the length is checked: an IMEI of 15 or more characters passes, a
						// shorter or empty one shows the same toast and stops the purchase.
						if (imei.length() < 15) {
							Toast.makeText(getActivity(), getResources().getString(R.string.imei_wrong), Toast.LENGTH_SHORT).show();
						} else {
							// IMEI正确
							checkDateProgress();
						}
					} else {
						// IMEI为空
						Toast.makeText(getActivity(), getResources().getString(R.string.imei_wrong), Toast.LENGTH_SHORT).show();
					}
				} else {
					checkDateProgress();
				}
			}
			break;
		}
	}

	private double userMoney() {
		// The tier's price string is parsed as a double, so "30.5" becomes 30.5.
		return Double.parseDouble(getExactPackage(iDays).package_price);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice hides the size list, shows the chosen name on the button and stores the
		// code: nano 3, micro 2, standard 1.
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
		}
	}

	/**
	 * Sent both to the date check and, inside the SimCard, to the cart; checkDateProgress clears
	 * it when the server rejects the request.
	 */
	private List<UsrSimInfo> simInfos = new ArrayList<UsrSimInfo>();

	private void checkDateProgress() {
		ProgressOverlay progressOverlay = new ProgressOverlay(getActivity());
		progressOverlay.show("", new OnProgressEvent() {
			@Override
			public void onProgress() {
				CheckDateRsp rsp = CheckDateReq.checkDate(getActivity(), startTimeBtn.getRightText().trim(),
						endTimeBtn.getRightText().trim(), 0, simInfos);
				// A null response means no reply; a non-success response shows the server's
				// message; only success goes on to addToCart.
				if (null == rsp) {
					Utils.showToast(getActivity(), getResources().getString(R.string.errorNetwork2));
				} else if (!rsp.getBaseRsp().isSuccess()) {
					simInfos.clear();
					Res.toastErrCode(getActivity(), rsp.getBaseRsp().getMsg());
				} else {
					addToCart();
				}
			}
		});
	}

	private void gotoSelectDate(int dateReqCode, String date) {
		Intent intent = new Intent(getActivity(), SelectDateAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("DATA", date);
		intent.putExtras(bundle);
		// The request code comes back in onActivityResult and says which date field to update.
		startActivityForResult(intent, dateReqCode);
	}

	private void addToCart() {
		SimCard simCard = new SimCard();

		simCard.setDescription("");
		simCard.setBeginDate(startTimeBtn.getRightText());
		simCard.setEndDate(endTimeBtn.getRightText());

		// The product id comes from the hosting activity's intent, not from the fragment
		// arguments.
		String product_id = getActivity().getIntent().getStringExtra("productId");

		simCard.setMcc(product_id);
		simCard.setMnc(imeiEdit.getText().toString().trim());
		// Period, voice and data fields all come from the tier for the same iDays used for the
		// price.
		simCard.setPackagePeriod(Integer.toString(iDays));
		simCard.setLocalVoice(getExactPackage(iDays).package_local_voice);
		simCard.setIddVoice(getExactPackage(iDays).package_idd_voice);
		simCard.setPackageData(getExactPackage(iDays).package_data);
		simCard.setCurrencyUnit(String.valueOf(3));
		simCard.setNumItems(simInfos.size());
		simCard.setOperatorPhoneNumbers(simInfos);
		simCard.setPkgType(1);
		simCard.setUsrSimInfo(simInfo);
		Commodity commodity = new Commodity();
		commodity.setName("手机卡");
		commodity.setNumItems(simInfos.size());
		commodity.setType(0);
		commodity.setTotalPrice(Double.parseDouble(getExactPackage(iDays).package_price));
		commodity.setSimCard(simCard);
		commodity.setSelected(false);
		commodity.setNeedExp(true);

		// The new commodity is marked selected and the deselection call comes before the add, so
		// settlement starts with this item selected.
		if (btnClick.getId() == R.id.btnBuy) {
			commodity.setSelected(true);
			Engine.getInstance().selNoneInCart();
			Engine.getInstance().addToCart(commodity);
			Intent intent = new Intent(getActivity(), SettlementInfoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and results without extras are ignored, leaving both dates as they
		// were.
		if (Activity.RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				switch (requestCode) {
				case 0: {
					String strStartTime = bundle.getString("DATE");
					setBeginDate(strStartTime);
					break;
				}

				case 1: {
					String str_end = bundle.getString("DATE");
					setEndDate(str_end);
					break;
				}
				}
			}
		}
	}

	private void setEndDate(String str_end) {
		if (str_end != null) {
			try {
				// OrderTime parses both date strings and may throw ParseException, which is caught
				// below and leaves every field unchanged.
				int day = Utils.OrderTime(startTimeBtn.getRightText(), str_end);

				// The last tier's end_days is taken as the maximum, so package_list is expected in
				// ascending order. Example: with tiers 1-7 and 8-30, a span of 31 days is rejected
				// with the limit 30.
				int orderday = Integer.parseInt(package_list.get(package_list.size() - 1).end_days);

				if (day < minDays) {
					Utils.showToast(getActivity(), String.format(getString(R.string.mealOneNote6), minDays));
				} else if (day > orderday) {
					String format = String.format(getString(R.string.mealOneNote5), orderday);
					LOGManager.i("订单最大天数： " + format);
					Utils.showToast(getActivity(), format);
				} else {
					endTimeBtn.setRightText(str_end);
					// getDays recomputes the same span from the two displayed dates, now that the
					// end date has been stored.
					iDays = getDays();
					Utils.showToast(getActivity(), iDays + getString(R.string.day));
					showPackageDetail();

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据天数选择内容
	 */
	private void showPackageDetail() {
		// May be null when no tier covers iDays; formatData then shows a toast for each parameter
		// and leaves args at 0.
		Prodes p = getExactPackage(iDays);
		String text;
		int[] args = new int[size];
		String packageDes = new StringBuilder().append(parcelable.sub_title0.subtitle0_package_des1).append("\n")
				.append(parcelable.sub_title0.subtitle0_package_des2).append("\n")
				.append(parcelable.sub_title0.subtitle0_package_des3).toString();

		text = formatData(p, args, packageDes);
		tv_des_data.setText(text);
	}

	/**
	 * 根据天数，格式化数据
	 * 
	 * @return 格式化后的套餐描述
	 */
	private String formatData(Prodes packageDay, int[] args, String packageDes) {
		String text;
		// 遍历取出数据
		for (int i = 0; i < size; i++) {
			subTitleDes = subtitle0_des_para_list.get(i);
			try {
				if (packageDay != null) {
					Field declaredField = packageDay.getClass().getDeclaredField(subTitleDes.subtitle0_des_para);
					String value = (String) declaredField.get(packageDay);
					LOGManager.d(value + "tian天天天");
					args[i] = Integer.parseInt(value);
				} else {
					Toast.makeText(getActivity(), "no like this package", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}
		// 根据数据的大小，格式化内容
		switch (size) {
		case 0:
			text = packageDes;
			break;
		case 1:
			text = String.format(packageDes, args[0]);
			break;
		case 2:
			text = String.format(packageDes, args[0], args[1]);
			break;
		case 3:
			text = String.format(packageDes, args[0], args[1], args[2]);
			break;
		case 4:
			text = String.format(packageDes, args[0], args[1], args[2], args[3]);
			break;
		case 5:
			text = String.format(packageDes, args[0], args[1], args[2], args[3], args[4]);
			break;
		default:
			text = packageDes;
			Toast.makeText(getActivity(), "too much args", Toast.LENGTH_SHORT).show();
			break;
		}
		return text;
	}

	/**
	 * Returns the first tier whose inclusive range holds d, or null if none does. With tiers 1-7
	 * and 8-30, d = 7 gives the first, d = 8 the second and d = 0 null; when ranges overlap, the
	 * earlier tier wins.
	 */
	private Prodes getExactPackage(int d) {
		Prodes p = null;
		for (int j = 0; j < package_list.size(); j++) {
			Prodes prodes = package_list.get(j);
			int start_days = Integer.parseInt(prodes.start_days);
			int end_days = Integer.parseInt(prodes.end_days);
			if (d >= start_days && d <= end_days) {
				p = prodes;
				break;
			}
		}
		return p;
	}

	/**
	 * 设置开始日期
	 */
	private void setBeginDate(String strStartTime) {
		Activity activity = getActivity();
		if (strStartTime != null) {
			try {
				// A start date is accepted only when OrderTime from the base date to it is
				// positive; zero or negative shows the mealOneNote2 toast.
				int day = Utils.OrderTime(Utils.GetDate(1, "yyyy-MM-dd"), strStartTime);
				if (day <= 0) {
					Utils.showToast(activity, getString(R.string.mealOneNote2));
				} else {

					startTimeBtn.setRightText(strStartTime);
					// The end date is reset from the new start with an offset of minDays - 1 (0
					// for minDays = 1), so it never stays before a moved start; iDays is then
					// recomputed from the two dates.
					endTimeBtn.setRightText(Utils.GetSomeDate(strStartTime, minDays - 1));
					iDays = getDays();
					Utils.showToast(activity, iDays + getString(R.string.day));
					showPackageDetail();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Callers catch the ParseException that OrderTime can throw when either displayed date cannot
	 * be parsed.
	 */
	private int getDays() throws ParseException {
		return Utils.OrderTime(startTimeBtn.getRightText(), endTimeBtn.getRightText());
	}
}
