package com.seltatra.commons.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the web page of the extra EXTRA_KEY_URL, titled with EXTRA_KEY_TITLE.
 */
public class WebViewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getCharSequenceExtra("EXTRA_KEY_TITLE"));
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("EXTRA_KEY_URL"));
	}
}
