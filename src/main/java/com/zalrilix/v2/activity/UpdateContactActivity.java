/*
 * Screen for creating a contact or editing its name and tagged phone numbers. onCreate picks one
 * of three modes from the extras, and initUi builds one editable row per number, then a row for a
 * number passed in, then one blank row. The text watcher shows or hides each row's delete icon,
 * appends a blank row while the last row is typed into, and removes a row whose field is cleared.
 * On OK, savePhone rebuilds the number list from the rows, not from nums, writes the contact to
 * the database, starts FetchTokenOneTask, updates the shared call record, broadcasts the model and
 * finishes.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.ContactModel.TagNumber;
import com.zalrilix.v2.db.CallRecordsDBHelper;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.util.FetchTokenOneTask;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.ZalrilixDialog;

import java.util.ArrayList;
import java.util.List;

/*************************************************************************
 * 
 * 动物园联系人
 *
 *************************************************************************/
public class UpdateContactActivity extends NavigationActivity implements
		View.OnClickListener, ZalrilixDialog.OnDialogClickListener, TextWatcher {

	public static final String CONTACT_NAME = "name";
	/**
	 * Extra key for a number to add; when it is present, onCreate chooses new or add-in mode
	 * instead of edit.
	 */
	public static final String CONTACT_NUM = "num";
	/**
	 * Row cap used only in onTextChanged, which appends a blank row while fewer than 8 rows exist;
	 * initUi adds every existing number plus the blank row without checking it.
	 */
	private static final int max_size = 8;

	/* 操作状态 */
	private static final int CONTACT_OP_STATE_EDIT = 1; // 编辑
	private static final int CONTACT_OP_STATE_NEW = 2; // 新建

	private static final int CONTACT_OP_STATE_ADD_IN = 3; // 从拨号界面添加到动物园联系人

	private ContactModel contactModel;
	private View btnOK;

	private TextView tvName;
	private LinearLayout layoutNums;
	/**
	 * Starts as an empty list and is replaced in onCreate by the model's own phone list.
	 */
	private List<ContactModel.TagNumber> nums = new ArrayList<ContactModel.TagNumber>();

	/**
	 * Number passed in through CONTACT_NUM, shown as an extra row after the contact's existing
	 * numbers; null when no number was passed.
	 */
	private ContactModel.TagNumber newTagNum;

	/**
	 * Chooses the title in initNavigationBar and the save path in savePhone.
	 */
	private int iOpStatus;
	/**
	 * Delete icon whose confirmation dialog is open; onDialogItemClick uses it to find the row to
	 * remove.
	 */
	private View clickView;
	private String strNewNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			contactModel = (ContactModel) bundle.getSerializable("contact");
			strNewNum = bundle.getString(CONTACT_NUM);

			// Mode trace: number and contact gives ADD_IN, number alone gives NEW, contact alone
			// gives EDIT, and no extras at all gives NEW.
			if (strNewNum != null) {
				// 有新的号码
				newTagNum = new TagNumber();
				newTagNum.setTag(getString(R.string.phone));
				newTagNum.setValue(strNewNum);

				if (contactModel == null) {
					// 没有传入联系人,是新建的动物园联系人
					iOpStatus = CONTACT_OP_STATE_NEW;
					contactModel = new ContactModel();
					contactModel.setPhoneNumList(nums);
				} else {
					// 从拨号界面添加号码
					iOpStatus = CONTACT_OP_STATE_ADD_IN;
					// Ties the incoming number to the existing contact's id.
					newTagNum.setContact_id(contactModel.getId());
				}

			} else {
				iOpStatus = CONTACT_OP_STATE_EDIT;
			}
			// In edit mode the "contact" extra must be present, because its phone list is read
			// here.
			nums = contactModel.getPhoneNumList();

		} else {
			iOpStatus = CONTACT_OP_STATE_NEW;
			contactModel = new ContactModel();
			contactModel.setPhoneNumList(nums);
		}
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.add_contact_zoo_layout);
		tvName = (TextView) findViewById(R.id.name);
		btnOK = findViewById(R.id.ok);
		btnOK.setOnClickListener(this);
		layoutNums = (LinearLayout) findViewById(R.id.num_list_layout);
		initUi();
	}

	private void initUi() {
		// Clearing first lets initUi rebuild the list without duplicating rows.
		layoutNums.removeAllViews();
		tvName.setText(contactModel.getName());

		for (int i = 0; i < nums.size(); i++) {
			TagNumber num = nums.get(i);
			addItemInUi(num);
		}

		// 从拨号界面过来添加号码
		if (newTagNum != null) {
			addItemInUi(newTagNum);
		}
		// 多加一条空白
		TagNumber tagNum = new TagNumber();
		tagNum.setTag(getString(R.string.phone));
		addItemInUi(tagNum);
		updateBg();

	}

	/**
	 * Each row stores the tag as the label's hint, which savePhone later reads back as the tag.
	 * The activity listens to every row's field and delete icon, and onClick treats any click
	 * other than OK as a delete request.
	 */
	private void addItemInUi(TagNumber num) {
		if (num != null) {
			LinearLayout phoneLayout = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.contact_phone_item, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutNums.addView(phoneLayout, layoutParams);

			TextView tvPhoneTag = (TextView) phoneLayout
					.findViewById(R.id.tvPhoneTag);
			EditText etPhoneNum = (EditText) phoneLayout
					.findViewById(R.id.etPhoneNum);
			// The watcher is attached before setText, so the initial text also fires its
			// callbacks; those return early unless a row's field has focus.
			etPhoneNum.addTextChangedListener(this);
			ImageView ivDelIcon = (ImageView) phoneLayout
					.findViewById(R.id.ivDelIcon);
			ivDelIcon.setOnClickListener(this);
			tvPhoneTag.setHint(num.getTag());
			etPhoneNum.setText(num.getValue());
			// The delete icon appears only when the row already holds a number, so the blank row
			// starts without one.
			if (num.getValue() != null && !num.getValue().equals("")) {
				ivDelIcon.setVisibility(View.VISIBLE);
			} else {
				ivDelIcon.setVisibility(View.GONE);
			}
			// The icon carries its TagNumber, but removal finds the row by comparing views
			// instead.
			ivDelIcon.setTag(num);
		}
	}

	private void updateBg() {
		// Hides the divider on the last row only; for example, with 3 rows, rows 0 and 1 show it
		// and row 2 does not.
		int size = layoutNums.getChildCount();
		for (int i = 0; i < size; i++) {
			View v = layoutNums.getChildAt(i);
			if (i == size - 1) {
				v.findViewById(R.id.divLine).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.divLine).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initNavigationBar() {
		hideRight();
		switch (iOpStatus) {
		case CONTACT_OP_STATE_EDIT:
			setTitle(R.string.edit);
			break;
		case CONTACT_OP_STATE_NEW:
			setTitle(R.string.add_contact);
			break;

		case CONTACT_OP_STATE_ADD_IN:
			setTitle(R.string.add_contact_zoo);
			break;
		}
	}

	/**
	 * 是否没有号码
	 * 
	 * @return
	 */
	private boolean hasNoPhone() {
		// Scans every row, including the blank one, and returns true only if all fields are empty.
		int size = layoutNums.getChildCount();
		LinearLayout phoneLayout;
		EditText t;
		String num;
		for (int i = 0; i < size; i++) {
			phoneLayout = (LinearLayout) layoutNums.getChildAt(i);
			t = (EditText) phoneLayout.findViewById(R.id.etPhoneNum);
			num = t.getText().toString();
			if (num != null && !num.equals("")) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			savePhone();

		} else {
			clickView = v;
			// The user's choice arrives in onDialogItemClick, with clickView naming the icon that
			// was tapped.
			ZalrilixDialog zalrilixDialog = new ZalrilixDialog(this, 0);
			zalrilixDialog.setContents(this, "是否删除?", "你要删除吗?", new String[] {
					"是", "否" }, 0, this);
			zalrilixDialog.show();
		}
	}

	@Override
	public void onDialogItemClick(View v, String str, int type) {
		// Compares the button label; choosing "否" leaves the row in place. Removing a row changes
		// only the view, since the saved data is read from the rows at save time.
		if (str.equals("是")) {
			LinearLayout phoneLayout = null;
			for (int i = 0; i < layoutNums.getChildCount(); i++) {
				LinearLayout layout = (LinearLayout) layoutNums.getChildAt(i);
				if (clickView == layout.findViewById(R.id.ivDelIcon)) {
					phoneLayout = layout;
					break;
				}

			}
			if (phoneLayout == null) {
				return;
			}
			layoutNums.removeView(phoneLayout);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		LOGManager.d("beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LOGManager.d("onTextChanged");
		// The watcher callbacks do not say which field changed, so the focused view is matched
		// against each row's field; if focus is not on a row, nothing happens.
		EditText et = (EditText) getCurrentFocus();
		LinearLayout phoneLayout = null;
		for (int i = 0; i < layoutNums.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) layoutNums.getChildAt(i);
			if (et == layout.findViewById(R.id.etPhoneNum)) {
				phoneLayout = layout;
				break;
			}

		}

		if (phoneLayout == null) {
			return;
		}

		if (s.toString().equals("")) {
			phoneLayout.findViewById(R.id.ivDelIcon).setVisibility(View.GONE);
		} else {
			phoneLayout.findViewById(R.id.ivDelIcon).setVisibility(
					View.VISIBLE);
		}

		// Example: with 3 rows and focus in the third field, typing adds a fourth blank row,
		// because 3 is below max_size.
		boolean isLast = getCurrentFocus() == layoutNums.getChildAt(
				layoutNums.getChildCount() - 1).findViewById(R.id.etPhoneNum);

		// 在最后一条输入时再加一条空白
		if (isLast && (layoutNums.getChildCount() < max_size)) {
			TagNumber tagNumber = new TagNumber();
			tagNumber.setTag(getString(R.string.phone));
			addItemInUi(tagNumber);
			updateBg();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

		LOGManager.d("afterTextChanged");
		// Finds the focused row the same way; if its field is now empty, the whole row is removed,
		// so clearing a number deletes its row.
		EditText et = (EditText) getCurrentFocus();
		LinearLayout phoneLayout = null;
		for (int i = 0; i < layoutNums.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) layoutNums.getChildAt(i);
			if (et == layout.findViewById(R.id.etPhoneNum)) {
				phoneLayout = layout;
				break;
			}

		}
		if (phoneLayout != null) {
			if (et.getText().toString().equals("")) {
				// 删除
				layoutNums.removeView(phoneLayout);
			}
			return;
		}

	}

	private void savePhone() {
		if (hasNoPhone()) {
			showShortToast(getResources().getString(R.string.enterPhoneNum2));
			return;
		}

		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// Rows with empty fields are skipped, values are trimmed, and each tag comes from
				// the label's hint.
				List<TagNumber> newTagNumbers = new ArrayList<TagNumber>();
				for (int i = 0; i < layoutNums.getChildCount(); i++) {
					LinearLayout phoneLayout = (LinearLayout) layoutNums
							.getChildAt(i);
					TextView tv = (TextView) phoneLayout
							.findViewById(R.id.tvPhoneTag);
					EditText et = (EditText) phoneLayout
							.findViewById(R.id.etPhoneNum);
					if (!et.getText().toString().equals("")) {
						TagNumber tagNumber = new TagNumber();
						tagNumber.setTag(tv.getHint().toString());
						tagNumber.setValue(et.getText().toString().trim());
						newTagNumbers.add(tagNumber);
					}
				}
				// A new contact stores the typed name as the last name with a blank first name,
				// and is inserted with only the collected numbers.
				if (iOpStatus == CONTACT_OP_STATE_NEW) {
					contactModel.setLastName(tvName.getText().toString());
					contactModel.setFirstName("");
					contactModel.setPhoneNumList(newTagNumbers);
					ContactDBHelper.getInstance().insert(contactModel);
					FetchTokenOneTask fetchTokenOneTask = new FetchTokenOneTask();
					fetchTokenOneTask
							.execute(new ContactModel[] { contactModel });
					upDataCallLog();
					showShortToast(getString(R.string.add_suc));
					hideKeyBoard();
					finish();
				} else {
					// Existing contacts take the collected numbers through coverInsertTagNumbers.
					// The name is written only when it differs from getName.
					contactModel.coverInsertTagNumbers(newTagNumbers);
					if (!contactModel.getName().equals(
							tvName.getText().toString())) {
						contactModel.setLastName(tvName.getText().toString());
						contactModel.setFirstName("");
						ContactDBHelper.getInstance().update(contactModel);
					}
					if (iOpStatus == CONTACT_OP_STATE_EDIT) {
						showShortToast(getString(R.string.modifySucc));
						setResult(1);
					} else if (iOpStatus == CONTACT_OP_STATE_ADD_IN) {
						showShortToast(getString(R.string.add_suc));
						setResult(1);
					}

					// The local head image path is cleared, then the contact is updated again,
					// whether or not the name changed.
					contactModel.setLocalHeadImgPath("");
					ContactDBHelper.getInstance().update(contactModel);
					FetchTokenOneTask fetchTokenOneTask = new FetchTokenOneTask();
					fetchTokenOneTask
							.execute(new ContactModel[] { contactModel });
					upDataCallLog();
					hideKeyBoard();
					finish();
				}
			}
		});
	}

	/**
	 * If ContactDetailActivity holds a static call record, copies this contact's name and id into
	 * it and saves it. The model is broadcast under "CONTACT_MODEL" in every case.
	 */
	private void upDataCallLog() {
		if (ContactDetailActivity.callRecord != null) {
		ContactDetailActivity.callRecord.setName(contactModel.getName());
		ContactDetailActivity.callRecord.setContact_id(contactModel.getId());
		CallRecordsDBHelper.getInstance().update(
				ContactDetailActivity.callRecord);
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("CONTACT_MODEL", contactModel);
		openBroadcast("com.zalrilix.lifenumber.activity.ContactDetailReceiver",
				bundle);
	}

}
