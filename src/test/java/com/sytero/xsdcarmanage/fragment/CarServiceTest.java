/*
 * Tests the car-services tab and the highway-fee screen against the server. carServices fixes the
 * location and opens the tab; highway builds WayOfSuperActivity from the intent the tab starts,
 * and byStations goes on to pick cities on the popup wheels and stations from the drop-down, as a
 * user would. Payments go through payTheHighwayDialogByWechat or an Alipay path, and their results
 * are read back by posting to the server's highway endpoints. Other tests slow, fail or cut the
 * network and then check the toasts, that no dialog opened, or that the crashes list stays empty.
 */
package com.sytero.xsdcarmanage.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.CarChargingAcitvity;
import com.sytero.xsdcarmanage.activity.CarWarningAcitvity;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.activity.MainActivity;
import com.sytero.xsdcarmanage.activity.MainTest;
import com.sytero.xsdcarmanage.activity.NewsNetActivity;
import com.sytero.xsdcarmanage.activity.PayActivity;
import com.sytero.xsdcarmanage.activity.WayOfSuperActivity;
import com.sytero.xsdcarmanage.activity.XsdNewsActivity;
import com.sytero.xsdcarmanage.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 car-services tab, C3 highway fee of the current trip, C4 highway fee by stations. */
public class CarServiceTest extends AppTest {

    private static String post(String path, String json) throws Exception {
        // Adds the parkingServ base URL, so a test can query the server's highway records directly
        // after a payment.
        return MainTest.post("http://carpark-api.example/parkingServ/" + path, json);
    }

    private MainActivity carServices() {
        // The location is set before setup, so it is already in place when MainActivity is
        // created.
        MainTest.standAt(28.1963, 112.9770);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTabByTag(String.valueOf(R.string.carservice));
        // Idling runs the tab switch's pending work, so the fragment's views exist before the
        // caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String opened(MainActivity main, int button) throws Exception {
        // The class name comes from the next intent started by the main screen after the click.
        main.findViewById(button).performClick();
        return waitForStarted(main).getComponent().getClassName();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Checks the highway pay dialog's amount, then pays it by WeChat with the stand-in answering paid. */
    public static void payTheHighwayDialogByWechat(String money) {
        // The dialog is the most recently shown one, and its amount must equal money as text, for
        // example "122.0".
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(money, text(dialog, R.id.dialog_super_tv_money));
        dialog.findViewById(R.id.dialog_super_rl_wx_tokenrl).performClick();
        dialog.findViewById(R.id.dialog_super_rl_wx_tokenrl).performClick(); // a second tap keeps WeChat chosen
        // The answer hook returns 0 for every request and is set before the pay button is tapped,
        // so it is in place when the payment call reads it.
        WXAPIFactory.answer = req -> 0;
        dialog.findViewById(R.id.dialog_super_tv_uppay).performClick();
    }

    private WayOfSuperActivity highway() throws Exception {
        MainActivity main = carServices();
        main.findViewById(R.id.carservice_super_pay).performClick();
        // The activity is built from the intent the tab started, so the extras the tab put there,
        // such as the plate under "mycar", reach it.
        return Robolectric.buildActivity(WayOfSuperActivity.class, waitForStarted(main)).setup().get();
    }

    /** Picks a province and city on the picker's wheels (by their place in the list) and confirms. */
    private static void pickCity(int province, int city) {
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup root = (ViewGroup) picker.getContentView();
        // The root's child 0 is the button row and child 1 holds the two wheels; on each wheel,
        // entries start at child index 2. For pickCity(2, 0), province child 4 and city child 2
        // are tapped, and then child 2 of the button row confirms.
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        ((ViewGroup) wheels.getChildAt(0)).getChildAt(2 + province).performClick();
        ((ViewGroup) wheels.getChildAt(1)).getChildAt(2 + city).performClick();
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** The by-stations tab with 长沙东 (长沙市) as entry and 湘潭北 (湘潭市) as exit, picked as a person does. */
    private WayOfSuperActivity byStations(boolean failingFee) throws Exception {
        WayOfSuperActivity way = highway();
        ((RadioButton) way.findViewById(R.id.paytwo_rbs2)).setChecked(true);
        // Idling lets the switch to the by-stations tab finish before its rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(way, R.id.advance_ll_incity);
        // The assertions in feeBetweenStationsIsPaidByWechat show that these places produce 湖南省长沙市
        // here and 湖南省湘潭市 for (2, 2).
        pickCity(2, 0);
        click(way, R.id.advance_ll_in);
        pickStation(way, 0, "长沙东");
        click(way, R.id.advance_ll_exitcity);
        pickCity(2, 2);
        click(way, R.id.advance_ll_exit);
        // failingFee is passed only for the exit pick, so the entry station list still loads and
        // only the fee request made after the exit pick meets the cut network.
        pickStation(way, 0, "湘潭北", failingFee);
        return way;
    }

    /** Taps a station in the drop-down the server's stations fill. */
    private void pickStation(WayOfSuperActivity way, int row, String name) throws Exception {
        // Uses the working network.
        pickStation(way, row, name, false);
    }

    /** Taps a station in the drop-down; with failingFee the network is gone when the fee is asked for. */
    private void pickStation(WayOfSuperActivity way, int row, String name, boolean failingFee) throws Exception {
        // Polls until the latest popup is showing a ListView with more than row entries, meaning
        // the server's stations have arrived; row 1 needs at least two.
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup.isShowing() && popup.getContentView() instanceof ListView
                    && ((ListView) popup.getContentView()).getAdapter().getCount() > row;
        });
        // The network is cut after the stations have loaded but before the tap that asks for the
        // fee.
        if (failingFee) networkDown();
        ListView stations = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A fresh row view is inflated to check the name, then passed to performItemClick with row
        // as both position and id.
        View item = stations.getAdapter().getView(row, null, stations);
        assertEquals(name, text(item, R.id.item_station_tv_name));
        stations.performItemClick(item, row, row);
    }

    @Test
    public void tabShowsLatestNewsAndOpensEachService() throws Exception {
        // Logged in with a plate, so every service opens its own screen instead of the login
        // screen.
        loggedInUser("湘A70001");
        MainActivity main = carServices();
        assertEquals("车服务", MainTest.bar(main, R.id.actionbar_title).getText().toString());
        ListView news = (ListView) main.findViewById(R.id.carservice_lv);
        // The adapter is set only once the news answer has arrived, so polling for it waits for
        // the load.
        waitFor(() -> news.getAdapter() != null);
        // The server returns four news items, and the first and last are checked by title.
        assertEquals(4, news.getAdapter().getCount());
        View first = news.getAdapter().getView(0, null, news);
        assertEquals("绿色出行月活动开启", text(first, R.id.item_news_title));
        assertEquals("六月充电享九折优惠。", text(first, R.id.item_news_content));
        assertEquals("2024-06-01 08:00:00", text(first, R.id.item_news_time));
        assertEquals("端午假期高速免费通行提醒", text(news.getAdapter().getView(3, null, news), R.id.item_news_title));

        // Tapping the first item opens the article screen with that item's id, "8", as the news_id
        // extra.
        news.performItemClick(first, 0, 0);
        Intent article = waitForStarted(main);
        assertEquals(NewsNetActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("8", article.getStringExtra("news_id"));

        assertEquals(XsdNewsActivity.class.getName(), opened(main, R.id.carservice_rl_news));
        assertEquals(PayActivity.class.getName(), opened(main, R.id.carservice_rl_stoppay));
        assertEquals(CarWarningAcitvity.class.getName(), opened(main, R.id.carservice_forewarning));
        assertEquals(CarChargingAcitvity.class.getName(), opened(main, R.id.carservice_charging));
        main.findViewById(R.id.carservice_super_pay).performClick();
        // The highway screen receives the logged-in user's plate as the "mycar" extra.
        Intent highway = waitForStarted(main);
        assertEquals(WayOfSuperActivity.class.getName(), highway.getComponent().getClassName());
        assertEquals("湘A70001", highway.getStringExtra("mycar"));
    }

    @Test
    public void newsFromAFailingServerAreNotShown() throws Exception {
        slowRoute("NewsListAction", -1);
        MainActivity main = carServices();
        Thread.sleep(500); // the server's error page has come: nothing to show
        shadowOf(Looper.getMainLooper()).idle();
        // No adapter is set, so the list stays empty after the failing answer.
        assertEquals(null, ((ListView) main.findViewById(R.id.carservice_lv)).getAdapter());
        // Checks that the error answer did not lead to any recorded crash.
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void servicesNeedLoginAndHighwayNeedsAPlate() throws Exception {
        MainActivity main = carServices();
        // Without a login, each of these four buttons opens LoginActivity instead of its service.
        for (int button : new int[]{R.id.carservice_rl_stoppay, R.id.carservice_forewarning,
                R.id.carservice_charging, R.id.carservice_super_pay}) {
            assertEquals(LoginActivity.class.getName(), opened(main, button));
        }
        // News opens even without a login.
        assertEquals(XsdNewsActivity.class.getName(), opened(main, R.id.carservice_rl_news));

        // Logged in but with no plate: the highway button gives the toast and starts no activity.
        loggedInUser("");
        main.findViewById(R.id.carservice_super_pay).performClick();
        waitForToast("请先绑定车牌号");
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void currentTripIsShownAndPaidByWechat() throws Exception {
        loggedInUser("湘A12345");
        WayOfSuperActivity way = highway();
        // Waiting for the entry station text means the trip query for this plate has answered.
        waitFor(() -> "长沙东".equals(text(way.getWindow().getDecorView(), R.id.super_tv_come)));
        assertEquals("武汉南", text(way.getWindow().getDecorView(), R.id.super_tv_exit));
        assertEquals("湘A12345", text(way.getWindow().getDecorView(), R.id.super_tv_carnum));
        // The trip's fee, 122.0, is the amount the pay dialog must show.
        assertEquals("122.0", text(way.getWindow().getDecorView(), R.id.super_tv_sum));

        click(way, R.id.super_tv_yes);
        payTheHighwayDialogByWechat("122.0");
        Intent result = waitForStarted(way);
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        // Building WXPayEntryActivity from the started intent runs its handling of the payment
        // result.
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        // Polls until showPayInfo answers ERROR for the plate, which shows the paid trip is no
        // longer pending; the history is read only after that.
        waitFor(() -> post("highwaymanage/highwayPay/showPayInfo", "{\"car_num\":\"湘A12345\"}").contains("ERROR"));
        String records = post("highwaymanage/highwayPay/highwayHisInfos", "{\"car_num\":\"湘A12345\"}");
        assertTrue(records, records.contains("\"strategic_pass1\":\"长沙东\",\"strategic_pass_code2\":\"HB-WH-01\""));
        // Both WeChat payments in these tests are recorded with pay_way 3.
        assertTrue(records, records.contains("\"pay_way\":3"));
    }

    @Test
    public void feeBetweenStationsIsPaidByWechat() throws Exception {
        loggedInUser("湘A70002");
        WayOfSuperActivity way = byStations(false);
        assertEquals("湖南省长沙市", text(way.getWindow().getDecorView(), R.id.advance_tv_incity));
        assertEquals("湖南省湘潭市", text(way.getWindow().getDecorView(), R.id.advance_tv_exitcity));
        // The fee between 长沙东 and 湘潭北 arrives asynchronously as 16.0.
        waitFor(() -> "16.0".equals(text(way.getWindow().getDecorView(), R.id.advance_tv_money)));

        click(way, R.id.advance_upok);
        payTheHighwayDialogByWechat("16.0");
        Robolectric.buildActivity(WXPayEntryActivity.class, waitForStarted(way)).setup();
        // Polls until the history holds the exit station, because saving follows the payment
        // screen asynchronously.
        waitFor(() -> post("highwaymanage/highwayPay/highwayHisInfos", "{\"car_num\":\"湘A70002\"}").contains("湘潭北"));
        String records = post("highwaymanage/highwayPay/highwayHisInfos", "{\"car_num\":\"湘A70002\"}");
        assertTrue(records, records.contains("\"strategic_pass_code1\":\"HN-CS-01\",\"strategic_pass1\":\"长沙东\""));
        assertTrue(records, records.contains("\"strategic_pass_code2\":\"HN-XT-01\",\"strategic_pass2\":\"湘潭北\""));
        // The recorded money is the same text as the amount shown, "16.0".
        assertTrue(records, records.contains("\"money\":\"16.0\",\"pay_way\":3"));
    }

    /**
     * Opens the pay dialog, taps WeChat and cancels; the dialog opened again shows, and pays with, Alipay, and then
     * the network is gone: the paid toast, then the network error of the unsaved payment.
     */
    private void paidByAlipayAfterAWechatTapThenOffline(WayOfSuperActivity way, int payButton) throws Exception {
        click(way, payButton);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // WeChat is tapped and the dialog cancelled, so the reopened dialog must show Alipay again
        // rather than the earlier choice.
        dialog.findViewById(R.id.dialog_super_rl_wx_tokenrl).performClick();
        dialog.findViewById(R.id.dialog_super_iv_cancel).performClick();
        click(way, payButton);
        alipayPaidThenNetworkDown();
        // The latest dialog here is the one opened again by the second tap on payButton.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.dialog_super_tv_uppay).performClick();
        waitForToast("支付成功");
        // The order matters: the paid toast comes first, then the network error from the save that
        // could not reach the server.
        waitForToast(way.getString(R.string.net_error));
    }

    @Test
    public void currentTripPaidByAlipayTellsWhenTheServerDidNotSaveIt() throws Exception {
        loggedInUser("湘A66666");
        WayOfSuperActivity way = highway();
        waitFor(() -> "长沙东".equals(text(way.getWindow().getDecorView(), R.id.super_tv_come)));
        paidByAlipayAfterAWechatTapThenOffline(way, R.id.super_tv_yes);
        server.useAsProxy();
        // The trip still answers OK, so it stays pending because the payment was never saved.
        assertTrue(post("highwaymanage/highwayPay/showPayInfo", "{\"car_num\":\"湘A66666\"}").contains("OK"));
    }

    @Test
    public void feeByStationsIsPaidOnlyWhenKnownAndTellsAnUnsavedPayment() throws Exception {
        loggedInUser("湘A70004");
        WayOfSuperActivity way = byStations(true);
        // The fee request failed, so this tap gives only the network toast and opens no pay
        // dialog.
        click(way, R.id.advance_upok);
        waitForToast(way.getString(R.string.net_error));
        assertEquals(null, ShadowDialog.getLatestDialog());

        server.useAsProxy();
        // Clearing the toasts stops the later waitForToast for net_error from matching the toast
        // already shown.
        ShadowToast.reset();
        // The exit is picked again once the network is back, so the fee is requested again and
        // becomes known.
        click(way, R.id.advance_ll_exit);
        pickStation(way, 0, "湘潭北");
        waitFor(() -> "16.0".equals(text(way.getWindow().getDecorView(), R.id.advance_tv_money)));
        paidByAlipayAfterAWechatTapThenOffline(way, R.id.advance_upok);
    }

    @Test
    public void highwayTabsLeftBeforeTheirAnswersStayUp() throws Exception {
        loggedInUser("湘A66666");
        // Both the trip query and the fee query answer 500 ms late.
        slowRoute("highwayPay/showPayInfo", 500);
        slowRoute("highwayPay/costMoney", 500);
        WayOfSuperActivity way = byStations(false); // the trip tab is left before the trip's answer
        ((RadioButton) way.findViewById(R.id.paytwo_rbs1)).setChecked(true); // left before the fee's answer
        // The sleep is longer than the 500 ms delay, so both late answers arrive after their tabs
        // have been left, and idling runs their callbacks.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void highwayChecksTripAndStations() throws Exception {
        loggedInUser("湘A70003");
        WayOfSuperActivity way = highway();
        // The screen's trip query is given time to answer before the main looper runs its
        // callbacks.
        Thread.sleep(300); // the plate's trip query answers ERROR: nothing to show
        shadowOf(Looper.getMainLooper()).idle();
        click(way, R.id.super_tv_yes);
        // With no trip to show, the pay button gives this toast instead of opening a dialog.
        waitForToast("暂无该车辆的高速缴费信息");

        ((RadioButton) way.findViewById(R.id.paytwo_rbs2)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Each station picker needs its city chosen first and says so with a toast.
        click(way, R.id.advance_ll_in);
        waitForToast("请先选择入口城市");
        click(way, R.id.advance_ll_exit);
        waitForToast("请先选择出口城市");
        click(way, R.id.advance_ll_incity);
        pickCity(2, 0);
        click(way, R.id.advance_ll_in);
        // Row 1 of 长沙市's stations is 长沙西.
        pickStation(way, 1, "长沙西");
        click(way, R.id.advance_upok);
        // An entry without an exit is refused on pay.
        waitForToast("请选择出口站");
        click(way, R.id.advance_ll_exitcity);
        // The exit city is set to the same city and the same station is picked, so the pay tap
        // hits the check that entry and exit differ.
        pickCity(2, 0);
        click(way, R.id.advance_ll_exit);
        pickStation(way, 1, "长沙西");
        click(way, R.id.advance_upok);
        waitForToast("入口站和出口站不能相同");
    }
}
