/*
 * Full-screen page with no title bar that shows, in a WebView, the remote page of the lot saved as
 * depotNum and the plate saved as savecarNum, with JavaScript and DOM storage turned on and cached
 * copies preferred.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.h.PrefsUtils;

public class DepotMapActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_depot_map);
        WebView webView= (WebView) findViewById(R.id.depot_webview);
        WebSettings webSettings=webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存，没有缓存时从网络加载
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl("http://parking-service.example/parkingback/mobi/parkingLotPointConf/"
                + PrefsUtils.getPreference(this, "depotNum", "") + "/" + PrefsUtils.getPreference(this, "savecarNum", ""));
    }
}
