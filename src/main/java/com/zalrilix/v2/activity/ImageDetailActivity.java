/*
 * Shows an advertisement's large image full screen. The Adv comes from the extras. If FileUtil has
 * the bitmap cached it is shown at once; otherwise UploadImgAsync is started with the expected
 * byte size, and the PorterDuffView is put into a loading state at zero progress. A tap or Back
 * clears the view, recycles the bitmap and finishes with a custom exit animation.
 */
package com.zalrilix.v2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.Adv;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.UploadImgAsync;
import com.zalrilix.v2.view.PorterDuffView;

/***
 * 广告页面图片的展示
 */
@SuppressWarnings("deprecation")
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener{

	PorterDuffView pView;
	Bitmap bitmap;
	String big_adv_pic,big_adv_size ;
	Adv adv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.layout_image_detail);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			big_adv_pic = bundle.getString("big_adv_pic");
			adv =  (Adv) bundle.getSerializable("ADV");
			// The "big_adv_pic" string extra is overwritten here by the Adv's own value, so the
			// "ADV" extra is required.
			big_adv_pic = adv.getBig_adv_pic();
			big_adv_size = adv.getBig_size();
		}
		init();
	}
	
	//初始化相关的组件
	private void init(){
		
		pView = (PorterDuffView) findViewById(R.id.pViewA);
		pView.setOnClickListener(this);
		pView.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			
			bitmap = FileUtil.getBitmpAdv(this, big_adv_pic);
			if(bitmap!=null){
				pView.setImageBitmap(bitmap);
			}else{
				// A missing or non-numeric big size makes Long.valueOf throw. The empty catch then
				// leaves the view blank with no download started.
				long bigImgSize = Long.valueOf(adv.getBig_size());
				// The isLoading guard keeps a second download from starting while the view already
				// shows progress.
				if(!pView.isLoading()){
					UploadImgAsync task = new UploadImgAsync(this, pView,bigImgSize);
					task.execute(new String[] { big_adv_pic });
					
					//再来一个微调
					pView.setPorterDuffMode(true);
					pView.setLoading(true);
					pView.setProgress(0.0F);
					pView.invalidate();
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onBackPressed() {
		if(bitmap!=null){
			// The view is cleared before recycling so it never draws a recycled bitmap.
			pView.setImageBitmap(null);
			bitmap.recycle();
		}
		this.finish();
		this.overridePendingTransition(R.anim.exit_stand, R.anim.da_xiao);
	}

	@Override
	public void onClick(View   v) {
		if(bitmap!=null){
			pView.setImageBitmap(null);
			bitmap.recycle();
		}
		finish();
		this.overridePendingTransition(R.anim.exit_stand, R.anim.da_xiao);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isRecycled is checked because Back and tap have usually recycled it already.
		if(bitmap!=null && !bitmap.isRecycled()){//释放bitmap  避免OOM
			bitmap.recycle();
		}
	}
	

}
