/*
 * Shows a CarRecordPage in a SwipeRefreshLayout inside the injected frame, under a custom action
 * bar whose back icon and back text both close the screen. onCreate injects the views first, then
 * builds the action bar, then creates the page and the SwipeRefreshLayout, and only then attaches
 * the refresh listener. A refresh runs initContent again, which puts a fresh page in a fresh
 * refreshLayout in place of the old ones, and attaches the listener to it.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.pages.CarRecordPage;
import com.sytero.xsdcarmanage.h.LogUtils;

public class MineRecordActivity1 extends AppCompatActivity {

    private CarRecordPage recordView;
    private SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.mine_record_ll_coner)
    FrameLayout mMineRecordLlConer;



    /**
     * Needs refreshLayout to have been set by initContent first; called earlier, it would throw a
     * NullPointerException.
     */
    private void initRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.logInfo("qijia","shuaxinle");
                initContent();
                initRefresh();
            }
        });
        // 有记录（状态3）时由列表自己下拉刷新
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return recordView.mode == 3;
            }
        });

    }


    private void initContent(){
        refreshLayout=new SwipeRefreshLayout(this);
        // initData runs before the page is added to the frame; each call puts a new page in a new
        // refresh layout in place of the one already in mMineRecordLlConer.
        recordView=new CarRecordPage(this);
        recordView.initData();
        refreshLayout.addView(recordView);
        // Depends on ButterKnife.inject having run, because mMineRecordLlConer is null until then.
        mMineRecordLlConer.removeAllViews();
        mMineRecordLlConer.addView(refreshLayout);
    }



    protected void initActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(R.layout.item_actionbar);
        TextView title=(TextView)ab.getCustomView().findViewById(R.id.actionbar_title);
        ImageView back=(ImageView)ab.getCustomView().findViewById(R.id.action_home_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv=(TextView)ab.getCustomView().findViewById(R.id.action_text_back);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_record1);
        ButterKnife.inject(this);
        // Removes the action bar shadow; the version check limits the call to API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getSupportActionBar().setElevation(0);

        initActionBar();
        initContent();
        initRefresh();
    }
}
