/*
 * Shows the charging records screen. onCreate sets the layout, removes the action bar shadow on
 * Lollipop and later, installs the custom title bar, then builds a ChargingRecordPage and adds it
 * to a frame in the layout. The page loads its own data through initData, and this activity keeps
 * no record state of its own.
 */
package com.sytero.xsdcarmanage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.pages.ChargingRecordPage;

public class ChargingRecordActivity extends AppCompatActivity {

    private ActionBar actionBar;

    /**
     * 初始化充电记录
     */
    private void initRecordView() {
        // The page is created in code and given its data through initData before it is placed
        // inside the charging_fl_recorde frame, which is its only container.
        FrameLayout mFLRecorde = (FrameLayout) findViewById(R.id.charging_fl_recorde);
        ChargingRecordPage chargingRecordPage = new ChargingRecordPage(this);
        chargingRecordPage.initData();
        mFLRecorde.addView(chargingRecordPage);
    }

    /**
     * Uses the shared item_actionbar layout with the mine_charging title; both back controls
     * finish the activity.
     */
    protected void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.mine_charging));
        ((ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) actionBar.getCustomView().findViewById(R.id.action_text_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_record);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getSupportActionBar().setElevation(0);
        }

        initActionBar();
        initRecordView();
    }

}
