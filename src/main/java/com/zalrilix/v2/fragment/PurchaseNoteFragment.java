/*
 * Shows a purchase-notes web page inside the fragment, loading the URL passed in its arguments
 * under "xuzhiurl".
 */
package com.zalrilix.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrilix.lifenumber.R;

/**
 * 商品的购买须知：参数 "xuzhiurl" 的网页
 */
public class PurchaseNoteFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_purchase_note, null);
		WebView webView = (WebView) view.findViewById(R.id.web_view);
		// With a WebViewClient set, followed links load in this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// The fragment must be created with arguments holding this key, because getArguments() is
		// null when none were set.
		webView.loadUrl(getArguments().getString("xuzhiurl"));
		return view;
	}
}
