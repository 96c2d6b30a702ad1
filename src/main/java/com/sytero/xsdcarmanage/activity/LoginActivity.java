/*
 * A login screen that checks a phone number and password locally, posts them as a form, and on
 * success stores the returned profile in preferences and opens MainActivity. onCreate binds the
 * views, sets up a custom action bar, fills the fields from the launching Intent and wires the
 * clicks. onClick routes to the terms page, login, password reset or registration. login validates
 * in a fixed order and shows a loading dialog. The server reply is then handled in an OkHttp
 * callback, and each of its branches dismisses the dialog on the UI thread.
 */
package com.sytero.xsdcarmanage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.google.gson.Gson;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.LoginResultBean;
import com.sytero.xsdcarmanage.event.PairEvent;
import com.sytero.xsdcarmanage.fragment.LoadingDialogFragment;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    @InjectView(R.id.login_carnumble)
    EditText mLoginCarnumble;
    @InjectView(R.id.login_password)
    EditText mLoginPassword;
    @InjectView(R.id.login_upok)
    TextView mLoginUpok;
    @InjectView(R.id.login_no_password)
    TextView mLoginNoPassword;
    @InjectView(R.id.login_to_register)
    TextView mLoginToRegister;
    @InjectView(R.id.loging_checkbox)
    CheckBox mLogingCheckbox;
    @InjectView(R.id.login_tv_servers)
    TextView mLoginTvServers;
    private String provincePrefix = "湘";
    /**
     * Created anew by showLoading each time login passes validation; each callback branch
     * dismisses it.
     */
    private LoadingDialogFragment loadingFragment;
    private ActionBar actionBar;
    private TextView titleView;

    /**
     * Length is checked first, so only 11-character strings reach the regex. The pattern then
     * requires 13, 14, 15, 17 or 18 followed by eight digits. A string starting with 16 and nine
     * more digits fails, as does any 10-digit string. A null argument throws NullPointerException
     * at length().
     */
    public static boolean isValidPhone(String phone) {
        if (phone.length() != 11)
            return false;

        Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    protected void initData() {
    }

    /**
     * Expects a two-element array under the key userregister. The first element, minus its first
     * character, goes into the number field, so "X12345" shows as "12345"; the second element goes
     * into the password field. A missing extra changes nothing, but an empty first element throws
     * StringIndexOutOfBoundsException.
     */
    private void fillFromIntent() {
        String[] loginCardAndPwd = getIntent().getStringArrayExtra("userregister");
        if (loginCardAndPwd != null) {
            String plateNum = loginCardAndPwd[0];
            mLoginCarnumble.setText(plateNum.substring(1, plateNum.length()));
            mLoginPassword.setText(loginCardAndPwd[1]);
        }
    }

    protected void setClickListeners() {
        mLoginUpok.setOnClickListener(this);
        mLoginNoPassword.setOnClickListener(this);
        mLoginToRegister.setOnClickListener(this);
        mLogingCheckbox.setOnClickListener(this);
        mLoginTvServers.setOnClickListener(this);
    }

    /**
     * Replaces the action bar with item_actionbar, sets the title and hides both back controls.
     * Their listeners would finish this activity, but views set to GONE receive no taps.
     */
    protected void initActionBar() {
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleView.setText(R.string.loginTitle);
        ImageView homeBackView = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        homeBackView.setVisibility(View.GONE);
        homeBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });

        TextView textBackView = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        textBackView.setVisibility(View.GONE);
        textBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * The terms link opens TermsOfService with the page address and title as extras. Ids with no
     * case do nothing; this includes the checkbox, whose state is only read in login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv_servers:
                Intent intent = new Intent(this, TermsOfService.class);
                intent.putExtra("oprrate", "http://carpark.example/company/appxieyi.html");
                intent.putExtra("title", "停车助手APP软件许可及服务协议");
                startActivity(intent);
                break;
            case R.id.login_upok:
                login();
                break;
            case R.id.login_no_password:
                startActivity(new Intent(this, PasswordForgetActivity.class));
                break;
            case R.id.login_to_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    /**
     * setCancelable(true) lets the user close the dialog, but closing it does not stop the
     * request, and the callbacks still call dismiss on it later.
     */
    private void showLoading() {
        loadingFragment = new LoadingDialogFragment();
        loadingFragment.show(getSupportFragmentManager(), "LoadingFragment");
        loadingFragment.setCancelable(true);
    }

    /**
     * The checks stop at the first failure, each with its own toast: empty number, invalid phone,
     * empty password, password length outside 6 to 10, then an unchecked terms box. A password of
     * 5 or 11 characters is rejected, while 6 and 10 pass. Both inputs are trimmed first, so
     * surrounding spaces do not count.
     */
    private void login() {
        String cardnumber = mLoginCarnumble.getText().toString().trim();
        String cardpassword = mLoginPassword.getText().toString().trim();
        if (TextUtils.isEmpty(cardnumber)) {
            ToastUtils.showToast(this, this.getResources().getString(R.string.phone_num_null));
            return;
        }
        boolean isPhone = isValidPhone(cardnumber);
        if (!isPhone) {
            ToastUtils.showToast(this, this.getResources().getString(R.string.phone_num_error));
            return;
        }
        if (TextUtils.isEmpty(cardpassword)) {
            ToastUtils.showToast(this, this.getResources().getString(R.string.password_null));
            return;
        }
        if (cardpassword.length() < 6 || cardpassword.length() > 10) {
            ToastUtils.showToast(this, this.getResources().getString(R.string.pswlength_error));
            return;
        }
        if (!mLogingCheckbox.isChecked()) {
            ToastUtils.showToast(this, this.getResources().getString(R.string.service_list_null));
            return;
        }

        // The dialog is shown only after every check passes, so each request has exactly one
        // dialog to dismiss.
        showLoading();
        final String phone = cardnumber;
        final String password = cardpassword;
        final Map<String, String> params = new HashMap<>();

        params.put("phone", phone);
        params.put("password", password);

        HttpUtils.postForm(ApiUrls.loginUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                Gson gson = new Gson();
                String result = response.body().string();
                Log.i("loginResult", result);
                // The reply is parsed straight into LoginResultBean: code 0 is success, and any
                // other code shows bean.result.
                final LoginResultBean bean = gson.fromJson(result, LoginResultBean.class);
                if (bean.code == 0) {
                    // Only the first entry of source is used for the profile.
                    LoginResultBean.UserInfo source = bean.source.get(0);
                    // ApiUrls.enabled is a shared static flag that is set to true here on success.
                    ApiUrls.enabled = true;
                    // isLogin is stored as the code, which is always 0 in this branch.
                    PrefsUtils.putPreference(LoginActivity.this, "isLogin", bean.code);
                    PrefsUtils.putPreference(LoginActivity.this, "Loginphone", phone);
                    PrefsUtils.putPreference(LoginActivity.this, "password", password);
                    // Each profile field falls back to an empty string when absent. Every key is
                    // therefore written on success, and no value from an earlier login remains.
                    if (source.name != null) {
                        PrefsUtils.putPreference(LoginActivity.this, "username", source.name);
                    } else {
                        PrefsUtils.putPreference(LoginActivity.this, "username", "");
                    }
                    if (source.car_num != null) {
                        PrefsUtils.putPreference(LoginActivity.this, "savecarNum", source.car_num);
                    } else {
                        PrefsUtils.putPreference(LoginActivity.this, "savecarNum", "");
                    }
                    if (source.money != null) {
                        PrefsUtils.putPreference(LoginActivity.this, "mymoney", source.money);
                    } else {
                        PrefsUtils.putPreference(LoginActivity.this, "mymoney", "");
                    }
                    if (source.score != null) {
                        PrefsUtils.putPreference(LoginActivity.this, "jifen", source.score);
                    } else {
                        PrefsUtils.putPreference(LoginActivity.this, "jifen", "");
                    }
                    if (source.photo != null) {
                        PrefsUtils.putPreference(LoginActivity.this, "userphoto", source.photo);
                    } else {
                        PrefsUtils.putPreference(LoginActivity.this, "userphoto", "");
                    }
                    if (source.power_money != null) {
                        PrefsUtils.putPreference(LoginActivity.this, "power_money", source.power_money);
                    } else {
                        PrefsUtils.putPreference(LoginActivity.this, "power_money", "");
                    }
                    // PairEvent carries the name and phone to EventBus subscribers before
                    // MainActivity starts.
                    EventBus.getDefault().post(new PairEvent(source.name, phone));
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Only the dismissal goes through runOnUiThread; startActivity and finish are
                    // called directly from the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.dismiss();
                        }
                    });
                    LoginActivity.this.finish();
                }else if(bean.code == -9){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.dismiss();
                            ToastUtils.showToast(LoginActivity.this, bean.result);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.dismiss();
                            ToastUtils.showToast(LoginActivity.this, bean.result);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure shows the login_null string rather than any text from the
                // server.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingFragment.dismiss();
                        ToastUtils.showToast(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.login_null));
                    }
                });
            }
        });
    }

    /**
     * Views must be bound before initActionBar, fillFromIntent and setClickListeners use them.
     * Elevation is cleared only on API 21 and later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        initActionBar();
        fillFromIntent();
        setClickListeners();
        initData();
    }

}
