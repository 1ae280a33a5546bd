/*
 * Contact picker screen that works in one of several selection modes, chosen by an integer "type"
 * read from the host activity's intent. The mode decides which contact set is loaded from the
 * Engine singleton, which parts of the layout show, and what a tap or the OK button does: open a
 * chat, return a group selection, start a new group, edit a contact or compose an SMS. Contact
 * data reaches the list through refresh or refreshWait, then filter, then changeAllListData. Each
 * path replaces sectionList, hands it to the adapter and re-initialises the section index bar. A
 * broadcast receiver is registered from onCreate to onDestroy and re-runs refresh whenever
 * contacts change.
 */
package com.zalrilix.v2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.activity.ChatMsgListAct;
import com.zalrilix.v2.activity.NewGroupSetAct;
import com.zalrilix.v2.activity.SmsChatListAct;
import com.zalrilix.v2.activity.UpdateContactActivity;
import com.zalrilix.v2.adapter.ContactListAdapter;
import com.zalrilix.v2.model.SmsEntity;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.util.BitmapCacheManager;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.util.ViewUtil;
import com.zalrilix.v2.view.ContactSectionSelectBar;
import com.zalrilix.v2.view.NavigationBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 联系人页面
 */
public class ContactsFragment extends Fragment implements NavigationBar.OnNavigationBarClick,
        ContactSectionSelectBar.OnSelectListener,TextWatcher,View.OnClickListener {

    /** 选择消息联系人 */
    public static final int SELECT_CONTACT_TO_SEND = 1;

    /** 多选模式 */
    public static final int SELECT_CONTACTS_TO_SEND = 2;

    /** 多选模式（创建群组） */
    public static final int SELECT_CONTACTS_TO_GROUP = 3;

    /** 单选模式（添加新联系人） */
    public static final int SELECT_CONTACT_TO_ADD = 4;

    /**选择发消息联系人，手机号码 */
    public static final int SELECT_CONTACT_TO_SEND_SMS = 5;

    /**选择发消息联系人，手机号码(转发) */
    public static final int SELECT_CONTACT_TO_SEND_SMS_FORWARD = 6;

    /** 显示模式 */
    private int type = 0;

    /**
     * Created with no looper argument, so it posts to the thread that built the fragment; refresh
     * uses it to apply new list data from that thread.
     */
    private Handler mHandler = new Handler();

    private NavigationBar navigationBar;

    private EditText etSearch;

    private PinnedHeaderListView plv;

    /**
     * Current sectioned list behind the adapter and the index bar; the whole reference is replaced
     * on each refresh or filter, and getSelectItem resolves taps against it.
     */
    private List<PhoneSection> sectionList = new ArrayList<PhoneSection>();

    private ContactListAdapter adapter;

    private ContactSectionSelectBar contactSectionSelectBar;

    /** 选中 的 联系人 */
    private LinearLayout selectedLayout;

    private LinearLayout selectedGroup;

    private Button selectOK;

    /**
     * Flat source list that filter regroups into sections; it stays null until refresh picks
     * either the "spe" or the "all" set from Engine.
     */
    private List<ContactModel> contactList;

    private LinearLayout layout;

    private View contacts_layout;

    private View contact_new_friend;

    private View contact_group;

    private View head;

    private EditText ed_new_num;

    private Button bt_creat_sms;

    private View lyout_new_num_sms;

    /**
     * Message whose body is copied into the new SMS; it is read from the extras only in forward
     * mode and used by createSms only in that mode.
     */
    private SmsEntity tMessageSms;

    /**
     * Number passed in through the extras and forwarded unchanged to UpdateContactActivity under
     * the same "num" key.
     */
    private String newNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode and extras come from the host activity's intent, not from fragment arguments; when
        // the key is missing, getInt yields 0, which matches no mode constant, so taps fall
        // through to the default branch.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            if(type == SELECT_CONTACT_TO_SEND_SMS_FORWARD){
                tMessageSms = (SmsEntity) bundle.getSerializable("TRA_MESSAGE_SMS");
            }
            newNum = bundle.getString("num");
        }
        // Registered on the activity here and unregistered in onDestroy, so the receiver's
        // lifetime matches the fragment's create/destroy pair.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        layout = (LinearLayout) inflater.inflate(R.layout.contacts_fragment, container,
                false);
        navigationBar = (NavigationBar) layout.findViewById(R.id.navigation_bar);
        navigationBar.setOnNavigationBarClick(this);

        initNavigationBar();

        etSearch = (EditText) layout.findViewById(R.id.search_ed);

        etSearch.addTextChangedListener(this);

        contactSectionSelectBar = (ContactSectionSelectBar) layout
                .findViewById(R.id.conatct_bar);

        contacts_layout = layout.findViewById(R.id.contacts_layout);

        plv = (PinnedHeaderListView) layout.findViewById(R.id.all_list);

        // The adapter starts on the empty sectionList; real data arrives later through
        // changeAllListData. It must exist before initUiByType, which sets its checkbox flag and
        // selection listener.
        adapter = new ContactListAdapter(getActivity(), sectionList);

        initUiByType();

        plv.setAdapter(adapter);
        plv.setOnItemClickListener(pinClickListener);

        contactSectionSelectBar.init(sectionList, plv);
        contactSectionSelectBar.setOnSelectListener(this);
        // Loads data last, once the adapter, list and index bar are all wired, because refresh and
        // filter write into them.
        onShow();
        return layout;
    }

    /**
     * Mode 2 and mode 3 show checkboxes and the selected-contacts strip; mode 1 shows the strip
     * without checkboxes; mode 4 hides the title; modes 5 and 6 show the row for typing a new
     * number. Any other value keeps the defaults.
     */
    private void initUiByType() {
        selectedGroup = (LinearLayout) layout.findViewById(R.id.selected_contacts_group);
        //没有选取时，选择人的头像区域不显示
        selectedGroup.setVisibility(View.GONE);
        selectedGroup.getBackground().setAlpha(50);
        selectedLayout = (LinearLayout) layout.findViewById(R.id.selected_contacts_layout);
        lyout_new_num_sms = layout.findViewById(R.id.layout_new_num);
        lyout_new_num_sms.setVisibility(View.GONE);
        ed_new_num = (EditText) layout.findViewById(R.id.ed_new_num);
        // Both edit texts share this fragment as their TextWatcher; onTextChanged uses focus to
        // tell which one changed.
        ed_new_num.addTextChangedListener(this);
        bt_creat_sms = (Button) layout.findViewById(R.id.ok_sms);
        bt_creat_sms.setOnClickListener(this);
        if (type == SELECT_CONTACTS_TO_SEND) {
            adapter.showCheckBox = true;
            initSelectedLayout();
        } else if (type == SELECT_CONTACT_TO_SEND) {
            initSelectedLayout();
        } else if (type == SELECT_CONTACTS_TO_GROUP) {
            adapter.showCheckBox = true;
            initSelectedLayout();
        } else if (type == SELECT_CONTACT_TO_ADD) {
            navigationBar.hideTitle();
        }else if(type == SELECT_CONTACT_TO_SEND_SMS
                || type == SELECT_CONTACT_TO_SEND_SMS_FORWARD){
            lyout_new_num_sms.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The strip of small head icons is the only record of the current selection: each icon's tag
     * holds its contact, and the OK button and createMsg both read the selection back from these
     * child views.
     */
    private void initSelectedLayout() {
        selectOK = (Button) layout.findViewById(R.id.ok);
        selectedGroup.setVisibility(View.VISIBLE);
        selectOK.setEnabled(false);
        selectOK.setOnClickListener(this);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        adapter.setOnContactSelectedListener(new ContactListAdapter.OnContactSelectedListener() {
            @Override
            public void onSelected(ContactModel contact) {
                // Icons are a fixed 36dp square converted to pixels, so they stay the same size on
                // screens of different density.
                int width = ViewUtil.dip2px(getActivity(), 36);
                int height = width;
                ImageView headImg = (ImageView) inflater.inflate(R.layout.contact_selected_item,
                        null);
                headImg.setPadding(5, 5, 5, 5);
                headImg.setTag(contact);
                headImg.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                headImg.getWidth();
                Bitmap defaultBitmap = null;
                InputStream is = getResources().openRawResource(R.drawable.default_icon);
                defaultBitmap = BitmapFactory.decodeStream(is);
                // The default icon is decoded and scaled for every selection, and it is used
                // whenever the contact has no local head path or that path is not in the bitmap
                // cache.
                Bitmap mBitmap = Bitmap.createScaledBitmap(defaultBitmap, width, height, true);

                if (contact.getLocalHeadImgPath() != null) {
                    Bitmap head = BitmapCacheManager.getInstance().getBitmapFromCache(
                            contact.getLocalHeadImgPath());
                    if (head != null) {
                        headImg.setImageBitmap(head);
                    } else {
                        headImg.setImageBitmap(mBitmap);
                    }
                } else {
                    headImg.setImageBitmap(mBitmap);
                }
                selectedLayout.addView(headImg);
                if (mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }

                if (defaultBitmap.isRecycled()) {
                    defaultBitmap.recycle();
                }
                // Re-evaluated after each add so the OK button turns active as soon as the first
                // contact is picked.
                setOkButtonEnable();
            }

            @Override
            public void onCancelSelected(ContactModel contact) {

                // Finds the icon by reference equality on the tag, so the adapter must pass the
                // same ContactModel instance it passed to onSelected; only the first match is
                // removed.
                for (int i = 0; i < selectedLayout.getChildCount(); i++) {
                    View v = selectedLayout.getChildAt(i);
                    if (v.getTag() == contact) {
                        selectedLayout.removeView(v);
                        setOkButtonEnable();
                        break;
                    }
                }
            }
        });
    }

    /**
     * The child count of selectedLayout is the selection size: one or more picks enable OK with
     * the blue background, zero disables it and shows the gray one.
     */
    private void setOkButtonEnable() {
        if (selectedLayout.getChildCount() > 0) {
            selectOK.setEnabled(true);
            selectOK.setBackgroundResource(R.drawable.blue_box_bg);
        } else {
            selectOK.setEnabled(false);
            selectOK.setBackgroundResource(R.drawable.gray_box);
        }
    }

    @Override
    public void onLeftClick() {

        getActivity().finish();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onSelectSection(List<PhoneSection> list, String section) {

    }

    /**
     * Called by the section index bar with a flat list position; jumping the list there scrolls to
     * that section.
     */
    @Override
    public void onSelectPosition(List<PhoneSection> list, int position) {
        plv.setSelection(position);
        LOGManager.d(" sectionbar position" + position);
    }

    /**
     * Public entry for reloading: if Engine has already finished loading contacts, the list is
     * filled at once; otherwise the spinner path is taken.
     */
    public void onShow() {
        if (Engine.getInstance().isContactReady) {
            refresh();
            LOGManager.i("非等待刷新");

        } else {
            LOGManager.i("转圈等待刷新");
            refreshWait();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The "load" runs straight away on the calling thread rather than through an overlay; only the
     * UI update is posted to mHandler.
     */
    private void refresh() {
        ProgressOverlay.OnProgressEvent onProgressEvent = new ProgressOverlay.OnProgressEvent() {

            @Override
            public void onProgress() {

                // Modes 2 and 3 (multi-select for sending and for groups) use Engine's "spe"
                // contacts and sections; every other mode uses the full set.
                switch (type) {
                    case SELECT_CONTACTS_TO_SEND:
                        contactList = Engine.getInstance().speContacts;
                        sectionList = Engine.getInstance().speSection;

                        break;
                    case SELECT_CONTACTS_TO_GROUP:
                        contactList = Engine.getInstance().speContacts;
                        sectionList = Engine.getInstance().speSection;
                        break;
                    default:
                        contactList = Engine.getInstance().allContacts;
                        sectionList = Engine.getInstance().allSection;
                        break;
                }

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Shows the unfiltered sections first, then reapplies whatever is in the
                        // search box so an active search survives a reload.
                        changeAllListData(sectionList);
                        filter(etSearch.getText().toString());
                    }
                });
            }
        };

        // Skipped when the fragment is detached or its activity is finishing, for example when the
        // change broadcast arrives during teardown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            onProgressEvent.onProgress();
        }

    }

    /**
     * The progress event loops until Engine sets isContactReady, so it finishes only once contact
     * loading completes elsewhere.
     */
    private void refreshWait() {
        final ProgressOverlay progressOverlay = new ProgressOverlay(getActivity());
        ProgressOverlay.OnProgressEvent onProgressEvent = new ProgressOverlay.OnProgressEvent() {
            @Override
            public void onProgress() {
                while (!Engine.getInstance().isContactReady) {
                }
            }
        };
        if (getActivity() != null) {
            // 获取当前最上层的activity，识别是否这个是当前的activity,如果不是就不显示loading框
            String topActivity = Utils.getTopActivity(getActivity());
            String currentActivity = getActivity().getClass().getName();
            // Activities are compared by class name: the loading overlay is shown only while this
            // activity is on top; otherwise the same wait runs on a plain background thread with
            // no UI.
            if (topActivity.equals(currentActivity)) {
                progressOverlay.show("",onProgressEvent);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onProgressEvent.onProgress();
                    }
                }).start();
            }
        }
    }



    /**
     * Regrouping runs in doInBackground with the query as params[0], and the result replaces the
     * list in onPostExecute on the UI thread. An empty query goes through the same path.
     */
    private void filter(String name) {

        AsyncTask<String, Void, TwoList> asyncTask = new AsyncTask<String, Void, TwoList>() {
            @Override
            protected TwoList doInBackground(String... params) {
                List<PhoneSection> all = Utils.changeContactList2PhoneSections(contactList,
                        params[0]);
                final TwoList twoList = new TwoList();
                twoList.all = all;
                return twoList;
            }

            @Override
            protected void onPostExecute(TwoList result) {
                super.onPostExecute(result);

                if (result != null) {
                    changeAllListData(result.all);
                }

            }
        };

        asyncTask.execute(name);

    }


    /**
     * The section bar is re-initialised along with the adapter so its index matches the newly
     * built sections.
     */
    private void changeAllListData(List<PhoneSection> newAllList) {
        this.sectionList = newAllList;

        adapter.setList(this.sectionList);
        adapter.notifyDataSetChanged();

        contactSectionSelectBar.init(sectionList, plv);
    }

    private void initNavigationBar() {
        navigationBar.hideRight();
        navigationBar.setTitleText(R.string.select_comtact);
    }

    /**
     * Result holder for the filter task; only the all field is filled and read.
     */
    public static final class TwoList {
        List<PhoneSection> all;
        List<PhoneSection> tra;
    }

    private PinnedHeaderListView.OnItemClickListener pinClickListener = new PinnedHeaderListView.OnItemClickListener() {

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int section, int position,
                                long id) {

            // Bounds-checked lookup; an out-of-range section or position, or a header row, yields
            // null and the tap is ignored.
            ContactModel contact = getSelectItem(section, position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            if (contact != null) {
                // Mode 2 opens a chat for the tapped contact and closes the picker. Modes 1, 3, 4
                // and any other value not handled above go to the final else branch.
                if (type == SELECT_CONTACTS_TO_SEND) {
                    Intent intent = new Intent(getActivity(), ChatMsgListAct.class);
                    bundle.putSerializable("contact", contact);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } else if(type == SELECT_CONTACT_TO_SEND_SMS) {
                    // With more than one number, the user picks one in a dialog, and that number
                    // is sent on as a bare number with no contact. With one number, createSms uses
                    // the contact's first number and ignores the text in the number box.
                    if(contact.getPhoneNumList().size() > 1){
                        showDialog(contact.getFirstName()+""+contact.getLastName(), contactsList(contact));
                    }else{
                        createSms(contact,ed_new_num.getText().toString());
                    }
                } else if(type == SELECT_CONTACT_TO_SEND_SMS_FORWARD){
                    if(contact.getPhoneNumList().size() > 1){
                        showDialog(contact.getFirstName()+""+contact.getLastName(), contactsList(contact));
                    }else{
                        createSms(contact,ed_new_num.getText().toString());
                    }
                }else {

                    // Group entries open the chat screen directly; single contacts open the edit
                    // screen for a result with request code 1, and the picker stays open.
                    if(contact.isGroup()){
                        Intent intent = new Intent(getActivity(), ChatMsgListAct.class);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }else{
                        Intent intent = new Intent(getActivity(), UpdateContactActivity.class);
                        bundle.putString("num", newNum);
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent, 1);
                    }

                }
            }

        }
    };

    /**
     * Example: with two sections, section 2 fails the size check and returns null; in a section of
     * three contacts, position 3 or -1 also returns null.
     */
    private ContactModel getSelectItem(int section, int position) {

        ContactModel contact = null;
        if (sectionList != null && sectionList.size() > section) {
            PhoneSection ps = sectionList.get(section);
            if (ps != null) {
                List<ContactModel> csList = ps.getList();
                if (csList != null) {
                    if (csList.size() > position && position > -1) {
                        contact = csList.get(position);
                    }
                }
            }

        }
        return contact;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(contactReceiver);
    }

    private void registerReceiver() {
        contactReceiver = new ContactReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalrilix.lifenumber.onContactChanged"); // 联系人变更广播
        getActivity().registerReceiver(contactReceiver, intentFilter);
    }


    /** 联系人改变的receiver. */
    public class ContactReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    private ContactReceiver contactReceiver;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


        // Focus decides the query source, so typing in the new-number field filters contacts by
        // that number and typing in the search box filters by name.
        if(ed_new_num.hasFocus()){
            filter(ed_new_num.getText().toString());
        }else {
            filter(etSearch.getText().toString());

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }





    @Override
    public void onClick(View view) {

        if (contact_new_friend == view) {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.dir/person");
            // Each setType call replaces the previous MIME type, so the intent carries only the
            // last one.
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            startActivity(intent);

        } else if (contact_group == view) {
            Intent intent = new Intent(getActivity(), ChatMsgListAct.class);
            startActivity(intent);
        }else if (selectOK == view) {
            createMsg();
        }else if(bt_creat_sms == view){

            // Only a value that is not blank after trimming is passed on, and the untrimmed text
            // is sent; blank input just shows a toast.
            if (!TextUtils.isEmpty(ed_new_num.getText().toString().trim())) {
                createSms(null,ed_new_num.getText().toString());

            }else {
                Toast.makeText(getActivity(), getResources().getString(R.string.enterPhoneNum1), Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Rebuilds the selection from the icon strip in display order. Mode 3 returns the list to the
     * caller as RESULT_OK. Other modes open a chat when exactly one contact is picked, or a
     * new-group screen for several.
     */
    private void createMsg() {

        ArrayList<ContactModel> contacts = new ArrayList<ContactModel>();

        // Each child's tag was set to its contact in onSelected, so the cast holds for every icon
        // in the strip.
        for (int i = 0; i < selectedLayout.getChildCount(); i++) {
            ContactModel contact = (ContactModel) selectedLayout.getChildAt(i).getTag();
            contacts.add(contact);
        }

        Intent intent = new Intent(getActivity(), ChatMsgListAct.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("contacts", contacts);
        intent.putExtras(bundle);
        if (type == SELECT_CONTACTS_TO_GROUP) {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("contacts", contacts);
            i.putExtras(b);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        } else {
            // Two or more contacts are checked pairwise by the newNum of their first phone entry.
            // For example, first numbers A, B, A match at i=0, j=2, so a toast is shown and no
            // group is created. This needs every selected contact to have at least one number.
            if (contacts.size() != 1) {
                for (int i = 0; i < contacts.size() - 1; i++) {
                    String number = contacts.get(i).getPhoneNumList().get(0).getNewNum();
                    for (int j = i + 1; j < contacts.size(); j++) {
                        if (number.equals(contacts.get(j).getPhoneNumList().get(0).getNewNum())) {
                            Utils.showToast(getActivity(),
                                    getResources().getString(R.string.no_new_group));
                            return;
                        }
                    }
                }
                Intent i = new Intent(getActivity(), NewGroupSetAct.class);
                Bundle b = new Bundle();
                b.putSerializable("CONTACT_MODEL_LIST", contacts);
                i.putExtras(b);
                startActivity(i);
                getActivity().finish();
            } else {
                // The chat screen gets the list under "contacts" even though it holds one entry.
                startActivity(intent);
                getActivity().finish();
            }
        }

    }

    /**
     * With a contact, its first phone entry supplies the address and the num argument is ignored.
     * Without one, num is the address and also the nickname. In both cases the value must pass
     * Utils.isNumeric, or a toast is shown and nothing is opened.
     */
    private void createSms(ContactModel contact, String num){
        SmsEntity tMsg = new SmsEntity();
        if(contact != null){
            String phone = contact.getPhoneNumList().get(0).getValue();
            if(!Utils.isNumeric(phone)){
                Toast.makeText(getActivity(), getResources().getString(R.string.enterPhoneNum2), Toast.LENGTH_SHORT).show();
                return;
            }
            // String.replace removes every "+86" in the value, so "+86123" becomes "123" before it
            // is stored as the address.
            if (phone.contains("+86")) {
                tMsg.setAddress(contact.getPhoneNumList().get(0).getValue().replace("+86", ""));
            } else {
                tMsg.setAddress(contact.getPhoneNumList().get(0).getValue());
            }

            // The display name is first and last name joined with no separator; the number is used
            // as the name when there is no first name.
            if(contact.getFirstName() != null){
                tMsg.setNickName(contact.getFirstName()+contact.getLastName());
            }else{
                tMsg.setNickName(phone);
            }
            // Forward mode copies only the original body; address and nickname still come from the
            // chosen recipient.
            if(type == SELECT_CONTACT_TO_SEND_SMS_FORWARD){
                tMsg.setBody(tMessageSms.getBody());
            }
        }else{
            if(!Utils.isNumeric(num)){
                Toast.makeText(getActivity(), getResources().getString(R.string.enterPhoneNum2), Toast.LENGTH_SHORT).show();
                return;
            }
            if (num.contains("+86")) {
                tMsg.setAddress(num.replace("+86", ""));
            } else {
                tMsg.setAddress(num);
            }
            tMsg.setNickName(num);
            if(type == SELECT_CONTACT_TO_SEND_SMS_FORWARD){
                tMsg.setBody(tMessageSms.getBody());
            }
        }
        Intent intent = new Intent(getActivity(), SmsChatListAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 6);
        bundle.putSerializable("MESSAGE_SMS", tMsg);
        intent.putExtras(bundle);
        // CLEAR_TOP means that if an SmsChatListAct is already in the task, the activities above
        // it are removed; the picker then finishes itself as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * The array keeps the order of getPhoneNumList, so a dialog index maps straight back to that
     * number.
     */
    private String[] contactsList(ContactModel contact) {
        List<String> transList = new ArrayList<String>();
        for (ContactModel.TagNumber number : contact.getPhoneNumList()) {
            transList.add(number.getValue());
        }
        return transList.toArray(new String[transList.size()]);
    }


    /**
     * Tapping entry i sends items[i] to createSms as a bare number, so the contact's name is not
     * used and the number becomes the nickname.
     */
    private void showDialog(String title, final String[] items){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                    createSms(null, items[item]);
            }
        });
        builder.show();
    }

}
