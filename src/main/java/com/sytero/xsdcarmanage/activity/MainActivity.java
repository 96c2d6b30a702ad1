/*
 * Hosts the main screen: three bottom tabs each backed by a fragment, a custom action bar with a
 * city selector and a car-return button, and a started message service. Choosing a city in the
 * picker posts a MessageEvent, and a TextEvent from elsewhere sets the shown city. The car-return
 * button needs a stored login state of 0. It then shows a blocking loading dialog and asks the
 * server for the stored car's state; state 1 posts a LatLngEvent with the car's position, and
 * anything else shows a toast. onCreate's order matters because later steps use views found by
 * earlier ones.
 */
package com.sytero.xsdcarmanage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.FindCarBean;
import com.sytero.xsdcarmanage.event.LatLngEvent;
import com.sytero.xsdcarmanage.event.MessageEvent;
import com.sytero.xsdcarmanage.event.TextEvent;
import com.sytero.xsdcarmanage.fragment.CarServiceFragment;
import com.sytero.xsdcarmanage.fragment.LoadingDialogFragment;
import com.sytero.xsdcarmanage.fragment.MineFragment;
import com.sytero.xsdcarmanage.fragment.StopCarFragment;
import com.sytero.xsdcarmanage.service.XsdMsgService;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @InjectView(R.id.main_container)
    FrameLayout mMaincontainer;
    @InjectView(R.id.main_tabhost)
    FragmentTabHost mMaintabhost;
    @InjectView(R.id.main_web)
    WebView mMainWeb;
    /**
     * Set from the starting Intent's address extra in loadSavedData; stays null if the extra is
     * absent.
     */
    public LatLng address = null;
    // Bottom tabs: title, fragment and icon
    enum MainTab {
        /**
         * Declaration order is the tab order, since initTabs adds tabs in values() order.
         */
        STOP(R.string.stopcar, StopCarFragment.class, R.drawable.tab_icon_stop),
        CARS(R.string.carservice, CarServiceFragment.class, R.drawable.tab_icon_cars),
        MINE(R.string.mine, MineFragment.class, R.drawable.tab_icon_me);

        int titleRes;
        Class fragmentClass;
        int iconRes;

        MainTab(int titleRes, Class fragmentClass, int iconRes) {
            this.titleRes = titleRes;
            this.fragmentClass = fragmentClass;
            this.iconRes = iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    public TextView titleView;

    public LinearLayout cityLayout;
    public TextView cityText;
    /**
     * Refreshed from preferences on each car-return tap.
     */
    private boolean loggedIn;
    public TextView carReturnView;


    private void loadSavedData() {
        // Both values read as the empty string when they were never saved.
        carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        // The extra holds longitude at index 0 and latitude at index 1, so the LatLng takes them
        // swapped; the array needs at least two elements.
        double[] coordinates = getIntent().getDoubleArrayExtra("address");
        if (coordinates != null) {
            address = new LatLng(coordinates[1], coordinates[0]);
        }
    }

    private void bindListeners() {
        // Needs initActionBar to have run first, since both views come from the custom action bar.
        cityLayout.setOnClickListener(this);
        carReturnView.setOnClickListener( this );
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Showing only the custom view hides the default title and home button.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.item_mine_actionbar);
        cityLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.action_bar_city);
        cityText = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_city_text);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        carReturnView = (TextView) actionBar.getCustomView().findViewById( R.id.action_bar_carreturn );
        Drawable drawable = getResources().getDrawable( R.drawable.car_return );
        // setCompoundDrawables draws with the drawable's own bounds, so without this 60 by 60
        // pixel box the icon would not appear.
        drawable.setBounds( 0,0,60,60 );
        carReturnView.setCompoundDrawables( null,null,drawable,null );

    }

    private void initTabs() {
        // setup must come before addTab; tab fragments are placed in the injected main container.
        mMaintabhost.setup(this, getSupportFragmentManager(), R.id.main_container);
        mMaintabhost.getTabWidget().setDividerDrawable(null);
        MainTab[] tabs = MainTab.values();
        for (int i = 0; i < tabs.length; i++) {
            View view = View.inflate(this, R.layout.item_tab, null);
            ImageView ivTab = (ImageView) view.findViewById(R.id.iv_tab);
            TextView tvTab = (TextView) view.findViewById(R.id.tv_tab);

            ivTab.setBackgroundResource(tabs[i].getIconRes());
            tvTab.setText(tabs[i].getTitleRes());
            // Each tab's tag is its title resource id as text, so two tabs with the same title
            // would share a tag.
            mMaintabhost.addTab(mMaintabhost.newTabSpec(String.valueOf(tabs[i].getTitleRes()))
                            .setIndicator(view),
                    tabs[i].getFragmentClass(),
                    null);
        }
    }


    private String carNum;
    private String phone;
    private LoadingDialogFragment loadingDialog;
    private String city;
    /**
     * State of the first record in the last car query; only 1 leads to a location event.
     */
    private int carState = 0;

    /**
     * Position from the last car response with records; kept between queries.
     */
    private LatLng carLocation;

    /**
     * Expects onClick to have shown loadingDialog already, and rereads the car number so a value
     * saved elsewhere is used. The request is asynchronous, so the returned carLocation is
     * whatever an earlier response stored, or null before any; the caller ignores it.
     */
    private LatLng queryCarState() {
        carNum = (String) PrefsUtils.getPreference( AppContext.getAppContext(),"savecarNum","");
        if(TextUtils.isEmpty(carNum)){
            loadingDialog.dismiss();
            ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.depot_help_carnum));
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("car_num", carNum);

        HttpUtils.postForm(ApiUrls.returnParkingUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {

                // The callback sleeps two seconds before closing the dialog, keeping it on screen
                // at least that long; UI calls go through runOnUiThread.
                String json = response.body().string().trim();
                LogUtils.logInfo("qijia", json);
                LogUtils.logInfo("qijia",carNum);
                SystemClock.sleep(2000L);
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // isAdded skips a dialog that is already gone, and
                        // dismissAllowingStateLoss avoids an exception if the activity state has
                        // already been saved.
                        if (loadingDialog.isAdded()) loadingDialog.dismissAllowingStateLoss();
                    }
                } );
                // An empty body does nothing beyond closing the dialog; with a body, only the
                // first record is read.
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    FindCarBean findCarBean = gson.fromJson(json, FindCarBean.class);
                    List<FindCarBean.CarStateInfo> list = findCarBean.source;
                    if (list.size() > 0) {
                        FindCarBean.CarStateInfo carStateInfo = list.get( 0 );
                        carState = carStateInfo.state;
                        LogUtils.logInfo( "qijia",carStateInfo.latitude+"" );
                        carLocation = new LatLng(carStateInfo.latitude, carStateInfo.longitude);
                        // Example: state 1 posts a LatLngEvent with the car's position for
                        // subscribers; state 0 or any other value shows the stop_state_no toast
                        // instead.
                        if (carState == 1 && carLocation != null) {
                            EventBus.getDefault().post(new LatLngEvent(carLocation));
                        } else {
                            runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(MainActivity.this, getResources().getString(R.string.stop_state_no));
                                }
                            } );

                        }
                    } else {
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(MainActivity.this, getResources().getString(R.string.stop_state_no));
                            }
                        } );
                    }

                }

            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Failure waits the same two seconds, then closes the dialog and shows a network
                // error.
                SystemClock.sleep( 2000L );
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog.isAdded()) loadingDialog.dismissAllowingStateLoss();
                        ToastUtils.showToast( MainActivity.this, getResources().getString( R.string.net_error ) );
                    }
                } );

            }
        });
        return carLocation;
    }

    private void showCityPicker() {

        // Only province and city columns are shown, and onSelected reads index 1 as the city.
        CityPicker cityPicker = new CityPicker.Builder(MainActivity.this).textSize(20)
                .title("城市选择").titleBackgroundColor("#0091bb").onlyShowProvinceAndCity(true)
                .confirTextColor("#ffffff").cancelTextColor("#ffffff").build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... province) {
                // The chosen city is shown in the action bar and posted as a MessageEvent for
                // other subscribers.
                MainActivity.this.city = province[1];
                cityText.setText( city );
                EventBus.getDefault().post( new MessageEvent( city ) );

            }
        });
    }
    /**
     * A missing value reads as -1, so any value other than 0, including none, sends the user to
     * the login screen.
     */
    private boolean isLoggedIn() {
        // 0 marks a logged-in user
        int isLogin = (int) PrefsUtils.getPreference(AppContext.getAppContext(), "isLogin", -1);
        if (isLogin == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_bar_city:
                showCityPicker();
                break;
            case R.id.action_bar_carreturn:
                loggedIn = isLoggedIn();
                if (loggedIn) {
                    // A new dialog is made on each tap; queryCarState dismisses this instance, so
                    // it must be assigned before the query starts.
                    loadingDialog = new LoadingDialogFragment();
                    loadingDialog.show(getSupportFragmentManager(), "LoadingFragment");
                    //点击屏幕不消失
                    loadingDialog.setCancelable(false);
                    queryCarState();
                }else{
                    // Not logged in: open the login screen instead of querying.
                    startActivity( new Intent( this, LoginActivity.class ) );
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are injected after setContentView, the tab host is injected before
        // initTabs, and the action bar views exist before bindListeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar()
                    .setElevation(0f);
        }
        ButterKnife.inject(this);
        // This registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        initActionBar();
        initTabs();
        loadSavedData();
        bindListeners();
        // Starts XsdMsgService each time the activity is created.
        Intent serviceIntent = new Intent(this, XsdMsgService.class);
        startService(serviceIntent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister( this );
    }

    @Subscribe
    public void onEventPostThread(TextEvent textEvent) {
        city = textEvent.getText();
        cityText.setText(city);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirm dialog whose positive button finishes the activity; the negative
        // button only closes the dialog.
        if( keyCode == KeyEvent.KEYCODE_BACK) {
            //创建退出对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getResources().getText( R.string.exit_dialog_hint));
            builder.setMessage(getResources().getText( R.string.exit_dialog_app));
            builder.setPositiveButton(getResources().getText( R.string.exit_dialog_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }        });
           builder.setNegativeButton(getResources().getText( R.string.appoint_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();//关闭dialog
                }
            });
            builder.create().show();
        }
        // False is returned for every key, Back included, and the superclass handler is never
        // called.
        return false;
    }
}
