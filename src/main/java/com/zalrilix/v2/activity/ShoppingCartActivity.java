/*
 * Shows the stored shopping cart as a list, lets the user select items one by one or all at once,
 * and keeps the cart's selected count and selected total price in step with those choices. The
 * cart is read from a serialized string held by the Engine singleton and written back with
 * saveCartData before the delete dialog or the settlement screen opens. onCreate marks every item
 * selected and saves; onResume rereads the stored cart and recomputes the price label from the
 * selection flags. Item clicks and the select-all box recompute both totals, and the adapter reads
 * the shared cart field directly.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.model.UsrSimInfo;
import com.zalrilix.v2.util.ArithUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.SystemDialog;

import java.io.IOException;
import java.util.List;

/**
 * Serves as the row-click, pay-button and select-all listener itself, so each handler must work
 * from the shared cart field rather than from its arguments alone.
 */
public class ShoppingCartActivity extends NavigationActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ListView goodsItemView;
	private TextView tvTotalPrice;
	private FormsFinishButton payBtn;
	private LayoutInflater layoutInflater;
	private Context mContext = this;
	private CheckBox ivSelAll;
	private String strCurrencySymbol = "￥"; // 人民币符号
	/**
	 * Filled from R.string.tv_yuan in onCreate and appended after the number in every price label.
	 */
	private String strCurrencyUnit;

	/**
	 * Replaced on each getCartData call and never null after it, because getCartData falls back to
	 * a new Cart.
	 */
	private Cart cart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		double totalPrice = 0.0;
		// Must run before the loop below and before initRootView, since both dereference cart.
		getCartData();

		List<Commodity> itemList = cart.getCommodityItems();
		Commodity g = null;
		// Every item is forced to selected on opening, and the total sums each item's total price,
		// e.g. items of 10.5 and 20 give a selected count of 2 and a price of 30.5.
		for (int i = 0; i < itemList.size(); i++) {
			g = itemList.get(i);
			g.setSelected(true);
			totalPrice = ArithUtil.add(totalPrice, g.getTotalPrice()); // 取选中的商品的总价值
		}

		cart.setSelectedNum(itemList.size());
		cart.setSelectedOrderPrice(totalPrice);
		saveCartData(); // 保存cart，再读取cart时，相关变量的值才读取的是改变后的值

		strCurrencyUnit = getString(R.string.tv_yuan);

		// Must precede initRootView, which looks up views in this layout.
		setContentView(R.layout.shopping_cart);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initRootView();

	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.shoppingCart);
		getNavigationBar().setRightText(R.string.delete); //右侧文字替换图片
		getNavigationBar().hideRightImg();

	};

	private void initRootView() {

		ivSelAll = (CheckBox) findViewById(R.id.selAllIcon);
		ivSelAll.setOnCheckedChangeListener(this);

		if (cart != null) {
			tvTotalPrice = (TextView) findViewById(R.id.totalPrice);
			// Shows the cart's stored total order price at first; onResume, which runs right after
			// onCreate, replaces it with the sum of the selected items.
			double totPrice = cart.getTtlOrderPrice();
			tvTotalPrice.setText(strCurrencySymbol + Double.toString(totPrice)
					+ strCurrencyUnit);
		}
		goodsItemView = (ListView) findViewById(R.id.goodsListView);
		// The adapter reads the cart field on each getView, so screens that swap the cart set a
		// new GoodsAdapter to redraw.
		goodsItemView.setAdapter(new GoodsAdapter());
		goodsItemView.setOnItemClickListener(this);

		payBtn = (FormsFinishButton) findViewById(R.id.payBtn);
		payBtn.setText("去结算");
		payBtn.setOnClickListener(this);

	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// selectedNum is kept current by onCreate, onItemClick and onCheckedChanged; onResume does
		// not update it.
		if (cart.getSelectedNum() < 1) {
			showShortToast("请选择需要删除的商品");
			return;
		}

		// Saved first so that the stored cart string carries the current selection when the dialog
		// opens; the extra names this screen as the one that opened it.
		saveCartData();
		Intent intent = new Intent(this,SystemDialog.class);
		Bundle data = new Bundle();
		data.putString("PreActivity", "ShoppingCartActivity");
		intent.putExtras(data);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();

		double totPrice = 0.0;

		// Rereads the stored cart, so the list reflects whatever was last written, including by
		// other screens.
		getCartData();

		Commodity g;
		List<Commodity> itemList = cart.getCommodityItems();
		int size = itemList.size();

		// Sums only selected items for the label; the cart's selected count and price fields are
		// left as they were read.
		for (int i = 0; i < size; i++) {
			g = itemList.get(i);
			if (g.getSelected()) {
				totPrice = ArithUtil.add(totPrice, g.getTotalPrice());
			}
		}

		tvTotalPrice.setText(strCurrencySymbol + Double.toString(totPrice)
				+ strCurrencyUnit);

		goodsItemView.setAdapter(new GoodsAdapter());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the left navigation button: it finishes without saving.
		onLeftClick();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView b;
		int i;

		int ctSize = 0;
		double sumPrice = 0.0;
		Commodity g;

		// Flips the tapped item's flag and swaps the icon on the tapped row only, without
		// rebuilding the list.
		List<Commodity> itemList = cart.getCommodityItems();
		g = itemList.get(position);
		if (g != null) {
			b = (ImageView) view.findViewById(R.id.selIcon);
			if (g.getSelected()) {
				b.setImageResource(R.drawable.chk_no);
				g.setSelected(false);
			} else {
				b.setImageResource(R.drawable.chk_yes);
				g.setSelected(true);
			}

			int size = itemList.size();
			// Recounts from scratch rather than adjusting by one, e.g. three items priced 5, 10
			// and 15 with the first and last selected give ctSize 2 and sumPrice 20.
			for (i = 0; i < size; i++) {
				g = itemList.get(i);
				if (g.getSelected()) {
					ctSize++;
					sumPrice = ArithUtil.add(sumPrice, g.getTotalPrice());
				}
			}

			tvTotalPrice.setText(strCurrencySymbol + Double.toString(sumPrice)
					+ strCurrencyUnit);

			cart.setSelectedNum(ctSize);
			cart.setSelectedOrderPrice(sumPrice);
			// Checking the box fires onCheckedChanged, which reselects all items and rebuilds the
			// list; for a partial selection the listener is detached first so unchecking the box
			// does not clear every item.
			if (ctSize == size) {
				ivSelAll.setChecked(true);
			} else if (ctSize == 0) {
				ivSelAll.setChecked(false);
			} else {
				ivSelAll.setOnCheckedChangeListener(null);
				ivSelAll.setChecked(false);
				ivSelAll.setOnCheckedChangeListener(this);
			}

		}
	}

	/**
	 * getItem returns null, so rows are matched to goods by position into
	 * cart.getCommodityItems().
	 */
	class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (cart == null) ? 0 : cart.getCommodityItems().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is cached in the row's tag; on a recycled row the one created here is
			// dropped for the cached one.
			ListHoder hoder;

			if (cart == null) {
				return null;
			} else {
				hoder = new ListHoder();
				if (convertView == null) {
					convertView = layoutInflater.inflate(
							R.layout.goods_item, null);
					hoder.ivSelIcon = (ImageView) convertView
							.findViewById(R.id.selIcon);
					hoder.tvTitle = (TextView) convertView
							.findViewById(R.id.goods_title);
					hoder.tvChargeType = (TextView) convertView
							.findViewById(R.id.tvChargeType);
					hoder.tvNum = (TextView) convertView.findViewById(R.id.tv_phone_num);
					hoder.tvSimType = (TextView) convertView.findViewById(R.id.tv_phone_card);
					hoder.tvSimSize = (TextView) convertView.findViewById(R.id.tv_sim_size);
					hoder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
					hoder.tvVoice = (TextView) convertView.findViewById(R.id.tv_voice);
					hoder.tvIdd = (TextView) convertView.findViewById(R.id.tv_idd);
					// The field tvNr is bound to the view with id tv_nr_call and tvNrCall to
					// tv_nr; the code below works by field name.
					hoder.tvNr = (TextView) convertView.findViewById(R.id.tv_nr_call);
					hoder.tvNrCall = (TextView) convertView.findViewById(R.id.tv_nr);
					hoder.tvBleBox = (TextView) convertView.findViewById(R.id.tv_ble_box);
					hoder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
					hoder.tvDate = (TextView) convertView.findViewById(R.id.tv_time);
					convertView.setTag(hoder);
				} else {
					hoder = (ListHoder) convertView.getTag();
				}
				
				Commodity g;
				
				List<Commodity> itemList = cart.getCommodityItems();
				System.out.println("lzw"+itemList);
				if ((itemList == null) || (itemList.size() == 0)) {
					return null;
				} else {
					SimCard simCard;
					g = itemList.get(position);
					simCard = g.getSimCard();
					// The check icon is redrawn from the stored flag, so recycled rows never keep
					// another item's state.
					if (g.getSelected()) {
						hoder.ivSelIcon.setImageResource(R.drawable.chk_yes);
					} else {
						hoder.ivSelIcon.setImageResource(R.drawable.chk_no);
					}

					//美国
					if (g.getSimCard().getMcc() != null && g.getSimCard().getMcc().equals("310")) {
						hoder.tvTitle.setText(getResources().getString(R.string.America));
						hoder.tvTitle.setCompoundDrawables(setIcon(R.drawable.flag_usa), null, null, null);
						hoder.tvChargeType.setText(getResources().getString(R.string.test_meal_one));
						hoder.tvNum.setText(getString(R.string.tv_card_user)+simCard.getUsrSimInfo().getPhone());
						hoder.tvSimType.setText(getString(R.string.simType)+getResources().getString(R.string.tv_phone_card));
						hoder.tvSimSize.setText(getString(R.string.simSize)+isSimSize(simCard.getUsrSimInfo().getSimSize()));
						hoder.tvData.setText(getString(R.string.tv_card_data)+simCard.getPackageData()+"M");
						hoder.tvVoice.setText(getString(R.string.tv_card_voice_local)+simCard.getLocalVoice());
						hoder.tvIdd.setText(getString(R.string.tv_card_voice_idd)+simCard.getIddVoice());
						// Set first to the raw flag number, then replaced by the bought or
						// not-bought text when the user info is present.
						hoder.tvBleBox.setText(getString(R.string.tv_ble_box) + simCard.getUsrSimInfo().getBt_buyflag());
						hoder.tvMoney.setText(getString(R.string.tv_try_money)+simCard.getUsrSimInfo().getPrice_package());
						// Every hyphen in the begin and end strings becomes a dot, and the two are
						// then joined with one hyphen.
						hoder.tvDate.setText(getString(R.string.tv_try_date)+simCard.getBeginDate().replace("-", ".") +"-"+simCard.getEndDate().replace("-", "."));
						if (simCard.getUsrSimInfo() != null) {
							hoder.tvBleBox.setText(getString(R.string.tv_ble_box)+
									isBuyBleBox(simCard.getUsrSimInfo()));
							hoder.tvNr.setText(getString(R.string.tv_net_call)+
									isNetCallBuyflag(simCard.getUsrSimInfo() , hoder));
						}
						// isNetCallBuyflag may hide tvDate, but this call runs after it and makes
						// the date row visible again.
						isUSAView(hoder);
					}
					//香港
					if (g.getSimCard().getMcc() != null && g.getSimCard().getMcc().equals("454")) { //香港
						hoder.tvTitle.setText(getResources().getString(R.string.Hongkong));
						hoder.tvTitle.setCompoundDrawables(setIcon(R.drawable.flag_hk), null, null, null);
						hoder.tvChargeType.setText(getResources().getString(R.string.test_meal_two));
						hoder.tvNum.setText(getString(R.string.tv_card_user)+simCard.getUsrSimInfo().getPhone());
						hoder.tvSimType.setText(getString(R.string.simType)+getResources().getString(R.string.tv_phone_card_tm));
						hoder.tvSimSize.setText(getString(R.string.simSize)+isSimSize(simCard.getUsrSimInfo().getSimSize()));
						hoder.tvData.setText(getString(R.string.tv_card_data)+simCard.getPackageData()+"M");

						hoder.tvVoice.setText(getString(R.string.tv_card_voice_local)+simCard.getLocalVoice());
						hoder.tvIdd.setText(getString(R.string.tv_card_voice_idd)+simCard.getIddVoice());
						// The Hong Kong and Indonesia layouts show the lxnum flag in tvNrCall,
						// while isHKandIndView hides tvNr and the BLE box row.
						hoder.tvNrCall.setText(getString(R.string.tv_try_calls)+ isLxnumCall(simCard.getUsrSimInfo()));
						hoder.tvMoney.setText(getString(R.string.tv_try_money)+simCard.getUsrSimInfo().getPrice_package());
						hoder.tvDate.setText(getString(R.string.tv_try_date)+simCard.getBeginDate().replace("-", ".") +"-"+simCard.getEndDate().replace("-", "."));

						if (simCard.getUsrSimInfo() != null) {
							hoder.tvBleBox.setText(getString(R.string.tv_ble_box)+isBuyBleBox(simCard.getUsrSimInfo()));
						}
						isHKandIndView(hoder);
					}
					//印尼
					if (g.getSimCard().getMcc() != null && g.getSimCard().getMcc().equals("510")) { //印尼
						hoder.tvTitle.setText(getResources().getString(R.string.Indonesia));
						hoder.tvTitle.setCompoundDrawables(setIcon(R.drawable.flag_indonesia), null, null, null);
						hoder.tvChargeType.setText(getResources().getString(R.string.test_meal_three));
						hoder.tvNum.setText(getString(R.string.tv_card_user)+simCard.getUsrSimInfo().getPhone());
						hoder.tvSimType.setText(getString(R.string.simType)+getResources().getString(R.string.tv_phone_card_tm));
						hoder.tvSimSize.setText(getString(R.string.simSize)+isSimSize(simCard.getUsrSimInfo().getSimSize()));
						hoder.tvData.setText(getString(R.string.tv_card_data)+simCard.getPackageData()+"M");
						hoder.tvVoice.setText(getString(R.string.tv_card_voice_local)+simCard.getLocalVoice());
						hoder.tvIdd.setText(getString(R.string.tv_card_voice_idd)+simCard.getIddVoice());
						hoder.tvNrCall.setText(getString(R.string.tv_try_calls)+ isLxnumCall(simCard.getUsrSimInfo()));
						hoder.tvMoney.setText(getString(R.string.tv_try_money)+simCard.getUsrSimInfo().getPrice_package());
						hoder.tvDate.setText(getString(R.string.tv_try_date)+simCard.getBeginDate().replace("-", ".") +"-"+simCard.getEndDate().replace("-", "."));

						if (simCard.getUsrSimInfo() != null) {
							hoder.tvBleBox.setText(getString(R.string.tv_ble_box)+ isBuyBleBox(simCard.getUsrSimInfo()));
						}
						isHKandIndView(hoder);
					}
					//双享号
					if (g.getName() != null) {
						// Matched exactly, leading space included, and checked after the mcc
						// branches, so it can override a title they set.
						if (g.getName().equals(" 双享号电话")) { //双享号
							hoder.tvTitle.setText(getResources().getString(R.string.tv_zalrilix_nr));
							hoder.tvTitle.setCompoundDrawables(setIcon(R.drawable.flag_nr), null, null, null);

							if (simCard.getUsrSimInfo() != null) {
								hoder.tvBleBox.setText(getString(R.string.tv_ble_box)+isBuyBleBox(simCard.getUsrSimInfo()));
								// When the BLE box counts as bought, net calling shows as open and
								// the date reads "无"; otherwise the net-call flag decides both the
								// text and whether the date row shows.
								if (getResources().getString(R.string.tv_buy).equals(isBuyBleBox(
										simCard.getUsrSimInfo()))) {
									hoder.tvNr.setText(getString(R.string.tv_net_call)+getResources().getString(R.string.tv_open));
									hoder.tvDate.setText(getString(R.string.tv_try_date)+"无");
								} else {
									hoder.tvNr.setText(getString(R.string.tv_net_call)+isNetCallBuyflag(simCard.getUsrSimInfo(), hoder));
									hoder.tvDate.setText(getString(R.string.tv_try_date)+simCard.getBeginDate().replace("-", ".") +"-"+simCard.getEndDate().replace("-", "."));
								}
							}
							hoder.tvMoney.setText(getString(R.string.tv_try_money)+simCard.getUsrSimInfo().getPrice_package());

							// Hides the SIM detail rows; tvBleBox, tvMoney and tvNr keep whatever
							// visibility the row already had.
							hoder.tvNum.setVisibility(View.GONE);
							hoder.tvSimType.setVisibility(View.GONE);
							hoder.tvSimSize.setVisibility(View.GONE);
							hoder.tvData.setVisibility(View.GONE);
							hoder.tvVoice.setVisibility(View.GONE);
							hoder.tvIdd.setVisibility(View.GONE);
							hoder.tvNrCall.setVisibility(View.GONE);
						}
					}
				}

			}
			return convertView;
		}

		private String isBuyBleBox(UsrSimInfo uInfo) {
			// Flag 0 maps to the not-bought text and any other value to bought.
			return (uInfo.getBt_buyflag() == 0) ? getResources().getString(R.string.tv_unbuy) : getResources().getString(R.string.tv_buy);

		}

		/**
		 * Also toggles the row's date visibility as a side effect: flag 0 hides it and returns the
		 * not-opened text, any other value shows it and returns opened.
		 */
		private String isNetCallBuyflag(UsrSimInfo uInfo, ListHoder hoder) {
			String string = null;

			if (uInfo.getNetcall_buyflag() == 0) {
				hoder.tvDate.setVisibility(View.GONE);
				string = getResources().getString(R.string.tv_unopen);
			}else {
				hoder.tvDate.setVisibility(View.VISIBLE);
				string = getResources().getString(R.string.tv_open);
			}
			return string;

		}

		private String isLxnumCall(UsrSimInfo uInfo) {
			// Flag 0 gives not-opened text, any other value gives opened.
			return (uInfo.getLxnum_flag() == 0) ? getResources().getString(R.string.tv_unopen) : getResources().getString(R.string.tv_open);
		}

		private String isSimSize(int simType) {
			// Code 0 gives standard, 2 micro and 3 nano; any other code, such as 1, falls to the
			// default and stays standard.
			String strSim = getResources().getString(R.string.stdCard);
			switch (simType) {
				case 0:
					strSim = getResources().getString(R.string.stdCard);
					break;
				case 2:
					strSim = getResources().getString(R.string.microCard);
					break;
				case 3:
					strSim = getResources().getString(R.string.nanoCard);
					break;
				default:
					break;
			}
			return strSim;
		}

		/**
		 * Layout for the Hong Kong and Indonesia rows: hides tvNr and the BLE box row and shows
		 * every other detail row.
		 */
		private void isHKandIndView(ListHoder hoder) {
			hoder.tvNr.setVisibility(View.GONE);
			hoder.tvNum.setVisibility(View.VISIBLE);
			hoder.tvSimType.setVisibility(View.VISIBLE);
			hoder.tvSimSize.setVisibility(View.VISIBLE);
			hoder.tvVoice.setVisibility(View.VISIBLE);
			hoder.tvIdd.setVisibility(View.VISIBLE);
			hoder.tvNrCall.setVisibility(View.VISIBLE);
			hoder.tvBleBox.setVisibility(View.GONE);
			hoder.tvMoney.setVisibility(View.VISIBLE);
			hoder.tvDate.setVisibility(View.VISIBLE);
			hoder.tvData.setVisibility(View.VISIBLE);

		}

		/**
		 * Layout for the America row: hides tvNrCall, shows the BLE box row, and leaves tvNr as it
		 * was.
		 */
		private void isUSAView(ListHoder hoder) {
			hoder.tvNrCall.setVisibility(View.GONE);
			hoder.tvNum.setVisibility(View.VISIBLE);
			hoder.tvSimType.setVisibility(View.VISIBLE);
			hoder.tvSimSize.setVisibility(View.VISIBLE);
			hoder.tvVoice.setVisibility(View.VISIBLE);
			hoder.tvIdd.setVisibility(View.VISIBLE);
			hoder.tvBleBox.setVisibility(View.VISIBLE);
			hoder.tvMoney.setVisibility(View.VISIBLE);
			hoder.tvDate.setVisibility(View.VISIBLE);
			hoder.tvData.setVisibility(View.VISIBLE);

		}


	}

	/**
	 * Caches one row's views in the row's tag so getView skips repeated lookups on recycled rows.
	 */
	class ListHoder {
		public ImageView ivSelIcon = null;
		public TextView tvTitle = null;
		public TextView tvChargeType = null;
		public TextView tvNum = null;
		public TextView tvSimType = null;
		public TextView tvSimSize = null;
		public TextView tvData = null;
		public TextView tvVoice = null;
		public TextView tvIdd = null;
		public TextView tvNr = null;
		public TextView tvNrCall = null;
		public TextView tvBleBox = null;
		public TextView tvMoney = null;
		public TextView tvDate = null;
	}

	/**
	 * Bounds are set from the minimum size because setCompoundDrawables draws with the bounds the
	 * drawable already has.
	 */
	private Drawable setIcon(int id) {
		Drawable flag;
		flag = getResources().getDrawable(id);
		flag.setBounds(0, 0, flag.getMinimumWidth(), flag.getMinimumHeight()); //防止无显示图标
		return flag;
	}

	@Override
	public void onClick(View v) {
		// Only the pay button is handled; other ids are ignored.
		switch (v.getId()) {
			case R.id.payBtn:
				// Checkout needs at least one selected item, as counted in selectedNum.
				if (cart.getSelectedNum() < 1) {
					showShortToast("请选择需要结算的商品");
					return;
				}

				// Saved before leaving so the stored cart string holds the current selection and
				// total when the settlement screen opens.
				saveCartData();
				Intent intent = new Intent(this, SettlementInfoActivity.class); //当前界面通过Intent跳转到新界面
				startActivity(intent);
				break;

			default:
				break;
		}

	}

	// 全选/全不选事件
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every item is set to isChecked, so the count ends as either all items or zero; this also
		// runs when onItemClick checks or unchecks the box in code.
		int i;
		Commodity g;

		int iCheckedNum = 0;
		double dTotPrice = 0.0;
		List<Commodity> itemList = cart.getCommodityItems();

		// With no items the labels and cart totals are left untouched.
		if (itemList == null || itemList.size() == 0) {
			return;
		}

		for (i = 0; i < itemList.size(); i++) {
			g = itemList.get(i);
			g.setSelected(isChecked);

			if (g.getSelected()) {
				iCheckedNum++;
				dTotPrice = ArithUtil.add(dTotPrice, g.getTotalPrice());
			}
		}

		tvTotalPrice.setText(strCurrencySymbol + Double.toString(dTotPrice)
				+ strCurrencyUnit);

		cart.setSelectedNum(iCheckedNum);
		cart.setSelectedOrderPrice(dTotPrice);

		// A new adapter redraws every row's check icon from the flags just set.
		goodsItemView.setAdapter(new GoodsAdapter());

	}

	// 获取购物车的信息
	private void getCartData() {
		// An empty string leaves the current cart as it is; read or class errors are printed and
		// also leave it as it is.
		String strCart = null;
		try {
			 strCart = Engine.getInstance().getCart(); //每次读取的cart都是最新写进的cart
			if (!(strCart.equals(""))) {
				cart = Cart.deSerialization(strCart);
				System.out.println("shoppingCart read cart="+cart);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Ensures callers can always dereference cart, even on first use.
		if (cart == null) {
			cart = new Cart();
		}

	}

	// 保存购物车的信息
	private void saveCartData() {
		// A null cart is skipped, and an IOException is printed with the stored string left as it
		// was.
		String strCart = null;
		try {
			if (cart != null) {
				strCart = Cart.serialize(cart); //需要将cart的数据序列化
				Engine.getInstance().setCart(strCart);
				LOGManager.d("set cart="+cart);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
