/*
 * Tests the news list, the two highway-pay screens with the QR scan, EV charging, vehicle warnings
 * and the service list. Each test builds an activity with Robolectric, then waits on the main
 * looper for the backend's answers before reading views, toasts, dialogs and started intents.
 * Payments go through the PayTask and WXAPIFactory answers, which a test may set and AppTest puts
 * back afterwards. Backend state is checked either through Store fields or by posting straight to
 * the API with post. Network failures are made with networkDown or slowRoute and undone mid-test
 * with restoreServer, so the steps after them run normally.
 */
package com.sytero.xsdcarmanage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.fragment.CarServiceTest;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C2 news, C3 the highway pay screens with the QR scan, C5 EV charging, C6 vehicle warning, C7 service list. */
public class CarServiceScreensTest extends AppTest {

    /**
     * Reads the text of a TextView found in the activity by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of a TextView inside a given view, such as a list row made by the adapter.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Screen titles live in the support action bar's custom view rather than in the activity
     * layout, so they are looked up there.
     */
    private static String bar(Activity activity, int id) {
        return ((TextView) ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getCustomView().findViewById(id)).getText().toString();
    }

    /** A finger pulls the view from one height to another and lets go. */
    private static void pull(View view, float fromY, float toY) {
        // Sends four touch events 20 ms apart at x = 100: down at fromY, a move a third of the
        // way, a move to toY, then up at toY. For pull(refresh, 400, 100) the heights are 400,
        // 300, 100, 100, an upward drag; for 100 to 400 they are 100, 200, 400, 400, a downward
        // drag.
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, fromY + (toY - fromY) / 3, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
    }

    /**
     * Posts JSON to a path under the parkingServ API through MainTest.post and returns its answer
     * text.
     */
    private static String post(String path, String json) throws Exception {
        return MainTest.post("http://carpark-api.example/parkingServ/" + path, json);
    }

    @Test
    public void newsListRefreshesLoadsMoreAndOpensTheArticle() throws Exception {
        XsdNewsActivity news = Robolectric.buildActivity(XsdNewsActivity.class).setup().get();
        assertEquals("新闻资讯", bar(news, R.id.actionbar_title));
        waitFor(() -> news.findViewById(R.id.content_view) != null);
        ListView list = (ListView) news.findViewById(R.id.content_view);
        View refresh = news.findViewById(R.id.refresh_view);
        // The first page holds six articles.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("绿色出行月活动开启", text(list.getAdapter().getView(0, null, list), R.id.item_news_title));

        // The list is scrolled to its last row so that the upward drag loads more; idle lets it
        // lay out before the drag.
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, 400, 100);
        // Loading more appends two articles, making 8; scrolling back to the top and dragging down
        // refreshes to the first page of 6.
        waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals("长沙新增500个智能停车泊位", text(list.getAdapter().getView(7, null, list), R.id.item_news_title));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, 100, 400);
        waitFor(() -> list.getAdapter().getCount() == 6);

        // a failed refresh or load more says so and skips no page
        networkDown();
        pull(refresh, 100, 400);
        // Counting the net-error toasts shows each failed attempt is reported once: the refresh
        // makes the count 1, the load-more makes it 2.
        waitFor(() -> java.util.Collections.frequency(shownToasts(), news.getString(R.string.net_error)) == 1);
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, 400, 100);
        waitFor(() -> java.util.Collections.frequency(shownToasts(), news.getString(R.string.net_error)) == 2);
        restoreServer();
        // With the network back, loading more still yields exactly 8 rows, so the failed attempt
        // did not skip a page.
        pull(refresh, 400, 100);
        waitFor(() -> list.getAdapter().getCount() == 8);

        // Clicking the third row must start the article screen for that row's news id.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent article = waitForStarted(news);
        NewsNetActivity page = Robolectric.buildActivity(NewsNetActivity.class, article).setup().get();
        assertEquals("新闻详情", bar(page, R.id.actionbar_title));
        String url = shadowOf((WebView) page.findViewById(R.id.news_web)).getLastLoadedUrl();
        assertEquals("http://news-host.example/parkingServ/servlet/NewsContentAction?news_id=6", url);
        // Fetches the loaded URL directly and checks the article's heading is in the returned
        // HTML.
        String html = new com.squareup.okhttp.OkHttpClient().newCall(new com.squareup.okhttp.Request.Builder().url(url).build())
                .execute().body().string();
        assertTrue(html, html.contains("<h3>违停欠费可在线补缴</h3>"));
    }

    /**
     * A payment row counts as chosen when its icon was created from R.mipmap.dialog_yes.
     */
    private static boolean chosen(View dialog, int icon) {
        return shadowOf(((android.widget.ImageView) dialog.findViewById(icon)).getDrawable()).getCreatedFromResId() == R.mipmap.dialog_yes;
    }

    @Test
    public void newsListWaitsForASlowServer() throws Exception {
        // The route answers 1.5 s late, well inside waitFor's 10 s limit, so the list must still
        // fill once the answer arrives.
        slowRoute("NewsListAction", 1500);
        XsdNewsActivity news = Robolectric.buildActivity(XsdNewsActivity.class).setup().get();
        waitFor(() -> news.findViewById(R.id.content_view) != null);
        assertEquals(6, ((ListView) news.findViewById(R.id.content_view)).getAdapter().getCount());
    }

    @Test
    public void superPayShowsTheTripScansAQrCodeAndPaysByWechat() throws Exception {
        loggedInUser("湘A88888");
        SuperPayActivity pay = Robolectric.buildActivity(SuperPayActivity.class,
                new Intent(context(), SuperPayActivity.class).putExtra("mycar", "湘A88888")).setup().get();
        assertEquals("高速缴费", bar(pay, R.id.actionbar_title));
        waitFor(() -> "湘潭北".equals(text(pay, R.id.super_tv_come)));
        assertEquals("长沙西", text(pay, R.id.super_tv_exit));
        assertEquals("15.0", text(pay, R.id.super_tv_sum));

        // With camera permission already granted, the scan icon starts CaptureActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pay.getSupportActionBar().getCustomView().findViewById(R.id.super_iv_scan).performClick();
        Intent scan = waitForStarted(pay);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Builds a 240×240 YUV 4:2:0 frame of 240*240*3/2 = 86400 bytes. All bytes start at 128,
        // which gives neutral chroma; the first 57600 bytes, the luma, are then set to 0 on the
        // QR's dark modules and 255 on its light ones.
        BitMatrix qr = new QRCodeWriter().encode("highway:HN-CS-02", BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[240 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) frame[y * 240 + x] = (byte) (qr.get(x, y) ? 0 : 255);
        // Decoding finishes the capture screen with RESULT_OK; its result intent is handed to the
        // pay screen as onActivityResult would, and the pay screen shows the scanned text as a
        // toast.
        capture.decode(frame, 240, 240);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(pay).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        waitForToast("highway:HN-CS-02");

        click(pay, R.id.super_tv_yes);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_super_rl_wx_tokenrl).performClick();
        CarServiceTest.payTheHighwayDialogByWechat("15.0"); // WeChat tapped twice stays chosen
        // Building WXPayEntryActivity from the started intent completes the WeChat payment; the
        // test then polls showPayInfo for this plate until the backend's answer contains ERROR.
        Intent result = waitForStarted(pay);
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        waitFor(() -> post("highwaymanage/highwayPay/showPayInfo", "{\"car_num\":\"湘A88888\"}").contains("ERROR"));
    }

    @Test
    public void superPay1PaysTheTripByAlipay() throws Exception {
        loggedInUser("湘A77777");
        SuperPayActivity1 pay = Robolectric.buildActivity(SuperPayActivity1.class,
                new Intent(context(), SuperPayActivity1.class).putExtra("mycar", "湘A77777")).setup().get();
        waitFor(() -> "18.0".equals(text(pay, R.id.super_tv_sum)));
        assertEquals("株洲", text(pay, R.id.super_tv_come));
        assertEquals("黄花机场", text(pay, R.id.super_tv_exit));
        click(pay, R.id.super_tv_yes);
        // a tapped row stays chosen; the dialog opens again with Alipay chosen, as it shows
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.dialog_super_rl_zfb_tokenrl).performClick();
        assertTrue(chosen(dialog, R.id.dialog_super_iv_zfb_token));
        dialog.findViewById(R.id.dialog_super_rl_wx_tokenrl).performClick();
        dialog.findViewById(R.id.dialog_super_rl_wx_tokenrl).performClick();
        assertTrue(chosen(dialog, R.id.dialog_super_iv_wx_token));
        dialog.findViewById(R.id.dialog_super_iv_cancel).performClick();
        click(pay, R.id.super_tv_yes);
        // The one-element array lets the lambda hand back the order string given to PayTask, while
        // the lambda answers with status 9000.
        String[] order = new String[1];
        PayTask.answer = o -> "resultStatus={9000};memo={};result={" + (order[0] = o) + "}";
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_super_tv_uppay).performClick();
        waitForToast("支付成功");
        // The fee shown as 18.0 must reach the Alipay order written with two decimals.
        assertTrue(order[0], order[0].contains("total_fee=\"18.00\""));
        waitFor(() -> post("highwaymanage/highwayPay/showPayInfo", "{\"car_num\":\"湘A77777\"}").contains("ERROR"));
    }

    @Test
    public void chargingIsPaidFromTheBalanceShowsTimeLeftAndStops() throws Exception {
        Store.User user = loggedInUser("湘A70011");
        // A balance of 50 lets the 10-yuan charge be paid from the balance, leaving 40.
        user.money = 50;
        ActivityController<CarChargingAcitvity> controller = Robolectric.buildActivity(CarChargingAcitvity.class).setup();
        CarChargingAcitvity charging = controller.get();
        assertEquals("汽车充电", bar(charging, R.id.actionbar_title));
        waitFor(() -> "1.2KW▪H".equals(text(charging, R.id.charging_price)));
        ViewGroup piles = (ViewGroup) charging.findViewById(R.id.charging_code_view);
        assertEquals("cdz001", text(charging, R.id.charging_code));
        assertEquals("cdz001", ((TextView) piles.getChildAt(0)).getText().toString());
        assertEquals(3, piles.getChildCount());

        type(charging, R.id.charging_money, "10");
        // At 1.2 per kW·h, 10 yuan buys 10 / 1.2 = 8.333…, shown as 8.33.
        assertEquals("充值电量：8.33KW▪H", text(charging, R.id.charging_how));
        click(charging, R.id.charging_start);
        waitForToast("余额支付成功，剩余40.0元");
        assertEquals(40.0, user.money, 0.001);
        // Once the backend reports code 1 for this plate, the short sleep and idle let the screen
        // receive its answer; the time-left block stays hidden because the next poll is 10 s away.
        waitFor(() -> post("powermanage/powerServ/getChargingStatus", "{\"car_num\":\"湘A70011\"}").contains("\"code\":1"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, charging.findViewById(R.id.charging_xx).getVisibility()); // the next poll waits its 10 s

        // idleFor moves the main looper's clock 10 s on, so the screen's next status poll runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> charging.findViewById(R.id.charging_xx).getVisibility() == View.VISIBLE);
        assertEquals("72分钟", text(charging, R.id.charging_tv_surplus));
        assertEquals(View.GONE, charging.findViewById(R.id.charging_ss).getVisibility());

        ChargingStateActivity state = Robolectric.buildActivity(ChargingStateActivity.class).setup().get();
        assertEquals("充电状态", bar(state, R.id.actionbar_title));
        // Stopping with no network shows the net-error toast and must leave the balance at 40.
        networkDown();
        click(state, R.id.charging_stop);
        waitForToast(state.getString(R.string.net_error));
        restoreServer();
        assertEquals(40.0, user.money, 0.001);
        click(state, R.id.charging_stop);
        // The refund text is derived from the balance, rounded to two decimals: a balance of 50.0
        // gives Math.round(1000) / 100.0 = 10.0.
        waitFor(() -> user.money > 49.9);
        waitForToast("充电已结束，退回" + Math.round((user.money - 40) * 100) / 100.0 + "元");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> charging.findViewById(R.id.charging_ss).getVisibility() == View.VISIBLE);
        // Destroying the activity ends the screen, which had been polling every 10 s.
        controller.destroy();
    }

    @Test
    public void chargingChecksAmountBalanceAndPlate() throws Exception {
        Store.User user = loggedInUser("湘A70012");
        // A balance of 5 is below the 12.34 tried next, so the balance payment must be refused.
        user.money = 5;
        CarChargingAcitvity charging = Robolectric.buildActivity(CarChargingAcitvity.class).setup().get();
        waitFor(() -> !text(charging, R.id.charging_code).isEmpty());
        click(charging, R.id.charging_start);
        waitForToast("请输入充电金额");
        // The amount field's checks run while typing: ".5" is cleared with a toast, and "12.345"
        // is cut to two decimals, 12.34.
        type(charging, R.id.charging_money, ".5");
        waitForToast("最低充电金额不少于1元");
        assertEquals("", text(charging, R.id.charging_money));
        type(charging, R.id.charging_money, "12.345");
        waitForToast("小数点后只能输入2位");
        assertEquals("12.34", text(charging, R.id.charging_money));
        click(charging, R.id.charging_start);
        waitForToast("余额不足，当前余额5.0元");
        assertEquals(5.0, user.money, 0.001);
        // 0.5 is refused on the start click, and the backend's code 9 for the plate shows no
        // charging was started.
        type(charging, R.id.charging_money, "0.5");
        click(charging, R.id.charging_start);
        waitForToast("您输入的金额不正确");
        assertTrue(post("powermanage/powerServ/getChargingStatus", "{\"car_num\":\"湘A70012\"}").contains("\"code\":9"));
        type(charging, R.id.charging_money, "10");
        click(charging, R.id.charging_rl_zfb);
        // With Alipay chosen, the Alipay route answers with status 500, which the screen reports
        // as a network error.
        slowRoute("AliPayAction", -1);
        click(charging, R.id.charging_start);
        waitForToast(charging.getString(R.string.net_error));
        restoreServer();

        // With the user's cars cleared, the screen finds nothing for the plate; it shows an alert
        // whose positive button finishes the activity.
        user.cars.clear();
        CarChargingAcitvity unbound = Robolectric.buildActivity(CarChargingAcitvity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("暂无您车辆的充电信息", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unbound.isFinishing());
    }

    @Test
    public void chargingPaidByAlipayTellsWhenThePurchaseCannotBeSent() throws Exception {
        loggedInUser("湘A70013");
        CarChargingAcitvity charging = Robolectric.buildActivity(CarChargingAcitvity.class).setup().get();
        waitFor(() -> !text(charging, R.id.charging_code).isEmpty());
        click(charging, R.id.charging_rl_zfb);
        type(charging, R.id.charging_money, "10");
        // The stubbed Alipay reports paid and then cuts the network, so the success toast comes
        // first and the purchase request that follows fails.
        alipayPaidThenNetworkDown();
        click(charging, R.id.charging_start);
        waitForToast("支付成功");
        waitForToast(charging.getString(R.string.net_error));
        restoreServer();
    }

    /**
     * Builds the warning screen and runs it to resume.
     */
    private CarWarningAcitvity warning() {
        return Robolectric.buildActivity(CarWarningAcitvity.class).setup().get();
    }

    @Test
    public void warningIsEnabledListsRecordsAndIsCancelled() throws Exception {
        loggedInUser("湘A88888");
        CarWarningAcitvity warning = warning();
        assertEquals("车辆预警", bar(warning, R.id.actionbar_title));
        assertEquals("湘A88888", text(warning, R.id.warnhead_mycar));
        waitFor(() -> "未开通预警服务".equals(text(warning, R.id.warnhead_state)));
        ListView list = (ListView) warning.findViewById(R.id.varning_lv);

        click(warning, R.id.warnhead_open);
        waitForToast("开通成功");
        // Enabling the warning reloads the list, giving two records; the second row's place,
        // coordinates and time are checked.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("已开通", text(warning, R.id.warnhead_state));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("湘潭市雨湖区建设北路", text(row, R.id.item_warnhead_look));
        assertEquals("112.91:27.87", text(row, R.id.item_warnhead_address));
        assertEquals("2024-05-29 12:30:00", text(row, R.id.item_warnhead_time));
        // A second enable is refused with a toast, since the service is already on.
        click(warning, R.id.warnhead_open);
        waitForToast("您已开通该服务,无需重复开通");

        click(warning, R.id.warnhead_cancel);
        waitForToast("取消成功");
        // Cancelling leaves one row; the backend then answers getWarningInfo for the plate with
        // code 0.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("未开通", text(warning, R.id.warnhead_state));
        assertTrue(post("carservmanage/carServ/getWarningInfo", "{\"car_num\":\"湘A88888\"}").contains("\"code\":0"));
        // A second cancel is refused with a toast, since the service is already off.
        click(warning, R.id.warnhead_cancel);
        waitForToast("您还未开通该服务,请先开通");
    }

    @Test
    public void warningRecordWithAPlaceOpensTheMapThere() throws Exception {
        loggedInUser("湘A12345");
        CarWarningAcitvity warning = warning();
        ListView list = (ListView) warning.findViewById(R.id.varning_lv);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Clicking the fourth row starts nothing, while the second row opens MainActivity and
        // finishes the warning screen.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertNull(shadowOf(warning).peekNextStartedActivity());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent main = waitForStarted(warning);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(warning.isFinishing());
        // The device is placed away from the record's point, so a map centred on 28.18, 112.94
        // must come from the record's intent.
        MainTest.standAt(28.1963, 112.9770);
        MainActivity map = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> Math.abs(MainTest.map(map).getMapStatus().target.latitude - 28.18) < 1e-6);
        assertEquals(112.94, MainTest.map(map).getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void refusedCancelKeepsTheServiceShown() throws Exception {
        loggedInUser("湘A70013");
        CarWarningAcitvity warning = warning();
        click(warning, R.id.warnhead_open);
        waitFor(() -> "已开通".equals(text(warning, R.id.warnhead_state)));
        // Cancelling straight through the API leaves the screen showing the service as on; the
        // app's own cancel is then refused, and the shown state must not change.
        post("carservmanage/carServ/cancelCarWarning", "{\"car_num\":\"湘A70013\"}"); // cancelled elsewhere
        click(warning, R.id.warnhead_cancel);
        waitForToast("您还未开通该服务");
        assertEquals("已开通", text(warning, R.id.warnhead_state));
    }

    @Test
    public void serviceListOpens() {
        ServictListActivity list = Robolectric.buildActivity(ServictListActivity.class).setup().get();
        ViewGroup content = (ViewGroup) list.findViewById(android.R.id.content);
        // The list's title is the first child of the first view under the content root, and the
        // activity must not finish on opening.
        assertEquals("服务列表", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        assertFalse(list.isFinishing());
    }
}
