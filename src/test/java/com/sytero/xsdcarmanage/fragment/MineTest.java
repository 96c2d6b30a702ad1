/*
 * Tests the Mine tab and the profile, avatar and plate screens it leads to, checked against the
 * server store's user and the app's preferences. openMine builds MainActivity on the Mine tab; the
 * profile screen is built from the intent the tab starts, and the plate list is opened from that
 * screen. Avatar tests answer the camera or gallery request through receiveResult, then compare
 * the stored photo name, the saved file, the bytes the server serves and the picture shown. Other
 * tests slow, fail or cut the network, or leave the screen before the answer, then check toasts,
 * kept values and the crashes list.
 */
package com.sytero.xsdcarmanage.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.ChargingRecordActivity;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.activity.MainActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.MineHelpActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.MineInfoActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.MineRecordActivity1;
import com.sytero.xsdcarmanage.activity.mineactivity.MineTicklActivity;
import com.sytero.xsdcarmanage.activity.mineactivity.SettingActivity;
import com.sytero.xsdcarmanage.h.LoginUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.view.list.SwipeItemLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U1 Mine tab, U2 avatar, U3 profile, U4 plates, and the rules they rest on. */
public class MineTest extends AppTest {

    /**
     * A new MainActivity is built on each call, so a test can check what the tab shows when it is
     * built again.
     */
    public static MainActivity openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTabByTag(String.valueOf(R.string.mine));
        // Idling runs the tab change, so the Mine fragment's views exist on return.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a Mine-tab row and returns the class of the screen it opens. */
    private String open(MainActivity main, int row) throws Exception {
        click(main, row);
        return waitForStarted(main).getComponent().getClassName();
    }

    public static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes a blank RGB picture of w by h pixels as PNG; only its size matters to the tests,
        // for example png(30, 20) gives a head 30 pixels wide.
        ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A gallery picture: the picker answers with its Uri. */
    public static Intent galleryPicture(Activity activity, byte[] image) throws Exception {
        // The file goes into the activity's cache directory, and the result carries only its file
        // Uri in data, as a gallery picker's answer does.
        File file = File.createTempFile("gallery", ".png", activity.getCacheDir());
        Files.write(file.toPath(), image);
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Picasso batches its results on a delayed message: the clock must move. */
    private void waitForImage(ImageView view, int width) throws Exception {
        waitFor(() -> {
            // Each poll moves the main looper's clock by 100 ms so delayed messages can run; the
            // wait ends when the drawable is a bitmap of the expected width.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
        });
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static TextView text(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void mineTabShowsTheUserAndOpensRowsOrLogin() throws Exception {
        // isLogin is set to -1, and the next assertion shows the tab then displays the
        // not-logged-in name.
        PrefsUtils.putPreference(context(), "isLogin", -1);
        MainActivity main = openMine();
        assertEquals("未登录", ((TextView) main.findViewById(R.id.mine_info_tv_name)).getText().toString());
        // While logged out, the three rows and the avatar all lead to LoginActivity.
        for (int row : new int[]{R.id.mine_info_rl_mycar, R.id.mine_info_rl_record, R.id.mine_info_rl_charging, R.id.mine_info_civ_head}) {
            assertEquals(LoginActivity.class.getName(), open(main, row));
        }
        // Settings, help and feedback open whether or not the user is logged in.
        assertEquals(SettingActivity.class.getName(), open(main, R.id.mine_info_rl_setting));
        assertEquals(MineHelpActivity.class.getName(), open(main, R.id.mine_info_rl_help));
        assertEquals(MineTicklActivity.class.getName(), open(main, R.id.mine_info_rl_tickling));

        Store.User user = loggedInUser("湘A60001");
        user.name = "小明";
        // The name is set both in the store and in the username preference the tab reads.
        PrefsUtils.putPreference(context(), "username", "小明");
        // Uploads a 30 by 20 PNG for this phone as the multipart fields phone and photo; closing
        // the body releases the connection.
        new OkHttpClient().newCall(new Request.Builder().url("http://carpark-api.example/parkingServ/servlet/UserImageAction")
                .post(new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("phone", user.phone)
                        .addFormDataPart("photo", "a.png", RequestBody.create(MediaType.parse("image/png"), png(30, 20))).build())
                .build()).execute().body().close();
        // The store's photo name is read after the upload and copied into the userphoto
        // preference, so the rebuilt tab has a picture to load.
        PrefsUtils.putPreference(context(), "userphoto", user.photo);
        main = openMine();
        assertEquals("小明", ((TextView) main.findViewById(R.id.mine_info_tv_name)).getText().toString());
        ImageView head = (ImageView) main.findViewById(R.id.mine_info_civ_head);
        // The head shows the 30-pixel-wide upload, which proves the picture came from the server.
        waitForImage(head, 30);
        assertEquals(MineInfoActivity.class.getName(), open(main, R.id.mine_info_rl_mycar));
        assertEquals(MineRecordActivity1.class.getName(), open(main, R.id.mine_info_rl_record));
        assertEquals(ChargingRecordActivity.class.getName(), open(main, R.id.mine_info_rl_charging));
    }

    @Test
    public void galleryPictureBecomesTheAvatar() throws Exception {
        // External storage is reported as mounted so the picture can be written under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store.User user = loggedInUser("湘A60002");
        MainActivity main = openMine();
        click(main, R.id.mine_info_civ_head);
        ListView items = ((AlertDialog) latestDialog()).getListView();
        // Entry 1 of the dialog's list is the gallery, as the GET_CONTENT action checked next
        // confirms.
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = galleryPicture(main, png(200, 100));
        // The result is delivered against the pick intent, so the activity receives it as the
        // answer to that request.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        waitForToast("设置成功");
        // The stored photo is always named after the phone with ".jpg", whatever the picked file
        // was called.
        assertEquals(user.phone + ".jpg", user.photo);
        File saved = new File(Environment.getExternalStorageDirectory(), "dong/image/" + user.phone + ".jpg");
        byte[] served = new OkHttpClient().newCall(new Request.Builder()
                .url("http://server.example/clsd/rest/com/getUserImg/" + user.phone + ".jpg").build()).execute().body().bytes();
        // The copy saved under dong/image must match the bytes the server serves for that name
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), served);
        // shown as the server serves it: the picture as the device decodes it, at a fifth of its size
        ImageView head = (ImageView) main.findViewById(R.id.mine_info_civ_head);
        // The expected width is a fifth of the width the device decodes; a 200-wide picture
        // decoded at full size gives 40.
        int width = MediaStore.Images.Media.getBitmap(main.getContentResolver(), picked.getData()).getWidth() / 5;
        waitForImage(head, width);
        assertEquals("PicassoDrawable", head.getDrawable().getClass().getSimpleName());
        // and stays when the tab is built again
        waitForImage((ImageView) openMine().findViewById(R.id.mine_info_civ_head), width);
    }

    @Test
    public void cameraPictureGivenAsAUriIsUploadedOrTheFailureTold() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store.User user = loggedInUser("湘A60007");
        MainActivity main = openMine();
        Uri shot = Uri.parse("content://media/external/images/media/7"); // the camera app answers with a Uri, no extras
        byte[] image = png(120, 80);
        // The content resolver streams the 120 by 80 PNG for that Uri, so the app can read the
        // shot through it.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(shot, () -> new java.io.ByteArrayInputStream(image));
        // The first round uploads normally; the second makes the upload route fail and expects the
        // failure toast.
        for (boolean serverFails : new boolean[]{false, true}) {
            if (serverFails) slowRoute("UserImageAction", -1);
            click(main, R.id.mine_info_civ_head);
            ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
            Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(shot));
            waitForToast(serverFails ? "网络错误,上传失败" : "设置成功");
        }
        // The photo name set by the successful round is still in the store after the failed round.
        assertEquals(user.phone + ".jpg", user.photo);
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void avatarUploadAnsweredAfterTheTabIsLeftIsKept() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store.User user = loggedInUser("湘A60008");
        MainActivity main = openMine();
        // The upload answers 500 ms late, after the tab has been left.
        slowRoute("UserImageAction", 500);
        click(main, R.id.mine_info_civ_head);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, galleryPicture(main, png(200, 100)));
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTabByTag(String.valueOf(R.string.carservice));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The userphoto preference still receives the new name, even though the Mine fragment is
        // no longer shown.
        waitFor(() -> (user.phone + ".jpg").equals(PrefsUtils.getPreference(context(), "userphoto", "")));
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void profileSavesTheNicknameAndANewPasswordLogsOut() throws Exception {
        Store.User user = loggedInUser("湘A60003");
        MainActivity main = openMine();
        click(main, R.id.mine_info_rl_mycar);
        // The profile screen is built from the intent the tab started.
        Activity info = Robolectric.buildActivity(MineInfoActivity.class, waitForStarted(main)).setup().get();
        assertEquals(user.phone, ((TextView) info.findViewById(R.id.mine_info_tv_phone)).getText().toString());
        click(info, R.id.mine_info_rl_cname);
        Dialog nick = latestDialog();
        ((EditText) nick.findViewById(R.id.dialog_nickname_et)).setText("阿明");
        text(nick, R.id.dialog_nickname_finish).performClick();
        click(info, R.id.mine_info_tv_save);
        // Both the store and the username preference must hold the new nickname before the screen
        // is checked.
        waitFor(() -> "阿明".equals(user.name) && "阿明".equals(PrefsUtils.getPreference(context(), "username", "")));
        assertEquals("阿明", ((TextView) info.findViewById(R.id.mine_info_tv_myname)).getText().toString());
        // Changing only the nickname keeps the user logged in.
        assertTrue(LoginUtils.isLoggedIn());

        click(info, R.id.mine_info_rl_password);
        Dialog password = latestDialog();
        ((EditText) password.findViewById(R.id.dialog_password_et)).setText("12");
        text(password, R.id.dialog_password_finish).performClick();
        // "12" is too short: a length toast appears and the dialog stays open.
        waitForToast(info.getString(R.string.pswlength_error));
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.dialog_password_et)).setText("new789");
        text(password, R.id.dialog_password_finish).performClick();
        click(info, R.id.mine_info_tv_save);
        // Saving a valid new password updates the store, logs the user out and opens
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), waitForStarted(info).getComponent().getClassName());
        assertEquals("new789", user.password);
        assertFalse(LoginUtils.isLoggedIn());
    }

    @Test
    public void profileKeepsThePasswordUntilTheServerTakesAValidOne() throws Exception {
        Store.User user = loggedInUser("湘A60008");
        MainActivity main = openMine();
        click(main, R.id.mine_info_rl_mycar);
        ActivityController<MineInfoActivity> screen = Robolectric.buildActivity(MineInfoActivity.class, waitForStarted(main)).setup();
        MineInfoActivity info = screen.get();
        // a too-short password, its dialog closed after the error: the save keeps the old one
        click(info, R.id.mine_info_rl_password);
        Dialog password = latestDialog();
        ((EditText) password.findViewById(R.id.dialog_password_et)).setText("12");
        text(password, R.id.dialog_password_finish).performClick();
        // The dialog is cancelled after the length error, so nothing new is held for the save.
        password.cancel();
        click(info, R.id.mine_info_tv_save);
        // The loading fragment disappears once the save has answered, so only then is the password
        // checked.
        waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("LoadingFragment") == null);
        // The store keeps the user's original password, 123456.
        assertEquals("123456", user.password);
        assertTrue(LoginUtils.isLoggedIn());
        // a valid one whose save does not reach the server: the saved password stays
        click(info, R.id.mine_info_rl_password);
        password = latestDialog();
        ((EditText) password.findViewById(R.id.dialog_password_et)).setText("new789");
        text(password, R.id.dialog_password_finish).performClick();
        // The network is cut after the dialog accepts "new789" and before the save, so the save
        // fails.
        networkDown();
        click(info, R.id.mine_info_tv_save);
        waitForToast(info.getString(R.string.net_error));
        restoreServer();
        // After the failed save, the password preference still holds the old value.
        assertEquals("123456", PrefsUtils.getPreference(context(), "password", ""));
        // saved again, and the screen left before the server answers: the new password is kept, the user logged out
        slowRoute("EditUserAction", 500);
        click(info, R.id.mine_info_tv_save);
        // The screen is destroyed while the 500 ms answer is pending; the wait that follows checks
        // that the late answer is still applied.
        screen.pause().stop().destroy();
        waitFor(() -> "new789".equals(PrefsUtils.getPreference(context(), "password", "")));
        assertEquals("new789", user.password);
        assertFalse(LoginUtils.isLoggedIn());
    }

    private Activity openPlates(Store.User user) throws Exception {
        MainActivity main = openMine();
        click(main, R.id.mine_info_rl_mycar);
        Activity info = Robolectric.buildActivity(MineInfoActivity.class, waitForStarted(main)).setup().get();
        click(info, R.id.mine_info_rl_carnum);
        // Waits until the plate list has one row on screen for each plate in the store.
        waitFor(() -> plates(info) != null && plates(info).getChildCount() == user.cars.size());
        return info;
    }

    private static ListView plates(Activity info) {
        View fl = info.findViewById(R.id.mycar_fl);
        // Null until the plate container exists; openPlates polls on this.
        return fl == null ? null : findList((android.view.ViewGroup) fl);
    }

    private static ListView findList(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Hidden lists and hidden subtrees are skipped, so the search returns the first
            // visible ListView, depth first.
            if (child instanceof ListView && child.getVisibility() == View.VISIBLE) return (ListView) child;
            if (child instanceof android.view.ViewGroup && child.getVisibility() == View.VISIBLE) {
                ListView found = findList((android.view.ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(Activity info, String plate) {
        ListView list = plates(info);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Looks for the plate in each row's tv_name text among the rows on screen; null means
            // the row is gone, which the delete checks poll for.
            if (plate.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private Dialog addDialog(Activity info, String province, String rest) {
        click(info, R.id.mycar_iv_add_car);
        Dialog dialog = latestDialog();
        // A null province skips the grid and keeps the dialog's current province.
        if (province != null) {
            text(dialog, R.id.dialog_carnum_tv).performClick();
            GridView grid = (GridView) dialog.findViewById(R.id.dialog_carnum_gv);
            // Idling lays out the grid's cells so the loop below can read them.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < grid.getChildCount(); i++) {
                // The cell whose first child shows the wanted province is clicked.
                if (province.equals(((TextView) ((android.view.ViewGroup) grid.getChildAt(i)).getChildAt(0)).getText().toString())) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                }
            }
            // Picking a province hides the grid.
            assertEquals(View.GONE, grid.getVisibility());
        }
        ((EditText) dialog.findViewById(R.id.dialog_carnum_et)).setText(rest);
        text(dialog, R.id.dialog_carnum_finish).performClick();
        return dialog;
    }

    @Test
    public void platesAreAddedSelectedAndDeleted() throws Exception {
        Store.User user = loggedInUser("湘A60004");
        Activity info = openPlates(user);
        // a server that answers only after the tap has returned still binds the plate
        slowRoute("BoundCarAction", 1500);
        Dialog dialog = addDialog(info, "粤", "b60004");
        waitFor(() -> !dialog.isShowing());
        assertTrue(user.cars.contains("粤B60004"));
        waitFor(() -> row(info, "粤B60004") != null);

        // The new plate's row is clicked at position 1 to select it.
        plates(info).performItemClick(row(info, "粤B60004"), 1, 1);
        waitForToast("您已选中车牌号:粤B60004");
        assertEquals("粤B60004", user.car);
        // The selection is stored both on the server user and in the savecarNum preference.
        assertEquals("粤B60004", PrefsUtils.getPreference(context(), "savecarNum", ""));

        // The original plate is no longer selected, so deleting it is allowed.
        row(info, "湘A60004").findViewById(R.id.tv_del).performClick();
        waitFor(() -> row(info, "湘A60004") == null);
        assertFalse(user.cars.contains("湘A60004"));
    }

    @Test
    public void platesChecksFormatBindingAndSelection() throws Exception {
        // Another user already owns 湘A60006, so binding it must be refused.
        Store.User other = server.store.addUser(newPhone(), "123456", "湘A60006");
        Store.User user = loggedInUser("湘A60005");
        Activity info = openPlates(user);
        Dialog dialog = addDialog(info, null, "A6");
        // "A6" with no province chosen gets the R.string.car_num_nocar toast.
        waitForToast(info.getString(R.string.car_num_nocar));
        dialog.dismiss();
        dialog = addDialog(info, "湘", "a60006");
        waitForToast("该车牌已被绑定");
        assertTrue(dialog.isShowing());
        // A refused bind leaves both users' plate lists unchanged.
        assertEquals(1, user.cars.size());
        assertEquals(1, other.cars.size());
        // no answer: the network error, the dialog stays
        networkDown();
        dialog.dismiss();
        dialog = addDialog(info, "湘", "a60007");
        waitForToast(info.getString(R.string.net_error));
        assertTrue(dialog.isShowing());
        restoreServer();

        // 湘A60005 is this user's only plate and the selected one, so its delete is refused.
        row(info, "湘A60005").findViewById(R.id.tv_del).performClick();
        waitForToast("选中的车牌不能删除");
        assertTrue(user.cars.contains("湘A60005"));

        // a recycled cell of the province grid shows its own province
        GridView grid = (GridView) dialog.findViewById(R.id.dialog_carnum_gv);
        View cell = grid.getAdapter().getView(0, null, grid);
        // The view built for position 0 is passed back as convertView for position 8, which must
        // show 湘 and not the province left from position 0.
        View reused = grid.getAdapter().getView(8, cell, grid);
        assertEquals("湘", ((TextView) ((android.view.ViewGroup) reused).getChildAt(0)).getText().toString());
    }

    /** A finger on a plate row, down at one x and up (or cancelled) at another. */
    private static void touch(ListView list, View row, float fromX, float toX, int lastAction) {
        long t = android.os.SystemClock.uptimeMillis();
        // y is the row's vertical middle in list coordinates, so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // A move is sent only when the x values differ, so equal x values make a tap.
        if (toX != fromX) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, lastAction, toX, y, 0));
        // A second of clock time lets the row's open or close movement finish before status is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void plateRowsSwipeOneAtATimeAndFailedCallsKeepThePlates() throws Exception {
        Store.User user = loggedInUser("湘A60008");
        // A second plate is added straight to the store, so the list has two rows.
        user.cars.add("湘A60009");
        Activity info = openPlates(user);
        // the first swipe on a row opens it, a touch on another row or a tap on it closes it, a tap selects
        touch(plates(info), row(info, "湘A60009"), 300, 50, MotionEvent.ACTION_UP);
        assertEquals(1, ((SwipeItemLayout) row(info, "湘A60009")).status);
        // A cancelled touch on the other row closes the open one: status 0.
        touch(plates(info), row(info, "湘A60008"), 100, 100, MotionEvent.ACTION_CANCEL);
        assertEquals(0, ((SwipeItemLayout) row(info, "湘A60009")).status);
        touch(plates(info), row(info, "湘A60009"), 170, 20, MotionEvent.ACTION_UP);
        assertEquals(1, ((SwipeItemLayout) row(info, "湘A60009")).status);
        // A tap on the open row only closes it; the next tap selects it.
        touch(plates(info), row(info, "湘A60009"), 100, 100, MotionEvent.ACTION_UP);
        assertEquals(0, ((SwipeItemLayout) row(info, "湘A60009")).status);
        touch(plates(info), row(info, "湘A60009"), 100, 100, MotionEvent.ACTION_UP);
        waitForToast("您已选中车牌号:湘A60009");
        assertEquals("湘A60009", user.car);

        // a selection the server refuses is undone
        user.cars.remove("湘A60008");
        plates(info).performItemClick(row(info, "湘A60008"), plates(info).getPositionForView(row(info, "湘A60008")), 0);
        // The refusal shows the R.string.password_alter_error toast.
        waitForToast(info.getString(R.string.password_alter_error));
        assertEquals("湘A60009", PrefsUtils.getPreference(context(), "savecarNum", ""));
        ImageView check = (ImageView) row(info, "湘A60009").findViewById(R.id.mycar_item_checked2);
        // The previous plate keeps its saved value and its check_y mark.
        assertEquals(R.drawable.check_y, shadowOf(check.getDrawable()).getCreatedFromResId());

        // a delete that cannot reach the server keeps the plate
        networkDown();
        row(info, "湘A60008").findViewById(R.id.tv_del).performClick();
        waitForToast(info.getString(R.string.net_error));
        restoreServer();
        assertTrue(row(info, "湘A60008") != null);
    }
}
