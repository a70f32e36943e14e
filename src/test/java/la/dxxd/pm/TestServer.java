/*
 * Starts one ReplacementServer when the class is first used, points the app at its URL, and offers
 * the steps the tests share. These are calls that must answer ok, registering and funding a
 * courier, counting requests, storing a login, finding a snackbar and pumping the main looper. A
 * test usually gets a phone from newPhone, a token from register, credits from buyCredits and a
 * login from signIn before it opens any screen.
 */
package la.dxxd.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import la.dxxd.pm.server.ReplacementServer;

/**
 * Test helpers: one replacement server for the test run, with the app pointed at it (pm.server),
 * and the set-up that goes through the server's own API.
 */
public final class TestServer {
    public static final ReplacementServer SERVER = ReplacementServer.start();
    /**
     * Seeded from System.nanoTime so each run starts at a different number; every caller
     * increments it, so values never repeat within a run.
     */
    private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000000L);

    static {
        // Runs after SERVER's initializer, because static initializers run in text order, so url()
        // is ready.
        System.setProperty("pm.server", SERVER.url());
    }

    private TestServer() {
    }

    public static String newPhone() {
        // Keeps the counter's last eight digits and zero-pads them: a counter of 123 gives
        // 13900000123, always 11 digits.
        return String.format("139%08d", NEXT.incrementAndGet() % 100000000L);
    }

    public static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Reads the array as key, value, key, value; an odd length throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public static JSONObject ok(String method, String token, String... keysAndValues) {
        JSONObject answer = SERVER.call(method, token, params(keysAndValues));
        assertEquals(answer.toJSONString(), "ok", answer.getString("status"));
        return answer;
    }

    /** Registers a courier through the SMS-code flow and returns its token. */
    public static String register(String phone) {
        ok("auth.get_smscode", null, "phone", phone);
        JSONObject answer = ok("auth.register", null, "phone", phone, "password", "secret1",
                "smscode", SERVER.smsCode(phone), "invite_code", "", "company_id", "1");
        return answer.getJSONObject("result").getString("token");
    }

    /** Collects money from a customer (it reaches the wallet) and buys SMS credits with it. */
    public static void buyCredits(String token, String yuan) {
        // Builds an 18-digit code: 28, then 16 digits, because 10^15 plus the counter stays 16
        // digits; the counter makes each code differ.
        collect(token, yuan, "28" + (1000000000000000L + NEXT.incrementAndGet()));
        ok("finance.balance_pay", token, "amount", yuan);
    }

    /** A customer pays with the payment code, which the courier then scans to collect {@code yuan}. */
    public static void collect(String token, String yuan, String code) {
        SERVER.customerPays(code);
        ok("quickpay.ask_for_money", token, "amount", yuan, "auth_code", code);
    }

    /** How many requests the app has made to the main API's {@code route} ("template.edit"). */
    public static int requests(String route) {
        int n = 0;
        for (String request : SERVER.requests()) {
            // Compares the whole logged line, method and path, so only POSTs to the v1 API are
            // counted.
            n += request.equals("POST /api/v1/" + route) ? 1 : 0;
        }
        return n;
    }

    /** Stores the token where the app keeps its login. */
    public static void signIn(Context context, String token) {
        context.getSharedPreferences("user_nb", Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    /** The text of the newest Snackbar shown in the activity's window, or null. */
    public static String snackbar(Activity activity) {
        return snackbar(activity.getWindow().getDecorView());
    }

    private static String snackbar(View view) {
        String text = null;
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            text = ((TextView) view).getText().toString();
        }
        // Children are visited after the view itself, and a later non-null hit replaces an earlier
        // one, so the last snackbar text in depth-first order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = snackbar(((ViewGroup) view).getChildAt(i));
            text = inner != null ? inner : text;
        }
        return text;
    }

    /**
     * Lets the main looper's clock run on (delayed posts, playback, snackbar timeouts). A test lets
     * a snackbar time out before it makes the next one: the design library holds a snackbar that
     * waits behind another only weakly, so a garbage collection can drop it unseen.
     */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Runs the main looper (where Volley delivers) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) {
        // A 30-second wall-clock limit, because Volley's answers come from real threads that
        // idling the looper alone cannot hurry.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
