/*
 * Sets up the action bar for Up navigation when created, then, once webView has been assigned,
 * loads one of two fixed pages chosen by the launching intent's extra.
 */
package com.quaderia.clipchat.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the terms of service (extra TosContent "TOS") or the privacy policy ("PP") in a web view.
 */
public class TosActivity extends Activity {

    private static final String TOS_URL = "http://app.example/tos";
    private static final String PP_URL = "http://app.example/privacy";

    /**
     * Must be assigned before setupWebView runs; onCreate here does not assign it.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected final void setupWebView() {
        // Any value other than "PP", including a missing extra, loads the terms page; calling
        // equals on the literal means a null extra does not throw.
        if ("PP".equals(getIntent().getStringExtra("TosContent"))) {
            webView.loadUrl(PP_URL);
        } else {
            webView.loadUrl(TOS_URL);
        }
    }
}
