/*
 * Lets a signed-in user send feedback text with an optional picture as a multipart upload. Tapping
 * the image opens a chooser that starts the camera or the gallery; onActivityResult previews the
 * result, writes it as a JPEG under external storage and records its path in picPath. Tapping the
 * button runs submit, which requires text or a picture, shows a loading dialog and calls
 * uploadFeedback. The network callback arrives off the main thread and posts back to it to dismiss
 * that dialog and, on success, reset the form.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.FeedBackResultBean;
import com.sytero.xsdcarmanage.fragment.LoadingDialogFragment;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.BitmapUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提交意见反馈
 */
public class MineTicklActivity extends AppCompatActivity implements View.OnClickListener{

    @InjectView(R.id.mine_tickl_et_text)
    EditText mMineTicklEtText;
    @InjectView(R.id.mine_tickl_iv_pic)
    ImageView mMineTicklIvPic;
    @InjectView(R.id.mine_tickl_btn_up)
    TextView mMineTicklBtnUp;
    protected ActionBar actionBar;
    protected TextView title;
    /**
     * Absolute path of the picture to send. It is null until a camera or gallery result sets it,
     * and reset to null after a successful upload; submit treats null as no picture.
     */
    private String picPath;
    private static final MediaType mediaTypePng = MediaType.parse("image/png");

    private String feedbackText = "";
    private String[] selectorItems;
    /**
     * Set once by readInput in onCreate, so every upload from this screen sends the time the
     * activity was created, not the time of submission.
     */
    private String timeStamp;
    /**
     * Dialog from the latest showLoading call; both network callbacks dismiss it, so it must be
     * shown before uploadFeedback runs.
     */
    private LoadingDialogFragment loadingFragment;

    private void readInput() {
        feedbackText = mMineTicklEtText.getText().toString().trim();

        long time = System.currentTimeMillis();
        // The pattern yields 14 digits: year, month and day, then the hour on a 24-hour clock,
        // minutes and seconds.
        final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        timeStamp = timeFormat.format(new Date(time));
    }

    /**
     * Builds the form from the text, the stored timeStamp and the saved login phone, then sends it
     * asynchronously; the method returns before any response arrives.
     */
    private void uploadFeedback(File imgFile, String url, final String text) {
        // Falls back to an empty string when no login phone was stored.
        String phone=(String) PrefsUtils.getPreference(AppContext.getAppContext(),"Loginphone","");
        OkHttpClient client = new OkHttpClient();
        //请求结构构造（表单）
        MultipartBuilder mb = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        //分别添加表单键值对
        mb.addFormDataPart("content", text);
        mb.addFormDataPart("time", timeStamp);
        mb.addFormDataPart("phone",phone);
        if (imgFile != null) {
            mb.addFormDataPart(
                    "photo",
                    imgFile.getName(),
                    RequestBody.create(mediaTypePng, imgFile)
            );
        } else {
            // Without a picture the photo field is still sent, as an empty string part, so the
            // form always carries the same four keys.
            mb.addFormDataPart("photo", "");
        }
        RequestBody requestBody = mb.build();
        //构造请求
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        //执行
        Call call = client.newCall(request);
        // OkHttp runs both callbacks on a background thread, so all view work is handed to the
        // main thread.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                //从response中获取服务器端返回的string
                String result = response.body().string();
                LogUtils.logInfo("qijia", "上传成功" + result);
                Gson gson = new Gson();
                FeedBackResultBean bean = null;
                try {
                    bean = gson.fromJson(result, FeedBackResultBean.class);
                } catch (JsonSyntaxException e) {
                }
                // Only code 0 clears the picture and the text; any other code, or an empty or
                // unreadable reply, is handled as a failure.
                if (bean != null && bean.code == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mMineTicklIvPic == null) return;
                            // Clearing picPath makes the next submit send no picture unless a new
                            // one is chosen.
                            picPath=null;
                            loadingFragment.dismissAllowingStateLoss();
                            mMineTicklIvPic.setImageResource(R.mipmap.titckl_add);
                            mMineTicklEtText.setText("");
                            ToastUtils.showToast(MineTicklActivity.this, "提交成功");
                        }
                    });
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Request request, final IOException e) {
                // On a transport failure the form keeps its text and picture, so the same input
                // can be sent again.
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMineTicklIvPic == null) return;
                        loadingFragment.dismissAllowingStateLoss();
                        ToastUtils.showToast(MineTicklActivity.this, "网络连接错误");
                    }
                });
            }
        });
    }




    private void bindClicks() {
        mMineTicklIvPic.setOnClickListener(this);
        mMineTicklBtnUp.setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the platform home item; the custom action bar views close the screen through
            // their own listeners.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        // The raw text is checked, so text made only of spaces counts as input and is sent
        // untrimmed.
        String content=mMineTicklEtText.getText().toString();
        // Blocks the upload only when both the picture and the text are missing.
        if (picPath==null && TextUtils.isEmpty(content)){
            ToastUtils.showToast(this,getResources().getString(R.string.input_pic_text));
        }else {
            LogUtils.logInfo("qijia",picPath+"##"+content);
            showLoading();
            // Both branches post to the same URL; only the file argument differs.
            if (picPath!=null){
                uploadFeedback(new File(picPath),ApiUrls.feedbackImageUrl,content);
            }else {
                uploadFeedback(null,ApiUrls.feedbackImageUrl,content);
            }

        }

    }

    private void showPicDialog() {
        // Index 0 of this array opens the camera and index 1 the gallery; any other index only
        // closes the dialog.
        selectorItems = getResources().getStringArray(R.array.selector_pic);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片").setItems(selectorItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openCamera();
                } else if (which == 1) {
                    openGallery();
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The camera is started only while external storage is mounted, since its result is saved
        // there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //打开照相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Request code 0 is matched as the camera result in onActivityResult.
            startActivityForResult(intent, 0);
        }else{
            ToastUtils.showToast(this,getResources().getString(R.string.tickl_sdc));
        }
    }

    private void openGallery() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        // setAction replaces ACTION_PICK, so the intent actually sent is ACTION_GET_CONTENT for
        // any image type.
        openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");
        // Request code 1 marks the gallery result in onActivityResult.
        startActivityForResult(openAlbumIntent, 1);
    }




    private void initActionBar() {
        this.actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        this.title=(TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
        title.setText(getResources().getText(R.string.mine_tickl));
        ImageView back=(ImageView)actionBar.getCustomView().findViewById(R.id.action_home_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineTicklActivity.this.finish();
            }
        });
        TextView tv=(TextView)actionBar.getCustomView().findViewById(R.id.action_text_back);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineTicklActivity.this.finish();
            }
        });
    }

    private void showLoading() {
        // A new dialog is created for each submit and kept in loadingFragment for the callbacks to
        // dismiss.
        loadingFragment = new LoadingDialogFragment();
        loadingFragment.show(getSupportFragmentManager(), "LoadingFragment");
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; a null data intent, as on cancel, leaves picPath and the preview
        // unchanged.
        if (data != null) {
            if (requestCode == 1) {// 相册结果
                ContentResolver resolver = getContentResolver();
                // 照片的原始资源地址
                Uri originalUri = data.getData();
                try {
                    // 使用ContentProvider通过URI获取原始图片
                    picPath = Environment.getExternalStorageDirectory().toString() + File.separator + "dong/image/wode.jpg";
                    Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    if (photo != null) {
                        //为防止原始图片过大导致内存溢出，这里先缩小原图显示
                        int scale = 5;
                        // For example, a 4000 by 3000 photo becomes 800 by 600 for the preview;
                        // the full-size bitmap is still what gets written to the file.
                        int width = photo.getWidth() / scale;
                        int height = photo.getHeight() / scale;
                        Bitmap smallBitmap = BitmapUtils.scaleBitmap(photo, width, height);
                        // 显示在图片控件上
                        mMineTicklIvPic.setImageBitmap(smallBitmap);
                        File file = new File(picPath);
                        // 判断SD卡是否挂载
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Creates the image directory on first use so that the
                            // FileOutputStream can open the file.
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            // 压缩文件
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            // Writes the full-size bitmap as JPEG at quality 80, then flushes and
                            // closes the stream.
                            photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            bos.flush();
                            bos.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if (requestCode == 0){
                // 照相机结果
                Uri uri = data.getData();
                // Without a URI the camera supplies only a bitmap in the data extra, which is
                // saved under a name built from the current time.
                if (uri == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        mMineTicklIvPic.setImageBitmap(bitmap);
                        // hh gives the hour on a 12-hour clock.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                        Date date = new Date();
                        String fileName = simpleDateFormat.format(date);
                        picPath = Environment.getExternalStorageDirectory().toString() + File.separator + "dong/image/" + fileName + ".jpg";
                        // 保存文件
                        File file = new File(picPath);
                        try {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                // 压缩文件
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                                bos.flush();
                                bos.close();
                            } else {
                                // Shown when storage is not mounted; the preview already shows the
                                // photo and picPath is already set.
                                ToastUtils.showToast(this, getResources().getString(R.string.tickl_sdc_failure));
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Shown when the camera returns neither a URI nor extras; picPath keeps
                        // its earlier value.
                        Toast.makeText(AppContext.getAppContext(),"err",Toast.LENGTH_LONG).show();
                    }
                }else{
                    // With a URI, often a content URI and not a file path, the picture is read and
                    // saved like a gallery result.
                    onActivityResult(1, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Routes the two bound views: the picture opens the chooser and the button submits.
        switch (view.getId()){
            case R.id.mine_tickl_iv_pic:
                showPicDialog();
                break;
            case R.id.mine_tickl_btn_up:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_tickl);
        // Views must be injected before bindClicks attaches listeners to them.
        ButterKnife.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getSupportActionBar().setElevation(0);
        initActionBar();
        bindClicks();
        // Captures the text and the timestamp once, at start-up.
        readInput();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the injected views back to null when the screen is destroyed.
        ButterKnife.reset(this);
    }


}
