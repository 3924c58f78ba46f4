/*
 * Wires up the terms screen: onCreate inflates activity_tos, and every setContentView overload
 * then binds webView and calls setupWebView, so the field is set before setupWebView uses it. Key
 * and menu events go to the base class first, with this class handling only old-SDK back presses
 * and the Up item.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaderia.clipchat.R;

public final class TosActivity_ extends TosActivity
{
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This is the overridden setContentView(int), so initViews runs as part of onCreate.
        setContentView(R.layout.activity_tos);
    }

    /**
     * The lookup must come before setupWebView; otherwise setupWebView would see the field before
     * it is set.
     */
    private void initViews() {
        webView = (WebView) findViewById(R.id.tos_webview);
        setupWebView();
    }

    @Override
    public final void setContentView(int i) {
        super.setContentView(i);
        initViews();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when SdkVersionHelper.getSdkInt() returns below 5 does the first back press call onBackPressed;
        // super still gets the event.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the first chance, and only items it leaves unhandled reach the
        // switch.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
        	// Up closes the screen with a left-in, right-out slide; any other id
        	// returns false.
        	case android.R.id.home:
        		finish();
        		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        		return true;
        }
        return false;
    }
}
