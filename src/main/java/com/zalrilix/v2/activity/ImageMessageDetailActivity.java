/*
 * Shows an image chat message at full size and saves it to the gallery. onCreate loads the message
 * by id from the database, reads its bitmap with FileUtil, and lets Utils.generateBigBitmap
 * produce the displayed bitmap. The right button inserts that bitmap into MediaStore, and
 * onDestroy detaches and recycles it.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.Utils;

import java.util.Calendar;

public class ImageMessageDetailActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_message_detail);
		img = (ImageView)findViewById(R.id.img);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int id = bundle.getInt("message_id");
			TraMessage message = ZalrilixMessageDBHelper.getInstance().getMessageById(id, "id");
			FileUtil fileUtil = new FileUtil(this);
			Bitmap bitmap = fileUtil.readImg(message);
			newBitmap = Utils.generateBigBitmap(bitmap,message.getUrl());
			// This is an identity check: if generateBigBitmap returned the same object, recycling
			// it would destroy the bitmap about to be shown.
			if(newBitmap != bitmap){
				bitmap.recycle();
			}
			img.setImageBitmap(newBitmap);
		}
		
	}
	
	@Override
	protected void initNavigationBar() {
		getNavigationBar().setBackgroundResource(R.drawable.talk_background_image);
		getNavigationBar().setLeftText(R.string.cancel);
		getNavigationBar().setRightText(R.string.save);
	}
	
	@Override
	public void onRightClick() {
		Calendar ca = Calendar.getInstance();
		// The name comes from the current epoch milliseconds, e.g. 123456 gives
		// "zalrilix123456.jpg". Without extras, newBitmap is null and the save does nothing.
		String imgName = "zalrilix"+String.valueOf(ca.getTime().getTime())+".jpg";
		if(newBitmap != null){
			if(FileUtil.checkSDCard()){
				try{
					MediaStore.Images.Media.insertImage(
							getContentResolver(),
							newBitmap,
							imgName,"");
					// A MEDIA_MOUNTED broadcast on the external storage root asks the media
					// scanner to pick up the new file.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							 Uri.parse("file://" + Environment.getExternalStorageDirectory())));
					showShortToast(R.string.save_ok);
				}catch(Exception e){
					showShortToast(R.string.save_no);
				}
			}else{
				showShortToast(R.string.no_sdcard);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The view is cleared before recycling so it cannot draw the recycled bitmap during
		// teardown.
		img.setImageBitmap(null);
		if(newBitmap != null && !newBitmap.isRecycled()){
			newBitmap.recycle();
		}
		super.onDestroy();
	}
	
	ImageView img;
	Bitmap newBitmap;
}
