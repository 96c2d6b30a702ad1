/*
 * Shows one news item in a WebView: the news id from the starting Intent is appended to a fixed
 * content address and loaded. A custom action bar titled for the news list offers two back
 * controls, and both close the screen. onCreate must inject the views before the page is loaded,
 * because loading uses the injected WebView.
 */
package com.sytero.xsdcarmanage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.h.LogUtils;

public class NewsNetActivity extends AppCompatActivity {

    @InjectView(R.id.news_web)
    WebView mNewsWeb;
    protected ActionBar actionBar;
    protected TextView titleView;

    private void loadNewsContent() {
        // The id is appended as is, with no URL encoding; a missing extra is null, which string
        // concatenation turns into the text null.
        String newsId = getIntent().getStringExtra("news_id");
        LogUtils.logInfo("logjin",newsId);
        mNewsWeb.loadUrl("http://news-host.example/parkingServ/servlet/NewsContentAction?news_id="+newsId);
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        // The assert runs only when assertions are enabled, so on a normal run a missing action
        // bar fails at the next call instead.
        assert actionBar != null;
        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        actionBar.setDisplayShowCustomEnabled( true );
        actionBar.setCustomView( R.layout.item_actionbar );
        titleView = (TextView) actionBar.getCustomView().findViewById( R.id.actionbar_title );
        titleView.setText( getResources().getText( R.string.stop_news_list ) );
        ImageView homeBack = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        homeBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
        TextView textViewBack = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        textViewBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_net);
        ButterKnife.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar()
                    .setElevation(0f);
        }
        loadNewsContent();
        initActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 导航（返回）按钮
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
