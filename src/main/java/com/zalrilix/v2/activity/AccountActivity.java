/*
 * Shows the signed-in user's profile, with nickname, mobile number, balance and head picture, read
 * from the Engine's cached user info and SpUtil. The views are refreshed through setTexts on
 * creation, on every resume and after a successful upload. Tapping the name or phone row opens
 * ChangeNicknameActivity with TYPE 1 or 2, the recharge row opens TopUpActivity, and the head
 * picture opens PictureUtil's picker dialog. The picker results come back to onActivityResult,
 * which passes the gallery or camera image to a crop step and then uploads the cropped file. The
 * upload stores the new image name in the profile, refreshes user info and broadcasts onMyChanged.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.net_interface.UpdateUsrInfoReq;
import com.zalrilix.v2.net_interface.UpdateUsrInfoRsp;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.PictureUtil;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;

import java.io.File;
import java.io.IOException;

/**
 * 功能: 
 * 1、显示用户名、余额、用户帐号<br>
 * 2、跳转到用户名设置界面，帐户充值界面。<br>
 */
@SuppressLint("ResourceAsColor")
public class AccountActivity extends NavigationActivity implements View.OnClickListener{
	FormsArrawsRightButton layout_phone;
	FormsArrawsRightUpBt layout_name,layout_ye;
	FormsArrawsRightDownBt layout_cz;
	public ProgressDialog progressDialog;
	ImageView headPicture;	
	String headFilePath;//头像文件的全路径		
	double balance;
	private Uri mUri;//全局变量，头像路径的URI，用于在activityforResult之间传值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account);
		
		init();
	}
	@SuppressLint("ResourceAsColor")
	private void init() {	
		
		layout_name=(FormsArrawsRightUpBt)findViewById(R.id.layout_name);
		layout_name.setLeftText(R.string.name);					
		layout_name.showRightText();	
		layout_name.setRightTextColor(R.color.msg_date_title);
		layout_name.setOnClickListener(this);
		
		layout_ye=(FormsArrawsRightUpBt)findViewById(R.id.layout_ye);
		layout_ye.setLeftText(R.string.tv_ye);
		layout_ye.showRight2Text();
		layout_ye.hideImage();
		
		layout_cz=(FormsArrawsRightDownBt)findViewById(R.id.layout_cz);
		layout_cz.setLeftText(R.string.tv_cz);
		layout_cz.setOnClickListener(this);
		
		layout_phone=(FormsArrawsRightButton)findViewById(R.id.layout_phone);
		layout_phone.setLeftText(R.string.tv_phone_user);
		layout_phone.showRightText();
		layout_phone.setRightTextColor(R.color.msg_date_title);
		layout_phone.setOnClickListener(this);
		
		headPicture=(ImageView)findViewById(R.id.head);
		// Shows the stored head bitmap straight away; setTexts then replaces it with the image
		// loaded under the _s name.
		if(Engine.getInstance().isHeadImg ) {//如果有头像，显示			
			headPicture.setImageBitmap(Engine.getInstance().readUserHeadBitmap(this));						
		}
		headPicture.setOnClickListener(this);		
			
		setTexts();
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();		
		setTitle(R.string.tv_grxx);
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.head:										
			   PictureUtil.showDialog(this);					
				break;
			case R.id.layout_name:
				intent=new Intent(this,ChangeNicknameActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("TYPE", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
				case R.id.layout_cz:
					intent=new Intent(this,TopUpActivity.class);
					startActivity(intent);
					break;
				case R.id.layout_phone:
					intent=new Intent(this,ChangeNicknameActivity.class);
					Bundle bundle2=new Bundle();
					bundle2.putInt("TYPE", 2);
					// Passes the nickname as currently shown on the name row, together with TYPE
					// 2.
					bundle2.putString("NICK_NAME", layout_name.getRightText());
					intent.putExtras(bundle2);
					startActivity(intent);
					break;
			default:
				break;
				}
	}
	private void setTexts(){
		// Each run re-reads the engine's user info and SpUtil, so calling this again after a
		// change shows the new values.
		handler.post(new Runnable() {					
			@Override
			public void run() {
				if(Engine.getInstance().getUserInfo()!=null){
				GetUsrInfoRsp.PersonalInfo info = Engine.getInstance().getUserInfo().getData().getPersonal_info();
				if(info!=null){
				balance= SpUtil.getBalance();		
				layout_name.setRightText(info.getNickname());
				// An empty mobile number falls back to the engine's user name for the phone row.
				if(info.getMobilePhone().length()==0){
					layout_phone.setRightText(Engine.getInstance().getUserName());
					}else{
						layout_phone.setRightText(info.getMobilePhone());
					}
				// Double.toString always prints a decimal part, so a balance of 10 shows as 10.0
				// followed by the yuan text, and 12.5 shows as 12.5.
				layout_ye.setRight2Text(Double.toString(balance)+ getString(R.string.tv_yuan));				
				}
			}
			if(Engine.getInstance().isHeadImg){
				// Loads the head file named by the head portrait value with _s appended, so a
				// value of abc loads abc_s.
				Bitmap bitmap = FileUtil.getBitmpHead(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait()+"_s");			
				headPicture.setImageBitmap(bitmap);									
				}										
			}
		});
	}
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if (resultCode != RESULT_CANCELED)// 头像没有改变的，直接返回
			switch (requestCode) {
			case 0:// 相册选图后裁剪
				// Kept in mUri because the crop result in case 2 passes this source URI to
				// getImageToView.
				mUri = data.getData();
				PictureUtil.startPhotoZoom(this, handler, mUri);
				break;
			case 1:// 拍照后裁剪
				// 设置文件保存路径这里放在跟目录下
				if (Utils.hasSdcard()) {
					// Points at faceImage.jpg in the external storage root; its URI is kept in
					// mUri for the crop step and for case 2.
					File tempFile = new File(Environment.getExternalStorageDirectory() + "/faceImage.jpg");
					mUri = Uri.fromFile(tempFile);					
					PictureUtil.startPhotoZoom(this, handler, mUri);
				} else {
					showShortToast(getResources().getString(R.string.note1));
				}
				break;
			case 2:// 裁剪结果
				if (data != null) {
					String path = null;				
					try {
						// getImageToView builds a file path from the crop data and mUri; a null
						// path skips the upload, and an IOException is only printed.
						path = PictureUtil.getImageToView(data, this,mUri);
						if (path != null)
							upload(path);
					} catch (IOException e) {						
						e.printStackTrace();
					}
				}
				break;			
			default:
				break;			
		}		
		super.onActivityResult(requestCode, resultCode, data);
	}
	//上传图片	
	private void upload(final String path) {	
		if(path==null)
			showShortToast(R.string.readPhotoFail);
		else{
			new ProgressOverlay(this).show(
					"",
					new ProgressOverlay.OnProgressEvent() {					
						@Override
						public void onProgress() {
							String cc = Engine.getInstance().getCC();
							// Sends the head image bytes to the server URL for the current CC plus
							// api/group/upload; a null image name ends with the updateFail toast
							// and no profile update.
							String imgsname =Engine.getInstance().uploadImg(ReleaseConfig.getUrl(cc)+ "api/group/upload", FileUtil.readUserHeadImg(path),null);
							LOGManager.d("返回的头像名称= "+imgsname);
							if (imgsname != null) {
								// The returned image name is the only value passed besides the
								// activity; the other arguments are null.
								UpdateUsrInfoRsp rsp = UpdateUsrInfoReq.updatePersonInfo(AccountActivity.this, null, imgsname, null);
								if (rsp.getResponseInfo().isSuccess()) {
									// User info is fetched again before the broadcast and
									// setTexts, so both see the new head portrait name; a failed
									// response only toasts its error code.
									Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), AccountActivity.this);
									Log.d("","上传头像更新用户信息："+Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait());
									Intent intent=new Intent();
									intent.setAction("com.zalrilix.lifenumber.onMyChanged");
									sendBroadcast(intent);
									showShortToast(getResources().getString(R.string.uploadSucc));
									setTexts();
								}else{
									Res.toastErrCode(AccountActivity.this, rsp.getResponseInfo());
								}
								
							}else {
								showShortToast(R.string.updateFail);
							} 															
						}
					});				
		}
	}

	@Override
	protected void onResume() {	
		super.onResume();
		// Re-reads the profile each time the activity returns to the front, for example after
		// ChangeNicknameActivity or TopUpActivity closes.
		setTexts();
	}
}
