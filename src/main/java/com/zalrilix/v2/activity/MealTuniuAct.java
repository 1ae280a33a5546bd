/*
 * Collects a post-paid order for one or two trip destinations and sends it for payment. Each
 * destination row's date buttons use their clickable flag as the row's selected state. Date picks
 * and the call forwarding choice come back through onActivityResult, which updates the day counts
 * and calls showTtlPrice to recompute the total from the per-day prices handed in by the starting
 * intent. Confirming checks login, destination, forwarding type and payment method, then rebuilds
 * tripList and calls newFastOrder. newFastOrder sends the order, then routes to balance success,
 * the Alipay client, a web payment page or a WeChat token task. Results from the Alipay client
 * come back as messages to mHandler.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetFastPriceRsp.Data.FastDataPrice;
import com.zalrilix.v2.net_interface.NewFriendlyOrderReq;
import com.zalrilix.v2.net_interface.NewFriendlyOrderRsp;
import com.zalrilix.v2.net_interface.OrderQueryRsp.Data.Trip;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.view.SelectDateAct;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 途牛后付费订单
 */
public class MealTuniuAct extends NavigationActivity implements OnClickListener {

    private FormsFinishButton finishBtn;
    private FormsArrawsRightUpBt btnHK;
    private FormsArrawsRightCentreBt startTimeBtn;
    private FormsArrawsRightDownBt endTimeBtn;
    private FormsArrawsRightUpBt btnID;
    private FormsArrawsRightCentreBt btnIDbegin;
    private FormsArrawsRightDownBt btnIDend;
    private FormsArrawsRightButton callFwdSetBtn;
    private FormsRadioButton fButton;
    private TextView tvTotalPrice;
    /**
     * Day counts per destination, refreshed from the date buttons after each accepted date pick;
     * both start at 1 and are multiplied by the per-day prices in showTtlPrice.
     */
    private int iHKDays = 1, iIDDays = 1;
    private double crbtMoney = 0;// 来电回转费用
    private double pkgMoney = 0;
    /**
     * Last total computed by showTtlPrice; newFastOrder sends and charges this value, and it stays
     * 0 until showTtlPrice first runs.
     */
    private double totalMoney = 0;
    /**
     * 255 marks that no forwarding type has been chosen yet, and onClick refuses to confirm while
     * it holds that value. Only the result of request code 2 replaces it, and only type 2 adds
     * forwarding cost in showTtlPrice.
     */
    private int iCrbtType = 255;
    /**
     * Per-day prices taken from the first entries of the lists passed in the starting intent; both
     * stay 0 when the intent carries no extras.
     */
    private double pkgPrice = 0;
    private double crbtPrice = 0;
    /**
     * Cleared and rebuilt from the selected destinations each time the order is confirmed, then
     * passed to the order request.
     */
    private List<Trip> tripList = new ArrayList<Trip>();
    /**
     * Progress dialog shown while the Alipay client runs; closeProgress dismisses it and clears
     * the field.
     */
    private ProgressDialog mProgress = null;
    /**
     * Used as both the subject and the body of the payment order.
     */
    private String paymentType = "订单付款";

    /**
     * Receives the Alipay client result. gotoSoftPay passes this handler to MobileSecurePayer.pay
     * with what code 1, so case 1 is the only one acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                String strRet = (String) msg.obj;
                Log.e("支付宝", strRet);
                switch (msg.what) {
                case 1: {
                    closeProgress();
                    BaseHelper.log("支付宝", strRet);
                    try {
                        // 获取交易状态码
                        String tradeStatus = "resultStatus={";
                        // Cuts the status code out of the result string. For a result of the form
                        // resultStatus={9000};memo=..., the start index moves past
                        // "resultStatus={" and the end stops at "};memo=", giving "9000". A result
                        // lacking either marker makes substring throw, which the catch below
                        // reports as a failed payment.
                        int imemoStart = strRet.indexOf("resultStatus=");
                        imemoStart += tradeStatus.length();
                        int imemoEnd = strRet.indexOf("};memo=");
                        tradeStatus = strRet.substring(imemoStart, imemoEnd);
                        // 先验签通知
                        ResultChecker resultChecker = new ResultChecker(strRet);
                        // A return of 1 is treated as a failed signature check; any other value
                        // goes on to judge the status code.
                        int retVal = resultChecker.checkSign();
                        // 验签失败
                        if (retVal == 1) {
                            BaseHelper.showDialog(MealTuniuAct.this, "提示",getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
                        } else { // 验签成功。验签成功后再判断交易状态码
                            // Only 9000 counts as success, and the code itself is shown in the
                            // dialog.
                            if (tradeStatus.equals("9000"))// 判断交易状态码，只有9000表示交易成功
                                BaseHelper.showDialog(MealTuniuAct.this, "提示", "支付成功。交易状态码：" + tradeStatus, R.drawable.infoicon);
                            else {
                                // 判断tradeStatus 为非“9000”则代表可能支付失败
                                String str = "支付失败";
                                // Each listed failure code maps to its own message; any other
                                // non-9000 code keeps the generic failure text.
                                if (tradeStatus.equals("4000"))
                                    str = "系统异常";
                                else if (tradeStatus.equals("4001"))
                                    str = "数据格式不正确";
                                else if (tradeStatus.equals("4003"))
                                    str = "该用户绑定的支付宝账户被冻结或不允许支付";
                                else if (tradeStatus.equals("4004"))
                                    str = "该用户已解除绑定";
                                else if (tradeStatus.equals("4005"))
                                    str = "绑定失败或没有绑定";
                                else if (tradeStatus.equals("4006"))
                                    str = "订单支付失败";
                                else if (tradeStatus.equals("4010"))
                                    str = "重新绑定账户";
                                else if (tradeStatus.equals("6000"))
                                    str = "支付服务正在进行升级操作";
                                else if (tradeStatus.equals("6001"))
                                    str = "用户中途取消支付操";
                                else if (tradeStatus.equals("6002"))
                                    str = "网络连接异常";
                                BaseHelper.showDialog(MealTuniuAct.this, "提示", "支付失败。交易状态码:" + str, R.drawable.infoicon);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parsing or checking error reaches the user as a plain payment
                        // failure dialog.
                        BaseHelper.showDialog(MealTuniuAct.this, "提示", "支付失败", R.drawable.infoicon);
                    }
                }
                    break;
                }
                // Reached for every message, including what codes other than 1, which this handler
                // otherwise ignores.
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 得到所有费用
        Bundle bundle = getIntent().getExtras();
        // Without extras both per-day prices remain 0, so every total shows 0. With extras, both
        // lists must be present and non-empty, because only their first entries are read.
        if (null != bundle) {
            List<FastDataPrice> fastdataList = (List<FastDataPrice>) bundle.getSerializable("DATE_PRICE");
            pkgPrice = fastdataList.get(0).getPackageprice();
            List<FastDataPrice> fastCrbtList = (List<FastDataPrice>) bundle.getSerializable("CRBT_PRICE");
            crbtPrice = fastCrbtList.get(0).getPackageprice();
        }
        // The layout is set after the prices are read; init then binds the views that showTtlPrice
        // and onClick depend on.
        setContentView(R.layout.friendly_tuniu_order);
        init();
    }

    /**
     * Wires both destination rows. Setting a click listener also makes each date button clickable,
     * so both destinations start selected, with today's date as both start and end.
     */
    @SuppressLint("ResourceAsColor")
    private void init() {
        finishBtn = (FormsFinishButton) findViewById(R.id.finishBtn);
        finishBtn.setText(R.string.tv_aggree_pay);
        finishBtn.setOnClickListener(this);

        btnHK = (FormsArrawsRightUpBt) findViewById(R.id.btnHK);
        btnHK.hideImage();
        btnHK.setLeftImage(R.drawable.chk_yes);
        btnHK.setLeft1Text("目的地");
        btnHK.showRight2Text();
        btnHK.setRight2TextColor(R.color.edit_text);
        btnHK.setRight2Text(R.string.Hongkong);
        btnHK.setOnClickListener(this);
        startTimeBtn = (FormsArrawsRightCentreBt) findViewById(R.id.layout_start);
        startTimeBtn.showRightText();
        startTimeBtn.setLeftText(R.string.start_date);
        startTimeBtn.setRightText(Utils.GetDate(0, "yyyy-MM-dd"));
        startTimeBtn.setOnClickListener(this);
        endTimeBtn = (FormsArrawsRightDownBt) findViewById(R.id.layout_end);
        endTimeBtn.showRightText();
        endTimeBtn.setLeftText(R.string.end_date);
        endTimeBtn.setRightText(Utils.GetDate(0, "yyyy-MM-dd"));
        endTimeBtn.setOnClickListener(this);

        btnID = (FormsArrawsRightUpBt) findViewById(R.id.btnID);
        btnID.hideImage();
        btnID.setLeftImage(R.drawable.chk_yes);
        btnID.setLeft1Text("目的地");
        btnID.showRight2Text();
        btnID.setRight2TextColor(R.color.edit_text);
        btnID.setRight2Text(R.string.Indonesia);
        btnID.setOnClickListener(this);
        btnIDbegin = (FormsArrawsRightCentreBt) findViewById(R.id.btnIDbegin);
        btnIDbegin.showRightText();
        btnIDbegin.setLeftText(R.string.start_date);
        btnIDbegin.setRightText(Utils.GetDate(0, "yyyy-MM-dd"));
        btnIDbegin.setOnClickListener(this);
        btnIDend = (FormsArrawsRightDownBt) findViewById(R.id.btnIDend);
        btnIDend.showRightText();
        btnIDend.setLeftText(R.string.end_date);
        btnIDend.setRightText(Utils.GetDate(0, "yyyy-MM-dd"));
        btnIDend.setOnClickListener(this);

        callFwdSetBtn = (FormsArrawsRightButton) findViewById(R.id.layout_set);
        callFwdSetBtn.setOnClickListener(this);
        callFwdSetBtn.setLeftText(R.string.call_set);
        callFwdSetBtn.setRightHint("必选");
        // 共计
        tvTotalPrice = (TextView) findViewById(R.id.totalPrice);
        tvTotalPrice.setText("共计");
        // The field ends up bound to the amount view, which showTtlPrice later overwrites.
        tvTotalPrice = (TextView) findViewById(R.id.tv_money);
        tvTotalPrice.setText("￥" + Double.toString(totalMoney));
        // getPaymentMode binds fButton, which both onClick and newFastOrder read.
        getPaymentMode();
    }

    @Override
    protected void initNavigationBar() {
        setTitle(R.string.Tuniu);
        getNavigationBar().hideRight();
    }

    @Override
    public void onClick(View v) {
        // Date buttons open the picker with request codes 13 to 16, which onActivityResult reads
        // back. The destination rows toggle selection, and the forwarding row asks
        // CallFwdSetActivity for a type with code 2.
        switch (v.getId()) {
        case R.id.layout_start:// 开始时间选择
            gotoSelectDate(13, startTimeBtn.getRightText());
            break;
        case R.id.layout_end:// 终止时间选择
            gotoSelectDate(14, endTimeBtn.getRightText());
            break;
        case R.id.layout_set:// 呼转设置
            Intent intent = new Intent(this, CallFwdSetActivity.class);
            Bundle bundle = new Bundle();
            // The forwarding screen receives the per-day price as text and the current type, which
            // is 255 when none has been chosen yet.
            bundle.putString("CRBT_PRICE", Double.toString(crbtPrice));
            bundle.putInt("CRBT_TYPE", iCrbtType);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
            break;
        case R.id.finishBtn:// 订单确认
            // When the user is not logged in, the login screen opens instead of the order; confirm
            // must be pressed again after logging in.
            if (!Engine.getInstance().isLogIn) {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("PRE_ACTIVITY", "FastOrderActivity");
                startActivity(loginIntent);
            } else {
                // 至少要有一个含有起始和终止时间的信息
                if ((!startTimeBtn.isClickable()) && (!btnIDbegin.isClickable())) {
                    showShortToast("请选择目的地及行程日期");
                    break;
                }
                // 若有日期控件可点击,就说明用户让日期起作用
                if (startTimeBtn.isClickable() && btnIDbegin.isClickable()) {
                    // Each selected destination becomes one Trip holding its fixed mcc and mnc
                    // codes and the dates shown on its buttons. The list is cleared first so that
                    // repeated confirms don't pile up trips.
                    tripList.clear();
                    Trip hkTrip = new Trip();
                    hkTrip.setMcc("454");
                    hkTrip.setMnc("09");
                    hkTrip.setBeginDate(startTimeBtn.getRightText());
                    hkTrip.setEndDate(endTimeBtn.getRightText());
                    tripList.add(hkTrip);
                    Trip idTrip = new Trip();
                    idTrip.setMcc("510");
                    idTrip.setMnc("10");
                    idTrip.setBeginDate(btnIDbegin.getRightText());
                    idTrip.setEndDate(btnIDend.getRightText());
                    tripList.add(idTrip);
                } else if (startTimeBtn.isClickable()) {
                    tripList.clear();
                    Trip hkTrip = new Trip();
                    hkTrip.setMcc("454");
                    hkTrip.setMnc("09");
                    hkTrip.setBeginDate(startTimeBtn.getRightText());
                    hkTrip.setEndDate(endTimeBtn.getRightText());
                    tripList.add(hkTrip);
                } else if (btnIDbegin.isClickable()) {
                    tripList.clear();
                    Trip idTrip = new Trip();
                    idTrip.setMcc("510");
                    idTrip.setMnc("10");
                    idTrip.setBeginDate(btnIDbegin.getRightText());
                    idTrip.setEndDate(btnIDend.getRightText());
                    tripList.add(idTrip);
                }
                // 来电回转
                if (iCrbtType == 255) {
                    showShortToast("请选择来电呼转方式");
                } else {
                    // Index 0 means no payment method is picked; positions 1 to 4 follow the label
                    // order set in getPaymentMode.
                    int item = fButton.getTextItem();
                    if (0 == item) {
                        showShortToast(getResources().getString(R.string.selPaymentMethod));
                    } else {
                        // 新建后付费订单
                        newFastOrder(item);
                    }
                }
            }
            break;
        case R.id.btnHK:
            // Toggling a destination flips the clickable state of both its date buttons and swaps
            // the check image. The total is then recomputed because the counted days change.
            if (startTimeBtn.isClickable()) {
                startTimeBtn.setClickable(false);
                endTimeBtn.setClickable(false);
                btnHK.setLeftImage(R.drawable.chk_no);
            } else {
                startTimeBtn.setClickable(true);
                endTimeBtn.setClickable(true);
                btnHK.setLeftImage(R.drawable.chk_yes);
            }
            showTtlPrice();
            break;
        case R.id.btnID:
            if (btnIDbegin.isClickable()) {
                btnIDbegin.setClickable(false);
                btnIDend.setClickable(false);
                btnID.setLeftImage(R.drawable.chk_no);
            } else {
                btnIDbegin.setClickable(true);
                btnIDend.setClickable(true);
                btnID.setLeftImage(R.drawable.chk_yes);
            }
            showTtlPrice();
            break;
        case R.id.btnIDbegin:// 开始时间选择
            gotoSelectDate(15, btnIDbegin.getRightText());
            break;
        case R.id.btnIDend:// 终止时间选择
            gotoSelectDate(16, btnIDend.getRightText());
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results without extras leave all state untouched and skip the
        // price refresh.
        if (RESULT_OK != resultCode)
            return;
        Bundle bundle = data.getExtras();
        if (null == bundle)
            return;

        switch (requestCode) {
        case 13:// 开始时间选择
            String strStartTime = bundle.getString("DATE");
            if (null != strStartTime) {
                try {
                    // A new start date is accepted only when Utils.OrderTime from today to that
                    // date is positive. The end date is then reset to the same day, and the day
                    // count is recomputed from the buttons.
                    int day = Utils.OrderTime(Utils.GetDate(0, "yyyy-MM-dd"), strStartTime);
                    if (day > 0) {
                        startTimeBtn.setRightText(strStartTime);
                        endTimeBtn.setRightText(strStartTime);
                        iHKDays = getHKDate();
                        Utils.showToast(this, "香港 " + iHKDays + getString(R.string.day));
                    } else {
                        // 开始时间必须大于当前日期
                        Utils.showToast(this, getString(R.string.mealOneNote2));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 14:// 终止时间选择
            String str_end = bundle.getString("DATE");
            if (null != str_end) {
                try {
                    // The end date is measured against the shown start date and must give a
                    // positive count; otherwise the old end date stays.
                    int day = Utils.OrderTime(startTimeBtn.getRightText(), str_end);
                    if (day > 0) {
                        endTimeBtn.setRightText(str_end);
                        iHKDays = getHKDate();
                        Utils.showToast(this, "香港 " + iHKDays + getString(R.string.day));
                    } else {
                        // 终止时间必须大于开始时间
                        Utils.showToast(this, getString(R.string.mealOneNote3));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 15:// 开始时间选择
            String strIDStartTime = bundle.getString("DATE");
            if (null != strIDStartTime) {
                try {
                    // Same rule as code 13, applied to the second destination's buttons and
                    // iIDDays.
                    int day = Utils.OrderTime(Utils.GetDate(0, "yyyy-MM-dd"), strIDStartTime);
                    if (day > 0) {
                        btnIDbegin.setRightText(strIDStartTime);
                        btnIDend.setRightText(strIDStartTime);
                        iIDDays = getIDDate();
                        Utils.showToast(this, "印尼 " + iIDDays + getString(R.string.day));
                    } else {
                        // 开始时间必须大于当前日期
                        Utils.showToast(this, getString(R.string.mealOneNote2));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 16:// 终止时间选择
            String strIDend = bundle.getString("DATE");
            if (null != strIDend) {
                try {
                    // Same rule as code 14, applied to the second destination.
                    int day = Utils.OrderTime(btnIDbegin.getRightText(), strIDend);
                    if (day > 0) {
                        btnIDend.setRightText(strIDend);
                        iIDDays = getIDDate();
                        Utils.showToast(this, "印尼 " + iIDDays + getString(R.string.day));
                    } else {
                        // 终止时间必须大于开始时间
                        Utils.showToast(this, getString(R.string.mealOneNote3));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 2:// 呼转设置
            // Stores the chosen forwarding type, shows its name and clears the required hint, so
            // the confirm check against 255 passes.
            iCrbtType = bundle.getInt("CRBT_TYPE");
            callFwdSetBtn.setLeftText(Res.getCrbtType(iCrbtType));
            callFwdSetBtn.setRightHint("");
            break;
        }
        // Runs after every handled result, including code 0 from the web payment page and codes
        // whose date was rejected.
        showTtlPrice();
    }

    /**
     * 选择日期,将点击的数据从当前界面传过去
     */
    private void gotoSelectDate(int dateReqCode, String date) {
        Intent intent = new Intent(this, SelectDateAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("DATA", date);
        intent.putExtras(bundle);
        // The request code decides which button onActivityResult updates.
        startActivityForResult(intent, dateReqCode);
    }

    /**
     * 香港行程天数
     */
    private int getHKDate() throws ParseException {
        // Day count for the first destination, as Utils.OrderTime reports it between the two shown
        // dates; a ParseException passes to the caller.
        return Utils.OrderTime(startTimeBtn.getRightText(), endTimeBtn.getRightText());
    }

    /**
     * 印尼行程天数
     */
    private int getIDDate() throws ParseException {
        return Utils.OrderTime(btnIDbegin.getRightText(), btnIDend.getRightText());
    }

    /**
     * 获得支付方式信息
     */
    private void getPaymentMode() {
        // 主界面支付方式
        Double balance = SpUtil.getBalance();
        if (!Engine.getInstance().isLogIn) {
            balance = 0.0;
        }
        String strBalance = getString(R.string.tv_user_ye_1) + "(" + getString(R.string.tv_user_yu_e) + Double.toString(balance) + getString(R.string.tv_yuan) + ")";
        fButton = (FormsRadioButton) findViewById(R.id.tv_radio);
        fButton.showItem(3);
        // Labels in order are balance, Alipay client, Alipay web and WeChat. newFastOrder branches
        // on the selected positions 1 to 4 in this same order.
        fButton.setTextLeft(strBalance, getResources().getString(R.string.test_zfbkhdzf), getResources().getString(R.string.test_zfbweb), getResources().getString(R.string.test_wxzf));
    }

    /**
     * 右下角共计计算
     */
    private void showTtlPrice() {
        // Days are summed over the selected destinations, so with none selected the total is 0.
        // Example: package price 30, forwarding price 5, type 2, first destination 3 days and
        // second 2 days gives 5 days, forwarding 25, package 150 and a total of 175.
        int days = 0;
        // 两个日期都视为有效
        if (startTimeBtn.isClickable() && btnIDbegin.isClickable()) {
            days = iHKDays + iIDDays;
        } else if (startTimeBtn.isClickable()) {
            days = iHKDays;
        } else if (btnIDbegin.isClickable()) {
            days = iIDDays;
        }
        // 计算呼转费用
        if (iCrbtType == 2) {
            crbtMoney = crbtPrice * days;
        } else {
            crbtMoney = 0;
        }
        pkgMoney = pkgPrice * days;
        totalMoney = pkgMoney + crbtMoney;
        // Only the number is written. It uses the stored iHKDays and iIDDays, including for a
        // destination that was just toggled back on.
        tvTotalPrice.setText(Double.toString(totalMoney));
    }

    /**
     * 新建后付费订单
     * 
     * @param item
     *            选中的支付方式
     */
    private void newFastOrder(final int item) {
        // Sends the order with the current tripList, forwarding type and price, and totalMoney, so
        // the total matches the selections only if showTtlPrice ran after the last change.
        ProgressOverlay progressOverlay = new ProgressOverlay(this);
        progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
            public void onProgress() {
                // 发送付费请求到服务器
                String strUsrName = Engine.getInstance().userName;
                // paymentMode is read again from fButton for the request, while the branches below
                // use the item captured when confirm was pressed.
                final int paymentMode = fButton.getTextItem();
                final NewFriendlyOrderRsp rsp = NewFriendlyOrderReq.newTuniuOrder(MealTuniuAct.this, strUsrName, iCrbtType, crbtPrice, tripList, totalMoney, paymentMode);
                // A null response is reported as a network error, and nothing else follows.
                if (null == rsp) {
                    Utils.showToast(MealTuniuAct.this, MealTuniuAct.this.getResources().getString(R.string.errorNetwork2));
                } else {
                    ResponseInfo responseInfo = rsp.getResponseInfo();
                    if (responseInfo.isSuccess()) {
                        // 设置我的界面要发送的广播
                        Intent intent = new Intent();
                        intent.setAction("com.zalrilix.lifenumber.onMyChanged");
                        // Broadcast on success so that screens listening for this action can
                        // refresh.
                        sendBroadcast(intent);
                        // For balance payment no client payment step follows. The balance returned
                        // in the response is stored, and the success screen opens.
                        if (item == 1) {
                            LOGManager.d("余额支付成功");
                            SpUtil.setBalance(Double.valueOf(rsp.getData().getAccountBalance()));
                            // 如果是账户余额支付,直接进入支付成功界面
                            Intent intent2 = new Intent(MealTuniuAct.this, PayOkActivity.class);
                            MealTuniuAct.this.startActivity(intent2);
                        }
                        // The client-side payment steps are posted to handler; each one uses the
                        // order id from the response and totalMoney as the amount.
                        handler.post(new Runnable() {
                            public void run() {
                                String cc = Engine.getInstance().getCC();
                                String host = ReleaseConfig.getUrl(cc);
                                // The Alipay notify address is built on the host that
                                // ReleaseConfig picks for the current country code.
                                String url = host + "api/alipay/notify_receiver";
                                // 支付宝
                                if (item == 2) {
                                    gotoSoftPay(rsp.getData().getOrderId(), paymentType, paymentType, Double.toString(totalMoney), url);
                                }
                                // 网页支付
                                if (item == 3) {
                                    gotoWebPay(rsp.getData().getOrderId(), paymentType, paymentType, Double.toString(totalMoney));
                                }
                                // 微信
                                if (item == 4) {
                                    GetAccessTokenTask gTokenTask = new GetAccessTokenTask(MealTuniuAct.this, rsp.getData().getOrderId(), "订单付款", totalMoney);
                                    gTokenTask.execute();
                                }
                            }
                        });
                    } else {
                        String strMsg = responseInfo.getMsg();
                        LOGManager.d(strMsg);
                        int retCode = responseInfo.getRet();
                        int errCode = responseInfo.getErrCode();
                        // The ret and err codes index a two-dimensional table of message
                        // resources; codes past the table's bounds fall back to the unknown-error
                        // text.
                        if (retCode < Res.networkErrCode.length && errCode < Res.networkErrCode[retCode].length) {
                            strMsg = getString(Res.networkErrCode[retCode][errCode]);
                        } else {
                            strMsg = getString(R.string.unknownNetErr);
                        }
                        showShortToast(strMsg);
                    }
                }
            }
        });
    }

    /**
     * 通过支付宝安全支付服务支付订单
     * 
     * @param tradeNo
     *            订单号
     * @param subject
     *            订单标题
     * @param body
     *            商品描述
     * @param totalFee
     *            交易价格
     * @param notifyUrl
     *            服务器异步通知地址
     */
    private void gotoSoftPay(String tradeNo, String subject, String body, String totalFee, String notifyUrl) {
        // 检测安全支付服务是否安装
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
        // If the helper reports the secure payment service missing, the method simply returns and
        // shows nothing itself.
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        if (!isMobile_spExist)
            return;

        {
            if (checkInfo()) {
                try {
                    // 完整的符合支付宝参数规范的订单信息
                    StringBuffer url = new StringBuffer();
                    // 合作商家生成
                    url.append("partner=");
                    url.append("\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");
                    // 账户id，确定商家收款账号
                    url.append("&seller=");
                    url.append("\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");

                    // 商户网站订单系统中唯一的订单号
                    url.append("&out_trade_no=");
                    // Each value is wrapped in double quotes, and the pairs are joined with &,
                    // which is the form handed to MobileSecurePayer.
                    url.append("\"" + tradeNo + "\"");

                    // 商品的标题/交易标题/订单标题/订单描述
                    url.append("&subject=");
                    url.append("\"" + subject + "\"");

                    // 商品描述
                    url.append("&body=");
                    url.append("\"" + body + "\"");

                    // 标价的金额
                    url.append("&total_fee=");
                    url.append("\"" + totalFee + "\"");

                    // 服务器异步通知
                    url.append("&notify_url=");
                    url.append("\"" + notifyUrl + "\"");

                    Log.d("", "支付宝url=" + url.toString());
                    MobileSecurePayer msp = new MobileSecurePayer();
                    // Passing mHandler with what code 1 routes the client result to case 1 of the
                    // handler above.
                    boolean bRet = msp.pay(url.toString(), mHandler, 1, this);
                    if (bRet) {
                        // show the progress bar to indicate that we have started
                        // paying.
                        closeProgress();
                        // The progress dialog is shown only after pay accepts the request. Any
                        // previous dialog is closed first, and the new one is dismissed when the
                        // result message arrives.
                        mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
                    }
                } catch (Exception e) {
                    // Any error while building or starting the payment ends in a short toast.
                    Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                BaseHelper.showDialog(this, "提示", "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。", R.drawable.infoicon);
            }
        }
    }

    /**
     * 检查partner和seller是否已配置
     */
    private boolean checkInfo() {
        String partner = "YOUR_ALIPAY_PARTNER_ID";
        String seller = "YOUR_ALIPAY_PARTNER_ID";
        // Returns false only for null or empty partner or seller values.
        if (partner == null || partner.length() <= 0 || seller == null || seller.length() <= 0)
            return false;
        return true;
    }

    /**
     * Clearing the field makes later calls do nothing; errors from dismiss are printed and
     * ignored.
     */
    void closeProgress() {
        try {
            if (null != mProgress) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * web页面做支付
     * 
     * @param tradeNo
     *            订单号
     * @param subject
     *            订单标题
     * @param body
     *            商品描述
     * @param totalFee
     *            交易价格
     */
    public void gotoWebPay(String tradeNo, String subject, String body, String totalFee) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PAY_URL", getWebOrderInfo(tradeNo, subject, body, totalFee));
        intent.putExtras(bundle);
        // Request code 0 matches no case in onActivityResult, which then only refreshes the total.
        startActivityForResult(intent, 0);
    }

    /**
     * get the order info String.
     * 
     * @param tradeNo
     *            订单号
     * @param subject
     *            商品标题
     * @param body
     *            商品描述
     * @param totalFee
     *            交易价格
     * @return 网页支付的URL
     */
    String getWebOrderInfo(String tradeNo, String subject, String body, String totalFee) {
        // The page address uses the host that ReleaseConfig returns for the current country code.
        // Subject, trade number, fee and user name are appended as query values exactly as given,
        // followed by notify and callback pages on the same host.
        String cc = Engine.getInstance().getCC();
        String host = ReleaseConfig.getUrl(cc);
        String username = Engine.getInstance().userName;

        StringBuffer sb = new StringBuffer();
        sb.append(host + "alipay/alipayto.php?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=payments@merchant.example");
        // 订单标题
        sb.append("&subject=");
        sb.append(subject);
        // 订单号
        sb.append("&out_trade_no=");
        sb.append(tradeNo);
        // 价格
        sb.append("&total_fee=");
        sb.append(totalFee);
        // 用户名
        sb.append("&out_user=");
        sb.append(username);

        String url = host + "alipay/notify_url.php";
        String call_back = host + "alipay/callback_url.php";
        // 服务器异步通知页面、回调页面及商户页面
        sb.append("&notify_url=" + url + "&call_back_url=" + call_back + "&merchant_url=http://www.merchant.example");
        return sb.toString();
    }

    /**
     * Forwards a dialog cancel to the given activity as a back key press with a null event.
     */
    public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
        Activity mcontext;

        AlixOnCancelListener(Activity context) {
            mcontext = context;
        }

        public void onCancel(DialogInterface dialog) {
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }
}
