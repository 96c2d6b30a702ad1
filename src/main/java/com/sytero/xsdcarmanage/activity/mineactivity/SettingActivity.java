/*
 * Shows the settings screen. Each of its rows, and the exit text, is routed through one onClick
 * switch to a helper: opening CallXsdActivity, MineHelpActivity or MineTicklActivity, clearing the
 * cache, switching the language, or logging out. onCreate reapplies the stored "language" code,
 * while the separate "language1" preference holds the label shown in countryText. Cache clearing
 * and logout both show loadingFragment first and dismiss it later from a main-thread callback, so
 * showLoading must run before either one. The finishOnBack flag decides whether the custom back
 * controls finish this screen or start MainActivity.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.activity.MainActivity;
import com.sytero.xsdcarmanage.base.ActivityRegistry;
import com.sytero.xsdcarmanage.bean.ExitBean;
import com.sytero.xsdcarmanage.fragment.LoadingDialogFragment;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.CacheCleaner;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

	protected TextView titleView;
	protected ActionBar actionBar;

	private RelativeLayout callMeLayout;
	private RelativeLayout cacheLayout;
	private RelativeLayout languageLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout ticklingLayout;
	private TextView countryText;
	private TextView exitText;
	/**
	 * When true, the custom back arrow and back text finish this screen; when false (the default),
	 * they start MainActivity instead. Only the language dialog sets it.
	 */
	private boolean finishOnBack;
	/**
	 * Shared by cache clearing and logout; showLoading replaces it each time, and each callback
	 * checks isAdded before dismissing whichever instance is current.
	 */
	private LoadingDialogFragment loadingFragment;

	/**
	 * Falls back to the Simplified Chinese label when nothing is saved; this label preference is
	 * separate from the "language" code that changeLanguage applies.
	 */
	private void loadLanguageLabel(){
		String lang = (String) PrefsUtils.getPreference(this, "language1", "简体中文");
		countryText.setText(lang);
	}

	private void openActivity(Class<?> cls){
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/**
	 * Must run after setContentView and before loadLanguageLabel and bindClickListeners, which
	 * dereference these fields.
	 */
	private void bindViews() {
		callMeLayout = (RelativeLayout) findViewById(R.id.mine_info_rl_callme);
		cacheLayout = (RelativeLayout) findViewById(R.id.mine_setting_rl_cache);
		languageLayout = (RelativeLayout) findViewById(R.id.mine_setting_rl_langue);
		countryText = (TextView) findViewById(R.id.mine__tv_setting_country);
		helpLayout = (RelativeLayout) findViewById(R.id.mine_setting_rl_help);
		ticklingLayout = (RelativeLayout) findViewById(R.id.mine_setting_rl_tickling);
		exitText = (TextView) findViewById(R.id.manager_exit);
	}

	private void bindClickListeners() {
		callMeLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		ticklingLayout.setOnClickListener(this);
		exitText.setOnClickListener(this);
	}

	/**
	 * Replaces the bar's contents with item_actionbar; the arrow and the text back controls carry
	 * identical finishOnBack logic.
	 */
	private void initActionBar(){
		actionBar = getSupportActionBar();
		assert actionBar != null;
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.item_actionbar);
		titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
		titleView.setText(getResources().getText(R.string.mine_setting));
		((ImageView)actionBar.getCustomView().findViewById(R.id.action_home_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finishOnBack){
					SettingActivity.this.finish();
				}else{
					Intent intent = new Intent(SettingActivity.this, MainActivity.class);
					SettingActivity.this.startActivity(intent);
				}
			}
		});
		((TextView)actionBar.getCustomView().findViewById(R.id.action_text_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finishOnBack){
					SettingActivity.this.finish();
				}else{
					Intent intent = new Intent(SettingActivity.this, MainActivity.class);
					SettingActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Items come from the selector_langue array. Index 0 applies code "zh" and stores that array
	 * entry as the label; index 1 applies "en" and stores the literal English label; any other
	 * index does nothing.
	 */
	private void showLanguageDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] languages = getResources().getStringArray(R.array.selector_langue);
		builder.setItems(languages, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					case 0:
						// The restarted instance's onCreate runs later on the main thread, so both
						// preferences written in this branch are already saved when it reads them.
						changeLanguage("zh");
						restartSelf();
						dialog.dismiss();
						finishOnBack = true;
						PrefsUtils.putPreference(SettingActivity.this, "language1", languages[0]);
						break;
					case 1:
						changeLanguage("en");
						restartSelf();
						dialog.dismiss();
						finishOnBack = true;
						PrefsUtils.putPreference(SettingActivity.this, "language1", "English");
						break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * NEW_TASK with CLEAR_TASK drops every activity in the task, so the new SettingActivity
	 * becomes the root and inflates its layout under the configuration set by changeLanguage.
	 */
	private void restartSelf(){//destroy itself and restart
		Intent intent = new Intent(this, SettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(intent);
		finish();
	}

	/**
	 * Clears the internal cache, the external cache and the files on a plain thread, then sleeps
	 * 2000 ms so the loading dialog stays up at least that long before the success toast. The UI
	 * callback dereferences loadingFragment, so showLoading must have run first.
	 */
	private void clearCache(){
		new Thread(){
			public void run() {
				CacheCleaner.clearInternalCache(SettingActivity.this);
				CacheCleaner.clearExternalCache(SettingActivity.this);
				CacheCleaner.clearFiles(SettingActivity.this);
				SystemClock.sleep(2000);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingFragment.isAdded()) loadingFragment.dismissAllowingStateLoss();
						ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.cleanCache_success));
					}
				});
			};
		}.start();
	}

	/**
	 * The dialog is made non-cancelable, so only the callbacks in clearCache and logout close it.
	 */
	private void showLoading(){
		loadingFragment = new LoadingDialogFragment();
		loadingFragment.show(getSupportFragmentManager(), "LoadingFragment");
		loadingFragment.setCancelable(false);
	}

	/**
	 * Only the positive button calls logout; the negative button just closes the dialog.
	 */
	private void showExitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getText(R.string.exit_dialog_hint));
		
		builder.setMessage(getResources().getText(R.string.exit_dialog_user));
		builder.setPositiveButton(getResources().getText(R.string.exit_dialog_yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logout();			
			}
		}).setNegativeButton(getResources().getText(R.string.appoint_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Posts the stored phone and password to the logout endpoint. Any reply that parses into an
	 * ExitBean counts as success, whatever it contains: isLogin becomes -1 and LoginActivity opens
	 * in a cleared task. A parse failure goes to onFailure, which hides the loader and shows the
	 * network-error toast.
	 */
	private void logout() {
		showLoading();
		// Both values default to empty strings when no login was stored, and are sent as they are.
		String passWord = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "password", "");
		String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", passWord);
		HttpUtils.postForm(ApiUrls.logoutUrl, map, new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				Gson gson = new Gson();
				String result = response.body().string();
				LogUtils.logInfo("wo的头像", result);
				ExitBean exitBean = null;
				try {
					exitBean = gson.fromJson(result, ExitBean.class);
				} catch (JsonSyntaxException e) {
				}
				// Malformed JSON leaves exitBean null because the exception is swallowed above,
				// and Gson also returns null for an empty body. Calling onFailure with nulls
				// reuses its UI path, which never reads those arguments.
				if (exitBean == null) {
					onFailure(null, null);
					return;
				}
				PrefsUtils.putPreference(AppContext.getAppContext(), "isLogin", -1);
				// OkHttp calls back off the main thread, so dismissing the dialog and starting the
				// activity are posted to the main handler.
				AppContext.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (loadingFragment.isAdded()) loadingFragment.dismissAllowingStateLoss();
						Intent intent = new Intent(AppContext.getAppContext(), LoginActivity.class);
						// CLEAR_TASK removes this screen and the rest of the stack, so Back from
						// LoginActivity cannot return to the logged-in screens.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						SettingActivity.this.finish();
					}
				});
			}

			@Override
			public void onFailure(Request request, IOException e) {
				AppContext.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (loadingFragment.isAdded()) loadingFragment.dismissAllowingStateLoss();
						ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.net_error));
					}
				});
			}
		});
	}


	/**
	 * Any code other than "en" falls back to Simplified Chinese, for example "zh" or an unexpected
	 * value. The shared Configuration is changed in place and pushed with updateConfiguration,
	 * which affects resources looked up afterwards, such as the title text set in initActionBar.
	 * The code is saved under "language" for later starts.
	 */
	protected void changeLanguage(String targetLang) {  
		Resources resources = getResources();  
		Configuration config = resources.getConfiguration();  
		DisplayMetrics dm = resources.getDisplayMetrics();  
		if (targetLang.equals("en")) {  
			config.locale = Locale.ENGLISH;  
		}else{
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}

		resources.updateConfiguration(config, dm);  

		PrefsUtils.putPreference(AppContext.getAppContext(), "language", targetLang);
	}

	@Override
	public void onClick(View v) {
		// The cache row calls showLoading before clearCache because the background callback
		// dismisses loadingFragment.
		switch (v.getId()) {
		case R.id.mine_setting_rl_cache:
			showLoading();
			clearCache();
			break;
		case R.id.mine_setting_rl_langue:
			showLanguageDialog();
			break;
		case R.id.mine_setting_rl_help:
			openActivity(MineHelpActivity.class);
			break;
		case R.id.mine_setting_rl_tickling:
			openActivity(MineTicklActivity.class);
			break;
		case R.id.mine_info_rl_callme:
			Intent intents = new Intent(this, CallXsdActivity.class);
			this.startActivity(intents);
			break;
		case R.id.manager_exit:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// Removes the shadow under the action bar on Lollipop and later, where elevation exists.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getSupportActionBar().setElevation(0);
		}
		ActivityRegistry.addActivity(this);

		String language = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "language", "zh");
		changeLanguage(language);

		bindViews();
		loadLanguageLabel();
		bindClickListeners();
		initActionBar();
	}

	@Override
	protected void onDestroy() {
		ActivityRegistry.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id){
			case android.R.id.home:
				finish();
				break;
			default:
					break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
