package com.tormelin.zone;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.BaseActivity;

/**
 * A web page in the app (extra code_visit_url). The page's scripts in start_callback,
 * pause_callback and destroy_callback run when it has loaded, when the screen pauses and when it
 * closes.
 */
public class ShowInfoBrowserActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                runScript("start_callback");
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("code_visit_url"));
    }

    @Override
    protected void onPause() {
        runScript("pause_callback");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        runScript("destroy_callback");
        super.onDestroy();
    }

    private void runScript(String key) {
        String script = getIntent().getStringExtra(key);
        if (script != null) {
            webView.evaluateJavascript(script, null);
        }
    }
}
