/*
 * Full-screen page with no title bar that shows a fixed remote web page in a WebView, with
 * JavaScript and DOM storage turned on and cached copies preferred.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sytero.xsdcarmanage.R;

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
        webView.loadUrl("http://parking-service.example/parkingback/mobi/parkingLotPointConf/test1/苏EA13X7");
    }
}
