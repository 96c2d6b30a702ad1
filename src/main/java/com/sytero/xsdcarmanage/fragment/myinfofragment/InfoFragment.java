/*
 * Shows the signed-in user's stored phone, points, name and car number, and lets the user stage a
 * new nickname and password in dialogs before sending them in one save. Pending edits sit in
 * nickname and newPassword, where an empty string means keep the stored value. submitInfo turns
 * them into a form posted to ApiUrls.editUserUrl. The HTTP callbacks hop to the main handler and
 * dismiss the loading dialog. On success they store the new values and post a PairEvent, and if
 * the password changed they mark the user logged out and open LoginActivity. Tapping the
 * car-number row asks the parent InfoContainerFragment to swap in CarNumFragment.
 */
package com.sytero.xsdcarmanage.fragment.myinfofragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.google.gson.Gson;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.bean.SaveInfoBean;
import com.sytero.xsdcarmanage.event.PairEvent;
import com.sytero.xsdcarmanage.fragment.LoadingDialogFragment;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InfoFragment extends Fragment implements View.OnClickListener{
    @InjectView(R.id.mine_info_rl_cname)
    RelativeLayout mMineInfoRlCname;
    @InjectView(R.id.mine_info_rl_carnum)
    RelativeLayout mMineInfoRlCarnum;
    @InjectView(R.id.mine_info_tv_jifenal)
    TextView mMineInfoTvJifenal;
    @InjectView(R.id.mine_info_rl_jifen)
    RelativeLayout mMineInfoRlJifen;
    @InjectView(R.id.mine_info_rl_password)
    RelativeLayout mMineInfoRlPassword;
    @InjectView(R.id.info_title_back)
    ImageView mInfoTitleBack;
    @InjectView(R.id.mine_info_tv_mycar)
    TextView mMineInfoTvMycar;
    @InjectView(R.id.mine_info_tv_myname)
    TextView mMineInfoTvMyname;
    @InjectView(R.id.mine_info_tv_save)
    TextView mMineInfoTvSave;
    @InjectView(R.id.info_text_back)
    TextView mInfoTextBack;
    @InjectView(R.id.tv11)
    TextView mTv11;
    @InjectView(R.id.mine_info_tv_phone)
    TextView mMineInfoTvPhone;
    private AlertDialog nicknameDialog;
    private EditText nicknameInput;
    /**
     * Nickname staged by the nickname dialog; empty means no change, so submitInfo sends the
     * stored username instead.
     */
    private String nickname = "";
    private TextView nicknameFinish;
    private AlertDialog passwordDialog;
    private EditText passwordInput;
    private TextView passwordFinish;
    private String username;
    private String newName;
    private String phone;
    /**
     * Set on every click from getParentFragment; the cast requires this fragment to sit inside
     * InfoContainerFragment.
     */
    private InfoContainerFragment hostFragment;
    /**
     * Password that passed the 6 to 10 length check in confirmPassword; empty means submitInfo
     * resends the stored password.
     */
    private String newPassword = "";
    private String password;
    /**
     * Kept so the HTTP callbacks can dismiss the dialog created for the current save.
     */
    private LoadingDialogFragment loadingDialog;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_manager, container, false);
        // Fields must be injected first, because loadSavedInfo and bindClickListeners write to
        // them.
        ButterKnife.inject(this, view);
        loadSavedInfo();
        bindClickListeners();
        return view;
    }




    /**
     * Fills the labels from preferences and caches username, password and phone, which submitInfo
     * later sends. Points default to "0" and get a unit suffix appended, so a stored "120" shows
     * as 120 followed by that suffix.
     */
    private void loadSavedInfo() {
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        String jifen = (String) PrefsUtils.getPreference(AppContext.getAppContext(),"jifen","0");
        username = (String) PrefsUtils.getPreference(AppContext.getAppContext(),"username","新时代");
        password = (String) PrefsUtils.getPreference(AppContext.getAppContext(),"password","");
        phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(),"Loginphone","");
        mMineInfoTvPhone.setText(phone);
        mMineInfoTvJifenal.setText(jifen+"分");
        mMineInfoTvMyname.setText(username);
        // With no stored car number, the label keeps the text the layout gives it.
        if(!TextUtils.isEmpty(carNum)) {
            mMineInfoTvMycar.setText(carNum);
        }
    }


    /**
     * Accepts tab, line feed, carriage return and the listed values and ranges; any other control
     * character below 0x20 is rejected, for example 0x1.
     */
    private static boolean isValidXmlChar(char character) {
        return character == 0x0
                || character == 0x9
                || character == 0xA
                || character == 0xD
                || (character >= 0x20 && character <= 0xD7FF)
                || (character >= 0xE000 && character <= 0xFFFD)
                || (character >= 0x10000 && character <= 0x10FFFF);
    }
    public   static   boolean   containsInvalidChar(String   characterString)   {
        boolean   containsInvalidChar   =   false;
        int   stringLength   =   characterString.length();
        for   (int   i=0;   i<stringLength;   i++)   {
            if   (!isValidXmlChar(characterString.charAt(i)))   {
                containsInvalidChar   =   true;
                break;
            }
        }
        return   containsInvalidChar;
    }
    /**
     * Every row and button routes to this fragment's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        mMineInfoRlCname.setOnClickListener(this);
        mMineInfoRlCarnum.setOnClickListener(this);
        mMineInfoRlJifen.setOnClickListener(this);
        mMineInfoRlPassword.setOnClickListener(this);
        mInfoTitleBack.setOnClickListener(this);
        mMineInfoTvSave.setOnClickListener(this);
        mInfoTextBack.setOnClickListener(this);
    }

    /**
     * The trimmed length must be 6 to 10 inclusive. Input "abc" (length 3) is rejected:
     * newPassword is cleared so a later save keeps the stored password, and the dialog stays open
     * for another try. On success the dialog is dismissed and the value waits for submitInfo.
     */
    private void confirmPassword() {
        newPassword = passwordInput.getText().toString().trim();
        if(newPassword.length()<6 || newPassword.length()>10) {
            newPassword = "";
            ToastUtils.showToast(AppContext.getAppContext(),getResources().getString(R.string.pswlength_error));
        } else {
            passwordDialog.dismiss();
        }
    }

    /**
     * Updates only the shown name; nothing is sent until save. An empty entry leaves the label as
     * it was but still sets nickname to empty, cancelling any nickname staged earlier.
     */
    private void saveNickname() {
        nickname = nicknameInput.getText().toString().trim();
        LogUtils.logInfo("修改密码",nickname);
        if(!TextUtils.isEmpty(nickname)) {
            mMineInfoTvMyname.setText(nickname);
        }
        nicknameDialog.dismiss();
    }

    /**
     * Each call inflates a fresh dialog and repoints nicknameInput and nicknameDialog at it;
     * clicks on the finish button come back through onClick to saveNickname.
     */
    private void showNicknameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_alter_nickname, null);
        nicknameInput = (EditText) view.findViewById(R.id.dialog_nickname_et);
        nicknameFinish = (TextView) view.findViewById(R.id.dialog_nickname_finish);
        nicknameFinish.setOnClickListener(this);
        builder.setView(view);
        nicknameDialog = builder.create();
        nicknameDialog.show();
    }



    /**
     * Same pattern as the nickname dialog; the finish button leads to confirmPassword, which reads
     * passwordInput from the newest dialog.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(),R.layout.dialog_alter_password, null);
        passwordInput = (EditText) view.findViewById(R.id.dialog_password_et);
        passwordFinish = (TextView) view.findViewById(R.id.dialog_password_finish);
        passwordFinish.setOnClickListener(this);
        builder.setView(view);
        passwordDialog = builder.create();
        passwordDialog.show();
    }

    /**
     * Creates a new dialog for each save, cancelable so the user can close it while the request is
     * pending.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.show(getActivity().getSupportFragmentManager(), "LoadingFragment");
        loadingDialog.setCancelable(true);
    }

    /**
     * Builds the form fields phone, name and password from the staged edits, falling back to
     * stored values. Example: an empty nickname with newPassword "abc123" sends the stored
     * username with password abc123.
     */
    private void submitInfo() {
        final Map<String ,String > map = new HashMap<>();
        map.put("phone",phone);
        LogUtils.logInfo("qijia",nickname);
        if(TextUtils.isEmpty(nickname)) {
            newName = username;
        } else if(containsInvalidChar(nickname)){
            ToastUtils.showToast(getActivity(),getResources().getString(R.string.Special_design));
            return;
        } else {
            newName = nickname;
        }
        map.put("name",newName);

        if (TextUtils.isEmpty(newPassword)) {
            map.put("password",password);
        } else {
            map.put("password",newPassword);
        }

        showLoadingDialog();
        // The callbacks run off the main thread, so all UI work is posted to the main handler.
        HttpUtils.postForm(ApiUrls.editUserUrl, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // getResources needs the fragment attached to an activity, so a detached
                        // fragment skips the dismiss and the toast.
                        if (getActivity() == null) return;
                        loadingDialog.dismissAllowingStateLoss();
                        ToastUtils.showToast(AppContext.getAppContext(), getResources().getString(R.string.net_error));
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read and parsed on the callback thread; only the parsed result is
                // handed to the main thread.
                String result = response.body().string();
                LogUtils.logInfo("qijia",result);
                final SaveInfoBean saveInfoBean = new Gson().fromJson(result, SaveInfoBean.class);

                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) loadingDialog.dismissAllowingStateLoss();
                        // Code 0 counts as success; any other code shows a failure toast and
                        // stores nothing.
                        if (saveInfoBean.code == 0) {
                            PrefsUtils.putPreference(AppContext.getAppContext(), "username", newName);
                            // The view may already have been cleared by onDestroyView, hence the
                            // null check.
                            if (mMineInfoTvMyname != null) mMineInfoTvMyname.setText(newName);
                            if (!TextUtils.isEmpty(newPassword)) {
                                PrefsUtils.putPreference(AppContext.getAppContext(), "password", newPassword);
                            }
                            EventBus.getDefault().post(new PairEvent(newName,phone));

                            // A changed password ends the session: the login flag is set to -1 and
                            // the login screen is opened, so the user signs in again with the new
                            // password.
                            if(!TextUtils.isEmpty(newPassword)) {
                                PrefsUtils.putPreference(AppContext.getAppContext(),"isLogin",-1);//注销登录
                                if (getActivity() != null) startActivity(new Intent(getActivity(),LoginActivity.class));
                            }
                        } else {
                            ToastUtils.showToast(AppContext.getAppContext(), "保存失败");
                        }
                    }
                });


            }
        });


    }

    @Override
    public void onClick(View v) {
        // The parent is read on every click but used only by the car-number case.
        hostFragment = (InfoContainerFragment) getParentFragment();
        switch (v.getId()) {
            case R.id.dialog_nickname_finish:
                saveNickname();
                break;
            case R.id.dialog_password_finish:
                confirmPassword();
                break;
            case R.id.info_title_back:
                getActivity().finish();
                break;

            case R.id.info_text_back:
                // Finishes the activity like the title back arrow, but first shows a toast through
                // the application context.
                ToastUtils.showToast(AppContext.getAppContext(),"密码修改后,请点击右上角按钮进行保存");
                getActivity().finish();
                break;

            case R.id.mine_info_tv_save:
                submitInfo();
                break;
            case R.id.mine_info_rl_cname:
                showNicknameDialog();
                break;
            case R.id.mine_info_rl_carnum:
                hostFragment.showCarNumFragment();
                break;
            case R.id.mine_info_rl_password:
                showPasswordDialog();
                break;
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected views, so save callbacks still pending after this see them as null.
        ButterKnife.reset(this);
    }
}
