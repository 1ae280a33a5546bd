/*
 * Shows one contact's detail screen: name, head image, the phone numbers read from the system
 * contacts provider, unexpired abroad token numbers and, when opened from the call log, the newest
 * call records for the number. onCreate reads the contact and call record from the intent extras
 * and builds the views through setUI and refresh. It then starts a token fetch whose callbacks
 * rebuild the views and start a contact sync. Two content observers and a broadcast receiver call
 * refresh when call or contact data changes; they are registered in onCreate and onStart and
 * released in onDestroy. Tapping a number row stores that row in clickItem before the call dialog
 * opens, and onListAlertClick later reads the number from that row's tag.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CallRecord;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.NumberCity;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.CallLogContentProvider;
import com.zalrilix.v2.db.CallRecordsDBHelper;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.fragment.ContactsFragment;
import com.zalrilix.v2.model.SmsEntity;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.util.BitmapCacheManager;
import com.zalrilix.v2.util.DLoadOneHeadImgTask;
import com.zalrilix.v2.util.FetchTokenOneTask;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.NetUtil;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.TimeUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.SysAlertDialog;
import com.zalrilix.v2.view.SysListAlert;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is itself the click listener for every row and button it creates, the receiver of
 * token-fetch and head-image results, and the handler of the call and message list dialogs opened
 * through Engine.
 */
public class ContactDetailActivity extends NavigationActivity implements
        View.OnClickListener, FetchTokenOneTask.OnFetchTokenListener,
        DLoadOneHeadImgTask.OnImgDownloadListener, SysListAlert.OnListAlertClickListener {

    private LinearLayout phoneLayout;
    private RelativeLayout btnMsg;
    /**
     * Comes from the "TYPE" extra. CALL_LOG_TYPE switches to the call-log layout, 1 hides the
     * navigation bar's left text and right side, and any other value shows the contact layout with
     * an edit button.
     */
    private int type;
    private TextView tvName;
    private ImageView ivIcon;

    /**
     * Replaced after an edit returns (request 0) and when ContactDetailReceiver gets a
     * CONTACT_MODEL extra, so views are rebuilt from whichever model was set last.
     */
    private ContactModel contactModel;
    View btSendSms;
    private ImageView send;
    private View delete;

    /**
     * Marks a launch from the call log; refresh and setUI branch on it.
     */
    public static final int CALL_LOG_TYPE = 98;
    /**
     * Passed as "TYPE" to the chat list when the voip message option is chosen.
     */
    public static final int MSG_TYPE = 99;
    /**
     * Static, so it is shared with the receiver, the observers, addRecrod and the more-records
     * screen; it is set from the "callRecords" extra in onCreate.
     */
    public static CallRecord callRecord;
    /**
     * Watches the app's own call-log provider and only triggers refresh.
     */
    CallLogObserver callLogObserver;
    /**
     * Watches the system call log; it also copies the newest call duration into the app's record
     * for the current number.
     */
    CallLogObserver sysCallLogOb;
    ViewStub vStubCallLog;
    LinearLayout recordsLayout;
    TextView tvDate;
    TextView tv_more;
    ViewStub vStubNewNum;
    View creationContact;
    View addContact;

    /**
     * Request 1 is the contact pick started from addContact; onRightClick uses requestCode - 1,
     * which is 0, for the system edit screen, and onActivityResult tells the two apart by these
     * values.
     */
    private int requestCode = 1;
    /**
     * The number row tapped last; onListAlertClick reads its tag as the number to dial, so it must
     * be set before the call dialog is shown.
     */
    View clickItem;

    /**
     * 是否境外电话标识位
     */
    public static boolean IS_TOKEN_NUM = false;
    /**
     * Created once in onStart and unregistered in onDestroy.
     */
    ContactDetailReceiver cReceiver;
    /**
     * A ViewStub can be inflated only once, so this flag lets the first call-log refresh inflate
     * the stubs, while later refreshes reuse the inflated views.
     */
    boolean isShowViewStub = true;
    String intentAction;
    LayoutInflater inflater;
    /**
     * Created on the main thread; refresh posts its view work here, so observer and receiver calls
     * also update views on that thread.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_detail);
        // setToken and setSysPhoneNums inflate their rows with this inflater, so it must exist
        // before setUI runs.
        inflater = LayoutInflater.from(this);
        // init looks up every view that setUI and refresh touch, so it has to run before either of
        // them.
        init();

        // Created before setUI and refresh, because refresh posts to it.
        handler = new Handler();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            intentAction = intent.getAction();
            type = bundle.getInt("TYPE");

            // "contact" holds the ContactModel to show, and "callRecords" holds the call record
            // when the screen is opened from the call log.
            Serializable o = bundle.getSerializable("contact");
            callRecord = (CallRecord) bundle.getSerializable("callRecords");
            // The views are filled only when the extra really is a ContactModel; instanceof is
            // false for null as well.
            if (null != o && o instanceof ContactModel) {
                contactModel = (ContactModel) o;
                setUI();
                refresh();
            }
        }

        // The token fetch reports back through onSucess or onFail, and both of them start a
        // contact sync.
        FetchTokenOneTask fetchTokenTask = new FetchTokenOneTask();
        fetchTokenTask.setFetchTokenListener(this);
        fetchTokenTask.execute(contactModel);

        // With notifyForDescendants set to true, a change to any URI below either base URI calls
        // onChange.
        callLogObserver = new CallLogObserver(new Handler());
        sysCallLogOb = new CallLogObserver(new Handler(), true, callRecord);
        getContentResolver().registerContentObserver(CallLogContentProvider.CONTENT_URI, true, callLogObserver);
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, sysCallLogOb);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 returns from the system edit screen. The contact is reloaded by id from the
        // app database, its tokens are fetched again, and the views are rebuilt.
        if (requestCode == 0) {
            contactModel = ContactDBHelper.getInstance().getContactById(contactModel.getId());
            FetchTokenOneTask fetchTokenTask = new FetchTokenOneTask();
            fetchTokenTask.setFetchTokenListener(this);
            fetchTokenTask.execute(contactModel);
            setUI();
            refresh();
        }
        // Request 1 returns from the contact picker; the last path segment of the result is the
        // picked contact's id, and the system edit screen opens for it with the first number in
        // the "phone" extra.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            Uri result = data.getData();
            String contactId = result.getLastPathSegment();
            Intent intent = new Intent(Intent.ACTION_EDIT,
                    Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_URI,
                            String.valueOf(contactId)));
            intent.putExtra("phone",
                    contactModel.getPhoneNumList().get(0).getValue());
            startActivity(intent);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void setUI() {
        // 先移除所有的view
        phoneLayout.removeAllViews();

        if (contactModel.isZalrilixUser()) {
            btnMsg.setVisibility(View.VISIBLE);
        } else {
            btnMsg.setVisibility(View.GONE);
        }
        // Abroad token rows are shown only outside the call-log mode.
        if (type != CALL_LOG_TYPE) {
            setToken();
        }
        // Token rows are added before the system numbers, so abroad numbers appear at the top of
        // phoneLayout.
        setSysPhoneNums();
        setHeadImg();

    }

    @Override
    protected void initNavigationBar() {
        setTitle(R.string.contact_detail);
        getNavigationBar().hideRightImg();
    }

    /**
     * Posts all of its work to handler, so callers on other threads or in callbacks never touch
     * views directly.
     */
    private void refresh() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                tvName.setText(contactModel.getName());

                if (type == 1) {
                    getNavigationBar().hideLeftText();
                    getNavigationBar().hideRight();
                }

                // 显示通话记录布局
                if (type == CALL_LOG_TYPE) {
                    setTitle(R.string.tv_call_log_detailed);
                    // Inflated only on the first pass; a second inflate on a ViewStub would fail
                    // because the stub has already left its parent.
                    if (isShowViewStub)
                        vStubCallLog.inflate();
                    if (!contactModel.isZalrilixUser()) {
                        if (isShowViewStub) {
                            // A negative contact id on the call record makes refresh inflate the
                            // stub that offers to create a contact or add the number to an
                            // existing one.
                            if (callRecord.getContact_id() < 0) {
                                vStubNewNum.inflate();
                                addUser();
                            }
                        } else {
                            // After inflation, setVisibility on the ViewStub applies to the
                            // inflated layout, so later passes, such as one after the receiver
                            // links a contact, hide the offer.
                            vStubNewNum.setVisibility(View.GONE);
                        }
                    }
                    // Runs on every call-log refresh; addRecrod clears its list first, so the rows
                    // are rebuilt and not appended.
                    addRecrod();
                    isShowViewStub = false;
                } else {
                    // left 图片替换成文字：通讯录
                    setLeftText(R.string.tabContact);
                    getNavigationBar().setRightText(R.string.edit);
                }
                // The SMS button is visible only when the stored NR service flag is 1.
                if (SpUtil.getNRService() == 1) {
                    btSendSms.setVisibility(View.VISIBLE);
                } else {
                    btSendSms.setVisibility(View.GONE);
                }
            }
        });

    }

    void init() {
        ivIcon = (ImageView) findViewById(R.id.icon);
        ivIcon.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.contact_name);
        vStubCallLog = (ViewStub) findViewById(R.id.view_stub_call_log);
        vStubNewNum = (ViewStub) findViewById(R.id.view_stub_no_user);

        phoneLayout = (LinearLayout) findViewById(R.id.phones);
        phoneLayout.removeAllViews();

        btnMsg = (RelativeLayout) findViewById(R.id.btnMsg);
        btnMsg.setOnClickListener(this);

        send = (ImageView) findViewById(R.id.ivSendIcon);
        btSendSms = findViewById(R.id.btSendSms);
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(this);
        btSendSms.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Removes "voip" from the first number before opening the chat. This changes the shared
        // contactModel itself, not a copy.
        if (v == btnMsg) {
            Bundle bundle = new Bundle();
            ArrayList<ContactModel> list = new ArrayList<ContactModel>();
            contactModel.getPhoneNumList()
                    .get(0)
                    .setValue(
                            contactModel.getPhoneNumList().get(0).getValue()
                                    .replace("voip", ""));
            list.add(contactModel);
            bundle.putSerializable("contacts", list);
            openActivity(ChatMsgListAct.class, bundle);
        } else if (v.getId() == R.id.contact_detail_item) {//点击拨打电话
        	clickItem = v;
            if (Engine.getInstance().isLogIn) {
                // The abroad_num tag is the Integer 1 on token rows set by setToken and 0 on
                // system number rows. IS_TOKEN_NUM is only ever set to true here.
                if ((Integer) clickItem.getTag(R.string.abroad_num) == 1) {
                    IS_TOKEN_NUM = true;
                }
                Engine.getInstance().showCallDialog(this, this, 1);
            }
        } else if (v == ivIcon) {
            if (null != contactModel.getLocalHeadImgPath()) {
                showHead(contactModel.getLocalHeadImgPath());
            }
        } else if (v == btSendSms) {
            // With more than one number the user picks one in a dialog, which calls creatSms with
            // that number; otherwise the first number is used through the model.
            if (contactModel.getPhoneNumList().size() > 1) {
                showDialog(contactModel.getFirstName()
                        + contactModel.getLastName(), contactsList(contactModel));
            } else {
                creatSms(contactModel, null);
            }
        }
        else if (v == tv_more) {
            // Hands the static call record to the full call-record list.
            Bundle bundle = new Bundle();
            bundle.putSerializable("CALL_RECORDS_FLAG", callRecord);
            openActivity(CallRecordDetailListActivity.class, bundle);
            overridePendingTransition(R.anim.push_up_in, R.anim.fade_out);
        } else if (v == creationContact) {
            // Each setType call replaces the type set before it, so the intent carries the
            // raw_contact type along with the first number as the phone extra.
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactModel.getPhoneNumList().get(0).getValue());
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            startActivity(intent);
        } else if (v == addContact) {
            // Opens this app's ContactsActivity in select-to-add mode with request 1, so the
            // picked contact arrives in onActivityResult's request-1 branch.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            intent.setClass(this, ContactsActivity.class);
            intent.putExtra("type", ContactsFragment.SELECT_CONTACT_TO_ADD);
            intent.putExtra("num", contactModel.getPhoneNumList().get(0).getValue());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onLeftClick() {
        // Broadcasts onContactChanged before finishing, so listening screens can reload their
        // contact data.
        Intent intent = new Intent();
        intent.setAction("com.zalrilix.lifenumber.onContactChanged");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Edits the system contact by raw contact id; the resolveActivity check skips the launch
        // when no activity can handle the edit.
        Uri uri = Uri.parse("content://com.android.contacts/contacts/" + contactModel.getRawContactId());
        Intent intent = new Intent(Intent.ACTION_EDIT, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode - 1);
        }
    }

    public void hideSendBtn() {
        // Runs on the caller's thread, unlike showSendBtn.
        send.setVisibility(View.GONE);
    }

    public void showSendBtn() {
        // Posted to the UI thread, so it can be called from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                send.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSucess() {
        // For a registered user the head image is downloaded first and onHeadImgDownload rebuilds
        // the views; for anyone else the views are rebuilt right away.
        if (contactModel.isZalrilixUser()) {
            DLoadOneHeadImgTask dlTask = new DLoadOneHeadImgTask();
            dlTask.setmDownloadListener(this);
            dlTask.execute(contactModel);
        } else {
            setUI();
        }
        Engine.getInstance().syncContactThread();
    }

    @Override
    public void onFail() {
        Engine.getInstance().syncContactThread();
    }

    @Override
    public void onHeadImgDownload() {
        // 加载本地图片
        setUI();
        Engine.getInstance().syncContactThread();
    }

    @Override
    public void onListAlertClick(int id, final int which) {
        // The tag holds the row's number string, or the token for abroad rows, as set by setToken
        // and setSysPhoneNums.
        final String num = (String) clickItem.getTag();
        // Id 0 is the message menu: 0 opens a plain chat, 1 opens a voip chat.
        if (id == 0) {
            if (which == 0) {
                Bundle bundle1 = new Bundle();
                ArrayList<ContactModel> list = new ArrayList<ContactModel>();
                contactModel.getPhoneNumList()
                        .get(0)
                        .setValue(
                                contactModel.getPhoneNumList().get(0).getValue()
                                        .replace("voip", ""));
                list.add(contactModel);
                bundle1.putSerializable("contacts", list);
                openActivity(ChatMsgListAct.class, bundle1);
            } else if (which == 1) {
                // The voip chat needs the NR service; when the flag is 0, a toast is shown and
                // nothing is opened.
                if (SpUtil.getNRService() == 0) {
                    showShortToast("您还没有开通 双享号电话业务");
                    return;
                }
                Bundle bundle2 = new Bundle();
                ArrayList<ContactModel> list = new ArrayList<ContactModel>();

                // Removing "voip" before appending it leaves the suffix there exactly once,
                // whatever the earlier state; "123voip" and "123" both become "123voip".
                contactModel
                        .getPhoneNumList()
                        .get(0)
                        .setValue(
                                contactModel.getPhoneNumList().get(0)
                                        .getValue()
                                        .replace("voip", "")
                                        + "voip");
                list.add(contactModel);
                bundle2.putInt("TYPE", MSG_TYPE);
                bundle2.putSerializable("contacts", list);
                openActivity(ChatMsgListAct.class, bundle2);
            }
        }
        // Id 1 is the call menu: 0 places a call through Engine with a new call record built from
        // num, and 1 places a no-roaming call.
        if (id == 1) {
            if (which == 0) {
                Engine.getInstance().onCallDialogClick(this, id, which, Engine.getInstance().setCallRecord(num, 1, 0, 1));
            } else if (which == 1) {
                // A no-roaming call needs NR registration; without it only an explanatory dialog
                // is shown.
                if (!Engine.getInstance().isNRRegisted) {
                    Engine.getInstance().showSysDialogAct(this, "提示", "请先在设置中发起蓝牙盒子连接或开启电话服务", "", "", 0, "");
                } else {
                    // When NetUtil reports network type 1, the user is asked first; only the right
                    // button places the call, and the other buttons do nothing.
                    if (NetUtil.getNetType(this) == 1) {//判断网络类型 
                        showAppAlert("提示", "网络质量较差，是否继续通话？", "取消", "继续", new SysAlertDialog.OnSysAlertClickListener() {
                            @Override
                            public void onRightClick(SysAlertDialog dialog) {
                                Utils.callNoRoaming(ContactDetailActivity.this, num);
                            }
                            @Override
                            public void onLeftClick(SysAlertDialog dialog) {

                            }
                            @Override
                            public void onOkClick(SysAlertDialog dialog) {

                            }
                        });
                    } else {
                        Utils.callNoRoaming(ContactDetailActivity.this, num);
                    }
                }
            }
        }
    }

    private void showHead(String paths) {
        // Builds the large image's name from the small one's path: ".../abc_s.jpg" gives the last
        // segment "abc_s.jpg" and then "abc", which is looked up as head_img/abc.jpg.
        final String[] headPath = paths.split("/");
        final String path = headPath[headPath.length - 1].replace("_s.jpg", "");
        Bitmap bmp = BitmapFactory
                .decodeFile(FileUtil.getImagePath("head_img") + "/" + path
                        + ".jpg");
        // A failed decode means the large image is not on disk, so it is downloaded first;
        // otherwise the viewer opens at once.
        if (bmp == null) {
            downloadHead(path);
        } else {
            startIntent(path);
        }
    }

    private void downloadHead(final String path) {
        ProgressOverlay progressOverlay = new ProgressOverlay(this);
        // The viewer opens only if downloadBigHeadImg returns true; on false the overlay's work
        // ends without navigating.
        progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

            @Override
            public void onProgress() {
                if (Engine.getInstance().downloadBigHeadImg(
                        ContactDetailActivity.this, path)) {
                    startIntent(path);
                }
            }
        });
    }

    private void startIntent(String path) {
        Bundle budle = new Bundle();
        // ViewPagerActivity gets only the bare image name, without folder or extension.
        budle.putString("Head_portrait", path);
        openActivity(ViewPagerActivity.class, budle);
        overridePendingTransition(R.anim.fade, R.anim.fade_hold);
    }

    /**
     * Called with a model to use its first number, or with a null model and a number picked from
     * showDialog.
     */
    private void creatSms(ContactModel contactModel, String num) {
        SmsEntity tSms = new SmsEntity();
        if (null != contactModel) {
            // The number is stripped of non-digit characters only for the numeric check and as a
            // fallback nickname; the address is built from the stored value.
            String name = contactModel.getPhoneNumList().get(0).getValue();
            name = Utils.removeNonnumericChar(name);
            if (!Utils.isNumeric(name)) {
                Toast.makeText(this,
                        getResources().getString(R.string.enterPhoneNum2),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Removes the "+86" prefix from the address: a stored "+8612345" is sent as "12345".
            if (name.contains("+86")) {
                tSms.setAddress(contactModel.getPhoneNumList().get(0)
                        .getValue().replace("+86", ""));
            } else {
                tSms.setAddress(contactModel.getPhoneNumList().get(0)
                        .getValue());
            }
            // The name is used as the nickname when a first name exists; otherwise the digits-only
            // number is used.
            if (null != contactModel.getFirstName()) {
                tSms.setNickName(contactModel.getFirstName()
                        + contactModel.getLastName());
            } else {
                tSms.setNickName(name);
            }
        } else {
            // The picked number is checked as it is, without stripping.
            if (!Utils.isNumeric(num)) {
                showShortToast(R.string.enterPhoneNum2);
                return;
            }
            if (num.contains("+86")) {
                tSms.setAddress(num.replace("+86", ""));
            } else {
                tSms.setAddress(num);

            }
            tSms.setNickName(num);
        }
        Bundle budle = new Bundle();
        budle.putSerializable("MESSAGE_SMS", tSms);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing SmsChatListAct to the top instead of stacking
        // another one.
        openActivity(SmsChatListAct.class, budle,
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private void showDialog(final String contactName, final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each item is a raw phone value; a tap sends that value down creatSms's null-model path.
        builder.setTitle(contactName).setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        creatSms(null, items[item]);
                    }
                }).show();
    }

    private String[] contactsList(ContactModel contactModels) {
        List<String> contact_list = new ArrayList<String>();

        // Keeps the model's order, so dialog positions match getPhoneNumList positions.
        for (ContactModel.TagNumber temp : contactModels.getPhoneNumList()) {
            contact_list.add(temp.getValue());
        }
        return contact_list.toArray(new String[contact_list.size()]);
    }

    /**
     * 添加 通话记录
     */
    private void addRecrod() {
        // These views live inside the inflated call-log stub, so this must run only after
        // vStubCallLog.inflate.
        recordsLayout = (LinearLayout) findViewById(R.id.records);
        tvDate = (TextView) findViewById(R.id.day_time);
        tv_more = (TextView) findViewById(R.id.call_more);
        tv_more.setOnClickListener(this);
        recordsLayout.removeAllViews();
        tvDate.setText(TimeUtil.getDateString(
                ContactDetailActivity.callRecord.getCurrentTime(),
                "yyyy-MM-dd"));
        // Records for the number, newest first.
        List<CallRecord> callRecords = CallRecordsDBHelper.getInstance()
                .getNumCallRecords(ContactDetailActivity.callRecord.getNumber(),
                        "order by current_time desc");
        if (null != callRecords) {
            // At most three rows are shown, so the more link appears when there are three or more;
            // INVISIBLE keeps its space in the layout.
            if (callRecords.size() >= 3) {
                tv_more.setVisibility(View.VISIBLE);
            } else {
                tv_more.setVisibility(View.INVISIBLE);
            }
            int j = 0;
            // Walks the newest three in reverse, so the oldest of them is added first and the
            // newest ends up last. With five records, i takes 2, 1, 0.
            for (int i = Math.min(callRecords.size(), 3) - 1; i >= 0; i--) {
                CallRecord callRecord = callRecords.get(i);
                View v = LayoutInflater.from(ContactDetailActivity.this)
                        .inflate(R.layout.call_record_detail_item, null);
                TextView time = (TextView) v.findViewById(R.id.time);
                TextView call_time = (TextView) v.findViewById(R.id.call_time);
                time.setText(TimeUtil.getDateString(
                        callRecord.getCurrentTime(), "HH:mm"));
                TextView status = (TextView) v.findViewById(R.id.status);
                setCallType(status, callRecord);
                call_time.setText(setCallTime(this, callRecord.getDuration()));
                recordsLayout.addView(v);
                j++;
                // j stops the loop after three rows.
                if (j == 3) {
                    break;
                }
            }
        }
    }

    /***
     * 设置 通话类型
     *
     * @param tv
     * @param cRecord
     */
    @SuppressLint("ResourceAsColor")
    private void setCallType(TextView tv, CallRecord cRecord) {
        // 1 is incoming, 2 outgoing and 3 missed (shown in red); any other type keeps the layout's
        // default text.
        switch (cRecord.getType()) {
            case 1:
                tv.setText(R.string.tv_in_call);// 呼入
                break;
            case 2:
                tv.setText(R.string.tv_out_call);// 呼出
                break;
            case 3:
                tv.setText(R.string.tv_un_call);// 未接
                tv.setTextColor(tv.getResources().getColor(R.color.red));
                break;
        }
    }

    /**
     * 设置通话时长
     *
     * @param mContext
     * @param duration
     * @return
     */
    public static String setCallTime(Context mContext, long duration) {
        String callDuration;
        // A zero duration shows the block-call text; any other value is formatted as HH:mm:ss by
        // TimeUtil.getIntToDate.
        if (0 == duration) {
            callDuration = mContext.getResources().getString(
                    R.string.tv_block_call);// 呼入失败
        } else {
            callDuration = TimeUtil.getIntToDate(duration, "HH:mm:ss");
        }
        return callDuration;
    }

    /****
     * 添加境外临时号码布局
     */
    private void setToken() {
        for (int i = 0; i < contactModel.getPhoneNumList().size(); i++) {
            ContactModel.TagNumber number = (ContactModel.TagNumber) contactModel.getPhoneNumList()
                    .get(i);
            // Only numbers with a non-empty token get an abroad row.
            if (!TextUtils.isEmpty(number.getToken())) {
                String time = number.getValid_time();
                try {
                    // Adding 24 hours to the parsed valid time keeps the row until a full day
                    // after it; an expired token is skipped. If parsing fails, the row is still
                    // shown.
                    long overTime = TimeUtil.getTimeByString(time, "yyyy-MM-dd");
                    Calendar now = Calendar.getInstance();
                    Calendar over = Calendar.getInstance();
                    over.setTimeInMillis(overTime + 24 * 60 * 60 * 1000);
                    if (now.after(over)) {
                        continue;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                LOGManager.d("境外临时号码过期时间" + time);
                final RelativeLayout tokenLayout = (RelativeLayout) inflater
                        .inflate(R.layout.contact_aboard_detail_item, null);
                // Each row is added to phoneLayout and listens to this activity's onClick.
                phoneLayout.addView(tokenLayout);
                tokenLayout.setOnClickListener(this);
                // The token string is the row's dial number, and abroad_num is set to 1 so that
                // onClick marks IS_TOKEN_NUM.
                tokenLayout.setTag(number.getToken());
                tokenLayout.setTag(R.string.abroad_num, 1);
                TextView tvZone = (TextView) tokenLayout.findViewById(R.id.tvZone);
                TextView tvTime = (TextView) tokenLayout.findViewById(R.id.tvTime);
                TextView token = (TextView) tokenLayout.findViewById(R.id.tvAboardNum);
                token.setText(number.getToken());
                // NumberCity derives the city name and its current local time from the token; the
                // time is shown as HH:mm.
                NumberCity numberCity = new NumberCity(number.getToken());
                long t = numberCity.getTimeInCity();
                String timeZone = TimeUtil.getDateString(t, "HH:mm");
                tvTime.setText(timeZone);
                String city = numberCity.getCityName();
                tvZone.setText(city);
            }
        }
    }

    private void setSysPhoneNums() {
        List<String> phoneNums = new ArrayList<String>();
        List<String> tags = new ArrayList<String>();
        // 添加沐思号的电话号码
        List<String> registeredNums = new ArrayList<String>();
        // Values of registered numbers are collected here, so each system number can show the
        // registered flag.
        for (int i = 0; i < contactModel.getPhoneNumList().size(); i++) {
            ContactModel.TagNumber number = contactModel.getPhoneNumList()
                    .get(i);
            if (number.isRegisted()) {
                registeredNums.add(number.getValue());
            }
        }
        // Reads the data rows of the contact stored as the model's raw contact id. Only mimetype,
        // data1 and data2 are fetched.
        Uri uri = Uri.parse("content://com.android.contacts/contacts/"
                + contactModel.getRawContactId() + "/data");
        Cursor cursor = getContentResolver().query(uri,
                new String[]{"mimetype", "data1", "data2"}, null, null,
                null);
        while (cursor.moveToNext()) {
            String data1 = cursor.getString(cursor
                    .getColumnIndex("data1"));
            String mimeType = cursor.getString(cursor
                    .getColumnIndex("mimetype"));
            // For a name row, data1 holds the display name; for a phone_v2 row, data1 holds the
            // number and data2 the phone type code.
            if ("vnd.android.cursor.item/name".equals(mimeType)) {// 是姓名
                String name = data1;
                if (!TextUtils.isEmpty(name)) {
                    if (contactModel != null) {
                        contactModel.setNickName(name);
                    }
                }
            } else if ("vnd.android.cursor.item/phone_v2"
                    .equals(mimeType)) {// 是手机
                phoneNums.add(data1);
                int typeindex = cursor.getColumnIndex("data2");
                int phone_type = cursor.getInt(typeindex);
                // The phone type code becomes a tag label, and tags stays index-aligned with
                // phoneNums.
                tags.add(Utils.getAndroidTag(phone_type));
            }
        }
        // Closed once every row has been read.
        cursor.close();

        for (int i = 0; i < phoneNums.size(); i++) {
            RelativeLayout localLayout = (RelativeLayout) inflater
                    .inflate(R.layout.contact_detail_item, null);
            phoneLayout.addView(localLayout);
            localLayout.setOnClickListener(this);
            // The plain tag holds the number that onListAlertClick dials; abroad_num is set to 0
            // for system numbers.
            localLayout.setTag(phoneNums.get(i));
            localLayout.setTag(R.string.abroad_num, 0);
            TextView tag = (TextView) localLayout.findViewById(R.id.tag);
            TextView num = (TextView) localLayout.findViewById(R.id.num);
            ImageView ivTraFlag = (ImageView) localLayout.findViewById(R.id.ivTraFlag);
            ivTraFlag.setVisibility(View.INVISIBLE);
            tag.setText(tags.get(i));
            num.setText(phoneNums.get(i));
            // The flag is shown when any registered value equals this number exactly; the loop
            // stops at the first match.
            if (registeredNums != null && registeredNums.size() > 0) {
                for (int j = 0; j < registeredNums.size(); j++) {
                    if (registeredNums.get(j).equals(phoneNums.get(i))) {
                        ivTraFlag.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        ivTraFlag.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // When there are several numbers, the one that matches the call record after Engine's
            // country code is removed is highlighted. For a record "+CC123" and a row "123", the
            // row turns sky blue.
            if (phoneNums.size() > 1 && null != callRecord && phoneNums.get(i).equals(callRecord.getNumber().replace(Engine.getInstance().getCC(), ""))) {
                ColorStateList csl = getResources().getColorStateList(R.color.sky_blue1);
                num.setTextColor(csl);
            }
        }

    }

    /***
     * 添加常规电话号码布局
     */
    private void setPhoneNumList() {
        // Builds rows from the model's own number list instead of the contacts provider, using the
        // model's tags and hiding the flag for unregistered numbers.
        for (int i = 0; i < contactModel.getPhoneNumList().size(); i++) {
            ContactModel.TagNumber number = contactModel.getPhoneNumList()
                    .get(i);
            RelativeLayout localLayout = (RelativeLayout) inflater
                    .inflate(R.layout.contact_detail_item, null);
            phoneLayout.addView(localLayout);
            localLayout.setOnClickListener(this);
            localLayout.setTag(number.getValue());
            localLayout.setTag(R.string.abroad_num, 0);
            TextView tag = (TextView) localLayout.findViewById(R.id.tag);
            TextView num = (TextView) localLayout.findViewById(R.id.num);
            ImageView ivTraFlag = (ImageView) localLayout.findViewById(R.id.ivTraFlag);
            tag.setText(number.getTag());
            num.setText(number.getValue());
            if (!number.isRegisted()) {
                ivTraFlag.setVisibility(View.INVISIBLE);
            }
            // Uses the same call-record highlight rule as setSysPhoneNums.
            if (contactModel.getPhoneNumList().size() > 1 && null != callRecord && number.getValue().equals(callRecord.getNumber().replace(Engine.getInstance().getCC(), ""))) {
                ColorStateList csl = getResources().getColorStateList(R.color.sky_blue1);
                num.setTextColor(csl);
            }
        }
    }

    /***
     * 设置头像
     */
    private void setHeadImg() {
        // Reads only BitmapCacheManager's cache, never the disk; a missing path or a cache miss
        // shows the default icon.
        String url = contactModel.getLocalHeadImgPath();
        if (null != url) {
            Bitmap bitmap = BitmapCacheManager.getInstance().getBitmapFromCache(
                    url);
            if (bitmap != null) {
                ivIcon.setImageBitmap(bitmap);
            } else {
                ivIcon.setImageResource(R.drawable.default_icon);
            }
        } else {
            ivIcon.setImageResource(R.drawable.default_icon);
        }
    }

    /****
     * 添加本地账户
     */
    private void addUser() {
        // These buttons are inside the new-number stub, so this must run after
        // vStubNewNum.inflate, which refresh guarantees.
        if (!contactModel.isZalrilixUser()) {
            creationContact = findViewById(R.id.create_new_contact);
            addContact = findViewById(R.id.add_contact_zoo);
            creationContact.setOnClickListener(this);
            addContact.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both observers registered in onCreate.
        getContentResolver().unregisterContentObserver(callLogObserver);
        getContentResolver().unregisterContentObserver(sysCallLogOb);
        if (cReceiver != null)
            unregisterReceiver(cReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times; the null check registers the receiver once, and onDestroy
        // pairs with that.
        if (cReceiver == null) {
            cReceiver = new ContactDetailReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zalrilix.lifenumber.activity.ContactDetailReceiver");
            registerReceiver(cReceiver, intentFilter);
        }
    }

    /***
     * 接收刷新数据广播
     */
    public class ContactDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // Replaces the shown contact and links the static call record to the contact's id,
                // so a later refresh no longer offers to create a contact.
                contactModel = (ContactModel) bundle
                        .getSerializable("CONTACT_MODEL");
                ContactDetailActivity.callRecord.setContact_id(contactModel
                        .getId());
            }
            // Runs even without extras, so the broadcast can also just redraw the screen.
            refresh();
        }

    }

    /**
     * With isSysCallLog false, the observer only refreshes the screen. With it true and a record
     * given, it first copies the newest system call duration for that number into the app
     * database.
     */
    public class CallLogObserver extends ContentObserver {
        boolean isSysCallLog;
        CallRecord callRecord;

        public CallLogObserver(Handler handler) {
            super(handler);
        }

        public CallLogObserver(Handler handler, boolean isSysCallLogs, CallRecord cRecord) {
            super(handler);
            this.isSysCallLog = isSysCallLogs;
            this.callRecord = cRecord;
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returns the ContentObserver default.
            return super.deliverSelfNotifications();
        }

        // 当匹配到 包含（CallLogContentProvider.CONTENT_URI）路径下面所有的URI
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (isSysCallLog) {
                LOGManager.d("通话记录发生了变化");
                if (callRecord != null) {

                    // Appending "limit 1" to the sort order returns only the newest system
                    // call-log row for the record's number.
                    Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.NUMBER + "=?", new String[]{callRecord.getNumber()}, "date" + " " + "desc limit 1");
                    if (cursor != null && cursor.moveToFirst()) {
                        String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));

                        LOGManager.d("**********ID= " + callRecord.getId());
                        // The duration text from the system row is parsed and saved to the app's
                        // record, so addRecrod shows the duration of the call that just ended.
                        callRecord.setDuration(Long.parseLong(duration));
                        CallRecordsDBHelper.getInstance().update(callRecord);
                    }
                    if (cursor != null)
                        cursor.close();
                    refresh();
                }
            } else {
                // Changes in the app's own call-log provider only redraw the screen.
                refresh();
            }
        }
    }

}
