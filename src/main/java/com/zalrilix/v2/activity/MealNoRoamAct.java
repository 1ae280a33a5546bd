/*
 * Runs the screen where a user buys a no-roaming phone package, a Bluetooth box, or both. Prices
 * come from the launching intent's extras, or are fetched from the server when the activity starts
 * without extras. The two toggles and the chosen package set the displayed total. The package
 * choice is read back from SpUtil on every resume to compute an end date. Buy and add-to-cart
 * first require login, then a server date check, and only on success build a SimCard and Commodity
 * into the Engine cart.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.model.UsrSimInfo;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CheckDateReq;
import com.zalrilix.v2.net_interface.CheckDateRsp;
import com.zalrilix.v2.net_interface.GetNRPriceReq;
import com.zalrilix.v2.net_interface.GetNRPriceRsp;
import com.zalrilix.v2.receiver.FinishReceiver;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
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
 * Both click and toggle events are routed to this activity, so onClick and onCheckedChanged are
 * the two entry points for user input.
 */
public class MealNoRoamAct extends NavigationActivity
                implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    FormsRightOnOff nrPhone, nrBleBox;
    private FinishReceiver mReceiver;
    /**
     * Box price, taken from the BT_BOX_PRICE extra or from the fetched price response; it is added
     * to the total only while the box toggle is on.
     */
    private double btBoxPrice;
    private FormsFinishButton btnBuy, btnAddToCart;
    private FormsArrawsRightUpBt btnStart;
    private TextView tvTotalPrice, tvTotalPriceName;
    private FormsArrawsRightDownBt btnEnd;
    /**
     * Package period in days, sent as the SimCard package period: set to 1 when the phone toggle
     * turns on and 0 when it turns off, then replaced by getDate after a start or end date is
     * picked.
     */
    private int iDays = 1;
    /**
     * pkgMoney keeps the last matched package price (0 until a 1, 3 or 6 month package is known);
     * totalMoney is what showTtlPrice displays and addToCart charges.
     */
    private double pkgMoney = 0,totalMoney = 0;
    /**
     * Remembers which of the two purchase buttons was tapped, because addToCart runs later, after
     * the asynchronous date check, and must know whether to go to settlement or stay.
     */
    private View btnClick;
    TextView tv1_des, tv2_des;
    /**
     * txt_end is the end date computed by showEndTime; it is sent to the date check and stored on
     * the SimCard, so it stays null until a 1, 3 or 6 month package is read.
     */
    private String txt_end, tv1, tv2;
    /**
     * One shared buyer record: the toggles write its buy flags, onClick writes the user's phone,
     * and addToCart writes its price.
     */
    UsrSimInfo uInfo = new UsrSimInfo();
    private ArrayList<UsrSimInfo> phoneNumList;
    View line, line2;
    /**
     * Indexed by package length in showTtlPrice: element 0 is the 1-month price, 1 the 3-month and
     * 2 the 6-month.
     */
    private List<GetNRPriceRsp.Data.PackagePrice> priceList;
    private int pkgMonths = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With extras the prices are already known; without them they are fetched behind a
        // progress overlay before the layout is even set.
        Bundle bu = getIntent().getExtras();
        if (bu != null) {
            btBoxPrice = bu.getDouble("BT_BOX_PRICE");
            tv1 = bu.getString("NRDes");
            tv2 = bu.getString("BoxDes");
            priceList = (List<GetNRPriceRsp.Data.PackagePrice>) bu.getSerializable("PKG_PRICE");
        } else {
            ProgressOverlay progress = new ProgressOverlay(this);
            progress.show("", new ProgressOverlay.OnProgressEvent() {
                @Override
                public void onProgress() {
                    // On failure the error code is toasted and priceList stays null, so
                    // showTtlPrice leaves pkgMoney unchanged.
                    GetNRPriceRsp rsp = GetNRPriceReq.getNoRoamPrice(MealNoRoamAct.this);
                    ResponseInfo response = rsp.getBaseRspInfo();
                    if(!response.isSuccess())
                        Res.toastErrCode(MealNoRoamAct.this, response);
                    else {
                        priceList = rsp.getData().getPkgPrices();
                        btBoxPrice = rsp.getData().getBtBoxPrice();
                        Engine.getInstance().setPackagePrices(priceList);
                        // The price refresh is posted through handler rather than called straight
                        // from the progress callback, since it updates views.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showTtlPrice();
                            }
                        });
                    }
                }
            });
        }
        setContentView(R.layout.meal_no_roam);
        init();
        // The receiver listens for the finish action and is unregistered in onDestroy.
        mReceiver = new FinishReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalrilix.lifenumber.activity.finish");
        registerReceiver(mReceiver, filter);
    }

    private void init() {
        nrPhone = (FormsRightOnOff) findViewById(R.id.layout_zalrilix_phone);
        nrBleBox = (FormsRightOnOff) findViewById(R.id.btnBuyBtBox);
        line = findViewById(R.id.view_line);
        line2 = findViewById(R.id.line2);
        tv1_des = (TextView) findViewById(R.id.tv_NRDes);
        tv2_des = (TextView) findViewById(R.id.tv_BTDes);
        btnBuy = (FormsFinishButton) findViewById(R.id.btnBuy);
        btnBuy.setText(R.string.buyNow);
        btnBuy.setOnClickListener(this);
        btnAddToCart = (FormsFinishButton) findViewById(R.id.btnAddToCart);
        btnAddToCart.setText(R.string.addToCart);
        btnAddToCart.setOnClickListener(this);
        btnStart = (FormsArrawsRightUpBt) findViewById(R.id.btnStart);
        btnStart.setLeftText(R.string.start_date);
        btnStart.showRightText();
        // Start date defaults to Utils.GetDate(0, ...), which the same helper is called with here
        // as the current date.
        btnStart.setRightText(Utils.GetDate(0, "yyyy-MM-dd"));
        btnStart.setOnClickListener(this);
        btnEnd = (FormsArrawsRightDownBt) findViewById(R.id.btnEnd);
        btnEnd.setLeftText(R.string.selectpackage);
        btnEnd.showRightText();
        // Must run after the start date text is set, because the end date is computed from
        // btnStart's right text.
        showEndTime();
        btnEnd.setOnClickListener(this);
        tvTotalPriceName = (TextView) findViewById(R.id.totalPrice);
        tvTotalPriceName.setText("共计");
        tvTotalPrice = (TextView) findViewById(R.id.tv_money);
        // Shows 0.0 until prices and toggles are applied.
        tvTotalPrice.setText("￥" + Double.toString(totalMoney));
        nrPhone.setTextLeft(R.string.tv_zalrilix_nr_phone);
        nrPhone.setBackgroundTg(R.drawable.title_but_back);
        // Listener is attached before setChecked so a state change here runs onCheckedChanged and
        // sets the visibility and buy flags.
        nrPhone.tButton.setOnCheckedChangeListener(this);
        nrPhone.tButton.setChecked(true);
        tv2_des.setText("注：" + tv2);
        nrBleBox.setTextLeft(R.string.tv_zalrilix_ble_box);
        nrBleBox.setBackgroundTg(R.drawable.blue_check_bt_bg);
        nrBleBox.tButton.setOnCheckedChangeListener(this);
        nrBleBox.tButton.setChecked(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The package choice lives in SpUtil, so re-reading it each resume picks up a selection
        // made on the package screen and refreshes end date and total.
        showEndTime();
        showTtlPrice();
    }

    /**
     * Derives the end date from the stored package: for a package starting with 3 and a start of
     * 2024-01-01, months is 3 and the end is 93 days later; any other month count leaves txt_end
     * as it was.
     */
    private void showEndTime() {
        if (TextUtils.isEmpty(SpUtil.getSelectedPkg(MealNoRoamAct.this))) {
            btnEnd.setRightText("");
        } else {
            // the first character of the selected package is its length in months
            String str = SpUtil.getSelectedPkg(MealNoRoamAct.this).substring(0, 1);
            if (TextUtils.isEmpty(str)) {
                btnEnd.setRightText("");
            }else {
                int months = Integer.parseInt(str);
                pkgMonths = months;
                // Once a package is set, the row's label changes from the package prompt to the
                // end date.
                btnEnd.setLeftText(R.string.end_date);
                switch (months) {
                    case 1:
                        txt_end = Utils.GetSomeDate(btnStart.getRightText(), 31);
                        break;
                    case 3:
                        txt_end = Utils.GetSomeDate(btnStart.getRightText(), 93);
                        break;
                    case 6:
                        txt_end = Utils.GetSomeDate(btnStart.getRightText(), 186);
                        break;
                }
                btnEnd.setRightText(txt_end);
            }
        }

    }

    @Override
    protected void initNavigationBar() {
        setTitle(R.string.NoRoaming);
        getNavigationBar().setRightBackground(R.drawable.help);
        setRightText(R.string.tv_help);
    }

    @Override
    protected void onDestroy() {
        if(mReceiver != null) unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Start opens the date picker with request code 0 and clears the end text; End opens the
        // package list with request code 17, passing priceList along.
        switch (v.getId()) {
            case R.id.btnStart:
                gotoSelectDate(0, btnStart.getRightText());
                btnEnd.setRightText("");
                break;
            case R.id.btnEnd:
                Intent intent = new Intent(MealNoRoamAct.this, SelectPricingPacage.class);
                Bundle bu = new Bundle();
                bu.putSerializable("PKG_PRICE", (Serializable) priceList);
                intent.putExtras(bu);
                startActivityForResult(intent, 17);
                break;
            case R.id.btnBuy:
            case R.id.btnAddToCart:
                btnClick = v;
                // A logged-out user is sent to login; a logged-in user proceeds only if at least
                // one toggle is on, otherwise the tap does nothing.
                if (!Engine.getInstance().isLogIn) {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    intent2.putExtra("PRE_ACTIVITY", "MealOneActivity");
                    startActivity(intent2);
                }else if (nrPhone.tButton.isChecked() || nrBleBox.tButton.isChecked()) {
                    // A fresh list per tap holds exactly one entry, the user's own phone, so
                    // repeated taps do not add duplicates.
                    phoneNumList = new ArrayList<>();
                    uInfo.setPhone(Engine.getInstance().getUserName());
                    phoneNumList.add(uInfo);
                    checkDateProgress();
                }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK and extras are handled; request code 0 returns a start date
        // and 1 an end date, both under the DATE key.
        if (RESULT_OK == resultCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (resultCode == 110) {
                    String str = bundle.getString("SELECTED_PKG");
                    btnEnd.setRightText(str);
                }

                switch (requestCode) {
                    case 0:
                        String strStartTime = bundle
                                .getString("DATE");
                        setBeginDate(strStartTime);
                        break;
                    case 1:
                        String str_end = bundle.getString("DATE");
                        setEndDate(str_end);
                        break;
                    case 17:
                        String strSelectedPkg = bundle.getString("SELECTED_PKG");
                        btnEnd.setRightText("123344");
                        break;
                    default:
                        break;
                }
                // Recomputes the total after any handled result.
                showTtlPrice();
            }
        }
    }

    /**
     * Day count between start and end text as returned by Utils.OrderTime; throws ParseException
     * when either text does not parse.
     */
    private int getDate() throws ParseException{
        return Utils.OrderTime(btnStart.getRightText(),btnEnd.getRightText());
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent it = new Intent(MealNoRoamAct.this,BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.NoRoaming));
        // Help page address is the country-specific base URL from ReleaseConfig plus the help page
        // path.
        bundle.putString("URL", ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "carriers/noroaminghelp.html");
        bundle.putString("ACTION", "");
        it.putExtras(bundle);
        startActivity(it);
    }

    /**
     * Example: pkgMonths 3 with priceList.get(1) at 30, box price 99 and both toggles on gives
     * 129.0, shown as ￥129.0. The four checks cover every toggle combination exactly once.
     */
    private void showTtlPrice() {
        if (priceList != null) switch (pkgMonths) {
            case 1:
                pkgMoney = priceList.get(0).getNetcall_price();
                break;
            case 3:
                pkgMoney = priceList.get(1).getNetcall_price();
                break;
            case 6:
                pkgMoney = priceList.get(2).getNetcall_price();
                break;
            default:
                break;
        }
        if (nrBleBox.tButton.isChecked() && nrPhone.tButton.isChecked()) {
            totalMoney = pkgMoney + btBoxPrice;
        }
        if (!nrBleBox.tButton.isChecked() && nrPhone.tButton.isChecked()) {
            totalMoney = pkgMoney;
        }
        if (nrBleBox.tButton.isChecked() && !nrPhone.tButton.isChecked()) {
            totalMoney = btBoxPrice;
        }
        if (!nrBleBox.tButton.isChecked() && !nrPhone.tButton.isChecked()) {
            totalMoney = 0;
        }
        tvTotalPrice.setText("￥" + Double.toString(totalMoney));
    }

    /**
     * A start date is accepted only if Utils.OrderTime from Utils.GetDate(1, ...) to it is
     * positive; otherwise a toast is shown and nothing changes. On acceptance the end text is
     * reset to the start date before iDays is recomputed.
     */
    private void setBeginDate(String strStartTime) {
        if (strStartTime == null)
            return;
        try {
            int day = Utils.OrderTime(Utils.GetDate(1, "yyyy-MM-dd"), strStartTime);
            if (day <= 0) {
                Utils.showToast(MealNoRoamAct.this, getString(R.string.mealOneNote2));
                return ;
            }
            btnStart.setRightText(strStartTime);
            btnEnd.setRightText(strStartTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        try {
            iDays = getDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * An end date is accepted only if OrderTime from the current start is positive; the new day
     * count is then toasted.
     */
    private void setEndDate(String str_end) {

        if (str_end == null)
            return;
        try {
            int day = Utils.OrderTime(btnStart.getRightText(),str_end);
            if (day <= 0) {
                Utils.showToast(MealNoRoamAct.this, getString(R.string.mealOneNote3));
                return ;
            }
            btnEnd.setRightText(str_end);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        try {
            iDays = getDate();
            Utils.showToast(MealNoRoamAct.this, iDays + getString(R.string.day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void addToCart() {
        // Builds the order from the current screen state: start text, txt_end, iDays and
        // totalMoney, with phoneNumList from the last tap, and marks delivery as needed when the
        // box toggle is on.
        uInfo.setPrice_package(totalMoney);
        SimCard sInfo = new SimCard();
        sInfo.setDescription(" 双享号电话");
        sInfo.setBeginDate(btnStart.getRightText());
        sInfo.setEndDate(txt_end);
        sInfo.setPackagePeriod(Integer.toString(iDays));
        sInfo.setCurrencyUnit("3");
        sInfo.setPricePackage(totalMoney);
        sInfo.setNumItems(phoneNumList.size());
        sInfo.setOperatorPhoneNumbers(phoneNumList);
        sInfo.setPkgType(2);
        sInfo.setUsrSimInfo(uInfo);

        Commodity commodity = new Commodity();
        commodity.setName(" 双享号电话");
        commodity.setNumItems(phoneNumList.size());
        commodity.setType(2);
        commodity.setTotalPrice(totalMoney);
        commodity.setSimCard(sInfo);
        commodity.setSelected(false);
        commodity.setNeedExp(nrBleBox.tButton.isChecked());
        // Buy clears every cart selection, adds this item selected and goes to settlement, so only
        // this item is settled; add-to-cart adds it unselected and shows the confirmation dialog.
        if (btnClick.getId() == R.id.btnBuy) {
            commodity.setSelected(true);
            Engine.getInstance().selNoneInCart();
            Engine.getInstance().addToCart(commodity);
            openActivity(SettlementInfoActivity.class);
        } else {
            Engine.getInstance().addToCart(commodity);
            startActivity(new Intent(this, SystemDialog.class).putExtra("PreActivity", "MealNoRoamAct"));
        }
    }

    /**
     * Asks the server to validate the start and end dates for package type 2 before anything is
     * added to the cart. A null response is shown as a network error, a failed response as its
     * error code, and only a success reaches addToCart.
     */
    private void checkDateProgress() {
        ProgressOverlay progress = new ProgressOverlay(this);
        progress.show("", new ProgressOverlay.OnProgressEvent() {
            @Override
            public void onProgress() {
                CheckDateRsp response = CheckDateReq.checkDate(MealNoRoamAct.this, btnStart.getRightText(), txt_end, 2, phoneNumList);
                if (response == null) {
                    // 没有返回网络包错误.
                    String strError = getResources().getString(R.string.errorNetwork2);
                    Utils.showToast(MealNoRoamAct.this, strError);
                } else if (!response.getBaseRsp().isSuccess()) {
                    // 时间验证失败.
                    Res.toastErrCode(MealNoRoamAct.this, response.getBaseRsp());
                } else {
                    addToCart();
                }
            }
        });
    }

    /**
     * Opens the date picker; the result comes back with dateReqCode as request code.
     */
    private void gotoSelectDate(int dateReqCode, String date) {
        Intent intent = new Intent(MealNoRoamAct.this, SelectDateAct.class);
        Bundle extras = new Bundle();
        // Current date is passed under DATA so the picker can open on it.
        extras.putString("DATA", date);
        intent.putExtras(extras);
        startActivityForResult(intent, dateReqCode);
    }

    /**
     * The toggles are linked. Turning the box on sets both buy flags to 1, then unchecks the phone
     * toggle; if the phone was on, that recursive call sets the call flag back to 0, sets iDays to
     * 0 and hides the date rows. Turning the box off re-checks the phone toggle, restoring the
     * rows, the call flag and iDays = 1. Every change ends in showTtlPrice.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView == nrPhone.tButton) {
            if (isChecked) {
                btnStart.setVisibility(View.VISIBLE);
                btnEnd.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                uInfo.setNetcall_buyflag(1);
                iDays = 1;
            } else {
                btnStart.setVisibility(View.GONE);
                btnEnd.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                uInfo.setNetcall_buyflag(0);
                iDays = 0;
            }
        }

        if (buttonView == nrBleBox.tButton) {
            if (isChecked) {
                uInfo.setBt_buyflag(1);
                uInfo.setNetcall_buyflag(1);
                nrPhone.tButton.setChecked(false);
            } else {
                uInfo.setBt_buyflag(0);
                nrPhone.tButton.setChecked(true);
            }
        }
        showTtlPrice();
    }
}
