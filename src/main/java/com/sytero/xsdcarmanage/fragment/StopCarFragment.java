/*
 * Shows a Baidu map where the user finds nearby parking, inspects a spot or lot and starts
 * turn-by-turn navigation to it. Location fixes, geocoded searches and EventBus events all lead to
 * queryCarPorts, which posts a coordinate to the server and drops one marker per returned spot,
 * each tagged with its parking code. A marker tap reads that code and, by its length, loads either
 * lot details or spot details into one of two info panels, whose buttons launch navigation or
 * booking. Shared fields such as city, myLocation, markerPosition, parkInfo and gson carry state
 * between these asynchronous callbacks, so an earlier step must set each one before a later step
 * reads it.
 */
package com.sytero.xsdcarmanage.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.AppointmentActivity;
import com.sytero.xsdcarmanage.activity.BNDemoGuideActivity;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.activity.MainActivity;
import com.sytero.xsdcarmanage.bean.CarPortInfo;
import com.sytero.xsdcarmanage.bean.CarPortInfoListBean;
import com.sytero.xsdcarmanage.bean.DepotInfoBean;
import com.sytero.xsdcarmanage.bean.ParkInfolist;
import com.sytero.xsdcarmanage.event.BaseEvent;
import com.sytero.xsdcarmanage.event.LatLngEvent;
import com.sytero.xsdcarmanage.event.MessageEvent;
import com.sytero.xsdcarmanage.event.PositionEvent;
import com.sytero.xsdcarmanage.event.TextEvent;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.DialogUtils;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.LoginUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.view.RouteOverlay;
import com.sytero.xsdcarmanage.view.RouteOverlayBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StopCarFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    /**
     * Static list scanned by NaviPlanListener so a second guide screen is not opened; nothing in
     * this class adds entries to it.
     */
    public static List<Activity> activityStack = new LinkedList();
    /**
     * Views below are bound by ButterKnife.inject in onCreateView and nulled by ButterKnife.reset
     * in onDestroyView, so async callbacks must check them before use.
     */
    @InjectView(R.id.stop_et_address)
    AutoCompleteTextView mStopEtAddress = null;
    @InjectView(R.id.stop_iv_search)
    ImageView mStopIvSearch;
    @InjectView(R.id.baimapView)
    TextureMapView mBaimapView;
    @InjectView(R.id.stop_item_tv_address)
    TextView mStopItemTvAddress;
    @InjectView(R.id.stop_tv_ban)
    TextView mStopTvBan;
    @InjectView(R.id.stop_item_tv_day)
    TextView mStopItemTvDay;
    @InjectView(R.id.stop_item_tv_night)
    TextView mStopItemTvNight;
    @InjectView(R.id.stop_item_tv_didian)
    TextView mStopItemTvDidian;
    @InjectView(R.id.stop_item_tv_distance)
    TextView mStopItemTvDistance;
    @InjectView(R.id.stop_item_ll_gps)
    TextView mStopItemLlGps;
    @InjectView(R.id.stop_item_tv_order)
    TextView mStopItemTvOrder;
    @InjectView(R.id.stop_ll)
    LinearLayout mStopLl;
    @InjectView(R.id.stop_im_location)
    ImageView mStopImLocation;
    @InjectView(R.id.stop_item_include)
    LinearLayout mStopItemInclude;
    @InjectView(R.id.item_depot_address)
    TextView mItemDepotAddress;
    @InjectView(R.id.item_depot_pay_standard)
    TextView mItemDepotPayStandard;
    @InjectView(R.id.item_depot_remain)
    TextView mItemDepotRemain;
    @InjectView(R.id.item_depot_tv_gps)
    TextView mItemDepotTvGps;
    @InjectView(R.id.stop_item_depot)
    LinearLayout mStopItemDepot;
    /**
     * Created only in queryCarPorts' response handler. The lot and spot queries reuse it, which
     * works because the markers that trigger them exist only after that handler has run.
     */
    private com.google.gson.Gson gson;
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private MyLocationListener locationListener;
    private View rootView;
    private GeoCoder geoCoder;
    private RoutePlanSearch routePlanSearch;
    /**
     * Baidu-coordinate position of the last tapped marker; navigateToMarker converts it before
     * use.
     */
    private LatLng markerPosition;
    /**
     * City name from reverse geocoding or a MessageEvent. Search and suggestions drop its last
     * character before use and do nothing while it is null.
     */
    private String city;
    private boolean loggedIn;
    /**
     * Unlike currentLatLng, this is converted for navigation on the first fix, so both navigate
     * methods pass it to the origin node without converting it again.
     */
    private LatLng myLocation;
    /**
     * First spot returned by queryParkInfo; the booking button passes it to AppointmentActivity.
     */
    private ParkInfolist.ParkInfo parkInfo;
    private LatLng pendingLocation;
    private MainActivity mainActivity;
    /**
     * External storage root chosen by createNaviDir and handed to the navigation engine's init.
     */
    private String naviSdkPath = null;

    /**
     * 百度坐标转换为导航使用的坐标
     */
    public static LatLng convertBdToGcj(double bdLatitude, double bdLongitude) {
        // Subtracts a fixed offset from each axis, turns the result into a radius and an angle,
        // adjusts both by small sine and cosine terms of the shifted values, then projects back.
        // Latitude comes from the y part and longitude from the x part. For example, a longitude
        // of 116.4065 gives deltaX 116.4 before the polar step.
        double deltaX = bdLongitude - 0.0065D;
        double deltaY = bdLatitude - 0.006D;
        double z = Math.sqrt(deltaX * deltaX + deltaY * deltaY) - 2.0E-5D * Math.sin(deltaY * Math.PI);
        double theta = Math.atan2(deltaY, deltaX) - 3.0E-6D * Math.cos(deltaX * Math.PI);
        deltaX = z * Math.cos(theta);
        deltaY = z * Math.sin(theta);
        return new LatLng(deltaY, deltaX);
    }

    private SuggestionSearch suggestionSearch;
    /**
     * Read by StartEndRouteOverlay; while false, the walking route is drawn without start and end
     * icons.
     */
    boolean showStartEndIcons = false;
    RouteOverlayBase routeOverlay = null;
    /**
     * Reset to -1 whenever a new walking route is drawn.
     */
    int selectedIndex = -1;
    RouteLine routeLine = null;

    private ArrayAdapter<String> suggestionAdapter = null;
    /**
     * Raw Baidu-coordinate position from the last first-fix, used by locateMe to recenter the map.
     */
    private LatLng currentLatLng;
    /**
     * Set by the navigation engine's key-check callback to a success or failure text.
     */
    String authMessage = null;

    /**
     * Creates the suggestion search with this fragment as its result listener and hooks typing to
     * it. The adapter it fills must already be attached, which onCreateView does first.
     */
    private void initSuggestionSearch() {
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        mStopEtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke with text present fires one request, limited to the city with its
                // last character removed; a 3-character city, for example, sends its first 2
                // characters. Nothing is sent until city is known.
                if (s.length() > 0 && city != null) {
                    String cityname = city.substring(0, city.length() - 1);
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(cityname));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * While true, the next location fix recenters the map, reverse-geocodes the city and reloads
     * nearby spots. onPause and locateMe set it again.
     */
    private boolean firstLocate = true;
    /**
     * Handed to the navigation engine's init. Its switch lists no message codes, so every message
     * it receives falls through.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }

        ;
    };

    /**
     * Animates the map centre to latLng, drops a warning-icon marker there and sets zoom 18. Used
     * when MainActivity supplies an address to open at.
     */
    private void moveToLocation(LatLng latLng) {
        MapStatusUpdate update1 = MapStatusUpdateFactory.zoomTo(18.0F);
        MapStatusUpdate update2 = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(update2);
        addMarker(latLng);
        baiduMap.setMapStatus(update1);
    }

    private BaiduNaviManager.TTSPlayStateListener ttsListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playEnd() {

        }

        @Override
        public void playStart() {

        }
    };

    /**
     * Remaining spaces are total minus occupied, so parking_total 50 and parking_num 12 show 38
     * followed by the unit character.
     */
    private void showDepotInfo(DepotInfoBean depotInfo) {
        //为显示数据的textview进行设置
        mItemDepotAddress.setText(depotInfo.parking_name);
        mItemDepotPayStandard.setText(depotInfo.park_cost + getResources().getString(R.string.stop_parking_hour));
        mItemDepotRemain.setText(depotInfo.parking_total - depotInfo.parking_num + "个");

    }

    /**
     * Fills the spot panel with the area, the code and a day price built as cost, currency, hour
     * label and time1 in brackets.
     */
    private void showParkInfo(ParkInfolist.ParkInfo parkInfo, String parking_code) {
        //显示出车位的信息
        mStopItemTvAddress.setText(parkInfo.area_name);
        mStopTvBan.setText(parkInfo.parking_code);
        mStopItemTvDay.setText(parkInfo.power_cost + "元" + "/" + getResources().getString(R.string.stop_parking_hour) + "(" + parkInfo.time1 + ")");//停靠车位的信息
    }

    /**
     * Posts the lot code as JSON and parses the reply on OkHttp's background thread. Then, on the
     * main handler, it fills and shows the lot panel and hides the spot panel, so only one panel
     * is visible at a time.
     */
    private void queryDepotByCode(String parking_code) {
        Map<String, String> params = new HashMap<>();
        params.put("park_lot_code", parking_code);
        HttpUtils.postJson(ApiUrls.parkLotInfoUrl, params, new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                //停车场内容
                String result = response.body().string();
                final DepotInfoBean depotInfo = gson.fromJson(result, DepotInfoBean.class);
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed while the request ran, and reset views
                        // are null, so it stops here.
                        if (mStopItemDepot == null) return;
                        showDepotInfo(depotInfo);
                        mStopItemInclude.setVisibility(View.GONE);
                        mStopItemDepot.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                //访问服务器失败
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A detached fragment has no resources to read, so the toast is skipped.
                        if (getActivity() == null) return;
                        ToastUtils.showToast(AppContext.getAppContext(), getResources().getString(R.string.net_error));
                    }
                });
            }
        });
    }

    /**
     * Adds one marker per spot: 6-character codes get the car icon and every other length gets the
     * P icon. Each code is stored in the marker bundle under info for onMarkerClick. This fragment
     * then becomes the marker listener again, replacing any route overlay listener.
     */
    private void showCarPorts(List<CarPortInfo> carPorts) {
        //显示车位信息
        if (carPorts != null && carPorts.size() > 0) {
            for (int i = 0; i < carPorts.size(); i++) {
                CarPortInfo carPortInfo = carPorts.get(i);
                LatLng position = new LatLng(carPortInfo.latitude, carPortInfo.longitude);
                BitmapDescriptor bitmap;
                if (carPortInfo.parking_code.length() == 6) {
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_car);
                } else {
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.p);
                }

                MarkerOptions markerOptions = new MarkerOptions().position(position).icon(bitmap);
                Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
                Bundle bundle = new Bundle();

                bundle.putSerializable("info", carPortInfo.parking_code);
                marker.setExtraInfo(bundle);
            }
            baiduMap.setOnMarkerClickListener(this);

        }
    }

    private void bindListeners() {
        mStopIvSearch.setOnClickListener(this);//搜索
        baiduMap.setOnMapClickListener(this);
        mStopItemLlGps.setOnClickListener(this);//导航栏
        mStopItemTvOrder.setOnClickListener(this);//预约车位信息
        mStopImLocation.setOnClickListener(this);//定位到本地的地点
        routePlanSearch.setOnGetRoutePlanResultListener(routePlanListener);//路线规划结果监听
        mStopEtAddress.setOnEditorActionListener(this);
        mItemDepotTvGps.setOnClickListener(this);
    }

    /**
     * Sends the coordinate as two string form fields and handles the reply on the main handler. A
     * non-empty list zooms to 20 on its first entry and draws all markers; an empty list shows the
     * no-free-spot dialog. Network failures are ignored.
     */
    private void queryCarPorts(LatLng latlng) {
        Map<String, String> params = new HashMap();
        //发送给后台的参数 经纬度
        params.put("longitude", latlng.longitude + "");
        params.put("latitude", latlng.latitude + "");
        //访问服务器
        HttpUtils.postForm(ApiUrls.nearParkUrl, params, new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String carPortStr = response.body().string().trim();
                LogUtils.logInfo("carlog004", carPortStr);
                // Assigned here, before the lot and spot queries can run, because their markers
                // are created from this response.
                gson = new com.google.gson.Gson();
                List<CarPortInfo> lists = gson.fromJson(carPortStr, CarPortInfoListBean.class).source;//解析carPortStr
                if (lists.size() > 0) {
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Centers on the first returned spot, not on the searched point.
                            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lists.get(0).latitude, lists.get(0).longitude), 20f);
                            baiduMap.setMapStatus(update);
                            showCarPorts(lists);//显示车位信息
                        }
                    });
                } else {
                    //没有车位时弹出提示框
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showNoFreeSpotDialog();//弹出无位可停的框
                        }
                    });
                }

            }

            @Override
            public void onFailure(Request request, IOException e) {


            }
        });
    }

    /**
     * Fetches spot details by code and shows the first returned record in the spot panel, hiding
     * the lot panel. An empty result shows a no-info toast instead.
     */
    private void queryParkInfo(String parking_code) {
        Map<String, String> params = new HashMap();
        params.put("parking_code", parking_code);
        HttpUtils.fetchResponseAsync(ApiUrls.parkInfoUrl, params, new HttpUtils.OnResponseListener() {// 异步获取车位信息
            @Override
            public void onResponse(String result) {
                // Stops when onDestroyView has already reset the views.
                if (mStopItemInclude == null) return;
                Log.i("车位信息", "" + result);
                ParkInfolist parkInfolistTO = gson.fromJson(result, ParkInfolist.class);
                if (parkInfolistTO != null && parkInfolistTO.source.size() != 0) {
                    // Kept for the booking button in onClick.
                    parkInfo = parkInfolistTO.source.get(0);
                    showParkInfo(parkInfo, parking_code);
                    mStopItemDepot.setVisibility(View.GONE);
                    mStopItemInclude.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AppContext.getAppContext(), "暂无车位信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With a pending address from MainActivity, the map jumps there once and clears the address,
     * so later view creations fall back to normal locating. Otherwise it zooms to 19, shows
     * traffic and registers the location listener. LocationClient is created in both branches
     * because onStart starts it.
     */
    private void initMap() {
        MainActivity mainActivity = (MainActivity) getActivity();
        locationClient = new LocationClient(getActivity().getApplicationContext());//访问接口全局的上下文环境
        if (mainActivity.address != null) {
            moveToLocation(mainActivity.address);
            mainActivity.address = null;
        } else {
            MapStatusUpdate updateto = MapStatusUpdateFactory.zoomTo(19f);
            baiduMap.setMapStatus(updateto);
            baiduMap.setTrafficEnabled(true);//是否显示实时路况信息
            initLocation();
        }
    }

    /**
     * Adds a warning-icon marker at point with no extra bundle attached.
     */
    private void addMarker(LatLng point) {

        LogUtils.logInfo("carlog", point.latitude + ":" + point.longitude);
        MarkerOptions op = new MarkerOptions();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.warnicon);
        op.position(point);
        op.icon(bitmap);
        baiduMap.addOverlay(op);//设置遮盖物

    }

    /**
     * 初始化位置
     */
    private void initLocation() {
        // Builds and registers a fresh listener on each call. The options request bd09ll
        // coordinates, which MyLocationListener passes to the map unchanged and converts only for
        // navigation.
        locationListener = new MyLocationListener();
        locationClient.registerLocationListener(locationListener);//定位监听
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");//坐标类型
        option.setIsNeedAddress(true);//是否需要地址
        option.setOpenGps(true);//是否打开GPS
        option.setScanSpan(1);//scanspan
        locationClient.setLocOption(option);//设置定位参数
    }

    /**
     * Pushes every fix to the map's location layer. Only the first fix after firstLocate is set
     * also stores both coordinate forms, reverse-geocodes the city, recenters the map and queries
     * nearby spots, then clears the flag so later fixes only move the dot.
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            MyLocationData myLocationData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();

            baiduMap.setMyLocationData(myLocationData);//设置我的位置信息
            if (firstLocate) {
                currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // Converted once here so navigation can use it directly as the origin.
                myLocation = convertBdToGcj(bdLocation.getLatitude(), bdLocation.getLongitude());//导航使用的坐标
                // Its result sets city, which searches and suggestions need.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
                // 获取当前的经纬度
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(currentLatLng);
                //自动进行移动到当前的位置经纬度
                baiduMap.animateMapStatus(update);
                queryCarPorts(currentLatLng);
                firstLocate = false;
            }
        }
    }

    /**
     * 导航
     */
    private void navigateTo(LatLng latLng) {
        // Both nodes use GCJ02: the origin was already converted on the first fix, and the
        // destination is converted here from the Baidu coordinate it arrives in.
        BNRoutePlanNode.CoordinateType coType = BNRoutePlanNode.CoordinateType.GCJ02;


        LatLng converLatlng = convertBdToGcj(latLng.latitude, latLng.longitude);
        LogUtils.logInfo("stopcar", converLatlng.longitude + "**********fffff******" + "***" + converLatlng.latitude);
        BNRoutePlanNode myNode = new BNRoutePlanNode(myLocation.longitude, myLocation.latitude, "我的位置", null, coType);
        BNRoutePlanNode markerNote = new BNRoutePlanNode(converLatlng.longitude, converLatlng.latitude, "目的地", null, coType);
        if (myNode != null && markerNote != null) {

            // The first node is the start and the second is the destination. The origin node is
            // also handed to NaviPlanListener for the guide screen.
            List<BNRoutePlanNode> list = new ArrayList<>();
            list.add(myNode);
            list.add(markerNote);
            //  调用启动导航
            BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new NaviPlanListener(myNode));
        }
    }


    /**
     * Receives the route-planning outcome. On success it opens the guide activity with the origin
     * node, unless activityStack already holds one; on failure it shows a toast.
     */
    public class NaviPlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode planNode = null;

        public NaviPlanListener(BNRoutePlanNode planNode) {
            this.planNode = planNode;
        }

        @Override
        public void onJumpToNavigator() {

            // Matches by class-name suffix, so any listed activity whose name ends that way blocks
            // a second launch.
            for (Activity ac : activityStack) {

                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
                    return;
                }

            }
            Intent intent = new Intent(getActivity(), BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("routePlanNode", planNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(getActivity(), "算路失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Handles three event kinds. MessageEvent sets the city and geocodes it alone, LatLngEvent
     * clears the map and navigates to its point, and PositionEvent stores a location in
     * pendingLocation.
     */
    @Subscribe
    public void onEventPostThread(BaseEvent event) {
        if (event instanceof MessageEvent) {

            city = ((MessageEvent) event).getMessage();
            // Geocodes the city name by itself. onGetGeoCodeResult recenters without loading spots
            // when the result address is as long as city.
            geoCoder.geocode(new GeoCodeOption().city(city).address(city));

        } else if (event instanceof LatLngEvent) {
            LatLng latLng = ((LatLngEvent) event).getPosition();
            // Removes all overlays, spot markers included, before navigating.
            baiduMap.clear();
            navigateTo(latLng);

        } else if (event instanceof PositionEvent) {
            pendingLocation = ((PositionEvent) event).getLocation();
        }
    }


    /**
     * Shows a message dialog whose button only closes it.
     */
    private void showNoFreeSpotDialog() {
        DialogUtils.createMessageDialog(getActivity(), "此位置暂无空闲停车位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }


    /**
     * Rezooms to 19 and re-arms firstLocate, so the next fix recenters the map and reloads nearby
     * spots. Until that fix arrives, the animation below uses the last stored currentLatLng.
     */
    private void locateMe() {

        MapStatusUpdate update1 = MapStatusUpdateFactory.zoomTo(19f);
        baiduMap.setMapStatus(update1);
        baiduMap.setTrafficEnabled(true);//是否显示实时路况信息
        initLocation();
        firstLocate = true;//下一次定位结果移动地图到当前位置
        Log.i("carlog", "dingwweicengg");
        baiduMap.setMyLocationEnabled(true);
        locationClient.start();
        MapStatusUpdate update2 = MapStatusUpdateFactory.newLatLng(currentLatLng);
        baiduMap.animateMapStatus(update2);
        baiduMap.setMapStatus(update1);

        //自动进行移动到当前的位置经纬度
    }

    /**
     * Joins the city minus its last character with the trimmed input, then geocodes the result as
     * both city and address. For example, city 广州市 and input 天河路 give 广州天河路. Does nothing until
     * city is known.
     */
    private void searchAddress() {
        if (city == null) return;
        String cityname = city.substring(0, city.length() - 1);//去掉城市名的最后一个字
        String address = cityname + mStopEtAddress.getText().toString().trim();
        geoCoder.geocode(new GeoCodeOption().city(address).address(address));
    }

    /**
     * Clears the map on success. A result address as long as city only recenters the map; any
     * other result loads spots around the found point. Failures show a toast.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        //地址长度与城市名相同时只移动地图，否则查询附近车位
        if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            baiduMap.clear();
            if (geoCodeResult.getAddress().length() == city.length()) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude));
                baiduMap.setMapStatus(update);
            } else {
                queryCarPorts(new LatLng(geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude));
            }
        } else {
            ToastUtils.showToast(getActivity().getApplicationContext(), "抱歉，未能找到结果");
        }
    }

    /**
     * On success, stores the city for this fix and broadcasts it as a TextEvent; otherwise shows a
     * toast.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            city = reverseGeoCodeResult.getAddressDetail().city;
            EventBus.getDefault().post(new TextEvent(city));
        } else {
            ToastUtils.showToast(getActivity(), "抱歉，未能找到结果");
        }
    }

    /**
     * Location runs only between onStart and onStop, which stops it.
     */
    @Override
    public void onStart() {
        super.onStart();
        baiduMap.setMyLocationEnabled(true);
        locationClient.start();//定位开启
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Re-arms firstLocate, so returning to the fragment recenters the map and reloads spots on the
     * next fix.
     */
    @Override
    public void onPause() {
        super.onPause();
        firstLocate = true;
        mapView.onPause();
    }

    /**
     * Stays registered with EventBus until onDestroy. Starts the navigation engine only when its
     * storage folder is available.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (createNaviDir()) {
            initNavi();
        }
    }

    /**
     * The map SDK is initialized before the layout holding the map view is inflated. The map,
     * geocoder and route search are created before initMap and bindListeners, which use them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SDKInitializer.initialize(getActivity().getApplicationContext());
        showMainBars();
        // The root view is kept across view recreations, so ButterKnife re-binds the same views
        // each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.stopcar, container, false);
        }
        mapView = (TextureMapView) rootView.findViewById(R.id.baimapView);
        ButterKnife.inject(this, rootView);
        baiduMap = mapView.getMap();//得到百度地图
        geoCoder = GeoCoder.newInstance();//地理转码
        geoCoder.setOnGetGeoCodeResultListener(this);//地理转码定位
        routePlanSearch = RoutePlanSearch.newInstance();
        suggestionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line);//联想词下拉列表
        mStopEtAddress.setAdapter(suggestionAdapter);//设置
        initMap();//初始化百度地图
        initSuggestionSearch();//联想词搜索
        bindListeners();//绑定各控件的监听
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();

    }

    /**
     * ButterKnife.reset nulls the injected views, which the null checks in the async callbacks
     * guard against.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Releases each Baidu object that was created, then leaves EventBus, matching the registration
     * in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Search and locate act directly. Both navigation buttons hide their panel after launching.
     * Booking needs a login, and logged-out users go to LoginActivity with the panel left open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop_iv_search:
                searchAddress();//搜索
                break;
            case R.id.stop_im_location:
                locateMe();//跳转到本地
                break;
            case R.id.stop_item_ll_gps:
                navigateToMarker();   //导航到地图
                mStopItemInclude.setVisibility(View.GONE);
                break;
            case R.id.stop_item_tv_order:
                loggedIn = LoginUtils.isLoggedIn();
                if (loggedIn) {
                    // Passes whatever the last spot query stored in parkInfo.
                    Intent intent = new Intent(getActivity(), AppointmentActivity.class);
                    intent.putExtra("parkinfo", parkInfo);
                    startActivity(intent);
                    mStopItemInclude.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.item_depot_tv_gps:
                navigateToMarker();   //导航到地图
                mStopItemDepot.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Works like navigateTo but uses the last tapped marker as the destination, so a marker must
     * have been tapped first.
     */
    private void navigateToMarker() {
        //目的地
        BNRoutePlanNode.CoordinateType coType = BNRoutePlanNode.CoordinateType.GCJ02;
        LatLng converLatlng = convertBdToGcj(markerPosition.latitude, markerPosition.longitude);
        BNRoutePlanNode myNode = new BNRoutePlanNode(myLocation.longitude, myLocation.latitude, "我的位置", null, coType);
        BNRoutePlanNode markerNote = new BNRoutePlanNode(converLatlng.longitude, converLatlng.latitude, "目的地", null, coType);
        if (myNode != null && markerNote != null) {

            List<BNRoutePlanNode> list = new ArrayList<>();
            list.add(myNode);
            list.add(markerNote);
            //  调用启动导航
            BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new NaviPlanListener(myNode));
        }
    }

    /**
     * The send action or the Enter key runs the search and consumes the event; other actions fall
     * through.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            searchAddress();
            return true;
        }
        return false;
    }

    /**
     * Request code 0 with any results rebuilds the geocoder and reruns initMap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0) {
                    geoCoder = GeoCoder.newInstance();//地理转码
                    geoCoder.setOnGetGeoCodeResultListener(this);//地理转码定位
                    initMap();//初始化百度地图
                }
                break;
        }
    }

    /**
     * Tapping empty map hides both info panels.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mStopItemInclude.setVisibility(View.GONE);
        mStopItemDepot.setVisibility(View.GONE);

    }

    /**
     * Returning false leaves point-of-interest taps to the map's default handling.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Reads the code stored by showCarPorts: 8 characters loads lot details, any other length
     * loads spot details, and the tap is consumed. An empty code returns false.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        markerPosition = marker.getPosition();
        String parking_code = (String) marker.getExtraInfo().get("info");
        if (!TextUtils.isEmpty(parking_code)) {
            if (parking_code.length() == 8) {
                queryDepotByCode(parking_code);
            } else {
                Log.i("车位信息", parking_code);
                queryParkInfo(parking_code);
            }
            return true;
        }
        return false;
    }

    /**
     * Not-found shows a toast, success clears the map, and an ambiguous keyword lists the
     * suggested cities; for example, cities A and B give 在A,B,找到结果.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtils.showToast(getActivity(), "未找到结果");
            return;

        }

        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            baiduMap.clear();

        } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            ToastUtils.showToast(getActivity(), strInfo);
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    //获取sug联想后面的数据
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A null result keeps the old list; otherwise the list is replaced with each non-null
        // suggestion key.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            return;
        }
        suggestionAdapter.clear();

        for (SuggestionResult.SuggestionInfo poi : suggestionResult.getAllSuggestions()) {
            if (poi.key != null)
                suggestionAdapter.add(poi.key);
        }
        suggestionAdapter.notifyDataSetChanged();


    }

    /**
     * Only walking results are handled. On success the first route is drawn through
     * StartEndRouteOverlay and the map zooms to fit it; errors show a toast.
     */
    OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtils.showToast(AppContext.getAppContext(), "抱歉，未找到结果");
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有歧义时不做处理

            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                selectedIndex = -1;
                routeLine = result.getRouteLines().get(0);
                RouteOverlay overlay = new StartEndRouteOverlay(baiduMap);
                // Replaces this fragment as marker listener until showCarPorts sets it back.
                baiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setData((WalkingRouteLine) result.getRouteLines().get(0));
                overlay.addToMap();

                overlay.zoomToSpan();

            }

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }
    };

    /**
     * 定制RouteOverlay
     */
    private class StartEndRouteOverlay extends RouteOverlay {


        /**
         * Route-end icons depend on showStartEndIcons, and null is returned while it is false.
         */
        public StartEndRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            if (showStartEndIcons) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            } else {
                return null;
            }
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            if (showStartEndIcons) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            } else {
                return null;
            }
        }


    }

    /**
     * Initializes the navigation engine with the storage root and folder name that createNaviDir
     * prepared, so onCreate calls it only after that check passes. Success applies the navigation
     * settings; failure shows a toast.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().init(getActivity(), naviSdkPath, "BNSDKSimpleDemo", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void initSuccess() {


                setNaviSettings();

            }

            @Override
            public void initStart() {

            }

            @Override
            public void initFailed() {
                ToastUtils.showToast(getActivity(), "百度导航引擎初始化失败");
            }

            public void onAuthResult(int status, String msg) {
                // Status 0 counts as a passed key check; any other status stores the failure
                // together with the engine's message.
                if (0 == status) {
                    authMessage = "key校验成功!";
                } else {
                    authMessage = "key校验失败, " + msg;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

        }, null, handler, ttsListener);
    }

    //导航设置
    private void setNaviSettings() {
        // Flags passed as given to the navigation settings after each successful init.
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * Returns the external storage root while media is mounted, otherwise null.
     */
    private String getSdcardPath() {

        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().toString() : null;


    }


    /**
     * Returns false when storage is unmounted or mkdir throws, and true otherwise, leaving
     * naviSdkPath set for initNavi.
     */
    private boolean createNaviDir() {

        boolean success = false;
        naviSdkPath = getSdcardPath();
        if (null != naviSdkPath) {
            File mSdcardDir = new File(naviSdkPath, "BNSDKSimpleDemo");
            if (!mSdcardDir.exists()) {
                try {
                    mSdcardDir.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return success;
                }
            }
            success = true;
        }

        return success;
    }

    /**
     * Casts the host to MainActivity, sets its title and shows its city and return views each time
     * the view is created.
     */
    private void showMainBars() {

        mainActivity = (MainActivity) getActivity();
        mainActivity.titleView.setText(getResources().getText(R.string.app_name));
        mainActivity.cityLayout.setVisibility(View.VISIBLE);
        mainActivity.carReturnView.setVisibility(View.VISIBLE);
    }


}
