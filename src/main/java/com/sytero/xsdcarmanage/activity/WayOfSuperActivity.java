/*
 * Hosts two highway payment screens in one frame and switches between them with a radio group.
 * onCreate sets up the bar, puts a HightWayFragment in the frame, then starts listening for
 * checks. Checking the second button shows HightWayAdvanveFragment to logged-in users and opens
 * LoginActivity for everyone else. Each fragment is made once and reused on later switches.
 */
package com.sytero.xsdcarmanage.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.fragment.HightWayAdvanveFragment;
import com.sytero.xsdcarmanage.fragment.HightWayFragment;
import com.sytero.xsdcarmanage.h.LoginUtils;

public class WayOfSuperActivity extends AppCompatActivity implements
		RadioGroup.OnCheckedChangeListener {

	@InjectView(R.id.paytwo_rbs1)
	RadioButton mPaytwoRb1;
	@InjectView(R.id.paytwo_rbs2)
	RadioButton mPaytwoRb2;
	@InjectView(R.id.paytwo_rgs)
	RadioGroup mPaytwoRg;
	@InjectView(R.id.pay_stop_fls)
	FrameLayout mPayStopFl;

	/**
	 * Created by showDefaultFragment, so the first button's case reuses this instance instead of
	 * making a second one.
	 */
	private HightWayFragment highWayFragment;
	/**
	 * Created lazily the first time a logged-in user checks the second button.
	 */
	private HightWayAdvanveFragment highWayAdvanceFragment;
	private ActionBar actionBar;


	private void showDefaultFragment() {
		// replace removes whatever the frame holds, so the container shows one screen at a time.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		highWayFragment = new HightWayFragment();
		transaction.replace(R.id.pay_stop_fls, highWayFragment);
		transaction.commit();
	}

	/**
	 * Both the back icon and the back text finish the activity; the title is the super_pay string.
	 */
	private void setupActionBar() {
		actionBar = this.getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.item_actionbar);

		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
		title.setText(R.string.super_pay);

		//后退图标
		ImageView back = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WayOfSuperActivity.this.finish();
			}
		});

		//文字
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WayOfSuperActivity.this.finish();
			}
		});
	}

	private void setupRadioGroup() {
		mPaytwoRg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Unknown ids and the logged-out branch leave the transaction empty. It is still
		// committed, so the frame keeps its current fragment.
		switch (checkedId) {
			case R.id.paytwo_rbs1:
				if (highWayFragment == null) {
					highWayFragment = new HightWayFragment();
				}
				transaction.replace(R.id.pay_stop_fls, highWayFragment);
				break;
			case R.id.paytwo_rbs2:
				if (LoginUtils.isLoggedIn()) {
					if (highWayAdvanceFragment == null) {
						highWayAdvanceFragment = new HightWayAdvanveFragment();
					}
					transaction.replace(R.id.pay_stop_fls, highWayAdvanceFragment);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
		}
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_way_of_super);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getSupportActionBar().setElevation(0.0f);
		}
		// Injection comes after setContentView so the bound views exist. setupRadioGroup runs last
		// because it uses the injected group.
		ButterKnife.inject(this);

		setupActionBar();
		showDefaultFragment();
		setupRadioGroup();
	}

}
