/*
 * Drives the Mine tab's settings, help, about, feedback, logout and record screens with
 * Robolectric. Each screen is reached either from a Mine row, through the intent the main screen
 * started, or by building the activity directly. Server data is seeded with OkHttp posts and read
 * back from server.store under its lock. The view-tree helpers collect visible texts or the first
 * visible view of a type, so checks inside list rows rest on what is shown. Failure cases use
 * networkDown or slowRoute and call restoreServer before the next step.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.ChargingRecordActivity;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.activity.MainActivity;
import com.sytero.xsdcarmanage.fragment.MineTest;
import com.sytero.xsdcarmanage.h.LoginUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U5 settings, help, about and feedback; S6 log out; U6 parking and highway records; U7 charging records. */
public class MineScreensTest extends AppTest {

    /** Opens the screen a Mine-tab row starts. */
    private <T extends Activity> T fromMine(int row, Class<T> screen) throws Exception {
        // Opens the main screen on the Mine tab, taps the row, and builds the target from the
        // intent that was started, so its extras carry over.
        MainActivity main = MineTest.openMine();
        click(main, row);
        return Robolectric.buildActivity(screen, waitForStarted(main)).setup().get();
    }

    /**
     * Same as fromMine, but from any activity and view id.
     */
    private <T extends Activity> T from(Activity activity, int id, Class<T> screen) throws Exception {
        click(activity, id);
        return Robolectric.buildActivity(screen, waitForStarted(activity)).setup().get();
    }

    /**
     * Posts the JSON body synchronously with content type application/json and returns the reply
     * body as text. A network failure surfaces as an exception.
     */
    private static String post(String url, String json) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    /** The texts shown under a view, in order. */
    private static List<String> texts(View view) {
        // Depth-first, parent before children. A view that is not VISIBLE adds nothing, and
        // neither do its children. Editable fields and buttons are TextViews, so their text is
        // included.
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * First VISIBLE view of the type in depth-first order. Subtrees under a hidden group are
     * skipped. Returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the page shows a list with this many rows. */
    private RecyclerView waitForRows(View page, int rows) throws Exception {
        // find runs again inside the condition because the list may be replaced between checks.
        // The list found afterwards is the one returned.
        waitFor(() -> find(page, RecyclerView.class) != null && find(page, RecyclerView.class).getAdapter().getItemCount() == rows);
        return find(page, RecyclerView.class);
    }

    @Test
    public void settingsChangeTheLanguageAndClearTheCache() throws Exception {
        loggedInUser("湘A61001");
        SettingActivity settings = fromMine(R.id.mine_info_rl_setting, SettingActivity.class);
        // The language row opens a list dialog, and item 1 picks English, as the checks below
        // confirm.
        click(settings, R.id.mine_setting_rl_langue);
        ((AlertDialog) MineTest.latestDialog()).getListView().performItemClick(null, 1, 1);
        // Picking a language finishes this SettingActivity and starts a new one. The new one is
        // built from that intent to see the switched locale and title.
        Intent again = waitForStarted(settings);
        assertEquals(SettingActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        SettingActivity english = Robolectric.buildActivity(SettingActivity.class, again).setup().get();
        assertEquals("English", ((TextView) english.findViewById(R.id.mine__tv_setting_country)).getText().toString());
        assertEquals(Locale.ENGLISH, english.getResources().getConfiguration().locale);
        assertEquals("Settings", title(english));

        // One-byte files in both the cache and files directories. Clearing the cache must delete
        // both.
        File cached = new File(english.getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[]{1});
        File saved = new File(english.getFilesDir(), "data.tmp");
        Files.write(saved.toPath(), new byte[]{1});
        click(english, R.id.mine_setting_rl_cache);
        waitForToast(english.getString(R.string.cleanCache_success));
        assertFalse(cached.exists());
        assertFalse(saved.exists());

        // Item 0 switches back, and the rebuilt screen's title must be Chinese again.
        click(english, R.id.mine_setting_rl_langue);
        ((AlertDialog) MineTest.latestDialog()).getListView().performItemClick(null, 0, 0);
        SettingActivity chinese = Robolectric.buildActivity(SettingActivity.class, waitForStarted(english)).setup().get();
        assertEquals("设置", title(chinese));
    }

    @Test
    public void cacheClearedWhileTheUserIsAway() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        click(controller.get(), R.id.mine_setting_rl_cache);
        // The screen pauses, saves state and stops before the clear finishes. The toast must still
        // appear, and after resume no LoadingFragment may be left, so removing it has to cope with
        // state already saved.
        controller.pause().saveInstanceState(new Bundle()).stop();
        waitForToast(controller.get().getString(R.string.cleanCache_success));
        controller.start().resume();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("LoadingFragment"));
        // and while the screen is closed
        click(controller.get(), R.id.mine_setting_rl_cache);
        // The second clear is still running when the screen is destroyed, and its toast must still
        // show, bringing the count to 2.
        controller.pause().stop().destroy();
        waitFor(() -> java.util.Collections.frequency(shownToasts(), controller.get().getString(R.string.cleanCache_success)) == 2);
    }

    /**
     * The title lives in the action bar's custom view, not in the activity title.
     */
    private static String title(SettingActivity settings) {
        return ((TextView) settings.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString();
    }

    @Test
    public void helpPagesAndAboutScreen() throws Exception {
        loggedInUser("湘A61002");
        SettingActivity settings = fromMine(R.id.mine_info_rl_setting, SettingActivity.class);
        MineHelpActivity help = from(settings, R.id.mine_setting_rl_help, MineHelpActivity.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.mine_help_vp);
        LinearLayout dots = (LinearLayout) help.findViewById(R.id.mine_help_ll);
        // Four help pages and four indicator dots.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        // Running the main looper lets layout happen, so the dots have positions to measure.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2, false);
        // The gap between two dots is one step. On page 2 the moving point's left margin must be
        // two steps, e.g. a 30 px gap gives 60.
        int offset = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(offset > 0);
        assertEquals(2 * offset, ((FrameLayout.LayoutParams) help.findViewById(R.id.mine_help_iv_point).getLayoutParams()).leftMargin);

        CallXsdActivity about = from(settings, R.id.mine_info_rl_callme, CallXsdActivity.class);
        assertEquals(about.getString(R.string.about_us), ((TextView) about.getSupportActionBar().getCustomView()
                .findViewById(R.id.actionbar_title)).getText().toString());
        click(about, R.id.call_ll_phone);
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        Intent dial = waitForStarted(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getDataString());
        // the test call parks its fixed car at space A00001; the car then leaves again
        click(about, R.id.stop);
        String car = "{\"car_num\":\"湘AD07541\"}";
        String url = "http://carpark-api.example/parkingServ/servlet/ReturnParkingAction";
        // Asks the parking lookup with a form body until its reply names space A00001.
        waitFor(() -> new OkHttpClient().newCall(new Request.Builder().url(url).post(new com.squareup.okhttp.FormEncodingBuilder()
                .add("car_num", "湘AD07541").build()).build()).execute().body().string().contains("A00001"));
        // The car leaves again, so it is not still parked for later calls.
        post("http://carpark-api.example/parkingServ/rest/parkingPay/carLeave", car);
    }

    @Test
    public void feedbackIsSentWithTextAndPictureButNotEmpty() throws Exception {
        // External storage must be mounted, since the feedback picture is saved there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store.User user = loggedInUser("湘A61003");
        MineTicklActivity tickl = fromMine(R.id.mine_info_rl_tickling, MineTicklActivity.class);
        // Submitting with no text and no picture gives the input_pic_text toast.
        click(tickl, R.id.mine_tickl_btn_up);
        waitForToast(tickl.getString(R.string.input_pic_text));

        // Item 1 of the picture dialog opens the gallery, asserted as ACTION_GET_CONTENT, and the
        // result is a 200×100 PNG.
        click(tickl, R.id.mine_tickl_iv_pic);
        ((AlertDialog) MineTest.latestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(tickl).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(tickl).receiveResult(pick, Activity.RESULT_OK, MineTest.galleryPicture(tickl, MineTest.png(200, 100)));
        type(tickl, R.id.mine_tickl_et_text, "找车功能很好用");
        click(tickl, R.id.mine_tickl_btn_up);
        waitForToast("提交成功");
        // The text box is emptied after a successful submit.
        assertEquals("", ((TextView) tickl.findViewById(R.id.mine_tickl_et_text)).getText().toString());
        Map<String, Object> sent = null;
        // The store is read under its lock. The last feedback entry with this user's phone is
        // kept.
        synchronized (server.store) {
            for (Map<String, Object> f : server.store.feedback) if (user.phone.equals(f.get("phone"))) sent = f;
        }
        assertEquals("找车功能很好用", sent.get("content"));
        // The stored time string must be exactly 14 characters long.
        assertEquals(14, sent.get("time").toString().length());
        File picture = new File(Environment.getExternalStorageDirectory(), "dong/image/wode.jpg");
        // The uploaded photo must equal the file saved at dong/image/wode.jpg, so the upload sends
        // the saved file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), (byte[]) sent.get("photo"));

        // a camera app that answers with a content URI
        click(tickl, R.id.mine_tickl_iv_pic);
        ((AlertDialog) MineTest.latestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 starts the camera. Its answer is a content URI whose stream, registered on the
        // shadow resolver, is a 300×150 PNG.
        Intent take = shadowOf(tickl).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(tickl.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(MineTest.png(300, 150)));
        shadowOf(tickl).receiveResult(take, Activity.RESULT_OK, new Intent().setData(photo));
        click(tickl, R.id.mine_tickl_btn_up);
        // Two success toasts in total means the second submit went through.
        waitFor(() -> shownToasts().stream().filter("提交成功"::equals).count() == 2);
        synchronized (server.store) {
            sent = server.store.feedback.get(server.store.feedback.size() - 1);
        }
        // The camera picture overwrites the same saved file, and the newest feedback entry must
        // carry those bytes.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), (byte[]) sent.get("photo"));
    }

    @Test
    public void feedbackErrorPageOrAnswerAfterLeaving() throws Exception {
        Store.User user = loggedInUser("湘A61009");
        ActivityController<MineTicklActivity> controller = Robolectric.buildActivity(MineTicklActivity.class).setup();
        MineTicklActivity tickl = controller.get();
        type(tickl, R.id.mine_tickl_et_text, "一");
        // When the feedback route answers with an error, the network error toast must show, the
        // typed text must stay, and the loading fragment must be gone.
        slowRoute("FeedbackImageAction", -1);
        click(tickl, R.id.mine_tickl_btn_up);
        waitForToast("网络连接错误");
        restoreServer();
        assertEquals("一", ((TextView) tickl.findViewById(R.id.mine_tickl_et_text)).getText().toString());
        assertNull(tickl.getSupportFragmentManager().findFragmentByTag("LoadingFragment"));

        // the user leaves the screen, then closes it, before the answer arrives
        click(tickl, R.id.mine_tickl_btn_up);
        // The screen pauses, saves state and stops while the submit is in flight. The success
        // toast must still come, and the screen must work again after resume.
        controller.pause().saveInstanceState(new Bundle()).stop();
        waitForToast("提交成功");
        controller.start().resume();
        type(tickl, R.id.mine_tickl_et_text, "二");
        click(tickl, R.id.mine_tickl_btn_up);
        // The screen is destroyed right after the third submit. The wait holds until the server
        // has stored the entry with the text 二.
        controller.pause().stop().destroy();
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.feedback.stream().anyMatch(f -> user.phone.equals(f.get("phone")) && "二".equals(f.get("content")));
            }
        });
        // The sleep and looper idle let any callback posted after the answer run on the destroyed
        // screen inside this test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutTellsTheServerThenOpensLogin() throws Exception {
        loggedInUser("湘A61004");
        SettingActivity settings = fromMine(R.id.mine_info_rl_setting, SettingActivity.class);
        // the server cannot be told: the user stays logged in
        networkDown();
        // Confirming the logout dialog while the network is down must show net_error and leave the
        // user logged in.
        click(settings, R.id.manager_exit);
        ((AlertDialog) MineTest.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(settings.getString(R.string.net_error));
        restoreServer();
        assertTrue(LoginUtils.isLoggedIn());
        // an error page instead of the server's answer: the same failure
        slowRoute("UserLogoutAction", -1);
        click(settings, R.id.manager_exit);
        ((AlertDialog) MineTest.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The error-page case must add a second net_error toast, and the user must stay logged in.
        waitFor(() -> java.util.Collections.frequency(shownToasts(), settings.getString(R.string.net_error)) == 2);
        restoreServer();
        assertTrue(LoginUtils.isLoggedIn());

        click(settings, R.id.manager_exit);
        ((AlertDialog) MineTest.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A logout that succeeds opens LoginActivity with FLAG_ACTIVITY_CLEAR_TASK set, clears the
        // login, and the Mine tab then shows the logged-out name.
        Intent login = waitForStarted(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(LoginUtils.isLoggedIn());
        assertEquals("未登录", ((TextView) MineTest.openMine().findViewById(R.id.mine_info_tv_name)).getText().toString());
    }

    /**
     * A pull down on the list, as a finger would drag it. The spinner's settle animation, which ends in the
     * refresh callback, runs only when views are drawn: the callback is given as the animation's end would.
     */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // All events share the down time t. Moves run from y 20 to 1500 in 40 px steps with event
        // time t + y, then release at 1500, far enough to cross the refresh trigger.
        long t = SystemClock.uptimeMillis();
        int x = layout.getWidth() / 2;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1500; y += 40) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
        assertTrue(layout.isRefreshing());
        // Reads the private mListener field of SwipeRefreshLayout by reflection, so this depends
        // on that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void parkingRecordsAreListedPagedAndRefreshed() throws Exception {
        String plate = "湘A61005";
        loggedInUser(plate);
        // Twelve self-pay records with costs 1 to 12. The first row showing 12.00 means the newest
        // is listed first.
        for (int i = 1; i <= 12; i++) {
            post("http://carpark-api.example/parkingServ/rest/parkingPay/selfPay", new JSONObject().put("car_num", plate)
                    .put("min_time", "30").put("cost_money", String.valueOf(i)).put("pay_way", "2").put("out_trade_no", "T61005" + i).toString());
        }
        MineRecordActivity1 records = fromMine(R.id.mine_info_rl_record, MineRecordActivity1.class);
        View page = records.findViewById(R.id.mine_record_ll_coner);
        RecyclerView list = waitForRows(page, 10);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> first = texts(list.getChildAt(0));
        // pay_way "2" must show the Alipay label, and min_time 30 must show as 30 minutes.
        assertTrue(first.toString(), first.containsAll(java.util.Arrays.asList("路边停车", plate, "12.00", "30分钟", "支付宝支付")));

        // a load more that fails skips no page
        networkDown();
        // Same failing load-more check as the arrears list: after recovery the list must still
        // reach 12 rows.
        list.scrollBy(0, 100000);
        View footer = ((ViewGroup) list.getParent().getParent()).getChildAt(1);
        waitFor(() -> footer.getVisibility() == View.GONE);
        restoreServer();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitForRows(page, 12);
        HashSet<String> costs = new HashSet<>();
        // Each cost differs, so 12 distinct row texts mean no row was duplicated or skipped across
        // the two pages.
        for (int i = 0; i < 12; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            costs.add(texts(list.findViewHolderForAdapterPosition(i).itemView).toString());
        }
        assertEquals(12, costs.size());

        // A 13th record, paid with pay_way 3. After the pull refresh the list goes back to one
        // page of 10 with this record on top, and scrolling loads the rest up to 13.
        post("http://carpark-api.example/parkingServ/rest/parkingPay/selfPay", new JSONObject().put("car_num", plate)
                .put("min_time", "30").put("cost_money", "13").put("pay_way", "3").put("out_trade_no", "T6100513").toString());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown((SwipeRefreshLayout) list.getParent());
        // The refresh flag must be cleared once the listener has run.
        assertFalse(find(page, SwipeRefreshLayout.class).isRefreshing());
        waitForRows(page, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list.getChildAt(0)).containsAll(java.util.Arrays.asList("13.00", "微信支付")));
        list.scrollBy(0, 100000);
        waitForRows(page, 13);
    }

    @Test
    public void highwayRecordsTabListsThePaidTrips() throws Exception {
        String plate = "湘A61006";
        loggedInUser(plate);
        String trip = new JSONObject().put("strategic_pass_code1", "HN-CS-01").put("strategic_pass_code2", "HN-ZZ-01").toString();
        // The fee is taken from the server for this trip and saved with pay_way 3, so the row's
        // amount can be compared with it.
        double fee = new JSONObject(post("http://carpark-api.example/parkingServ/highwaymanage/highwayPay/costMoney", trip)).getDouble("money");
        post("http://carpark-api.example/parkingServ/highwaymanage/highwayPay/savePaymentInfo", new JSONObject(trip)
                .put("car_num", plate).put("money", String.valueOf(fee)).put("pay_way", "3").toString());
        MineRecordActivity records = Robolectric.buildActivity(MineRecordActivity.class).setup().get();
        View frame = records.findViewById(R.id.pay_record_fl);
        // The first tab must finish loading, showing either records or the empty text, before the
        // highway tab is chosen.
        waitFor(() -> texts(frame).contains(records.getString(R.string.pay_way_0)) || texts(frame).contains("暂无记录"));
        ((RadioButton) records.findViewById(R.id.pay_record_rb2)).performClick();
        waitFor(() -> texts(frame).contains("长沙东"));
        assertTrue(texts(frame).containsAll(java.util.Arrays.asList("株洲", String.valueOf(fee), "微信支付", "未开发票")));
    }

    @Test
    public void chargingRecordsAreListed() throws Exception {
        Store.User user = loggedInUser("湘A61007");
        String started = "";
        // Tries piles cdz001 to cdz003 and stops at the first that answers code 1, ending that
        // charge at once. If none answers, the row wait below never succeeds.
        for (int pile = 1; pile <= 3 && !started.contains("\"code\":1"); pile++) {
            started = post("http://carpark.example/parkingServ/powermanage/powerServ/buyPower", new JSONObject()
                    .put("power_code", "cdz00" + pile).put("cost_money", "2").put("pay_way", "1").put("trade_state", "1")
                    .put("car_num", user.car).put("phone", user.phone).toString());
            if (started.contains("\"code\":1")) {
                post("http://api.example/parkingServ/powermanage/powerServ/endPowerTime", "{\"power_code\":\"cdz00" + pile + "\"}");
            }
        }
        ChargingRecordActivity records = fromMine(R.id.mine_info_rl_charging, ChargingRecordActivity.class);
        View page = records.findViewById(R.id.charging_fl_recorde);
        RecyclerView list = waitForRows(page, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The single row must show the car, the two amounts, the balance payment label, and the
        // invoice and paid states.
        assertTrue(texts(list.getChildAt(0)).containsAll(java.util.Arrays.asList(user.car, "2.0元", "0.0元", "余额支付", "未开发票", "已支付")));
    }

    @Test
    public void noRecordsShowTheEmptyViews() throws Exception {
        loggedInUser("湘A61008");
        MineRecordActivity1 records = fromMine(R.id.mine_info_rl_record, MineRecordActivity1.class);
        View page = records.findViewById(R.id.mine_record_ll_coner);
        // With no records, the page shows the empty placeholder instead of a list.
        waitFor(() -> texts(page).contains("暂无记录"));
        // a pull on the empty page loads it again
        post("http://carpark-api.example/parkingServ/rest/parkingPay/selfPay", new JSONObject().put("car_num", "湘A61008")
                .put("min_time", "30").put("cost_money", "5").put("pay_way", "2").put("out_trade_no", "T61008").toString());
        // A pull on the empty page loads again and must now show the one new record.
        pullDown(find(page, SwipeRefreshLayout.class));
        waitForRows(page, 1);
        MineRecordActivity tabs = Robolectric.buildActivity(MineRecordActivity.class).setup().get();
        ((RadioButton) tabs.findViewById(R.id.pay_record_rb2)).performClick();
        // The highway tab with no trips shows a toast and then the placeholder.
        waitForToast("此车牌号暂无高速记录");
        waitFor(() -> texts(tabs.findViewById(R.id.pay_record_fl)).contains("暂无记录"));
        ChargingRecordActivity charging = fromMine(R.id.mine_info_rl_charging, ChargingRecordActivity.class);
        // With no charging records, the charging page shows its own empty text.
        waitFor(() -> texts(charging.findViewById(R.id.charging_fl_recorde)).contains("暂无充电记录"));
    }
}
