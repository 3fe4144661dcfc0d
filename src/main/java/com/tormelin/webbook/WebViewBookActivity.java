package com.tormelin.webbook;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.BaseActivity;

/**
 * Shows a chapter's source page (extra url); the reader reopens the chapter when it returns.
 */
public class WebViewBookActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
        setResult(RESULT_OK);
    }
}
