/*
 * Shows each suborder of one order as a list row and sends the row's action button to activation,
 * renewal or reorder screens. getView fills a recycled row through Holder and looks up country and
 * carrier by MCC and MNC in CountryInfoDBHelper; rows with ordertype 2 then override that layout.
 * The helpers setDateHint, isNetCallBuyflag and isUSAView write into the same Holder, so they must
 * run after the reset at the top of getView. The enabled state that setDateHint leaves on the
 * button is read later in the same pass to choose its label.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.activity.AddMealDayAct;
import com.zalrilix.v2.activity.BleAct;
import com.zalrilix.v2.activity.FastRenewActivity;
import com.zalrilix.v2.activity.NavigationActivity;
import com.zalrilix.v2.activity.RenewActivity;
import com.zalrilix.v2.db.CountryInfoDBHelper;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetNRPriceReq;
import com.zalrilix.v2.net_interface.GetNRPriceRsp;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.response.GetReorderPrice;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.ImageCacheUtils;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.SysAlertDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CheckMyOrderAdapter extends BaseAdapter {

	/**
	 * Order whose suborder list is the adapter's data; getCount and getItem read it directly, so
	 * positions are indices into that list.
	 */
	public OrderQuery.OrderList mOrder;
	NavigationActivity mContext;
	LayoutInflater lInflater;
	/**
	 * Comes from Engine; the constructor replaces null with an empty list, so getView can append
	 * without a null check.
	 */
	private List<String> tripIds;
	private List<GetReorderPrice.Data.DataPrice> dataList = new ArrayList();
	
	/**
	 * Loads country flag drawables by the value stored in CountryInfo.
	 */
	private ImageCacheUtils imageCache;

	/**
	 * The context must be a NavigationActivity, because the click handler calls its alertWait and
	 * Engine receives it to start the Bluetooth service.
	 */
	public CheckMyOrderAdapter(NavigationActivity context, OrderQuery.OrderList
			order) {
		this.mOrder = order;

		this.mContext = context;
		lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageCache = new ImageCacheUtils(context);
		tripIds = Engine.getInstance().getTripIds();
		if (tripIds == null){
			tripIds = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return mOrder.getSuborderList().size();
	}

	@Override
	public Object getItem(int position) {
		return mOrder.getSuborderList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id is not stable if the suborder list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh Holder is filled only when there is no view to recycle; otherwise the one stored
		// as the view's tag replaces it.
		Holder hoder = new Holder();
		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.check_my_order_item,
					null);
			hoder.ivSelIcon = (ImageView) convertView
					.findViewById(R.id.selIcon);
			hoder.tvTitle = (TextView) convertView
					.findViewById(R.id.goods_title);
			hoder.tvChargeType = (TextView) convertView
					.findViewById(R.id.tvChargeType);
			hoder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_phone_num);
			hoder.tvSimType = (TextView) convertView
					.findViewById(R.id.tv_phone_card);
			hoder.tvSimSize = (TextView) convertView
					.findViewById(R.id.tv_sim_size);
			hoder.tvData = (TextView) convertView
					.findViewById(R.id.tv_data);
			hoder.tvVoice = (TextView) convertView
					.findViewById(R.id.tv_voice);
			hoder.tvIdd = (TextView) convertView
					.findViewById(R.id.tv_idd);
			hoder.tvNr = (TextView) convertView
					.findViewById(R.id.tv_nr_call);
			hoder.tvNrCall = (TextView) convertView
					.findViewById(R.id.tv_nr);
			hoder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_money);
			hoder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_time);
			hoder.tvDateHint = (TextView) convertView
					.findViewById(R.id.tv_time_hint);
			hoder.button = (Button) convertView.findViewById(R.id.button1);
			hoder.tvExpressNum = (TextView) convertView.findViewById
					(R.id.tv_express);

			convertView.setTag(hoder);
		} else {
			hoder = (Holder) convertView.getTag();
		}
		final OrderQuery.SuborderList suborderList = mOrder.getSuborderList().get(position);
		String mcc = suborderList.getMcc();
		String mnc = suborderList.getMnc();
		CountryInfo mCountryInfo = null;
		CountryInfoDBHelper udb = CountryInfoDBHelper.getInstance();
		// Every bind appends this row's tripid, so the list grows by one each time a row is drawn
		// or redrawn.
		tripIds.add(suborderList.getTripid());
		// Recycled rows may still carry the tint, the hint text or the disabled button that
		// setDateHint left on another suborder, so these three are reset before binding.
		hoder.tvDate.setTextColor(hoder.tvDateHint.getTextColors());
		hoder.tvDateHint.setText("");
		hoder.button.setEnabled(true);
		// The carrier block runs only when both codes are non-empty; otherwise the title and
		// detail lines are not written in this block.
		if (!TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc)) {
			mCountryInfo = udb.findByMccAndMnc(mcc, mnc);
			if (mCountryInfo == null) {
				Toast.makeText(mContext, "没有查到相关国家信息", Toast.LENGTH_SHORT)
						.show();
			} else {
				hoder.tvTitle.setText(mCountryInfo.getCountryName());
				// setIcon(Drawable) gives the cached flag fixed 120 by 120 bounds, because
				// setCompoundDrawables draws only drawables whose bounds are already set.
				hoder.tvTitle.setCompoundDrawables(setIcon(imageCache.load
						(mCountryInfo.getNationalFlag())), null, null, null);
				hoder.tvChargeType.setText(mCountryInfo.getCarrierName());

				hoder.tvNum.setText(mContext.getString(R.string.tv_card_user)
						+ suborderList.getUsername());

				hoder.tvSimType.setText(mContext.getString(R.string.simType) +
						mContext.getResources().getString(R.string.tv_phone_card));

				hoder.tvSimSize.setText(mContext.getString(R.string.simSize) +
						isSimSize(suborderList.getSimcardsize()));
				hoder.tvData.setText(mContext.getString(R.string.tv_card_data)
						+ suborderList.getPackage_data() + "M");
				hoder.tvVoice.setText(mContext.getString(R.string
						.tv_card_voice_local) + suborderList.getLocal_voice());
				hoder.tvIdd.setText(mContext.getString(R.string.tv_card_voice_idd)
						+ suborderList.getIdd_voice());
				// Besides returning the label, isNetCallBuyflag shows or hides tvDate and
				// tvDateHint by the flag.
				hoder.tvNr.setText(mContext.getString(R.string.tv_net_call) +
						isNetCallBuyflag(suborderList.getNetcall_buyflag(), hoder));

				// 此处是获取日期差值进行操作
				hoder.tvMoney.setText(mContext.getString(R.string
						.tv_try_money) + suborderList.getSuborderfee());
				// Dashes in both dates become dots, and the begin and end dates are joined with a
				// single dash.
				hoder.tvDate.setText(mContext.getString(R.string.tv_try_date) +
						suborderList.getBegin_date().replace("-", ".") + "-" +
						suborderList.getEnd_date().replace("-", "."));
				// setDateHint can also recolor tvDate or disable the button and set its text; the
				// button label code below depends on that.
				hoder.tvDateHint.setText(setDateHint(hoder, suborderList
						.getBegin_date(), suborderList.getEnd_date()));

				// Runs after isNetCallBuyflag, so on carrier rows tvDate ends visible and tvNr
				// hidden whatever the net-call flag is.
				isUSAView(hoder);

			}
		}
		//美国无卡专享设置
		if (suborderList.getOrdertype() == 2) {
			// For ordertype 2 the title and icon are replaced with the fixed product name and the
			// bundled flag_nr drawable, which is sized to its own minimum dimensions.
			hoder.tvTitle.setText(mContext.getResources().getString
					(R.string.tv_zalrilix_nr));
			hoder.tvTitle.setCompoundDrawables(setIcon(R.drawable.flag_nr),
					null, null, null);

			hoder.tvNr.setVisibility(View.VISIBLE);
			hoder.tvNr.setText(mContext.getString(R.string.tv_net_call) +
					isNetCallBuyflag(suborderList.getNetcall_buyflag(), hoder));

			hoder.tvMoney.setText(mContext.getString(R.string
					.tv_try_money) + suborderList.getSuborderfee());
			hoder.tvDate.setText(mContext.getString(R.string.tv_try_date) +
					suborderList.getBegin_date().replace("-", ".") + "-" +
					suborderList.getEnd_date().replace("-", "."));

			// These rows show no SIM, data or voice details, so those lines are hidden, and
			// tvNrCall with them.
			hoder.tvNum.setVisibility(View.GONE);
			hoder.tvSimType.setVisibility(View.GONE);
			hoder.tvSimSize.setVisibility(View.GONE);
			hoder.tvData.setVisibility(View.GONE);
			hoder.tvVoice.setVisibility(View.GONE);
			hoder.tvIdd.setVisibility(View.GONE);
			hoder.tvNrCall.setVisibility(View.GONE);

		}

		// The listener captures the final suborderList and position, so each click acts on the row
		// as it was bound.
		hoder.button.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action depends on ordertype: 2 fetches prices before reordering, 1 activates
				// over Bluetooth, and any other type opens a renewal screen.
				if (suborderList.getOrdertype() == 2){
					getReorderPrice(suborderList);
				}else if (suborderList.getOrdertype() == 1){
					LOGManager.d("您点击了立即烧号按钮");
					// An empty stored Bluetooth address means no box is paired; a dialog is shown
					// instead of starting activation.
					String btBox = SpUtil.getBtAddr();
					if (TextUtils.isEmpty(btBox)) {
						LOGManager.d("需要配对in  checkmyorderadapter");
						Engine.getInstance().showAppAlertDialog(mContext, "提示", "您还未配对蓝牙盒子，请在" +
								"\" 双享号电话\"里配对，配对完之后再返回本页面激活",
								"知道了", "去设置", new SysAlertDialog
										.OnSysAlertClickListener() {
							@Override
							public void onOkClick(SysAlertDialog mDialog) {

							}

							@Override
							public void onRightClick(SysAlertDialog mDialog) {
								// Only the right-hand dialog button acts, by opening BleAct for
								// pairing; the other two do nothing.
								Intent intent = new Intent(mContext, BleAct.class);
								mContext.startActivity(intent);
							}

							@Override
							public void onLeftClick(SysAlertDialog mDialog) {

							}
						});
					} else {
						// Engine is told which row to activate through setTripIdPos before the
						// service starts with request code 301.
						mContext.alertWait(true, "正在烧号...");
						Engine.getInstance().setTripIdPos(position);
						Engine.getInstance().startBleService(mContext, 301);
					}
				}else {
					int type = suborderList.getOrdertype();
					// Types 10 and 11 open FastRenewActivity; every other type that reaches here
					// opens RenewActivity.
					Intent intent = new Intent(mContext, type == 10 || type == 11 ? FastRenewActivity.class : RenewActivity.class);

					Bundle bundle = new Bundle();
					// The suborder is passed under the same ORDER_PACK key that getReorderPrice
					// uses for AddMealDayAct.
					bundle.putSerializable("ORDER_PACK", suborderList);
					intent.putExtras(bundle);

					mContext.startActivity(intent);
				}
			}
		});

		// The button shows only when the whole order has status 1, and never on ordertype 2 rows,
		// which reach their reorder path only through the click handler.
		if (mOrder.getOrder_status() == 1){
			if (suborderList.getOrdertype() == 2){
				hoder.button.setVisibility(View.GONE);
			}else {
				hoder.button.setVisibility(View.VISIBLE);
				// A button that setDateHint disabled keeps the finished text it set; only enabled
				// buttons get the renew label, or the activate label for ordertype 1.
				if (hoder.button.isEnabled()) {
					hoder.button.setText(mContext.getString(R.string.tv_ljxf));
					if (suborderList.getOrdertype() == 1) {
						hoder.button.setText(mContext.getString(R.string.tv_ljjh));
					}
				}
			}
		}else {
			hoder.button.setVisibility(View.GONE);
		}

		//快递单号显示
		if (mOrder.getExpress_code() != 0){
			// Shown only for a non-zero express code, which is written after the localized label.
			hoder.tvExpressNum.setVisibility(View.VISIBLE);
			hoder.tvExpressNum.setText(mContext.getString(R.string
				.tv_order_express_num) + mOrder.getExpress_code());
		}else {
			hoder.tvExpressNum.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Sets visibility for carrier-based rows: the two net-call lines hidden, every card, price and
	 * date line shown.
	 */
	private void isUSAView(Holder hoder) {
		hoder.tvNr.setVisibility(View.GONE);
		hoder.tvNrCall.setVisibility(View.GONE);
		hoder.tvNum.setVisibility(View.VISIBLE);
		hoder.tvSimType.setVisibility(View.VISIBLE);
		hoder.tvSimSize.setVisibility(View.VISIBLE);
		hoder.tvVoice.setVisibility(View.VISIBLE);
		hoder.tvIdd.setVisibility(View.VISIBLE);
		hoder.tvMoney.setVisibility(View.VISIBLE);
		hoder.tvDate.setVisibility(View.VISIBLE);
		hoder.tvData.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the row's looked-up views and is stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	class Holder {
		public ImageView ivSelIcon = null; // 图标
		public TextView tvTitle = null; // 国家名
		public TextView tvChargeType = null; // 运营商名称
		public TextView tvNum = null; // 手机号码
		public TextView tvSimType = null; // sim卡类型
		public TextView tvSimSize = null; // sim卡大小
		public TextView tvData = null; // 流量
		public TextView tvVoice = null; // 本地通话
		public TextView tvIdd = null; // IDD
		public TextView tvNr = null; // 网络电话
		public TextView tvNrCall = null;
		public TextView tvMoney = null; // 所需资金
		public TextView tvDate = null; // 生效日期
		public TextView tvDateHint = null; // 左侧提示
		public TextView tvExpressNum = null;

		// 操作
		public Button button = null;
	}


	/**
	 * Bounds are set to the drawable's minimum width and height because setCompoundDrawables needs
	 * bounds already set.
	 */
	private Drawable setIcon(int id) {
		Drawable drawable= mContext.getResources().getDrawable(id);
		//此处是对图片的大小限定
		drawable.setBounds(0,0
				,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		return drawable;
	}

	private Drawable setIcon(Drawable d) {
		d.setBounds(0, 0, 120, 120);
		return d;
	}

	/**
	 * Maps the SIM size code to a label: 2 is micro, 3 is nano, and 0, 1 or any other value falls
	 * back to standard.
	 */
	private String isSimSize(int simType) {
		String strSim;
		strSim = mContext.getResources().getString(R.string.stdCard);
		switch (simType){
			case 0:
				strSim = mContext.getResources().getString(R.string.stdCard);
				break;
			case 2:
				strSim = mContext.getResources().getString(R.string
						.microCard);
				break;
			case 3:
				strSim = mContext.getResources().getString(R.string
						.nanoCard);
				break;

		}

		return strSim;
	}

	/**
	 * Returns the unbought text for 0 and the bought text for any other value.
	 */
	private String isBuyBleBox(int type){
		String text;
		if (type == 0){
			text = mContext.getResources().getString(R.string.tv_unbuy);
		}else {
			text = mContext.getResources().getString(R.string.tv_buy);
		}
		return text;
	}

	/**
	 * A flag of 0 hides the date and its hint and returns the not-opened text; any other value
	 * shows both and returns the opened text.
	 */
	private String isNetCallBuyflag(int type, Holder hoder) {
		String text;
		if (type == 0){
			hoder.tvDate.setVisibility(View.GONE);
			hoder.tvDateHint.setVisibility(View.GONE);
			text = mContext.getResources().getString(R.string.tv_unopen);
		}else {
			hoder.tvDate.setVisibility(View.VISIBLE);
			hoder.tvDateHint.setVisibility(View.VISIBLE);
			text = mContext.getResources().getString(R.string.tv_open);
		}
		return text;
	}

	/**
	 * Same 0 versus non-zero mapping as isNetCallBuyflag, but with no change to the view.
	 */
	private String isLxnumCall(int type){
		String text;
		if (type == 0){
			text = mContext.getResources().getString(R.string.tv_unopen);
		}else {
			text = mContext.getResources().getString(R.string.tv_open);
		}
		return text;
	}

	/**
	 * Classifies the service period from today's date: more than 4 from Utils.dateDiff gives no
	 * hint, 1 to 4 a countdown, otherwise it checks the end date for in-service or finished.
	 */
	private String setDateHint(Holder hoder, String beginTime, String endTime){
		String text;
		try {
			String toDay = Utils.GetDate(0, "yyyy-MM-dd");
			int difValBegin = Utils.dateDiff(toDay, beginTime);

			if (difValBegin > 4){
				text = "";
			}else if (difValBegin <= 4 && difValBegin > 0){
				String strTemp = mContext.getString(R.string.tv_remain_days);
				// The pattern is the character class [X], so each literal X in the template is
				// replaced; with a diff of 3 every X becomes 3.
				text = strTemp.replaceAll("[X]", Integer.toString
						(difValBegin));
			}else if (Utils.dateDiff(Utils.GetDate(0, "yyyy-MM-dd"), endTime) >= 0){
				// A non-negative diff to the end date counts as in service, and the date line is
				// tinted with the balance color.
				hoder.tvDate.setTextColor(mContext.getResources().getColor(R
						.color.msg_balance_tv));
				text = mContext.getString(R.string.tv_in_service);
			}else {
				text = "";
				// The finished state disables the button and sets its text; getView sees the
				// disabled state and keeps this text.
				hoder.button.setEnabled(false);
				hoder.button.setText(R.string.tv_finished);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// A date that fails to parse leaves an empty hint instead of throwing out of getView.
			hoder.tvDateHint.setText("");
			text = "";
		}
		return text;
	}

	/**
	 * Requests the no-roam package prices while the progress overlay is shown, then opens
	 * AddMealDayAct with the suborder and the price list.
	 */
	private void getReorderPrice(final OrderQuery.SuborderList suborderList) {
		final ProgressOverlay progressOverlay = new ProgressOverlay(mContext);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				GetNRPriceRsp rsp = GetNRPriceReq.getNoRoamPrice(mContext);

				ResponseInfo baseRsp = rsp.getBaseRspInfo();
				// On failure the response's error code is shown as a toast and no screen opens.
				if (!baseRsp.isSuccess()) {
					Res.toastErrCode(mContext, baseRsp);
				} else {
					rsp.getData().getBtBoxPrice();
					List<GetNRPriceRsp.Data.PackagePrice> priceList = rsp.getData().getPkgPrices();
					Intent intent = new Intent(mContext,
							AddMealDayAct.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ORDER_PACK", suborderList);
					// The cast lets the list travel as a Serializable extra; its runtime class
					// must implement Serializable or the cast throws.
					bundle.putSerializable("PKG_PRICE", (Serializable)
							priceList);
					bundle.putInt("COUNTRY_IDX", 101);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
