/*
 * Shows the device's contacts in two pinned-header lists, an all list and a tra list, which the
 * navigation bar's radio group switches between, along with a search box and a section select bar.
 * refreshContacts loads contacts from ContactDBHelper on a worker thread and turns them into
 * PhoneSection groups. It then posts them to the main thread, where changeAllListData and
 * changeZalrilixListData swap in the adapter data and filter reapplies the current search text.
 * curListView and curSection are kept pointing at the visible list and its sections, and the
 * click, long-click and select-bar handlers read them. A broadcast receiver and a ContactsContract
 * content observer registered in onCreate trigger reloads, and onDestroy unregisters them.
 */
package com.zalrilix.v2.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.activity.ServiceNumActivity;
import com.zalrilix.v2.adapter.ContactAdapter;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetServiceNumReq;
import com.zalrilix.v2.net_interface.GetServiceNumRsp;
import com.zalrilix.v2.observer.ContactObserver;
import com.zalrilix.v2.util.DLoadAllHeadImgTask;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.ContactSectionSelectBar;
import com.zalrilix.v2.view.NavigationBar;
import com.zalrilix.v2.view.SysAlertDialog;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ContactFragment extends Fragment implements NavigationBar.OnNavigationBarClick, RadioGroup.OnCheckedChangeListener, TextWatcher, ContactSectionSelectBar.OnSelectListener{
	
	private NavigationBar navigationBar;
	private LinearLayout layout;
	private PinnedHeaderListView allListView;
	private PinnedHeaderListView traListView;
	private ContactAdapter allContactAdapter;
	private ContactAdapter traContactAdapter;
	/**
	 * The list currently shown; compared by identity in the change methods to decide which section
	 * list curSection must follow.
	 */
	private PinnedHeaderListView curListView;
	private EditText etSearch;
	
	private ContactReceiver contactReceiver;
	private ContactObserver mObserver;
	
	/**
	 * These stay null until the first load finishes, so the adapters start empty and get real data
	 * later through setList.
	 */
	private List<PhoneSection> allSection;
	private List<PhoneSection> traSection;
	/**
	 * Must be the section list backing curListView, because getSelectItem resolves clicks against
	 * it.
	 */
	private List<PhoneSection> curSection;
	
	private ContactSectionSelectBar selectBar;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * results posted from worker threads are applied on that thread.
	 */
	private Handler mHandler = new Handler();
	
	private PinnedHeaderListView.OnItemClickListener pinClickListener = new PinnedHeaderListView.OnItemClickListener(){

		@Override
		public void onSectionClick(AdapterView<?> parent, View view,
                                   int section, long id) {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int section,
                                int position, long id) {
			// Group rows are ignored. The service entry opens the service-number screen with type
			// "0". Public-service entries do nothing. Any other contact is reloaded by id from the
			// database before it is passed to the detail screen.
			ContactModel contact = getSelectItem(section, position);
			if(contact != null && !contact.isGroup()){
				if(contact.isZalrilixService())
					updatePublicServiceNum("0");
				else if (!contact.isPublicService()){
					ContactDBHelper mHelper = ContactDBHelper.getInstance();
					ContactModel c =  mHelper.getContactById(contact.getId());
					Intent intent = new Intent(getActivity(),ContactDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("contact", c);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}
		}
		
	};
	
	/**
	 * Returns null rather than throwing when either index is out of range. For example, with two
	 * sections, section 2 fails the size check, and a negative position (such as -1) is rejected.
	 */
	private ContactModel getSelectItem(int section, int position){
		if(curSection != null && curSection.size() > section){
			PhoneSection phoneSection = curSection.get(section);
			if(phoneSection != null){
				List<ContactModel> contactModels = phoneSection.getList();
				if(contactModels != null && contactModels.size() > position && position > -1){
					return contactModels.get(position);
				}
			}
		}
		
		return null;
	}
	
	private AdapterView.OnItemLongClickListener longClick=new AdapterView.OnItemLongClickListener() {
  	  @Override
  	  public boolean onItemLongClick(AdapterView<?> parent, View view,
  			  int position, long id) {
  		  
  		  // Converts the flat list position into a section and a row. The long-click listener is
  		  // only attached to allListView, so the all adapter supplies the mapping.
  		  int section = allContactAdapter.getSectionForPosition(position);
  		  int pos = allContactAdapter.getPositionInSectionForPosition(position);
		  final ContactModel longClicked = getSelectItem(section, pos);
		  if (longClicked == null)
			  return false;
  		  
  		  SysAlertDialog dialog = new SysAlertDialog(getActivity());
  		  dialog.setTitle("提示");
  		  dialog.setMessage("您确定要删除吗？");
  		  dialog.setLeft("取消");
  		  dialog.setRight("确定");
  		  dialog.setOnClickListener(new SysAlertDialog.OnSysAlertClickListener() {
  				
			@Override
			public void onRightClick(SysAlertDialog dialog) {
				
				// The local delete and the system delete both run. The toast depends only on the
				// local result, and the list reloads either way.
				boolean suc = Utils.deleteContactLocal(longClicked);
				
				deleteContactfromSyscontact(longClicked.getName());
				
				if (suc) {
					Utils.showToast(getActivity(),
							getString(R.string.delSucc));
				}
				refreshContacts();
				
			}
			
			@Override
			public void onOkClick(SysAlertDialog dialog) {}
			
			@Override
			public void onLeftClick(SysAlertDialog dialog) {}
		});
  		  
  		  dialog.show();
  		  
  		  return true;
  	  }
    };
	
    /**
     * Looks up raw contacts by display name and uses the first match's id. It deletes every raw
     * contact with that name, then deletes the data rows that belong to the first id only. If
     * nothing matches, nothing is deleted.
     */
    private void deleteContactfromSyscontact(String name) {
    	// 首先，从raw_contacts中删除
    	Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
    	ContentResolver resolver = getActivity().getContentResolver();
    	Cursor cursor = resolver.query(uri, new String[] { android.provider.BaseColumns._ID }, "display_name=?", new String[] { name }, null);
    	if (cursor.moveToFirst()) {
    		int id = cursor.getInt(0);
    		resolver.delete(uri, "display_name=?", new String[] { name });
    		uri = Uri.parse("content://com.android.contacts/data");
    		resolver.delete(uri, "raw_contact_id=?", new String[] { id + "" });
    	}
    	cursor.close();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOGManager.i("onCreate");
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy; the broadcast action triggers a full
		// reload through ContactReceiver.
		contactReceiver = new ContactReceiver();
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("com.zalrilix.lifenumber.onContactChanged");
		getActivity().registerReceiver(contactReceiver, intentFilter);
		
		// The observer receives the handler declared at the end of the class, whose message 1
		// imports contacts and reloads.
		mObserver = new ContactObserver(handler);
		ContentResolver crs = getActivity().getContentResolver();
		crs.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, mObserver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LOGManager.i("onCreateView");
		layout = (LinearLayout) inflater.inflate(R.layout.contact_fragment, container, false);
		
		navigationBar = (NavigationBar) layout.findViewById(R.id.navigation_bar);
		navigationBar.setOnNavigationBarClick(this);
		initNavigationBar();
		
		etSearch = (EditText) layout.findViewById(R.id.search_ed);
		etSearch.addTextChangedListener(this);
		
		selectBar = (ContactSectionSelectBar) layout.findViewById(R.id.conatct_bar);
		selectBar.setOnSelectListener(this);
		
		allListView = (PinnedHeaderListView) layout.findViewById(R.id.all_list);
		traListView = (PinnedHeaderListView) layout.findViewById(R.id.tra_list);
		
		// allSection and traSection are still null at this point; refreshContacts below fills them
		// asynchronously.
		allContactAdapter = new ContactAdapter(getActivity(), allSection);
		traContactAdapter = new ContactAdapter(getActivity(), traSection);
		
		allListView.setAdapter(allContactAdapter);
		allListView.setOnItemClickListener(pinClickListener);
		allListView.setOnItemLongClickListener(longClick);
		
		traListView.setAdapter(traContactAdapter);
		traListView.setOnItemClickListener(pinClickListener);
		allListView.setVisibility(View.VISIBLE);
		traListView.setVisibility(View.GONE);
		
		curListView = allListView;
		curSection = allSection;
		selectBar.init(curSection, curListView);
		
		refreshContacts();
		return layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		LOGManager.i("onResume");
	}
	
	@Override
	public void onPause() {
		LOGManager.i("onPause");
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		LOGManager.i("onDestroy");
		super.onDestroy();
		// The unregistration must match the registration in onCreate. The adapters' bitmap loaders
		// are released only after that.
		getActivity().unregisterReceiver(contactReceiver);
		getActivity().getContentResolver().unregisterContentObserver(mObserver);
		allContactAdapter.freeBitmapLoader();
		traContactAdapter.freeBitmapLoader();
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
		// Only logged-in users can add contacts. Each setType call replaces the previous type, so
		// the insert intent carries the raw_contact type.
		if(Engine.getInstance().isLogIn){
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/person");
			intent.setType("vnd.android.cursor.dir/contact");
			intent.setType("vnd.android.cursor.dir/raw_contact");
			getActivity().startActivityForResult(intent, 0); 
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch swaps visibility and then re-points curListView and curSection together, so
		// the select bar and click lookups follow the visible list.
		switch (checkedId) {
		case R.id.left_radio:
			allListView.setVisibility(View.VISIBLE);
			traListView.setVisibility(View.GONE);
			curListView = allListView;
			curSection = allSection;
			selectBar.init(curSection, curListView);
			break;
		case R.id.right_radio:
			traListView.setVisibility(View.VISIBLE);
			allListView.setVisibility(View.GONE);
			curListView = traListView;
			curSection = traSection;
			selectBar.init(curSection, curListView);
			break;
		}
	}

	@Override
	public void onSelectPosition(List<PhoneSection> phones, int index) {
		// The index comes from the select bar, which was initialised with curSection and
		// curListView, so it is applied to the visible list.
		curListView.setSelection(index);
	}

	@Override
	public void onSelectSection(List<PhoneSection> phones, String name) {
		
	}


	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every keystroke and filters both lists, not only the visible one, so switching
		// tabs keeps the search applied.
		filter(etSearch.getText().toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	
	private void initNavigationBar(){
		navigationBar.showRadioGroup();
		navigationBar.getRadioGroup().setOnCheckedChangeListener(this);
		navigationBar.getLeftImg().setImageResource(R.drawable.home_icon_bg);
		navigationBar.getRightImg().setImageResource(R.drawable.icon_add_contact);
		navigationBar.setRightText(R.string.add_contact);
	}
	
	
	/**
	 * Builds filtered sections for both lists off the main thread from the last loaded allContacts
	 * and traContacts, then applies them on the main thread in onPostExecute.
	 */
	private void filter(final String key){
		AsyncTask<String, Void, TwoList> asyncTask = new AsyncTask<String, Void, ContactFragment.TwoList>(){

			@Override
			protected TwoList doInBackground(String... params) {
				List<PhoneSection> allList = Utils.changeContactList2PhoneSections(allContacts, params[0]);
				List<PhoneSection> zalrilixList = Utils.changeContactList2PhoneSections(traContacts, params[0]);
				
				TwoList twoList = new TwoList();
				twoList.all = allList;
				twoList.tra = zalrilixList;
						
				return twoList;
			}
			@Override
			protected void onPostExecute(TwoList result) {
				super.onPostExecute(result);
				if (result != null) {
					changeAllListData(result.all);
					changeZalrilixListData(result.tra);
				}
			}
		};
		asyncTask.execute(key);
	}
	
	private void changeAllListData(List<PhoneSection> newAllList){
		if(newAllList == null)
			return;
		else{
			allSection = newAllList;
			allContactAdapter.setList(allSection);
			allContactAdapter.notifyDataSetChanged();
			
			// Replacing allSection breaks the old reference held in curSection. For example, if
			// the tra list is visible, curSection is set back to traSection; otherwise it takes
			// the new allSection.
			if(curListView == allListView)
				curSection = allSection;
			else
				curSection = traSection;
			
			selectBar.init(curSection, curListView);
		}
	}

	private void changeZalrilixListData(List<PhoneSection> newZalrilixList){
		if(newZalrilixList == null)
			return;
		else{
			traSection = newZalrilixList;
			traContactAdapter.setList(traSection);
			traContactAdapter.notifyDataSetChanged();
			
			// Re-derived for the same reason as in changeAllListData, now that traSection refers
			// to a new list.
			if(curListView == allListView)
				curSection = allSection;
			else
				curSection = traSection;
			
			selectBar.init(curSection, curListView);
		}
	}
	
	
	/**
	 * The unfiltered contacts from the last refresh, written on a worker thread and read by filter
	 * as the base for searching.
	 */
	List<ContactModel> allContacts;
	List<ContactModel> traContacts;
	
	/**
	 * Returns false only when the fragment is detached; otherwise it starts a load and returns
	 * true. It shows a progress overlay when the contact status is below 2 and this fragment's
	 * activity is on top. Otherwise it loads on a plain background thread.
	 */
	private synchronized boolean refreshContacts(){
		boolean isNotify = false;
		ProgressOverlay progressOverlay = new ProgressOverlay(getActivity());
		final ProgressOverlay.OnProgressEvent onProgressEvent = new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {

				try{
					while(SpUtil.getContactStatus() < 2){};
					ContactDBHelper mHelper = ContactDBHelper.getInstance();
					List<ContactModel> all = new ArrayList<ContactModel>();
					List<ContactModel> tra = new ArrayList<ContactModel>();
					mHelper.getContacts(all, tra);
					
					allContacts = all;
					traContacts = tra;
					
					LOGManager.i("allContacts:"+allContacts.size()+"\n"+"traContacts:"+traContacts.size());
					
					// A null key builds the unfiltered sections; the posted runnable then calls
					// filter so the current search text still applies.
					final List<PhoneSection> newAllList = Utils.changeContactList2PhoneSections(allContacts,null);
					final List<PhoneSection> newZalrilixList = Utils.changeContactList2PhoneSections(traContacts,null);
					
					mHandler.post(new Runnable() {
						public void run() {
							changeAllListData(newAllList);
							changeZalrilixListData(newZalrilixList);
							filter(etSearch.getText().toString());
						}
					});
				}catch(Exception e){
					
				}
			}

		};
		if(getActivity() == null)
			isNotify = false;
		else{
			String topActivityName = Utils.getTopActivity(getActivity());
			String myActivityName = getActivity().getClass().getName();
			if (SpUtil.getContactStatus() < 2 && topActivityName.equals(myActivityName)) {
				progressOverlay.show("", onProgressEvent);
			}
			else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						onProgressEvent.onProgress();
					}
				})
				.start();
			}
			isNotify = true;
		}
		return isNotify;
	};
    
    /**
     * Reloads the contacts whenever the registered contact-changed broadcast arrives.
     */
    public class ContactReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshContacts();
		}
    	
    }
	
	/**
	 * Holds both filtered section lists so one AsyncTask result can carry them to onPostExecute.
	 */
	public static final class TwoList{
		List<PhoneSection> all;
		List<PhoneSection> tra;
	}
	/**
	 * 公共号码
	 * 
	 * @param strSerNumType
	 */
	private void updatePublicServiceNum(final String strSerNumType) {
		ProgressOverlay progressOverlay = new ProgressOverlay(getActivity());
		final ProgressOverlay.OnProgressEvent onProgressEvent = new ProgressOverlay.OnProgressEvent() {
			
			@Override
			public void onProgress() {
				String strUsrName = Engine.getInstance().userName;
				// Fetches the service numbers for the logged-in user name. On success it opens
				// ServiceNumActivity with the type and the response; on failure it shows a toast
				// for the error code.
				GetServiceNumRsp rsp = GetServiceNumReq.getServiceNum(getActivity(), strUsrName, strSerNumType);
				if (rsp.getResponseInfo().isSuccess()) {
					Intent intent = new Intent(getActivity(), ServiceNumActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ServiceNumType", strSerNumType);
					bundle.putSerializable("ServiceNumRsp", rsp);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else {
					Res.toastErrCode(getActivity(), rsp.getResponseInfo());
				}
			}
		};
		progressOverlay.show("", onProgressEvent);
	}

	/**
	 * Message 1 imports contacts, starts the head-image download task and reloads the lists under
	 * a progress overlay. Returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
			case 1:
				ProgressOverlay mDataLoadingOverlay = new ProgressOverlay(getActivity());
				mDataLoadingOverlay.show("", new ProgressOverlay.OnProgressEvent() {
					@Override
					public void onProgress() {
						Utils.importContacts();
						new DLoadAllHeadImgTask().execute();
						refreshContacts();
					}
				});
				break;
			}
			return false;
		}
	});

}
