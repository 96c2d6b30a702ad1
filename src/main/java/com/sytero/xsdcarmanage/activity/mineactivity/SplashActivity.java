/*
 * Shows a splash layout for two seconds, then checks the location permission and routes the user:
 * to LoginActivity when no login is stored, otherwise to an automatic login against the server.
 * From Android M on, a missing location permission triggers a request for location, camera and
 * storage. onRequestPermissionsResult then resumes the same navigateNext path. onDestroy removes
 * the pending delayed callback, so leaving early stops the hand-off. A successful auto-login
 * writes the returned user fields to preferences and posts a PairEvent before opening
 * MainActivity.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.activity.MainActivity;
import com.sytero.xsdcarmanage.bean.LoginResultBean;
import com.sytero.xsdcarmanage.event.PairEvent;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.DialogUtils;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LoginUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends Activity {

	/**
	 * Read once in onCreate from LoginUtils; it decides between autoLogin and LoginActivity.
	 */
	private boolean loggedIn;
	/**
	 * Tags both permission requests so onRequestPermissionsResult can ignore results that carry
	 * other codes.
	 */
	private static int requestCode = 1;

	Handler handler = new Handler();

	/**
	 * Returns the package versionCode as a float, or 0 when the package lookup fails.
	 */
	private float getVersionCode(Context cxt) {
		float versionCode = 0;
		try {
			PackageManager pm = cxt.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(cxt.getPackageName(),
					0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return versionCode;

	}

	/**
	 * Below M, permissions are granted at install time, so navigation proceeds directly. Only
	 * location is checked here, though the request asks for more.
	 */
	private void checkPermissions() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestLocationPermission();
			}else{
				navigateNext();
			}
		}else{
			navigateNext();
		}
	}
	
	/**
	 * Every exit from the splash runs through here, either from the delayed check or after a
	 * permission result.
	 */
	private void navigateNext(){
		float currentVersion = getVersionCode(AppContext.getAppContext());
		float lastVersion = (float) PrefsUtils.getPreference(this, "spVersionCode", 0.0f);

		if (loggedIn) {// Start Main Activity
			autoLogin();
		} else {
			// Start Login Activity
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestLocationPermission() {
		String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		this.requestPermissions(permissions, requestCode);
	}
	
	//自动登录
	private void autoLogin() {
		// Resends the stored credentials. On code 0 they are written back along with each user
		// field, and null fields become empty strings so later reads of these keys still find a
		// string.
		final String phone = (String) PrefsUtils.getPreference(this, "Loginphone", "");
		final String password = (String) PrefsUtils.getPreference(this, "password", "");
		Map<String,String > map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		HttpUtils.postForm(ApiUrls.loginUrl, map, new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				Gson gson = new Gson();
				String result = response.body().string();
				LogUtils.logInfo("wodeduanxin", result);
				LoginResultBean resultbean = null;
				try {
					resultbean = gson.fromJson(result, LoginResultBean.class);
				} catch (JsonSyntaxException e) {
				}
				if(resultbean == null){
					onFailure(null, null);
				}else if(resultbean.code == 0){
					// Takes the first entry of source, so a code-0 reply must carry at least one
					// user record.
					LoginResultBean.UserInfo info = resultbean.source.get(0);
					ApiUrls.enabled = true;
					PrefsUtils.putPreference(SplashActivity.this, "isLogin", resultbean.code);
					PrefsUtils.putPreference(SplashActivity.this, "Loginphone", phone);
					PrefsUtils.putPreference(SplashActivity.this, "password", password);
					if(info.name != null){
						PrefsUtils.putPreference(SplashActivity.this, "username", info.name);
					}else{
						PrefsUtils.putPreference(SplashActivity.this, "username", "");
					}
					if(info.car_num != null){
						PrefsUtils.putPreference(SplashActivity.this, "savecarNum", info.car_num);
					}else{
						PrefsUtils.putPreference(SplashActivity.this, "savecarNum", "");
					}
					if(info.money != null){
						PrefsUtils.putPreference(SplashActivity.this, "mymoney", info.money);
					}else{
						PrefsUtils.putPreference(SplashActivity.this, "mymoney", "");
					}
					if(info.score != null){
						PrefsUtils.putPreference(SplashActivity.this, "jifen", info.score);
					}else{
						PrefsUtils.putPreference(SplashActivity.this, "jifen", "");
					}
					if(info.photo != null){
						PrefsUtils.putPreference(SplashActivity.this, "userphoto", info.photo);
					}else{
						PrefsUtils.putPreference(SplashActivity.this, "userphoto", "");
					}
					if(info.power_money != null){
						PrefsUtils.putPreference(SplashActivity.this, "power_money", info.power_money);
					}else{
						PrefsUtils.putPreference(SplashActivity.this, "power_money", "");
					}
					EventBus.getDefault().post(new PairEvent(info.name, phone));
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
				}else if(resultbean.code == -9){
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
				}else{
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
				}
			}

			// A network failure or an unparsable reply shows a toast and still opens MainActivity,
			// not LoginActivity. runOnUiThread is needed because OkHttp calls back off the main
			// thread.
			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(SplashActivity.this, getResources().getString(R.string.login_null));
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(intent);
						SplashActivity.this.finish();
					}
				});
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		loggedIn = LoginUtils.isLoggedIn();

		// The 2000 ms delay is the splash display time; onDestroy removes this Runnable if the
		// user leaves first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkPermissions();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);//离开后不再进入下一界面
		super.onDestroy();
	}
	
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode != SplashActivity.requestCode){
			return;
		}
		// Only the first result, location, decides; the camera and storage outcomes are not read.
		// The next branch calls super's rationale check, so the override below does not affect it.
		if(grantResults[0] == PackageManager.PERMISSION_GRANTED){             
			navigateNext();
		}else if(!super.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){//已选不再询问：不再请求，继续
			navigateNext();
		}else{
			// Reached when the user denied but can still be asked. The button re-requests location
			// and camera only, with the same code, so the result comes back here.
			String msg = "拒绝此权限,应用将不能正常使用";
			DialogUtils.createMessageDialog(this, msg, new DialogInterface.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.M)
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SplashActivity.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, SplashActivity.requestCode);
				}
			}).show();
		}
	}
	
	/**
	 * Reports true to anyone calling it on this object; the check in onRequestPermissionsResult
	 * goes through super instead.
	 */
	@Override
	public boolean shouldShowRequestPermissionRationale(String permission) {
		return true;
	}
}
