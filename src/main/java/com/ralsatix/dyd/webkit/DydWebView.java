/*
 * Sets up every instance, whichever of the three constructors builds it, with JavaScript, DOM
 * storage and automatic image loading turned on.
 */
package com.ralsatix.dyd.webkit;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view (X5): JavaScript (the DYD bridge) and DOM storage on.
 */
public class DydWebView extends WebView {

    public DydWebView(Context context) {
        super(context);
        init();
    }

    public DydWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DydWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        // When the engine returns no settings object, the view keeps the engine's defaults.
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadsImagesAutomatically(true);
        }
    }
}
