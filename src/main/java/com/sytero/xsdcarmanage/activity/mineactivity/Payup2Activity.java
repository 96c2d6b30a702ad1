/*
 * A second top-up screen with two tabs in a radio group that swap fragments in the
 * payup_balance_fl container. onCreate sets up the action bar, shows the first tab's fragment and
 * checks its radio, and only then binds the check listener. The first tab reuses one cached
 * PlaceholderTextFragment; the second builds a new PlaceholderFragment on every switch.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.app.FragmentTransaction;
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
import com.sytero.xsdcarmanage.fragment.PlaceholderFragment;
import com.sytero.xsdcarmanage.fragment.PlaceholderTextFragment;

public class Payup2Activity extends AppCompatActivity {


    @InjectView(R.id.payup_rb1)
    RadioButton mPayupRb1;
    @InjectView(R.id.payup_rb2)
    RadioButton mPayupRb2;
    @InjectView(R.id.payup_rg)
    RadioGroup mPayupRg;
    @InjectView(R.id.payup_balance_fl)
    FrameLayout mPayupBalanceFl;

    /**
     * Created by showDefaultFragment and reused whenever the first tab is checked again, so
     * switching back shows the same instance.
     */
    private PlaceholderTextFragment balanceFragment;
    private ActionBar actionBar;

    private void bindCheckListener() {
        mPayupRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A transaction is begun and committed on every check change, so an id other than
                // the two tabs commits an empty one.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                switch (checkedId) {
                    case R.id.payup_rb1:
                        if (balanceFragment == null) {
                            balanceFragment = new PlaceholderTextFragment();
                        }
                        transaction.replace(R.id.payup_balance_fl, balanceFragment);
                        break;
                    case R.id.payup_rb2:
                        // A new instance is made on each switch, and the one it replaces is
                        // dropped rather than reused.
                        PlaceholderFragment exchangeFragment = new PlaceholderFragment();
                        transaction.replace(R.id.payup_balance_fl, exchangeFragment);
                        break;
                }
                transaction.commit();
            }
        });
    }

    private void showDefaultFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Always creates a new fragment, so calling this again discards the earlier cached
        // instance.
        balanceFragment = new PlaceholderTextFragment();
        transaction.replace(R.id.payup_balance_fl, balanceFragment);
        transaction.commit();

        // The radio is checked before bindCheckListener runs, so the listener does not fire and
        // the fragment is not replaced a second time.
        mPayupRg.check(R.id.payup_rb1); //设置默认的
    }

    protected void initActionBar() {
        // getSupportActionBar is not checked for null, so a theme without an action bar fails at
        // the next call.
        actionBar = getSupportActionBar(); // actionBarTitle为自定义的ActionBar的title
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        TextView actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        actionBarTitle.setText(getString(R.string.mine_pay_up));

        //点击图标 home_back
        ImageView action_home_back = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        action_home_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Payup2Activity.this.finish();
            }
        });

        //点击返回文字
        TextView action_text_back = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        action_text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Payup2Activity.this.finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payup2);

        // The same action bar is expected here; on API 21 and above its elevation is set before
        // the views are injected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setElevation(0);
        }

        // Injection must come before showDefaultFragment and bindCheckListener, which both use
        // mPayupRg.
        ButterKnife.inject(this);

        initActionBar();

        showDefaultFragment();
        bindCheckListener();
    }



}
