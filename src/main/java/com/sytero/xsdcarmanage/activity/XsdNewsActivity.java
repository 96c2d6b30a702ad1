/*
 * Shows a news page in a frame under a custom action bar titled with the stop_news string.
 * onCreate sets the layout, binds the frame, adds a NewsPage to it, then sets up the bar. Both the
 * bar's back icon and its back text close the activity.
 */
package com.sytero.xsdcarmanage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.pages.NewsPage;

/**新闻界面
 */
public class XsdNewsActivity extends AppCompatActivity {
	/**
	 * Assigned in setupActionBar; titleText is the title view inside the custom bar.
	 */
	protected ActionBar actionBar;
	protected TextView titleText;
	@InjectView(R.id.xsd_news_fl)
	FrameLayout mXsdNewsFl;

	/**
	 * initView is called on the NewsPage before it is added, and mXsdNewsFl must already be
	 * injected at this point.
	 */
	private void addNewsView() {
		NewsPage newsPage = new NewsPage(this);
		newsPage.initView();

		mXsdNewsFl.addView(newsPage);
	}

    private void setupActionBar() {
		actionBar = this.getSupportActionBar();
		assert actionBar != null;
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.item_actionbar);

		titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
		titleText.setText(getResources().getText(R.string.stop_news));

		//后退图标
		ImageView back = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XsdNewsActivity.this.finish();
			}
		});

		//文字
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XsdNewsActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsd_news);
		// Injection follows setContentView so mXsdNewsFl exists before addNewsView uses it.
		ButterKnife.inject(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getSupportActionBar().setElevation(0.0f);
		}
		addNewsView();
		setupActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the activity, and the superclass still supplies the return value.
		switch (item.getItemId()){
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
