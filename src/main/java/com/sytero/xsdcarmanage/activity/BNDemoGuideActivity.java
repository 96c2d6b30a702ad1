/*
 * Hosts a turn-by-turn navigation screen from the navisdk and forwards every lifecycle,
 * configuration, back and key event to it. isCommonModuleMode is never changed, so these calls
 * always go to the module obtained from NaviModuleFactory, not to the BNRouteGuideManager
 * singleton branches. The route node passed in the Intent is kept so that a handler message can
 * place a marker at it on the navigation map. The activity adds itself to
 * StopCarFragment.activityStack on create, removes itself on destroy, and closes when the SDK
 * reports that guidance has ended.
 */
package com.sytero.xsdcarmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviCommonModule;
import com.baidu.navisdk.adapter.NaviModuleFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.fragment.StopCarFragment;

import java.util.ArrayList;
import java.util.List;

public class BNDemoGuideActivity extends Activity {
	
	private final String className = BNDemoGuideActivity.class.getName();
	
	/**
	 * Read from the Intent extras in onCreate. It stays null if none was passed, and then
	 * addCustomizedLayer adds no marker.
	 */
	private BNRoutePlanNode routePlanNode = null;
	
	private BaiduNaviCommonModule naviCommonModule = null;
	
	private boolean isCommonModuleMode = true; // 模块模式
	
	private Handler handler = null; // 事件回调
	
	/**
	 * Passed to the module at creation. onNaviGuideEnd is the path that closes this screen,
	 * because onBackPressed never calls finish itself.
	 */
	private BNRouteGuideManager.OnNavigationListener navigationListener = new BNRouteGuideManager.OnNavigationListener() {
		@Override
		public void onNaviGuideEnd() {
			// 导航结束
			finish();
		}
		
		@Override
		public void notifyOtherAction(int actionType, int arg1, int arg2,
				Object obj) {
			// 其他事件通知
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StopCarFragment.activityStack.add(this);
		
		// The handler must exist before the end of onCreate, where the first message is posted to
		// it.
		initHandler();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		}
		
		View view = null;
		
		// If the factory returns null, no content view is set, and every later forwarding call is
		// skipped by its null check.
		if (isCommonModuleMode) {
			// 模块模式使用的接口, 5 = 导航子模块
			naviCommonModule = NaviModuleFactory.getNaviModuleManager().getNaviCommonModule(0, this,
					5, navigationListener);
			if (naviCommonModule != null) {
				naviCommonModule.onCreate();
				view = naviCommonModule.getView();
			}
		} else {
			// 使用单分块接口
			view = BNRouteGuideManager.getInstance().onCreate(this, navigationListener);
		}
		
		if (view != null) {
			setContentView(view);
		}
		
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				routePlanNode = (BNRoutePlanNode) mBundle.getSerializable("routePlanNode");
			}
		}
		
		// Message 1 makes the handler run addCustomizedLayer, which needs routePlanNode, read just
		// above.
		if (handler != null) {
			// 显示自定义图层
			handler.sendEmptyMessageAtTime(1, 5 * 1000);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (isCommonModuleMode) {
			if (naviCommonModule != null) {
				naviCommonModule.onStart();
			}
		} else {
			BNRouteGuideManager.getInstance().onStart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// resume 驾车导航
		if (isCommonModuleMode) {
			if (naviCommonModule != null) {
				naviCommonModule.onResume();
			}
		} else {
			BNRouteGuideManager.getInstance().onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isCommonModuleMode) {
			if (naviCommonModule != null) {
				naviCommonModule.onPause();
			}
		} else {
			BNRouteGuideManager.getInstance().onPause();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (isCommonModuleMode) {
			if (naviCommonModule != null) {
				naviCommonModule.onStop();
			}
		} else {
			BNRouteGuideManager.getInstance().onStop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isCommonModuleMode) {
			if (naviCommonModule != null) {
				naviCommonModule.onDestroy();
			}
		} else {
			BNRouteGuideManager.getInstance().onDestroy();
		}
		StopCarFragment.activityStack.remove(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isCommonModuleMode) {
			if (naviCommonModule != null) {
				naviCommonModule.onConfigurationChanged(newConfig);
			}
		} else {
			BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * Back is handed to the navigation view with false, and super is not called, so the key alone
	 * never finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (isCommonModuleMode) {
			if (naviCommonModule != null) {
				naviCommonModule.onBackPressed(false);
			}
		} else {
			BNRouteGuideManager.getInstance().onBackPressed(false);
		}
	}
	
	/**
	 * Bound to the main looper, so layer changes run on the UI thread. Message 3 replaces the
	 * destination with a fixed node built from literal coordinates.
	 */
	private void initHandler() {
		if (handler == null) {
			handler = new Handler(this.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// 1 = 显示图层, 2 = 隐藏图层, 3 = 重设终点
					if (msg.what == 1) {
						addCustomizedLayer();
					} else if (msg.what == 2) {
						BNRouteGuideManager.getInstance().showCustomizedLayer(false);
					} else if (msg.what == 3) {
						BNRouteGuideManager.getInstance().resetEndNodeInNavi(new BNRoutePlanNode(116.21142, 40.85087,
								"百度大厦11", null, BNRoutePlanNode.CoordinateType.GCJ02));
					}
				}
			};
		}
	}
	
	/**
	 * With no route node, no item is set and only the layer visibility is turned on. The final
	 * constructor argument 1 is the associated position given in the inline note.
	 */
	private void addCustomizedLayer() {
		List<BNRouteGuideManager.CustomizedLayerItem> items = new ArrayList<BNRouteGuideManager.CustomizedLayerItem>();
		if (routePlanNode != null) {
			items.add(new BNRouteGuideManager.CustomizedLayerItem(routePlanNode.getLongitude(), // 传入经纬度
					routePlanNode.getLatitude(), // 传入经纬度
					routePlanNode.getCoordinateType(), // 传入对应坐标系类型
					getResources().getDrawable(R.mipmap.mylocation), // 传入icon资源
					1 // 传入关联位置
					));
			BNRouteGuideManager.getInstance().setCustomizedLayerItems(items);
		}
		BNRouteGuideManager.getInstance().showCustomizedLayer(true);
	}
	
	/**
	 * The key code and event are packed into a bundle and passed as parameter type 1. The module's
	 * handled flag is then read back from the same bundle under "module.ret".
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (isCommonModuleMode) {
			if (naviCommonModule != null) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("keyCode", keyCode);
				bundle.putParcelable("event", event);
				// 1 = 按键事件参数
				naviCommonModule.setModuleParams(1, bundle);
				
				boolean ret = false;
				try {
					// If the module stored no result, get returns null and unboxing throws. The
					// catch keeps ret false, so the key falls through to the default handling.
					ret = (Boolean) bundle.get("module.ret");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (ret) {
					return true;
				}
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
