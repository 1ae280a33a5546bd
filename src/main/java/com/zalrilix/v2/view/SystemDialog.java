/*
 * An Activity that shows alert_dialog_layout as its content, with text and a right-button action
 * that depend on the PreActivity extra. When the extra is "ShoppingCartActivity", it asks to
 * delete the selected goods and the right button calls Engine's delSelInCart. For any other value,
 * or no extra, it reports an item added to the cart and the right button opens
 * ShoppingCartActivity. Every button finishes the activity.
 */
package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;

/**
 * 对话框样式的界面，按来源界面(PreActivity)显示：加入购物车后，或删除购物车中选中的商品前
 */
public class SystemDialog extends Activity implements AlertDialogLayout.OnAlertClick {

	private String preActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog_layout);
		AlertDialogLayout layout = (AlertDialogLayout) findViewById(R.id.layout_alert);
		layout.setOnAlertClick(this);
		preActivity = getIntent().getStringExtra("PreActivity");
		layout.setTitle("提示");
		// Putting the literal first keeps a missing extra, which is null, on the added-to-cart
		// branch instead of throwing.
		if ("ShoppingCartActivity".equals(preActivity)) {
			layout.setContent("确定删除选中的商品吗？");
			layout.setTextLeft("取消");
			layout.setTextRight("删除");
		} else {
			layout.setContent("已加入购物车");
			layout.setTextLeft("继续购物");
			layout.setTextRight("去购物车");
		}
	}

	@Override
	public void onOkClick() {
		finish();
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		if (!"ShoppingCartActivity".equals(preActivity)) {
			// The target is named by a string, so renaming that activity breaks this at run time,
			// not at compile time.
			startActivity(new Intent().setClassName(this, "com.zalrilix.v2.activity.ShoppingCartActivity"));
		} else {
			Engine.getInstance().delSelInCart();
		}
		finish();
	}
}
