/*
 * Hosts a stop-payment screen whose radio group swaps two fragments in one frame layout. onCreate
 * sets the layout, injects the views, builds the custom action bar, shows RoadFragment with the
 * first button checked, and only then registers the activity as the group's listener. Because of
 * that order, the first check does not start a second transaction. Later checks replace the
 * frame's content and reuse the fragment instances held in fields. The second tab needs a
 * logged-in user; otherwise LoginActivity is opened instead.
 */
package com.sytero.xsdcarmanage.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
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
import com.sytero.xsdcarmanage.fragment.DepotFragment;
import com.sytero.xsdcarmanage.fragment.RoadFragment;
import com.sytero.xsdcarmanage.h.LoginUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is the radio group's listener itself. The fragments are platform android.app
 * fragments, so getFragmentManager, not the support manager, runs every transaction.
 */
public class PayActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    @InjectView(R.id.paytwo_rb1)
    RadioButton mPaytwoRb1;
    @InjectView(R.id.paytwo_rb2)

    RadioButton mPaytwoRb2;
    @InjectView(R.id.paytwo_rg)
    RadioGroup mPaytwoRg;
    @InjectView(R.id.pay_stop_fl)
    FrameLayout mPayStopFl;
    private ActionBar actionBar;
    private RoadFragment roadFragment;
    private DepotFragment depotFragment;
    private TextView titleView;

    /**
     * Always builds a new RoadFragment and stores it in the field, so switching back to the first
     * button later reuses this instance instead of creating another.
     */
    private void showRoadFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        //默认初始fragment 为 RoadFragment 设置为选中状态
        roadFragment = new RoadFragment();
        transaction.replace(R.id.pay_stop_fl, roadFragment);
        transaction.commit();
        // Runs before setCheckListener in onCreate, so this check only marks the button and does
        // not re-enter onCheckedChanged.
        mPaytwoRg.check(R.id.paytwo_rb1);
    }

    private void setCheckListener() {
        mPaytwoRg.setOnCheckedChangeListener(this);
    }

    protected void initActionBar() {
        actionBar = getSupportActionBar();
        // With DISPLAY_SHOW_CUSTOM as the only display option, the default title and home icon are
        // hidden, and the inflated item_actionbar layout supplies the title and back controls.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        // Kept in a field because initTitle sets its text afterwards, so initActionBar must run
        // first.
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        //设置actionBar返回键
        ImageView backView = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        // Both back controls in the custom bar, the arrow and the text, simply finish the
        // activity.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView text_back = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initTitle() {

        titleView.setText(getResources().getText(R.string.stop_pay));
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        //开启fragment事务
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The transaction is begun before the switch and committed after it for every id. When the
        // second button is checked without a login, nothing is added, so the commit is empty and
        // the frame keeps its current fragment.
        switch (id) {
            //切换到RoadFragment
            case R.id.paytwo_rb1:
                if (roadFragment == null) {
                    roadFragment = new RoadFragment();
                }
                transaction.replace(R.id.pay_stop_fl, roadFragment);
                break;

            //切换到DepotFragment,需要登录
            case R.id.paytwo_rb2:
                // Login gate: without a session, DepotFragment is never created and LoginActivity
                // is launched instead.
                if (LoginUtils.isLoggedIn()) {
                    if (depotFragment == null) {
                        depotFragment = new DepotFragment();
                    }
                    transaction.replace(R.id.pay_stop_fl, depotFragment);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
        // 事务提交
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytwo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removes the shadow under the action bar; it is only applied on Lollipop and later.
            getSupportActionBar().setElevation(0);
        }
        // Must follow setContentView, because the injector looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);

        initActionBar();
        initTitle();
        showRoadFragment();
        setCheckListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item finishes the activity, and the call still falls through to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
