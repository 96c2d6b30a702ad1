/*
 * Registration screen: the user enters a phone number, requests an SMS code, fills in a plate
 * number, a password twice and the code, accepts the terms and submits. requestVerifyCode checks
 * the phone and sendVerifyCode posts it. A success reply starts the countdown and stores the
 * server's checkCode, which submitRegistration later compares with the typed code.
 * submitRegistration checks the fields in a fixed order, shows a toast for the first failure, and
 * otherwise posts the form while a loading dialog is shown. On success it saves account values to
 * preferences, opens MainActivity and finishes; network callbacks hand UI work to the main thread.
 */
package com.sytero.xsdcarmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.google.gson.Gson;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.RegisterResult;
import com.sytero.xsdcarmanage.bean.VerificationCodeBean;
import com.sytero.xsdcarmanage.fragment.LoadingDialogFragment;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.h.VerifyCodeTimer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private ActionBar actionBar;
    private TextView titleView;
    private OkHttpClient httpClient;
    @InjectView(R.id.register_phone_numble)
    EditText mRegisterPhoneNumble;
    @InjectView(R.id.regisrer_edit_verify)
    EditText mRegisrerEditVerify;
    @InjectView(R.id.count_down)
    TextView mCountDown;

    @InjectView(R.id.register_upok)
    TextView mRegisterUpok;
    @InjectView(R.id.register_checkbox)
    CheckBox mRegisterCheckbox;
    @InjectView(R.id.register_tv_servers)
    TextView mRegisterTvServers;
    @InjectView(R.id.register_car_numble)
    EditText mRegisterPassword;
    @InjectView(R.id.register_car_twonumble)
    EditText mRegisterCarTwonumble;
    @InjectView(R.id.register_phone_carnum)
    EditText mRegisterPhoneCarnum;
    private LoadingDialogFragment loadingDialog;
    private Gson gson;
    /**
     * Created once in onCreate and started only in the SMS success branch.
     */
    private CountDownTimer countDownTimer;
    /**
     * Code returned by the SMS endpoint. It stays null until a send succeeds, so until then the
     * code check in submitRegistration always fails, because equals(null) is false.
     */
    private String checkCode;
    /**
     * These values are rewritten from the inputs on each submit and read later in the response
     * callback, which saves password and carNumber as they were last set.
     */
    private String phoneNumber;
    private String password;
    private String verifyCode;
    private String carNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must run before initTitle, since it assigns titleView.
        initActionBar();

        // Views are injected after setContentView and before initCountDown and bindClickListeners,
        // which both use injected fields.
        ButterKnife.inject(this);
        // On Lollipop and later, zero elevation removes the action bar shadow.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        httpClient = new OkHttpClient();
        gson = new Gson();
        initTitle();
        initCountDown();
        bindClickListeners();
    }

    /**
     * 初始化倒计时
     */
    private void initCountDown() {
        // VerifyCodeTimer is a CountDownTimer over mCountDown, given 60000 and 1000 ms. It is not
        // started here but after a successful SMS reply.
        countDownTimer = new VerifyCodeTimer(mCountDown, 60000, 1000);
    }

    /**
     * 显示加载框
     */
    private void showLoadingDialog() {
        // A fresh fragment is made on each call and kept in loadingDialog so the registration
        // callbacks can dismiss it.
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.show(getSupportFragmentManager(), "LoadingFragment");
        loadingDialog.setCancelable(true);
    }

    /**
     * 校验手机号后获取验证码
     */
    private void requestVerifyCode() {
        // Empty input and bad format get different toasts. Only a phone that passes isValidPhone
        // reaches the request, and phoneNumber is kept in the field for sendVerifyCode to read.
        phoneNumber = mRegisterPhoneNumble.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(this, getResources().getString(R.string.phone_num_null));
        } else if (!isValidPhone(phoneNumber)) {
            // 合法性 (手机号格式问题)
            ToastUtils.showToast(this, getResources().getString(R.string.phone_num_error));
        } else {
            sendVerifyCode();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // The form body holds the phone and a fixed t value of 1.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        map.put("t", "1");
        HttpUtils.postForm(ApiUrls.sendSmsUrl, map,
                new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String response_data = response.body().string();
                        LogUtils.logInfo("devlog", response_data);
                        VerificationCodeBean verificationCode = gson.fromJson(response_data, VerificationCodeBean.class);
                        // Code 1 means the SMS was sent: the countdown starts and checkCode is
                        // kept for the local comparison at submit.
                        if (verificationCode.getCode() == 1) {
                            countDownTimer.start();
                            checkCode = verificationCode.getCheckCode();
                        } else {
                            // Any other code is shown as the number already being registered. The
                            // toast is posted through the main handler so it runs on the UI
                            // thread.
                            AppContext.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(RegisterActivity.this, "该号码已经被注册!");
                                }
                            });
                        }
                    }
                }

        );
    }

    /**
     * 注册提交
     */
    private void submitRegistration() {
        // All inputs are read again and trimmed on each submit, so edits made after a code request
        // are picked up.
        phoneNumber = mRegisterPhoneNumble.getText().toString().trim();
        password = mRegisterPassword.getText().toString().trim();
        String password2 = mRegisterCarTwonumble.getText().toString().trim();
        verifyCode = mRegisrerEditVerify.getText().toString().trim();
        carNumber = mRegisterPhoneCarnum.getText().toString().trim();
        // Checks run in this order and stop at the first failure, each with its own toast: phone
        // empty, phone format, plate empty, plate format, password empty, password length,
        // passwords match, verify code, terms checkbox.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(this, getResources().getString(R.string.phone_num_null));
        } else if (!isValidPhone(phoneNumber)) {
            // 合法性 (手机号格式问题)
            ToastUtils.showToast(this, getResources().getString(R.string.phone_num_error));
        } else if (TextUtils.isEmpty(carNumber)) {
            ToastUtils.showToast(this, getResources().getString(R.string.load_add_car_num));
        } else {
            // The plate is upper-cased before it is checked and is sent upper-cased. A lowercase
            // letter after the leading ideograph therefore still passes.
            carNumber = carNumber.toUpperCase();
            if (!isValidCarNumber(carNumber)) {
                ToastUtils.showToast(this, getResources().getString(R.string.car_num_nocar));
            } else {
                LogUtils.logInfo("devlog", carNumber);
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.password_null));
                } else if (password.length() < 6 || password.length() > 10) {
                    ToastUtils.showToast(this, getResources().getString(R.string.pswlength_error));
                } else if (!password.equals(password2)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.pswtwo_error));
                } else if (!verifyCode.equals(checkCode)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.ver_error));
                } else {
                    LogUtils.logInfo("devlog", verifyCode);
                    if (!mRegisterCheckbox.isChecked()) {
                        ToastUtils.showToast(this, getResources().getString(R.string.service_list_null));
                    } else {
                        new AlertDialog.Builder(this).setView(R.layout.dialog_progress);
                        // The loading dialog is shown before posting, and both callbacks dismiss
                        // it.
                        showLoadingDialog();
                        // Form body: phone, password, carno (the upper-cased plate) and checkCode
                        // (the typed code).
                        Map<String, String> map = new HashMap<>();
                        map.put("phone", phoneNumber);
                        map.put("password", password);
                        map.put("carno", carNumber);
                        map.put("checkCode", verifyCode);
                        HttpUtils.postForm(ApiUrls.regUrl, map,
                                new com.squareup.okhttp.Callback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {
                                        // On a network failure the dialog is closed and a network
                                        // error toast is shown, both on the UI thread.
                                        RegisterActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.dismiss();
                                                ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.net_error));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Response response) throws IOException {
                                        String response_data = response.body().string();
                                        LogUtils.logInfo("devlog", response_data);
                                        // The reply is parsed before switching to the UI thread,
                                        // and only the final parsed object is used inside the
                                        // Runnable.
                                        final RegisterResult registerResult = gson.fromJson(response_data, RegisterResult.class);
                                        RegisterActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.dismiss();
                                                // Code 1 is success; any other code shows
                                                // result.desc from the reply.
                                                if (registerResult.code == 1) {
                                                    RegisterResult.ResultBean result = registerResult.result;
                                                    ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.login_sucess));
                                                    // On success ApiUrls.enabled is set and isLogin is
                                                    // stored as 0. The phone from the reply is saved,
                                                    // along with the password and plate typed on this
                                                    // screen.
                                                    ApiUrls.enabled = true;
                                                    PrefsUtils.putPreference(RegisterActivity.this, "isLogin", 0);
                                                    PrefsUtils.putPreference(RegisterActivity.this, "Loginphone", result.phone);
                                                    PrefsUtils.putPreference(RegisterActivity.this, "password", password);
                                                    PrefsUtils.putPreference(RegisterActivity.this, "savecarNum", carNumber);
                                                    // A null name, money, score or power_money is stored
                                                    // as an empty string, so each of these keys is
                                                    // written on every success.
                                                    if (result.name != null) {
                                                        PrefsUtils.putPreference(RegisterActivity.this, "username", result.name);
                                                    } else {
                                                        PrefsUtils.putPreference(RegisterActivity.this, "username", "");
                                                    }
                                                    if (result.money != null) {
                                                        PrefsUtils.putPreference(RegisterActivity.this, "mymoney", result.money);
                                                    } else {
                                                        PrefsUtils.putPreference(RegisterActivity.this, "mymoney", "");
                                                    }
                                                    if (result.score != null) {
                                                        PrefsUtils.putPreference(RegisterActivity.this, "jifen", result.score);
                                                    } else {
                                                        PrefsUtils.putPreference(RegisterActivity.this, "jifen", "");
                                                    }

                                                    if (result.power_money != null) {
                                                        PrefsUtils.putPreference(RegisterActivity.this, "power_money", result.power_money);
                                                    } else {
                                                        PrefsUtils.putPreference(RegisterActivity.this, "power_money", "");
                                                    }
                                                    // MainActivity is started and this screen is
                                                    // finished, so it is removed from the back stack.
                                                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                                    startActivity(intent);
                                                    RegisterActivity.this.finish();
                                                } else {
                                                    ToastUtils.showToast(RegisterActivity.this, registerResult.result.desc);
                                                }
                                            }
                                        });
                                    }
                                }
                        );
                    }
                }
            }

        }
    }

    /**
     * 验证手机号码是否合法
     */
    public static boolean isValidPhone(String phoneNum) {
        Pattern patternPhone = null;
        // Length is checked first, so only 11-character input reaches the pattern.
        if (phoneNum.length() != 11) {//判断位数
            return false;
        } else {
            // The pattern needs 13, 14, 15, 17 or 18 followed by eight more digits. For example,
            // 15 plus nine digits passes, while any string starting 16 or 19 fails.
            patternPhone = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");

            Matcher matcherPhone = patternPhone.matcher(phoneNum);
            if (matcherPhone.matches()) {
                return true;
            } else {
                return false;
            }
        }
    }

    protected void initTitle() {
        // titleView comes from the custom action bar view set up in initActionBar.
        titleView.setText(R.string.registerTitle);
    }

    public boolean isValidCarNumber(String carNum) {

        // Accepts one CJK ideograph, one Latin letter, then five characters from A to Z, digits or
        // underscore, seven characters in all.
        if (carNum.matches("^[\\u4e00-\\u9fa5]{1}[A-Za-z]{1}[A-Z_0-9]{5}$")) {

            return true;

        } else if (carNum.matches("^[\\u4e00-\\u9fa5]{1}[A-Za-z]{1}[A-Z_0-9]{6}$")) {

            return true;

        } else {
            return false;
        }
    }

    protected void bindClickListeners() {
        // The checkbox is registered too, but onClick has no case for it, so a click only toggles
        // it. Its state is read at submit.
        mCountDown.setOnClickListener(this);
        mRegisterUpok.setOnClickListener(this);
        mRegisterCheckbox.setOnClickListener(this);
        mRegisterTvServers.setOnClickListener(this);
    }

    protected void initActionBar() {
        actionBar = getSupportActionBar();
        // Only the custom view is shown, in place of the default title and home display.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
// 导入布局
        actionBar.setCustomView(R.layout.item_actionbar);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);

        // Both the back image and the back text close the screen.
        ImageView backBtn = (ImageView) actionBar.getCustomView()
                .findViewById(R.id.action_home_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView backBtn2 = (TextView) actionBar.getCustomView()
                .findViewById(R.id.action_text_back);
        backBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The countdown view also serves as the button that requests a code.
            case R.id.count_down:
                if (mCountDown != null) {
                    requestVerifyCode();
                }
                break;
            case R.id.register_upok:
                if (mRegisterUpok != null) {
                    submitRegistration();
                }
                break;
            case R.id.register_tv_servers:
                // Opens TermsOfService with a page address under the "oprrate" extra and a title
                // under the "title" extra.
                Intent ri = new Intent(this, TermsOfService.class);
                ri.putExtra("oprrate", "http://company.example/company/appxieyi.html");
                ri.putExtra("title", "服务条款");
                startActivity(ri);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item finishes the activity, and super is still called for every item.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
