/*
 * Screen with a custom action bar and two radio buttons that swap a FirstTabFragment or a
 * SecondTabFragment into the pay_record_fl container. onCreate inflates and injects the views,
 * builds the bar, sets its title and then shows the first fragment by default. onCheckedChanged
 * creates each fragment at most once, keeps it in a field and replaces the container's content
 * with it. Fragments go through the framework android.app FragmentManager, not the support one.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.fragment.FirstTabFragment;
import com.sytero.xsdcarmanage.fragment.SecondTabFragment;

public class MineRecordActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    @InjectView(R.id.pay_record_rb1)
    RadioButton mPayRecordRb1;
    @InjectView(R.id.pay_record_rb2)
    RadioButton mPayRecordRb2;
    @InjectView(R.id.pay_record_rg)
    RadioGroup mPayRecordRg;
    @InjectView(R.id.pay_record_fl)
    FrameLayout mPayRecordFl;
    private ActionBar actionBar;
    private TextView titleView;

    /**
     * Created on first use and then reused, so switching tabs back and forth builds no new
     * instances; showDefaultFragment fills payFragment first.
     */
    private FirstTabFragment payFragment;
    private SecondTabFragment recordFragment;

    /**
     * 展示默认的界面
     */
    private void showDefaultFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        payFragment = new FirstTabFragment();
        transaction.replace(R.id.pay_record_fl, payFragment);
        transaction.commit();
    }

    /**
     * 初始化actionbar
     */
    protected void initActionBar() {
        actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and these calls would
        // then throw.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);

        //设置点击事件
        ImageView homeBack = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        TextView textBack = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        homeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置标题
     */
    protected void setTitle() {
        // A no-argument overload, separate from Activity.setTitle(CharSequence). titleView is null
        // until initActionBar runs, so this must be called after it.
        titleView.setText(getResources().getText(R.string.mine_record));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        switch (checkedId) {
            case R.id.pay_record_rb1:
                if (payFragment == null) {
                    payFragment = new FirstTabFragment();
                }
                // replace removes whatever fragment is in the container before adding the chosen
                // one, so only one tab's fragment is shown at a time.
                transaction.replace(R.id.pay_record_fl, payFragment);
                break;
            case R.id.pay_record_rb2:
                if (recordFragment == null) {
                    recordFragment = new SecondTabFragment();
                }
                transaction.replace(R.id.pay_record_fl, recordFragment);
                break;
            // For any other id the transaction stays empty, and committing it leaves the container
            // unchanged.
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_record);
        // Must follow setContentView so that injection finds the views in the inflated layout.
        ButterKnife.inject(this);
        //去掉阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }

        initActionBar();//初始化actionbar
        setTitle();//设置标题
        showDefaultFragment();//设置默认的fragment
        mPayRecordRg.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
