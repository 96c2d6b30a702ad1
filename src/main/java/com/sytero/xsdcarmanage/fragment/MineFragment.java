/*
 * Drives the "mine" tab inside MainActivity: it shows the logged-in user's name and avatar, sends
 * row taps to other screens (most only after a login check), and lets the user replace the avatar.
 * onCreateView binds views, registers with EventBus, reads the login flag and phone from
 * preferences, and then loads the title, avatar and name in that order. An avatar change runs
 * onClick → showPickDialog → takePhoto or pickFromGallery → onActivityResult → saveBitmap →
 * uploadPhoto, sharing the phone and imagePath fields along the way. A PairEvent posted elsewhere
 * refreshes the name and avatar from the locally saved file.
 */
package com.sytero.xsdcarmanage.fragment;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.ChargingRecordActivity;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.activity.MainActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.MineHelpActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.MineInfoActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.MineRecordActivity1;
import com.sytero.xsdcarmanage.activity.mineactivity.MineTicklActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.PayUpActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.SettingActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.ViolationActivity;
import com.sytero.xsdcarmanage.bean.FeedBackResultBean;
import com.sytero.xsdcarmanage.event.PairEvent;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.BitmapUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.LoginUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MineFragment extends Fragment implements View.OnClickListener{
    /**
     * Items of the picker dialog, reloaded on each showPickDialog; index 0 is camera and 1 is
     * gallery.
     */
    private String[] picOptions;
    /**
     * Content type declared for the "photo" part of the upload form.
     */
    private static final MediaType PNG_MEDIA_TYPE
            = MediaType.parse("image/png");
    /**
     * View fields filled by ButterKnife in onCreateView and nulled in onDestroyView, so async
     * callbacks must check them before use.
     */
    @InjectView(R.id.mine_info_civ_head)
    CircleImageView mMineInfoCivHead;
    @InjectView(R.id.mine_info_rl_mycar)
    RelativeLayout mMineInfoRlMycar;
    @InjectView(R.id.mine_info_rl_record)
    RelativeLayout mMineInfoRlRecord;
    @InjectView(R.id.mine_info_rl_payup)
    RelativeLayout mMineInfoRlPayup;
    @InjectView(R.id.mine_info_rl_setting)
    RelativeLayout mMineInfoRlSetting;
    @InjectView(R.id.mine_info_rl_help)
    RelativeLayout mMineInfoRlHelp;
    @InjectView(R.id.mine_info_rl_tickling)
    RelativeLayout mMineInfoRlTickling;
    @InjectView(R.id.mine_info_tv_name)
    TextView mMineInfoTvName;
    @InjectView(R.id.mine_info_rl_violation)
    RelativeLayout mMineInfoRlViolation;
    @InjectView(R.id.mine_info_rl_charging)
    RelativeLayout mMineInfoRlCharging;
    /**
     * Snapshot of checkLogin taken once per view creation; it only gates loadHeadImage and
     * loadUsername, while onClick asks LoginUtils afresh.
     */
    private boolean isLogin;
    /**
     * Stored login phone, or "" when absent; it names the saved JPEG and is sent as the "phone"
     * form field.
     */
    private String phone;
    /**
     * Output path written by saveBitmap; the camera branch briefly overwrites it with the returned
     * uri path.
     */
    private String imagePath;
    /**
     * Result of the most recent LoginUtils.isLoggedIn call made in onClick.
     */
    private boolean loginChecked;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_main, container, false);
        // Must run before any injected field is used by the calls below.
        ButterKnife.inject(this,inflate);
        // Paired with unregister in onDestroyView, so each created view registers once for
        // PairEvent delivery.
        EventBus.getDefault().register(this);
        // isLogin and phone must be set before loadHeadImage and loadUsername, which read them.
        isLogin = checkLogin();
        phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        // Assumes the host activity is MainActivity; see initMainTitle.
        initMainTitle();
        loadHeadImage(phone);
        loadUsername();
        setClickListeners();
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }
    /**
     * 加载用户名
     */
    private void loadUsername() {
        // When logged out the name view keeps whatever text the layout gives it.
        if (isLogin) {
            String username = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "username", "");
            mMineInfoTvName.setText(username);
        }
    }

    /**
     * 保存图片到本地
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            // For phone "138" this gives <external storage>/dong/image/138.jpg, the same naming
            // onEvent uses to decode the avatar.
            imagePath = Environment.getExternalStorageDirectory().toString() + File.separator + "dong/image/" + phone + ".jpg";
            File file = new File(imagePath);
            // Without mounted external storage nothing is written or uploaded; the user only sees
            // a toast.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // mkdirs creates both missing levels, dong and image.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Log.i("MineFragment", file.getName());
                Log.i("MineFragment", phone);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                // Written as JPEG at quality 80, whatever format the source bitmap came from.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                // The stream is flushed and closed before the upload, so the file is complete on
                // disk when OkHttp reads it.
                bos.close();

                // Reached only after a successful write; an IOException above skips the upload and
                // is only printed.
                uploadPhoto(file, phone);
            } else {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.tickl_sdc_failure));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传头像到服务器
     *
     * @param file
     * @param phone
     */
    private void uploadPhoto(File file, String phone) {
        //okhttp表单提交
        OkHttpClient client = new OkHttpClient();
        // Form fields: "phone" carries the phone string, and "photo" carries the file under its
        // own name, e.g. 138.jpg.
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("phone", phone).
                addFormDataPart("photo", file.getName(), RequestBody.create(PNG_MEDIA_TYPE, file));
        RequestBody body = builder.build();
        Log.i("MineFragment", file.getName() + "##");
        Request request = new Request.Builder().url(ApiUrls.userImageUrl).post(body).build();
        Call newCall = client.newCall(request);
        // enqueue returns at once and OkHttp calls back on a background thread, so every UI change
        // below is posted to the main handler.
        newCall.enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read once, before the status check; a response without a 2xx status
                // yields a null bean and takes the failure branch.
                String result = response.body().string();
                Log.i("MineFragment", "上传成功" + result);
                Gson gson = new Gson();
                FeedBackResultBean feedBackResultBean = response.isSuccessful() ? gson.fromJson(result, FeedBackResultBean.class) : null;
                // Server code 0 is treated as success; any other code, or a body that parses to
                // null, shows the network-error toast.
                if (feedBackResultBean != null && feedBackResultBean.code == 0) {
                    // 在主线程中更新UI
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Stored before the view check so the next loadHeadImage finds the new
                            // avatar name even if this view is already gone.
                            PrefsUtils.putPreference(AppContext.getAppContext(), "userphoto", MineFragment.this.phone + ".jpg");
                            // The view may have been reset by onDestroyView while the request was
                            // in flight.
                            if (mMineInfoCivHead == null) return;
                            //更新imageView => 下令重新加载数据
                            Picasso.with(AppContext.getAppContext()).load("http://server.example/clsd/rest/com/getUserImg/" + MineFragment.this.phone + ".jpg").
                                    memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).
                                    into(mMineInfoCivHead);
                            Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached by the time the post runs; then no
                            // toast is shown.
                            if (getActivity() == null) return;
                            ToastUtils.showToast(getActivity(), "网络错误,上传失败");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A transport failure is only logged; the preview set in onActivityResult stays,
                // but no preference is written.
                Log.i("MineFragment", "上传失败");
            }
        });
    }

    /**
     * 按钮点击事件 打开新界面
     *
     * @param cls
     */
    private void openActivity(Class cls) {
        // Opens the target screen with no extras; the target class must be declared as an
        // activity.
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * 加载图像
     * @param phone
     */
    private void loadHeadImage(String phone) {
        if (isLogin) {
            //获取数据
            String userImagePath = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "userphoto", "");


            LogUtils.logInfo("wo的头像", "222" + userImagePath);
            LogUtils.logInfo("wo的头像", "http://server.example/clsd/rest/com/getUserImg/" + userImagePath);
            // An empty preference means no upload has succeeded yet, so the layout's default
            // avatar stays.
            if (!TextUtils.isEmpty(userImagePath)) {
                // Removes any cached copy for this URL so that an avatar re-uploaded under the
                // same file name is fetched again.
                Picasso.with(getActivity())
                        .invalidate("http://server.example/clsd/rest/com/getUserImg/" + userImagePath);
                Picasso.with(AppContext.getAppContext()).load("http://server.example/clsd/rest/com/getUserImg/" + userImagePath)
                        .into(mMineInfoCivHead);
            } else {
                LogUtils.logInfo("wo的头像", "222" + imagePath);
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initMainTitle() {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.titleView.setText(getResources().getText(R.string.mine));
        mainActivity.cityLayout.setVisibility(View.GONE);
        mainActivity.carReturnView.setVisibility(View.GONE);
    }

    /**
     * 设置监听
     */
    private void setClickListeners() {
        mMineInfoCivHead.setOnClickListener(this);
        mMineInfoRlMycar.setOnClickListener(this);
        mMineInfoRlRecord.setOnClickListener(this);
        mMineInfoRlPayup.setOnClickListener(this);
        mMineInfoRlSetting.setOnClickListener(this);
        mMineInfoRlHelp.setOnClickListener(this);
        mMineInfoRlTickling.setOnClickListener(this);
        mMineInfoRlViolation.setOnClickListener(this);
        mMineInfoRlCharging.setOnClickListener(this);
    }

    /**
     * 弹出dialog 选取图片
     */
    private void showPickDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        picOptions = getResources().getStringArray(R.array.selector_pic);
        builder.setTitle("选择图片")
                .setItems(picOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes picOptions: 0 starts the camera with request code 0, 1
                        // opens the gallery with code 1, and any other item just closes the
                        // dialog.
                        if (which == 0) { //拍照，去找相机  onActivityResult
                            takePhoto();
                        } else if (which == 1) { //去相册
                            pickFromGallery();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // No output uri is supplied, so the camera app returns its result in the intent
            // itself, usually a thumbnail under extras "data".
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //期望返回拍照结果
            startActivityForResult(intent, 0);
        } else {
            ToastUtils.showToast(AppContext.getAppContext(), "请确认已经插入SD卡");
        }
    }

    /**
     * 相册
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * 检测登陆状态
     *
     * @return true 登陆
     */
    private boolean checkLogin() {
        //从SP中读取数据
        int login = (int) PrefsUtils.getPreference(AppContext.getAppContext(), "isLogin", -1);
        // Only a stored value of 0 counts as logged in; the default -1 and every other value mean
        // logged out.
        return login == 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo = null;

        // A cancelled pick usually returns null data, which ends here; resultCode itself is never
        // checked.
        if (data == null) {
            return;
        }
        if (requestCode == 1) { //相册

            //得到解析者
            ContentResolver resolver = getActivity().getContentResolver();
            //获取照片路径
            Log.i("MineFragment", "相册");
            Uri uri = data.getData();
            try {
                photo = MediaStore.Images.Media.getBitmap(resolver, uri);
                if (photo != null) {
                    //对照片进行压缩
                    Bitmap newBitmap = BitmapUtils.scaleBitmap(photo, photo.getWidth() / 5, photo.getHeight() / 5);
                    // Saving also starts the upload; the preview is set right after without
                    // waiting for the server.
                    saveBitmap(newBitmap);

                    mMineInfoCivHead.setImageBitmap(newBitmap);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0) { //相机
            Log.i("MineFragment", "相机");
            Uri uri = data.getData();
            // A null uri means the camera returned only a bitmap in the extras rather than a
            // stored image.
            if (uri == null) {
                //使用bundle 传递一部分数据
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // This camera bitmap is saved unscaled, unlike the gallery path.
                    photo = (Bitmap) bundle.get("data");
                    //实例化一个图片放在界面上
                    mMineInfoCivHead.setImageBitmap(photo);
                    //保存数据
                    saveBitmap(photo);
                } else {
                    Toast.makeText(AppContext.getAppContext(), "err", Toast.LENGTH_LONG).show();
                }
            } else {
                //本地方式
                imagePath = uri.getPath();
                Log.i("MineFragment", "本地");
                //解析 返回圖片
                try {
                    photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    mMineInfoCivHead.setImageBitmap(photo);
                    //保存数据
                    saveBitmap(photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields, which is why the upload callback checks mMineInfoCivHead
        // before touching it.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Six rows (avatar, car, record, pay, violation, charging) send a logged-out user to
        // LoginActivity; setting, help and tickling open without a check.
        switch (v.getId()) {
            case R.id.mine_info_civ_head:
                // Asks LoginUtils each time rather than using isLogin, so a login made after the
                // view was created takes effect here.
                loginChecked = LoginUtils.isLoggedIn();
                if(loginChecked) {
                    showPickDialog();
                }else{
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.mine_info_rl_mycar:
                loginChecked = LoginUtils.isLoggedIn();
                if(loginChecked) {
                    openActivity(MineInfoActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.mine_info_rl_record:
                loginChecked = LoginUtils.isLoggedIn();
                if(loginChecked) {
                    openActivity(MineRecordActivity1.class);
                }else{
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.mine_info_rl_payup:
                loginChecked = LoginUtils.isLoggedIn();
                if(loginChecked) {
                    openActivity(PayUpActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.mine_info_rl_violation:
                loginChecked = LoginUtils.isLoggedIn();
                if(loginChecked) {
                    openActivity(ViolationActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.mine_info_rl_charging:
                loginChecked = LoginUtils.isLoggedIn();
                if(loginChecked) {
                    openActivity(ChargingRecordActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.mine_info_rl_setting:
                openActivity(SettingActivity.class);
                break;
            case R.id.mine_info_rl_help:
                openActivity(MineHelpActivity.class);
                break;
            case R.id.mine_info_rl_tickling:
                openActivity(MineTicklActivity.class);
                break;
        }
    }

    /**
     * 刷新用户名和头像
     * @param modifyMessage
     */
    @Subscribe
    public void onEvent(PairEvent modifyMessage) {
        // The key carries the display name and the value carries the avatar file name without
        // ".jpg".
        final String name = modifyMessage.getKey();
        final String imageName = modifyMessage.getValue();
        // The subscriber has no thread mode, so EventBus delivers on the poster's thread; posting
        // to the main handler keeps the view updates on the UI thread.
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //更新名字
                mMineInfoTvName.setText(name);
                // Reads the file saveBitmap writes for that name; if no bitmap comes back the
                // current avatar is left unchanged.
                Bitmap bitmap = BitmapUtils.decodeFile(Environment.getExternalStorageDirectory().toString() + File.separator + "dong/image/" + imageName + ".jpg");
                //更新头像
                if (bitmap != null) {
                    mMineInfoCivHead.setImageBitmap(bitmap);
                }
            }
        });


    }


}
