/*
 * Resets a forgotten password in two steps. Tapping the countdown view checks the phone number,
 * starts a timer and requests an SMS code over GET; the response creates gson and stores the code
 * in verifyCode. Tapping the confirm view checks the phone, both password fields and the typed
 * code against verifyCode, then posts phone, new password and code as a form. The two network
 * paths share verifyCode and gson, so a submission passes its code check only after a code
 * response has arrived. The submit results reach the UI through the main handler.
 */
package com.sytero.xsdcarmanage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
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
import com.sytero.xsdcarmanage.bean.PasswordBean;
import com.sytero.xsdcarmanage.bean.VerificationCodeBean;
import com.sytero.xsdcarmanage.fragment.LoadingDialogFragment;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.QueryStringBuilder;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.h.VerifyCodeTimer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordForgetActivity extends AppCompatActivity implements View.OnClickListener{

    @InjectView(R.id.forget_phone_numble)
    EditText mForgetPhoneNumble;
    @InjectView(R.id.forget_count_down)
    TextView mForgetCountDown;
    @InjectView(R.id.forget_edit_verify)
    EditText mForgetEditVerify;
    @InjectView(R.id.forget_password_new)
    EditText mForgetPasswordNew;
    @InjectView(R.id.forget_upok)
    TextView mForgetUpok;
    @InjectView(R.id.forget_password_two)
    EditText mForgetPasswordTwo;
    protected TextView titleView;
    protected ActionBar actionBar;
    private OkHttpClient httpClient;
    /**
     * Built in onCreate around the countdown view and started on each valid code request.
     */
    private CountDownTimer countDownTimer;
    private String phone;
    private Gson gson;
    /**
     * Code returned by the SMS request; null until the first successful response, and the submit
     * step compares the typed code against it.
     */
    private String verifyCode;
    private LoadingDialogFragment loadingDialog;

    private void initCountDownTimer() {
        // Passes 60000 and 1000 with the countdown view; this must run after ButterKnife.inject,
        // because mForgetCountDown is null before that.
        countDownTimer = new VerifyCodeTimer(mForgetCountDown, 60000,1000);
    }

    /**
     * The length test comes first, then the pattern needs 13, 14, 15, 17 or 18 followed by eight
     * digits, eleven in all. Example: 13812345678 matches, 16812345678 fails on its prefix, and a
     * ten-digit number fails the length test without reaching the regex. A null argument would
     * throw, so callers check for empty text first.
     */
    public static boolean isValidPhone(String mobiles) {
        if (mobiles.length() != 11) {
            return false;
        } else {
            String check = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(mobiles);
            boolean isMatched = matcher.matches();
            return isMatched;
        }
    }

    private void bindListeners() {
        mForgetUpok.setOnClickListener( this );
        mForgetCountDown.setOnClickListener (this);
    }

    private void showLoadingDialog() {
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.show( getSupportFragmentManager(), "LoadingFragment" );

        // Back can dismiss this dialog, unlike the one shown for the car query on the main screen.
        loadingDialog.setCancelable( true );
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: empty phone, bad phone
     * format, empty password, passwords differing, length outside 6 to 10 inclusive, then a code
     * that differs from verifyCode. Both password fields are trimmed before comparing, so
     * surrounding spaces never count.
     */
    private void submitNewPassword() {
        phone = mForgetPhoneNumble.getText().toString().trim();
        if (TextUtils.isEmpty( phone )) {
            ToastUtils.showToast( this, getResources().getString( R.string.phone_num_null ) );
        } else {
            if (isValidPhone( phone ) == false) {
                ToastUtils.showToast( this, getResources().getString( R.string.phone_num_error ) );
            } else {
                String password = mForgetPasswordNew.getText().toString().trim();
                if (TextUtils.isEmpty( password )) {
                    ToastUtils.showToast( this, getResources().getString( R.string.password_null ) );
                } else {
                    String pswTwo =  mForgetPasswordTwo.getText().toString().trim();
                    if (password.equals(pswTwo)) {
                        if( password.length() >= 6 && password.length() <= 10  ) {
                            String vaerCodeText = mForgetEditVerify.getText().toString().trim();
                            // If no code response has arrived, verifyCode is null and equals
                            // returns false, so the user sees the wrong-code message and no
                            // request is sent.
                            if (vaerCodeText.equals(verifyCode)) {
                                showLoadingDialog();
                                Map<String, String> params = new HashMap<>();
                                params.put("phone", phone);
                                params.put("password", password);
                                params.put("checkCode", vaerCodeText);
                                HttpUtils.postForm(ApiUrls.forgetUrl, params, new Callback() {
                                    @Override
                                    public void onResponse(Response response) throws IOException {
                                        String json = response.body().string();
                                        // The dialog is dismissed before the body is parsed, so it
                                        // closes whatever the result turns out to be.
                                        AppContext.getMainHandler().post( new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.dismiss();
                                            }
                                        } );
                                        LogUtils.logInfo( "qijia", json );
                                        // gson is only created in the code response handler, just
                                        // before verifyCode is set there. Reaching this point
                                        // needed a non-null verifyCode equal to the typed text, so
                                        // gson is always set here and the reply is parsed.
                                        if (gson != null) {
                                            PasswordBean passwordBean = gson.fromJson(json, PasswordBean.class);
                                            int code = passwordBean.code;
                                            // A code of 0 means success: toast, open the login
                                            // screen and close this one. Any other value only
                                            // shows the failure toast.
                                            if (code == 0) {
                                                //密码修改成功回调函数;
                                                AppContext.getMainHandler().post( new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtils.showToast(PasswordForgetActivity.this, getResources().getString( R.string.password_alter_success ));
                                                        startActivity( new Intent( PasswordForgetActivity.this, LoginActivity.class ) );
                                                        finish();
                                                    }
                                                } );
                                            } else {
                                                //在子线程中不能使用Toast。
                                                AppContext.getMainHandler().post( new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtils.showToast(PasswordForgetActivity.this, getResources().getString( R.string.password_alter_error ));
                                                    }
                                                } );
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Request request, IOException e) {
                                        AppContext.getMainHandler().post( new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.dismiss();
                                            }
                                        } );
                                    }
                                });
                            } else {
                                ToastUtils.showToast( this, getResources().getString( R.string.ver_error ) );
                            }
                        }else {
                            ToastUtils.showToast(this, getResources().getString( R.string.pswlength_error ));
                        }
                    } else {
                        ToastUtils.showToast(this, getResources().getString( R.string.pswtwo_error ));
                    }
                }
            }
        }
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        actionBar.setDisplayShowCustomEnabled( true );
        actionBar.setCustomView( R.layout.item_actionbar );
        titleView = (TextView) actionBar.getCustomView().findViewById( R.id.actionbar_title );
        titleView.setText( getResources().getText( R.string.login_forget ) );
        ImageView homeBack = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        homeBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
        TextView textViewBack = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        textViewBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }
    /**
     * Repeats the phone checks of submitNewPassword. The timer starts before the request, so it
     * runs even if the request later fails.
     */
    private void requestVerifyCode() {
        phone = mForgetPhoneNumble.getText().toString().trim();
        if (TextUtils.isEmpty( phone )) {
            ToastUtils.showToast( this, getResources().getString( R.string.phone_num_null ) );
        } else {
            if (isValidPhone( phone ) == false) {
                ToastUtils.showToast( this, getResources().getString( R.string.phone_num_error ) );
            } else {
                countDownTimer.start();
                fetchVerificationCode();
            }
        }

    }
    /**
     * Sends phone and t=2 as a query string over GET with this activity's own OkHttpClient rather
     * than HttpUtils.
     */
    private void fetchVerificationCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("t", "2");
        String paramsQuery = QueryStringBuilder.buildQuery(params);
        String url = ApiUrls.sendSmsUrl + "?" + paramsQuery;

        Request request = new Request.Builder().get().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on OkHttp's callback thread. gson is created before verifyCode is set, and
                // the submit path relies on that order.
                String json = response.body().string();
                gson = new Gson();
                VerificationCodeBean verification = gson.fromJson(json, VerificationCodeBean.class);
                verifyCode = verification.getCheckCode();
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_count_down:
                requestVerifyCode();
                break;
            case R.id.forget_upok:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.inject( this );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar()
                    .setElevation(0f);
        }
        // Timer and listeners are set up after inject because both use injected views. httpClient
        // is created before bindListeners, so a tap cannot reach fetchVerificationCode before the
        // client exists.
        initCountDownTimer();
        initActionBar();
        httpClient = new OkHttpClient();
        bindListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 导航（返回）按钮
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }



}
