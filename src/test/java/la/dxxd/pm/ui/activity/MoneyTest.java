/*
 * Robolectric tests of the money screens against the shared test server: the wallet balance and
 * its errors, the withdrawal form, SMS charging from the web page, and scan-to-collect with its
 * success, note and history screens. Each test builds its own courier with courierWith, which can
 * first collect money from a customer so the wallet has a balance. Camera reads are simulated by
 * scan(), which posts a decode result to the screen's BarcodeView handler. The charge page's
 * JavaScript bridge is called from a separate thread by payFromPage. Server state is checked
 * afterwards through ok(...) calls.
 */
package la.dxxd.pm.ui.activity;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.later;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.ok;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.signIn;
import static la.dxxd.pm.TestServer.snackbar;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicLong;

import de.greenrobot.event.EventBus;
import la.dxxd.pm.R;
import la.dxxd.pm.TestServer;
import la.dxxd.pm.model.Event;

/** Wallet, withdrawal, SMS charge (Alipay stand-in and balance) and scan-to-collect. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * Seeded from nanoTime modulo 10^12, so each run starts at a different point and codes already
     * used on a long-lived server are not reused. Each call adds one atomically. For example, a
     * seed of 123456789012 yields "0000123456789013" first. The seed stays below 10^12, so the
     * 16-digit format does not overflow in any realistic run.
     */
    private static final AtomicLong CODES = new AtomicLong(System.nanoTime() % 1000000000000L);
    private final Context app = RuntimeEnvironment.getApplication();

    // ------------------------------------------------------------------ wallet and withdrawal

    @Test
    public void walletShowsTheMoneyCollected() {
        // The courier has collected 12.5 before signing in, so the wallet's first balance load
        // should show 12.5.
        courierWith("12.5");
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();
        waitUntil(() -> text(wallet, R.id.wallet_balance).equals("12.5"));
        assertEquals("我的钱包", ((android.support.v7.widget.Toolbar) wallet.findViewById(R.id.toolbar)).getTitle());
        controller.destroy();
    }

    @Test
    public void walletShowsWhyTheBalanceCannotBeRead() throws Exception {
        // An expired token makes the server refuse the balance request, and the screen must show
        // the re-login message.
        signIn(app, "expired-token");
        ActivityController<WalletActivity> refused = Robolectric.buildActivity(WalletActivity.class).setup();
        waitUntil(() -> "登录已失效，请重新登录".equals(snackbar(refused.get())));
        refused.destroy();
        String server = System.getProperty("pm.server");
        try (ServerSocket closed = new ServerSocket(0)) {
            // The whole server URL is replaced by a local port that was just closed, so the
            // request fails to connect and the screen shows error code -2. The original value is
            // restored in finally.
            System.setProperty("pm.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            ActivityController<WalletActivity> offline = Robolectric.buildActivity(WalletActivity.class).setup();
            waitUntil(() -> "获取余额出错：-2".equals(snackbar(offline.get())));
            offline.destroy();
        } finally {
            System.setProperty("pm.server", server);
        }
    }

    @Test
    public void withdrawToABankCardFromTheWallet() {
        String token = courierWith("12.5");
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();
        waitUntil(() -> text(wallet, R.id.wallet_balance).equals("12.5"));
        // The withdraw screen is built from the intent the wallet started, so it receives whatever
        // extras the wallet passed, such as the 12.5 balance.
        wallet.findViewById(R.id.wallet_withdraw).performClick();
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("本次提现最多可提现12.5元", text(withdraw, R.id.withdraw_balance));

        ((Spinner) withdraw.findViewById(R.id.withdraw_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextInputLayout account = layout(withdraw, R.id.account_layout), bank = layout(withdraw, R.id.bank_name_layout),
                card = layout(withdraw, R.id.bank_account_layout), amount = layout(withdraw, R.id.withdraw_amount_layout);
        assertEquals(View.VISIBLE, bank.getVisibility());
        withdraw.findViewById(R.id.submit_button).performClick();
        assertEquals("银行卡持卡人姓名不能为空！", account.getError());
        assertEquals("开户银行不能为空！", bank.getError());
        assertEquals("提现金额不能为空！", amount.getError());
        // With the errors set, no confirmation AlertDialog may open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        amount.getEditText().setText("5");
        ((Spinner) withdraw.findViewById(R.id.withdraw_spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Even with a valid amount, the account option with an empty account must not reach
        // confirmation.
        withdraw.findViewById(R.id.submit_button).performClick(); // 支付宝 with no account
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((Spinner) withdraw.findViewById(R.id.withdraw_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        account.getEditText().setText("张三");
        bank.getEditText().setText("招商银行");
        card.getEditText().setText("6225880000000000");
        amount.getEditText().setText("5");
        withdraw.findViewById(R.id.submit_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog reuses the withdraw_balance id for its summary and shows the holder's
        // name separately. Confirming sends the request, after which the form is hidden.
        assertEquals("您即将提现5元到银行卡持卡人姓名", text(confirm.findViewById(R.id.withdraw_balance)));
        assertEquals("张三", text(confirm.findViewById(R.id.withdraw_confirm_account)));
        confirm.findViewById(R.id.submit_button).performClick();

        waitUntil(() -> text(withdraw, R.id.withdraw_confirm_account).equals("成功申请提现5元，请等待处理"));
        assertEquals(View.INVISIBLE, withdraw.findViewById(R.id.withdraw_content).getVisibility());
        // The wallet screen is still alive and must refresh itself: 12.5 − 5 gives 7.5, which the
        // server reports as "7.50".
        waitUntil(() -> text(wallet, R.id.wallet_balance).equals("7.5"));
        assertEquals("7.50", ok("finance.balance", token).getString("result"));
        controller.destroy();
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() {
        String token = courierWith("3");
        // The balance comes only from the float extra, so the limit text prints it as 3.0.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(app, WithdrawActivity.class).putExtra("balance", 3f)).setup().get();
        TextInputLayout amount = layout(withdraw, R.id.withdraw_amount_layout);
        // Typing an amount over the limit only sets an error; submitting still opens the confirm
        // dialog. The refusal comes from the server, the form stays visible, and the balance stays
        // at 3.00.
        amount.getEditText().setText("20");
        assertEquals("本次提现最多可提现3.0元", amount.getError());
        layout(withdraw, R.id.account_layout).getEditText().setText("courier@example.com");
        withdraw.findViewById(R.id.submit_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您即将提现20元到支付宝账号", text(confirm.findViewById(R.id.withdraw_balance)));
        confirm.findViewById(R.id.submit_button).performClick();

        waitUntil(() -> "提现金额不能超过余额3.00元".equals(snackbar(withdraw)));
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.withdraw_content).getVisibility());
        assertEquals("3.00", ok("finance.balance", token).getString("result"));
    }

    // ------------------------------------------------------------------ SMS charge

    @Test
    public void chargePageLoadsWithTheTokenAndItsBridgeOffersThePaymentMethods() {
        String token = courierWith(null);
        MessageChargeActivity charge = Robolectric.buildActivity(MessageChargeActivity.class).setup().get();
        String url = shadowOf((WebView) charge.findViewById(R.id.webview)).getLastLoadedUrl();
        // The charge page is loaded from the server with the courier's token as a query parameter.
        assertEquals(SERVER.url() + "/payment/pay.html?token=" + token, url);
        Dialog methods = payFromPage(charge, 10);
        assertEquals("支付方式", text(methods.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        assertTrue(methods.findViewById(R.id.tv_alipay).isShown() && methods.findViewById(R.id.tv_balance).isShown());
    }

    @Test
    public void alipayLeftUnpaidShowsPayFailed() {
        String token = courierWith(null);
        int credits = credits(token);
        MessageChargeActivity charge = Robolectric.buildActivity(MessageChargeActivity.class).setup().get();
        payFromPage(charge, 10).findViewById(R.id.tv_alipay).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, shadowOf((WebView) charge.findViewById(R.id.webview)).getReloadInvocations());
        assertEquals(credits, credits(token));
    }

    @Test
    public void alipayPaidShowsSuccessReloadsThePageAndRefreshesTheProfile() {
        courierWith(null);
        ProfileRefreshes refreshes = new ProfileRefreshes();
        EventBus.getDefault().register(refreshes);
        // Switched back in finally, together with removing the subscriber, so later tests see an
        // unpaid answer and no leftover listener.
        PayTask.answerPaidForTest(true);
        try {
            MessageChargeActivity charge = Robolectric.buildActivity(MessageChargeActivity.class).setup().get();
            payFromPage(charge, 30).findViewById(R.id.tv_alipay).performClick();
            waitUntil(() -> "支付成功".equals(snackbar(charge)));
            // A paid order must reload the page once and post exactly one
            // RefreshPersonalInforEvent.
            assertEquals(1, shadowOf((WebView) charge.findViewById(R.id.webview)).getReloadInvocations());
            assertEquals(1, refreshes.count);
        } finally {
            PayTask.answerPaidForTest(false);
            EventBus.getDefault().unregister(refreshes);
        }
    }

    @Test
    public void balancePayBuysTheSmsPackageWithCollectedMoney() {
        String token = courierWith("10");
        int credits = credits(token);
        MessageChargeActivity charge = Robolectric.buildActivity(MessageChargeActivity.class).setup().get();
        payFromPage(charge, 10).findViewById(R.id.tv_balance).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定使用余额购买10.00元短信套餐？", text(confirm.findViewById(android.R.id.message)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> "支付成功".equals(snackbar(charge)));
        assertEquals(1, shadowOf((WebView) charge.findViewById(R.id.webview)).getReloadInvocations());
        assertEquals(credits + 100, credits(token));
        assertEquals("0.00", ok("finance.balance", token).getString("result"));
    }

    @Test
    public void balancePayWithTooLittleBalanceShowsTheServersError() {
        String token = courierWith("5");
        int credits = credits(token);
        MessageChargeActivity charge = Robolectric.buildActivity(MessageChargeActivity.class).setup().get();
        payFromPage(charge, 10).findViewById(R.id.tv_balance).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> "余额不足（当前余额5.00元），请使用支付宝支付".equals(snackbar(charge)));
        assertEquals(credits, credits(token));
        assertEquals("5.00", ok("finance.balance", token).getString("result"));
    }

    // ------------------------------------------------------------------ scan to collect

    @Test
    public void scanPayCollectsTheConfirmedAmountAndOpensTheSuccessScreen() {
        String token = courierWith(null);
        Intent success = collect("12.345", "28" + code());
        assertEquals(ScanPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("12.34", ok("finance.balance", token).getString("result"));
    }

    @Test
    public void scanPayRefusesScansBeforeAnAmountIsConfirmedAndShowsServerErrors() {
        String token = courierWith(null);
        ActivityController<ScanPayActivity> controller = Robolectric.buildActivity(ScanPayActivity.class).setup();
        ScanPayActivity scanPay = controller.get();
        EditText amount = (EditText) scanPay.findViewById(R.id.et_amount);
        // A leading dot is shown as 0.5 in the field.
        amount.setText(".5");
        assertEquals("0.5", amount.getText().toString());
        // Scanning before confirming an amount, and confirming an empty amount, both show the same
        // prompt. No payment is attempted.
        scan(scanPay, "28" + code());
        dismissMessage("请先输入并确定您要收取的金额");
        amount.setText("");
        scanPay.findViewById(R.id.btn_confirm_amount).performClick();
        dismissMessage("请先输入并确定您要收取的金额");

        amount.setText("8");
        scanPay.findViewById(R.id.btn_confirm_amount).performClick();
        // After confirmation the amount field is locked, so the amount cannot change between the
        // scan and the charge.
        assertFalse(amount.isEnabled());
        scan(scanPay, "99" + code());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        dismissMessage("无法识别的付款码，请让顾客出示支付宝或微信付款码");
        assertEquals("0.00", ok("finance.balance", token).getString("result"));

        // The customer has not paid for this code yet, so the first scan is refused. Once
        // SERVER.customerPays runs, the same code scans through, the screen finishes, and 8.00 is
        // credited.
        String unpaid = "13" + code();
        scan(scanPay, unpaid);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        dismissMessage("顾客尚未完成付款，请让顾客确认付款后重新扫码");
        assertEquals("0.00", ok("finance.balance", token).getString("result"));

        SERVER.customerPays(unpaid);
        scan(scanPay, unpaid);
        waitUntil(scanPay::isFinishing);
        assertEquals("8.00", ok("finance.balance", token).getString("result"));
        controller.pause().stop().destroy();
    }

    @Test
    public void successScreenSavesANoteScannedWithScanNote() {
        String token = courierWith(null);
        Intent start = collect("20", "25" + code());
        ScanPaySuccessActivity success = Robolectric.buildActivity(ScanPaySuccessActivity.class, start).setup().get();
        assertEquals("¥20.00", text(success, R.id.tv_pay_amount));
        // The success screen must show the trade number of the newest collection, which the server
        // lists first.
        String tradeNo = ok("quickpay.details", token).getJSONArray("result").getJSONObject(0).getString("trade_no");
        assertEquals("订单号：" + tradeNo, text(success, R.id.tv_pay_trade_no));
        success.findViewById(R.id.btn_add_note).performClick();
        waitUntil(() -> "备注不能为空".equals(snackbar(success)));
        assertFalse(success.isFinishing());
        later();

        EditText remark = (EditText) success.findViewById(R.id.et_remark);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at the remark field's right edge opens the note-scanning screen instead of
        // only focusing the field.
        remark.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, remark.getRight() - 1, 5, 0));
        Intent scanNote = shadowOf(success).getNextStartedActivity();
        assertEquals(ScanNoteActivity.class.getName(), scanNote.getComponent().getClassName());
        // Camera permission is granted, and the beep gets a 150 ms duration, before the scan
        // screen is built, so it can start scanning and play its sound.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ActivityController<ScanNoteActivity> note = Robolectric.buildActivity(ScanNoteActivity.class, scanNote).setup();
        scan(note.get(), "SF1234567890");
        waitUntil(() -> note.get().isFinishing());
        // Robolectric does not return results between activities by itself, so the note screen's
        // result code and intent are handed to the success screen by hand.
        shadowOf(success).receiveResult(scanNote, shadowOf(note.get()).getResultCode(), shadowOf(note.get()).getResultIntent());
        note.pause().stop().destroy();
        assertEquals("SF1234567890", remark.getText().toString());

        success.findViewById(R.id.btn_add_note).performClick();
        waitUntil(() -> "备注已保存".equals(snackbar(success)) && success.isFinishing());
        assertEquals("SF1234567890", ok("quickpay.details", token).getJSONArray("result").getJSONObject(0).getString("note"));
    }

    @Test
    public void theScanScreensMenuOpensTheHistoryOfPastCollectionsNewestFirst() {
        String token = courierWith("3");
        // Together with the 3 collected in courierWith, this makes two collections. The newer 4.5
        // one is first in the details, so the note goes on it.
        TestServer.collect(token, "4.5", "11" + code());
        JSONArray details = ok("quickpay.details", token).getJSONArray("result");
        ok("quickpay.add_note", token, "id", details.getJSONObject(0).getString("id"), "note", "3号柜");

        ScanPayActivity scanPay = Robolectric.buildActivity(ScanPayActivity.class).setup().get();
        shadowOf(scanPay).clickMenuItem(R.id.action_scan_pay_history);
        Intent opened = shadowOf(scanPay).getNextStartedActivity();
        assertEquals(ScanPayHistoryActivity.class.getName(), opened.getComponent().getClassName());
        ScanPayHistoryActivity history = Robolectric.buildActivity(ScanPayHistoryActivity.class, opened).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.rv_history);
        // Waiting for the child count as well as the adapter count makes sure both rows are laid
        // out before getChildAt is read. Rows are newest first: ¥4.50 with its note, then ¥3.00.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("¥4.50", text(list.getChildAt(0).findViewById(R.id.tv_history_amount)));
        assertEquals("3号柜", text(list.getChildAt(0).findViewById(R.id.tv_history_note)));
        assertEquals("¥3.00", text(list.getChildAt(1).findViewById(R.id.tv_history_amount)));
    }

    // ------------------------------------------------------------------ helpers

    /** A courier signed in on this device who has collected {@code yuan} from a customer (none when null). */
    private String courierWith(String yuan) {
        String token = register(newPhone());
        if (yuan != null) {
            TestServer.collect(token, yuan, "28" + code());
        }
        signIn(app, token);
        return token;
    }

    /** 16 digits, new each time (a payment code is single-use); a prefix names the wallet. */
    private static String code() {
        return String.format("%016d", CODES.incrementAndGet());
    }

    private static int credits(String token) {
        return ok("personal.info", token).getJSONObject("result").getIntValue("sms_credit");
    }

    /** A customer pays with the code; types and confirms the amount on the scan screen, scans the code; returns the screen it opens. */
    private static Intent collect(String amount, String code) {
        // The customer pays first, so the single scan is accepted. The controller is destroyed
        // before the started intent is read; the shadow still keeps the intent the screen started
        // when it finished.
        SERVER.customerPays(code);
        ActivityController<ScanPayActivity> controller = Robolectric.buildActivity(ScanPayActivity.class).setup();
        ScanPayActivity scanPay = controller.get();
        ((EditText) scanPay.findViewById(R.id.et_amount)).setText(amount);
        scanPay.findViewById(R.id.btn_confirm_amount).performClick();
        scan(scanPay, code);
        waitUntil(scanPay::isFinishing);
        controller.pause().stop().destroy();
        return shadowOf(scanPay).getNextStartedActivity();
    }

    /** What the camera's decoder does on a read: posts the result to the BarcodeView the screen armed. */
    private static void scan(Activity activity, String text) {
        try {
            // Screens either hold a BarcodeView directly as barcode_view, or a
            // DecoratedBarcodeView as zxing_barcode_scanner, whose inner BarcodeView is used.
            BarcodeView view = (BarcodeView) activity.findViewById(R.id.barcode_view);
            if (view == null) {
                view = ((com.journeyapps.barcodescanner.DecoratedBarcodeView) activity.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
            }
            // resultHandler is the BarcodeView's private handler, read by name. Posting
            // zxing_decode_succeeded with a CODE_128 BarcodeResult and no raw bytes, points or
            // image reaches the same callback a real decode reaches.
            Field handler = BarcodeView.class.getDeclaredField("resultHandler");
            handler.setAccessible(true);
            ((Handler) handler.get(view)).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                    new BarcodeResult(new Result(text, null, null, BarcodeFormat.CODE_128), null)).sendToTarget();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Running the main looper lets the screen handle the result before the caller asserts on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dismissMessage(String message) {
        // The message must be the latest dialog and be showing. Pressing its positive button and
        // idling closes it before the next step.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's button for {@code price} calls the bridge from the WebView's thread. */
    private static Dialog payFromPage(MessageChargeActivity charge, double price) {
        // The bridge object is the one the WebView registered under the name DXXDPM.
        MessageChargeActivity.Interface bridge = (MessageChargeActivity.Interface)
                shadowOf((WebView) charge.findViewById(R.id.webview)).getJavascriptInterface("DXXDPM");
        // makePayment runs on its own thread and is joined, as the page would call it off the main
        // thread. The dialog only appears once the main looper has handled what the bridge posted,
        // so it is awaited.
        Thread page = new Thread(() -> bridge.makePayment(price));
        page.start();
        try {
            page.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * EventBus calls public onEvent methods by their parameter type, so count goes up once for
     * each RefreshPersonalInforEvent posted while this object is registered.
     */
    public static class ProfileRefreshes {
        int count;

        public void onEvent(Event.RefreshPersonalInforEvent event) {
            count++;
        }
    }

    private static TextInputLayout layout(Activity activity, int id) {
        return (TextInputLayout) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
