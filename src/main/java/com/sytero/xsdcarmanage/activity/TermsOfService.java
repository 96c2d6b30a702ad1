/*
 * Shows a web page in a WebView under a custom action bar. The page address comes from the
 * "oprrate" intent extra and the bar title from the "title" extra. Both the back icon and the back
 * text close the activity.
 */
package com.sytero.xsdcarmanage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

/**服务条约
 * 
 */
public class TermsOfService extends AppCompatActivity {
	/**
	 * Sets the bar to show only the custom item_actionbar view; the title and both back controls
	 * are looked up inside that view.
	 */
	protected void setupActionBar(String title) {
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.item_actionbar);

		TextView titleTextView = (TextView) actionBar.getCustomView()
				.findViewById(R.id.actionbar_title);
		titleTextView.setText(title);

		//后退图标
		ImageView back = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TermsOfService.this.finish();
			}
		});

		//文字
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TermsOfService.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getSupportActionBar().setElevation(0.0f);
		}
		ButterKnife.inject(this);
		setContentView(R.layout.activity_terms_of_service);

		Intent intent = getIntent();
		String oprrate = intent.getStringExtra("oprrate");

		String title = intent.getStringExtra("title");

		WebView termWebView = (WebView) findViewById(R.id.terms_web);
		// The extra's value is passed to loadUrl unchanged.
		termWebView.loadUrl(oprrate);


		setupActionBar(title);

	}

	@Override
	protected void onDestroy() {
		// Only calls the superclass; nothing else is released here.
		super.onDestroy();
	}
}
