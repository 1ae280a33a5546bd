/*
 * Shows a payment page from the PAY_URL extra in a WebView with JavaScript enabled. Two buttons
 * step back and forward through the page history. The WebViewClient keeps navigation inside the
 * view and sets the arrow images when a page starts loading. On a load error it swaps in a bundled
 * asset page.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalrilix.lifenumber.R;

/**
 * 网页支付页面
 * 
 */
public class WebViewActivity extends NavigationActivity implements
		View.OnClickListener {

	WebView mView;
	String url;
	Button bt_back;
	Button bt_go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web_view);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("PAY_URL");
		}
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		bt_back = (Button) findViewById(R.id.bt_left);
		bt_back.setOnClickListener(this);
		bt_go = (Button) findViewById(R.id.bt_right);
		bt_go.setOnClickListener(this);
		mView = (WebView) findViewById(R.id.web_view);
		mView.getSettings().setJavaScriptEnabled(true);
		mView.loadUrl(url);
		mView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps it inside this WebView instead of
				// passing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The arrow images show the history at the moment loading starts, using the active
				// image when that direction exists and the greyed image when it does not.
				if (mView.canGoBack()) {
					bt_back.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.arrows_left));
				} else {
					bt_back.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.arrows_left_no));
				}
				if (mView.canGoForward()) {
					bt_go.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.arrows_right));
				} else {
					bt_go.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.arrows_right_no));
				}
			}

			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with the local asset page instead of the
				// WebView's own error page.
				mView.loadUrl("file:///android_asset/indext.html");
			}

			// The body is empty, so the handler is never given credentials.
			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.test_zfbwyzf);

	}

	@Override
	public void onClick(View v) {
		// Both buttons move through the WebView's own history; goBack and goForward do nothing
		// when there is no page in that direction.
		switch (v.getId()) {
		case R.id.bt_left:
			mView.goBack();
			break;

		case R.id.bt_right:
			mView.goForward();
			break;
		}

	}
}
