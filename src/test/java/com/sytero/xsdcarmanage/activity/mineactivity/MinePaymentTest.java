/*
 * Drives the top-up screen, the arrears list with its pay dialog, and the second top-up screen
 * under Robolectric, checking both what is shown and the store's user objects the tests hold.
 * Payment results are scripted before each pay tap: alipayAnswers sets the code the Alipay path
 * gets, and WXAPIFactory.answer is set for WeChat. For WeChat, the test then builds
 * WXPayEntryActivity from the intent the screen started, which finishes the flow. Arrears come
 * from parking a fresh plate and leaving without paying. Amounts are compared as the label text
 * and as user.money, so screen and server must agree.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytero.xsdcarmanage.AppTest;
import com.google.gson.Gson;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.adapter.ViolationAdapter;
import com.sytero.xsdcarmanage.bean.ViolationResult;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.pages.ViolationPage;
import com.sytero.xsdcarmanage.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Store;

import static com.sytero.xsdcarmanage.activity.PaymentTest.LOT;
import static com.sytero.xsdcarmanage.activity.PaymentTest.alipayAnswers;
import static com.sytero.xsdcarmanage.activity.PaymentTest.call;
import static com.sytero.xsdcarmanage.activity.PaymentTest.newPlate;
import static com.sytero.xsdcarmanage.activity.PaymentTest.params;
import static com.sytero.xsdcarmanage.activity.PaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Y5 a WeChat top-up, Y6 top up the balance, Y7 arrears, Y8 Payup2Activity. */
public class MinePaymentTest extends AppTest {

    /**
     * Tests compare this label as text, so its format matters: 12.5 must show as "12.5" and 0 as
     * "0.0".
     */
    private String balance(PayUpActivity payUp) {
        return ((TextView) payUp.findViewById(R.id.mine_pay_tv_sum)).getText().toString();
    }

    @Test
    public void paidTopUpRaisesTheBalance() throws Exception {
        Store.User user = loggedInUser(newPlate());
        // Setting money on the store user before the screen opens gives a known start balance that
        // the screen must load and show.
        user.money = 12.5;
        PayUpActivity payUp = Robolectric.buildActivity(PayUpActivity.class).setup().get();
        waitFor(() -> balance(payUp).equals("12.5"));
        // Paying with no amount chosen shows the pay_up_text toast. Tapping the other-amount field
        // without typing and paying again shows it once more, hence the count of 2 and the
        // still-empty moneyofup preference.
        click(payUp, R.id.payup_tv_pay);
        waitForToast(payUp.getString(R.string.pay_up_text));
        click(payUp, R.id.pay_up_et_other);
        click(payUp, R.id.payup_tv_pay);
        assertEquals(2, java.util.Collections.frequency(shownToasts(), payUp.getString(R.string.pay_up_text)));
        assertEquals("", PrefsUtils.getPreference(payUp, "moneyofup", ""));
        // Choosing 50 with no Alipay answer scripted must end in the cancel toast and leave the
        // balance unchanged.
        click(payUp, R.id.payup_rb_50);
        click(payUp, R.id.payup_tv_pay);
        waitForToast("取消支付1");
        click(payUp, R.id.pay_up_et_other);
        // The typed 45 replaces the radio choice once Alipay answers 9000: 12.5 + 45 = 57.5 on
        // both the label and the store.
        type(payUp, R.id.pay_up_et_other, "45");
        alipayAnswers("9000");
        click(payUp, R.id.payup_tv_pay);
        waitForToast("支付成功");
        waitFor(() -> balance(payUp).equals("57.5"));
        waitFor(() -> user.money == 57.5);
        // With the WeChat request answered 0, paying 100 over WeChat moves 57.5 to 157.5 once the
        // entry activity has run.
        WXAPIFactory.answer = req -> 0;
        click(payUp, R.id.payup_rl_wxzf);
        click(payUp, R.id.payup_rb_100);
        click(payUp, R.id.payup_tv_pay);
        Robolectric.buildActivity(WXPayEntryActivity.class, waitForStarted(payUp)).setup();
        waitFor(() -> balance(payUp).equals("157.5"));
        waitFor(() -> user.money == 157.5);
    }

    @Test
    public void wechatTopUpIsRecordedWithItsAmount() throws Exception {
        Store.User user = loggedInUser(newPlate());
        PayUpActivity payUp = Robolectric.buildActivity(PayUpActivity.class).setup().get();
        // A fresh user starts at 0, which the label shows as "0.0".
        waitFor(() -> balance(payUp).equals("0.0"));
        WXAPIFactory.answer = req -> 0;
        click(payUp, R.id.payup_rl_wxzf);
        click(payUp, R.id.payup_rb_30);
        click(payUp, R.id.payup_tv_pay);
        Robolectric.buildActivity(WXPayEntryActivity.class, waitForStarted(payUp)).setup();
        waitFor(() -> balance(payUp).equals("30.0"));
        waitFor(() -> user.money == 30);
    }

    /**
     * Parks the plate at lot tcc00001 and then leaves without paying, which leaves one unpaid
     * record. The tests expect each such record to be 5.00. Returns the leave call's reply.
     */
    private static String arrear(String plate) throws Exception {
        call(LOT + "parkLotIn", params("park_lot_code", "tcc00001", "car_num", plate, "photo", "c.jpg"));
        return call(LOT + "parkLotLeave", params("car_num", plate));
    }

    /**
     * The violation frame holds pages, so this waits first for a shown list and then for at least
     * one laid-out row before returning it.
     */
    private RecyclerView list(ViolationActivity violations) throws Exception {
        waitFor(() -> firstRecycler(violations.findViewById(R.id.violation_fl)) != null);
        RecyclerView list = firstRecycler(violations.findViewById(R.id.violation_fl));
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Depth-first search that returns the first RecyclerView that is shown, so a list on a hidden
     * page is skipped. Returns null when none is found.
     */
    private static RecyclerView firstRecycler(View view) {
        // A RecyclerView that is not shown gives null, and its own children are not searched.
        if (view instanceof RecyclerView) return view.isShown() ? (RecyclerView) view : null;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the row's pay button and waits for the dialog fragment under tag PutPayDialogFragment
     * in the platform fragment manager, not the support one.
     */
    private DialogFragment payRow(ViolationActivity violations, RecyclerView list, int row) throws Exception {
        list.getChildAt(row).findViewById(R.id.item_violation_putmoney).performClick();
        waitFor(() -> violations.getFragmentManager().findFragmentByTag("PutPayDialogFragment") != null);
        return (DialogFragment) violations.getFragmentManager().findFragmentByTag("PutPayDialogFragment");
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void arrearsAreListedLoadedByPagesAndOnePaid() throws Exception {
        String plate = newPlate();
        loggedInUser(plate);
        // Eleven arrears: the first page shows 10, and a load more must bring the 11th.
        for (int i = 0; i < 11; i++) arrear(plate);
        ViolationActivity violations = Robolectric.buildActivity(ViolationActivity.class).setup().get();
        RecyclerView list = list(violations);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(plate, rowText(list, 0, R.id.item_violation_tv_carnum));
        assertEquals("停车未付", rowText(list, 0, R.id.item_violation_tv_pay));
        assertEquals("5.00", rowText(list, 0, R.id.item_violation_tv_outMonmey));
        assertEquals("未处理", rowText(list, 0, R.id.item_violation_state));
        // a row that showed a car still parked shows a finished record's details when it is reused
        ViolationPage page = (ViolationPage) ((android.view.ViewGroup) violations.findViewById(R.id.violation_fl)).getChildAt(0);
        // An item with only a plate and arrearsType "1" is bound first, then a finished record
        // from the page into the same holder. The finished record must turn every detail block
        // visible again, not keep the hidden state left from the first bind.
        ViolationResult.ViolatonInfo parked = new Gson().fromJson("{\"carNum\":\"" + plate + "\",\"arrearsType\":\"1\"}", ViolationResult.ViolatonInfo.class);
        ViolationAdapter adapter = new ViolationAdapter(java.util.Arrays.asList(parked, page.violations.get(0)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.violation_ll_state).getVisibility());
        adapter.onBindViewHolder(row, 1);
        for (int id : new int[]{R.id.violation_ll_state, R.id.violation_ll_time, R.id.violation_ll_money, R.id.violation_ll_leave}) {
            assertEquals(View.VISIBLE, row.itemView.findViewById(id).getVisibility());
        }
        // a load more that fails skips no page
        networkDown();
        list.scrollBy(0, 100000);
        // The footer is the second child of the list's grandparent.
        View footer = ((android.view.ViewGroup) list.getParent().getParent()).getChildAt(1);
        waitFor(() -> footer.getVisibility() == View.GONE);
        restoreServer();
        // Scrolling up first makes the next scroll down reach the end again, so the load more
        // fires once more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Back at the top, child 0 is adapter item 0, so payRow acts on the first record.
        list.scrollToPosition(0);
        waitFor(() -> list.getChildAdapterPosition(list.getChildAt(0)) == 0);

        DialogFragment dialog = payRow(violations, list, 0);
        assertEquals("¥ 5.00", text(dialog, R.id.dialog_pay_tv_money));
        alipayAnswers("9000");
        dialog.getDialog().findViewById(R.id.dialog_pay_tv_uppay).performClick();
        waitForToast("支付成功");
        // Asks the arrears server until this plate's record reports state "1".
        waitFor(() -> call("http://parking-api.example/parkingServ/rest/parkingPay/arrearsInfos", params("car_num", plate)).contains("\"state\":\"1\""));
        // After payment the screen replaces its list, so this waits for a different RecyclerView
        // instance before reading rows.
        waitFor(() -> firstRecycler(violations.findViewById(R.id.violation_fl)) != list);
        RecyclerView reloaded = list(violations);
        assertEquals("已处理", rowText(reloaded, 0, R.id.item_violation_state));
        assertEquals(View.GONE, reloaded.getChildAt(0).findViewById(R.id.item_violation_putmoney).getVisibility());
    }

    @Test
    public void arrearPaidByWechatIsProcessed() throws Exception {
        String plate = newPlate();
        loggedInUser(plate);
        arrear(plate);
        ViolationActivity violations = Robolectric.buildActivity(ViolationActivity.class).setup().get();
        DialogFragment dialog = payRow(violations, list(violations), 0);
        WXAPIFactory.answer = req -> 0;
        // Selects the WeChat row in the dialog before paying.
        dialog.getDialog().findViewById(R.id.dialog_pay_iv_wx_tokenrl).performClick();
        dialog.getDialog().findViewById(R.id.dialog_pay_iv_wx_tokenrl).performClick(); // a second tap keeps WeChat chosen
        dialog.getDialog().findViewById(R.id.dialog_pay_tv_uppay).performClick();
        Robolectric.buildActivity(WXPayEntryActivity.class, waitForStarted(violations)).setup();
        waitFor(() -> call("http://parking-api.example/parkingServ/rest/parkingPay/arrearsInfos", params("car_num", plate)).contains("\"state\":\"1\""));
    }

    @Test
    public void arrearDialogKeptThroughARotationIsPaid() throws Exception {
        String plate = newPlate();
        loggedInUser(plate);
        arrear(plate);
        ActivityController<ViolationActivity> screen = Robolectric.buildActivity(ViolationActivity.class).setup();
        payRow(screen.get(), list(screen.get()), 0);
        // recreate destroys and rebuilds the activity as a rotation does. The dialog is looked up
        // again by tag in the new instance, so it must come back with its amount and still pay.
        ViolationActivity rotated = screen.recreate().get();
        DialogFragment dialog = (DialogFragment) rotated.getFragmentManager().findFragmentByTag("PutPayDialogFragment");
        assertEquals("¥ 5.00", text(dialog, R.id.dialog_pay_tv_money));
        alipayAnswers("9000");
        dialog.getDialog().findViewById(R.id.dialog_pay_tv_uppay).performClick();
        waitFor(() -> call("http://parking-api.example/parkingServ/rest/parkingPay/arrearsInfos", params("car_num", plate)).contains("\"state\":\"1\""));
    }

    @Test
    public void secondTopUpScreenSwapsItsTabs() throws Exception {
        // The first radio tab is shown at start. Each tab tap swaps the TextView in the balance
        // frame, and tapping rb1 again must bring back the first text.
        Payup2Activity payup = Robolectric.buildActivity(Payup2Activity.class).setup().get();
        waitFor(() -> shownText(payup).equals("zhesilubian"));
        click(payup, R.id.payup_rb2);
        waitFor(() -> shownText(payup).equals("zhesichongdian"));
        click(payup, R.id.payup_rb1);
        waitFor(() -> shownText(payup).equals("zhesilubian"));
    }

    /**
     * Gives "" while the frame is still empty, so the waits can poll before a tab is added.
     */
    private static String shownText(Payup2Activity payup) {
        android.view.ViewGroup tab = (android.view.ViewGroup) payup.findViewById(R.id.payup_balance_fl);
        return tab.getChildCount() == 0 ? "" : ((TextView) tab.getChildAt(0)).getText().toString();
    }
}
