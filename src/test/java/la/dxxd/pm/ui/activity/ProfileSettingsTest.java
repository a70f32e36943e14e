/*
 * Drives the courier's profile, settings, about, factory and embedded browser screens under
 * Robolectric against a test server, each test signed in as a freshly registered courier. Every
 * test builds an activity directly or follows the intent a click started, then checks what the
 * views show and what the server, the stored preferences or the cache now hold. The phone and
 * token fields are filled before each test, and the assertions compare screens and server answers
 * against them. Server calls made through ok, buyCredits and register change the same account the
 * screens read, so a test makes its server writes before building the screen that must see them.
 */
package la.dxxd.pm.ui.activity;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.buyCredits;
import static la.dxxd.pm.TestServer.later;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.ok;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.signIn;
import static la.dxxd.pm.TestServer.snackbar;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.ACache;
import la.dxxd.pm.widget.CircleProgressBar;

/** Profile (show, edit, log out), system status, settings, about, factory and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * The application context, shared with the activities built in each test, so the preferences
     * and cache files the app writes are the ones read back here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String phone;
    private String token;

    /**
     * Runs before every test, so each test has its own new phone number and token and sees none of
     * another test's server data through the account.
     */
    @Before
    public void signInNewCourier() {
        phone = newPhone();
        token = register(phone);
        signIn(context, token);
    }

    /**
     * Reads the current text of the view with this id; it throws ClassCastException if the view is
     * not a TextView and NullPointerException if the id is absent from the layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the intent the activity started most recently off Robolectric's queue, checks that it
     * targets cls, and builds the activity from that same intent so its extras reach the new
     * screen; if nothing was started, reading the component fails on null.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Waits until the snackbar on a shows exactly this text; a different or absent message keeps
     * the wait going.
     */
    private static void shows(final Activity a, final String text) {
        waitUntil(() -> text.equals(snackbar(a)));
    }

    /**
     * Depth-first search, in child order, for the first EditText under root; the passcode dialog's
     * field is reached this way from the dialog's decor view rather than by an id, and null comes
     * back when no EditText exists.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the profile the way a user does: the drawer header must first show the courier's name,
     * then the more button starts the profile screen, which is built from that started intent.
     */
    private PersonalInfomationActivity profileFromTheDrawer() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> text(main, R.id.tv_name).length() > 0);
        main.findViewById(R.id.ib_menu_more).performClick();
        return next(main, PersonalInfomationActivity.class);
    }

    @Test
    public void profileShowsTheCourierAndItsHelpLinksOpenTheBrowser() {
        // The profile's expected company and invite code come from the server's own answer rather
        // than from fixed values.
        PersonalInfomationActivity profile = profileFromTheDrawer();
        JSONObject info = ok("personal.info", token).getJSONObject("result");

        assertEquals("个人资料", ((Toolbar) profile.findViewById(R.id.toolbar)).getTitle());
        // The default nickname is the fixed prefix followed by the phone's characters from index 7
        // on, which is what a newly registered courier shows.
        assertEquals("快递员" + phone.substring(7), text(profile, R.id.tv_name));
        assertEquals(info.getString("logistics"), text(profile, R.id.tv_express_name));
        assertEquals(phone, text(profile, R.id.tv_phone));
        assertEquals(info.getString("invite_code"), text(profile, R.id.tv_invite_code));

        // Calling the first clickable span's onClick is what a tap on the link does; it must open
        // the embedded browser with the usage page and its title.
        TextView lead = (TextView) profile.findViewById(R.id.tv_code_lead);
        ((Spanned) lead.getText()).getSpans(0, lead.length(), ClickableSpan.class)[0].onClick(lead);
        EmbedBrowserActivity browser = next(profile, EmbedBrowserActivity.class);
        assertEquals("邀请码有什么用？", ((Toolbar) browser.findViewById(R.id.toolbar)).getTitle());
        WebView web = (WebView) browser.findViewById(R.id.webview);
        assertEquals(SERVER.url() + "/invite_code_usage.html", shadowOf(web).getLastLoadedUrl());
        // A link in the page stays in this WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER.url() + "/custom_sign.html"));
        assertEquals(SERVER.url() + "/custom_sign.html", shadowOf(web).getLastLoadedUrl());

        // The signature link also starts a screen, but only the started intent's title and url
        // extras are checked here, not the screen built from them.
        TextView sign = (TextView) profile.findViewById(R.id.tv_channel_lead);
        ((Spanned) sign.getText()).getSpans(0, sign.length(), ClickableSpan.class)[0].onClick(sign);
        Intent signPage = shadowOf(profile).getNextStartedActivity();
        assertEquals("修改为自定义签名", signPage.getStringExtra("title"));
        assertEquals("http://static.example/custom_sign.html", signPage.getStringExtra("url"));
    }

    /**
     * Built without the extra the drawer passes, the profile must fetch the courier itself, so the
     * test waits for the phone field to fill from that request.
     */
    @Test
    public void withoutTheExtraTheProfileLoadsFromTheServerOrShowsItsError() {
        final PersonalInfomationActivity profile = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
        waitUntil(() -> text(profile, R.id.tv_phone).length() > 0);
        assertEquals(phone, text(profile, R.id.tv_phone));

        // With a token the server refuses, the same request fails; the screen shows the
        // expired-login snackbar and leaves the phone field empty.
        signIn(context, "expired");
        PersonalInfomationActivity refused = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
        shows(refused, "登录已失效，请重新登录");
        assertEquals("", text(refused, R.id.tv_phone));
    }

    @Test
    public void logOutClearsTheLoginAndItsListAndOpensTheLoginScreenAsANewTask() {
        // One credit purchase and one submitted notification give the main screen a one-item list,
        // which logging out must then clear from the cache.
        buyCredits(token, "1");
        ok("notification.submit", token, "type", "sms", "destinations", "13800000001", "content", "上一位的通知");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> MainActivity.getMessageList(main.get()).size() == 1);
        main.get().findViewById(R.id.ib_menu_more).performClick();
        PersonalInfomationActivity profile = next(main.get(), PersonalInfomationActivity.class);

        // Logging out asks first; button1 is the dialog's positive button, and idling the main
        // looper runs the work the confirmation posts before anything is checked.
        profile.findViewById(R.id.cv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定退出登录吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy(); // the new task clears the main screen

        // Both stores must be empty afterwards: the token in the user_nb preferences and the
        // cached notification list, which would otherwise show under the next login.
        assertNull(context.getSharedPreferences("user_nb", 0).getString("token", null));
        assertNull(ACache.get(context, "notification_list").getAsJSONArray("notification_list"));
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen starts as a new task that clears the old one, so Back cannot return to
        // the signed-out screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        // A different account signing in afterwards must start with an empty list, showing that
        // nothing from the previous courier survived in the cache.
        signIn(context, register(newPhone()));
        assertEquals(0, MainActivity.getMessageList(Robolectric.buildActivity(MainActivity.class).create().get()).size());
    }

    @Test
    public void editingTheNicknameSavesItAndTheDrawerAndProfileShowIt() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> text(main, R.id.tv_name).length() > 0);
        main.findViewById(R.id.ib_menu_more).performClick();
        PersonalInfomationActivity profile = next(main, PersonalInfomationActivity.class);
        profile.findViewById(R.id.fab).performClick();
        final EditPersonalInformationActivity edit = next(profile, EditPersonalInformationActivity.class);
        // The editor opens with the current nickname filled into the field inside til_nickname.
        EditText nickname = ((TextInputLayout) edit.findViewById(R.id.til_nickname)).getEditText();
        assertEquals("快递员" + phone.substring(7), nickname.getText().toString());

        // An empty nickname is refused with the length message and the editor stays open.
        nickname.setText("");
        edit.findViewById(R.id.btn_save).performClick();
        shows(edit, "昵称长度应为1-20个字");
        assertFalse(edit.isFinishing());
        later();

        // A valid name is saved on the server, the editor finishes with a success snackbar, and
        // the profile and drawer already on screen both show the new name without being rebuilt.
        nickname.setText("小王");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("更新成功", snackbar(edit));
        assertEquals("小王", ok("personal.info", token).getJSONObject("result").getString("nickname"));
        assertEquals("小王", text(profile, R.id.tv_name));
        assertEquals("小王", text(main, R.id.tv_name));
    }

    /** The device's media scanner, which hands a camera a file named by an app that targets SDK 23. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any method with the given path wrapped as a file Uri under EXTRA_STREAM; the
         * method name and extras are ignored.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The rest of the provider API stores nothing: queries and types come back null and
         * deletes and updates report 0 rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aNewAvatarFromTheCameraOrTheAlbumIsUploaded() throws Exception {
        // Registers the provider class under the media store's authority, so calls the editor
        // makes to that authority reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        String before = ok("personal.info", token).getJSONObject("result").getString("avatar_url");
        final EditPersonalInformationActivity edit = Robolectric.buildActivity(EditPersonalInformationActivity.class).setup().get();
        waitUntil(() -> ((TextInputLayout) edit.findViewById(R.id.til_nickname)).getEditText().length() > 0);
        // Registering an activity for the image capture intent makes the package manager resolve
        // it, as on a device with a camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // The avatar click opens a list dialog; item 0 is the camera choice, which starts the
        // capture intent for a result.
        edit.findViewById(R.id.iv_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The editor names the output file in EXTRA_OUTPUT; the test writes a 1200 by 800 JPEG
        // there itself before reporting RESULT_OK, as a camera app would.
        Intent shoot = shadowOf(edit).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(edit).receiveResult(shoot, Activity.RESULT_OK, null);
        waitUntil(edit::isFinishing);
        // After the upload the avatar URL differs from before, and the served image is 1200 pixels
        // wide, the width of the photo written above.
        String fromCamera = ok("personal.info", token).getJSONObject("result").getString("avatar_url");
        assertFalse(before.equals(fromCamera));
        try (InputStream in = new URL(fromCamera).openStream()) {
            assertEquals(1200, ImageIO.read(in).getWidth());
        }

        // A second editor takes item 1 of the same dialog, which starts ACTION_PICK; the result
        // carries the picked PNG's file Uri as its data, and the avatar URL changes again.
        final EditPersonalInformationActivity again = Robolectric.buildActivity(EditPersonalInformationActivity.class).setup().get();
        again.findViewById(R.id.iv_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(context.getCacheDir(), "album.png");
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(again::isFinishing);
        assertFalse(fromCamera.equals(ok("personal.info", token).getJSONObject("result").getString("avatar_url")));
    }

    @Test
    public void systemStatusShowsTheServersTextAndScore() {
        // With no notifications sent, the screen shows the no-records text and a score of 0.
        final SystemStatusActivity empty = Robolectric.buildActivity(SystemStatusActivity.class).setup().get();
        waitUntil(() -> text(empty, R.id.system_status_text).length() > 0);
        assertEquals("近7天暂无发送记录", text(empty, R.id.system_status_text));
        assertEquals(0, ((CircleProgressBar) empty.findViewById(R.id.system_status_progress)).getProgress());

        // Four numbers are delivered and one fails, so 4 of 5 arrive, which matches the asserted
        // score of 80; the failure also switches the text to the partly-failed message.
        buyCredits(token, "1");
        long id = ok("notification.submit", token, "type", "sms", "content", "您的快递到了",
                "destinations", "13800000001,13800000002,13800000003,13800000004").getJSONObject("result").getLongValue("id");
        SERVER.deliverAll(id, true);
        long failed = ok("notification.submit", token, "type", "sms", "content", "您的快递到了",
                "destinations", "13800000005").getJSONObject("result").getLongValue("id");
        SERVER.deliverAll(failed, false);

        final SystemStatusActivity status = Robolectric.buildActivity(SystemStatusActivity.class).setup().get();
        assertEquals("系统状态", ((Toolbar) status.findViewById(R.id.toolbar)).getTitle());
        final CircleProgressBar score = (CircleProgressBar) status.findViewById(R.id.system_status_progress);
        waitUntil(() -> score.getProgress() == 80);
        assertEquals("部分通知发送失败，请检查号码", text(status, R.id.system_status_text));
    }

    @Test
    public void settingsClearTheCacheAndOpenAboutUsWhoseHiddenDialogOpensTheFactory() throws Exception {
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A file under AudioCacheL in the cache directory, which the clear-cache action must
        // delete.
        File cached = new File(context.getCacheDir(), "AudioCacheL/clip");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        settings.findViewById(R.id.tv_clear_cache).performClick();
        shows(settings, "清除成功");
        assertFalse(cached.exists());

        settings.findViewById(R.id.tv_about_us).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals("版本 1.0 (1)", text(about, R.id.tv_version));
        // A long press on the logo asks for a passcode; 1023 starts no screen, while 1024 starts
        // the factory screen.
        about.findViewById(R.id.iv_logo).performLongClick();
        Dialog passcode = ShadowDialog.getLatestDialog();
        editText(passcode.getWindow().getDecorView()).setText("1023");
        passcode.findViewById(android.R.id.button1).performClick();
        // Idling the main looper runs what the positive button posts, so the started-activity
        // check sees its outcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.iv_logo).performLongClick();
        passcode = ShadowDialog.getLatestDialog();
        editText(passcode.getWindow().getDecorView()).setText("1024");
        passcode.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FactoryActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFactorySavesATypedTokenAndRefusesAnEmptyOne() {
        // A second account whose token will be typed in, while the test is still signed in as the
        // first.
        String other = newPhone();
        String otherToken = register(other);
        FactoryActivity factory = Robolectric.buildActivity(FactoryActivity.class).setup().get();
        assertEquals("工厂模式", ((Toolbar) factory.findViewById(R.id.toolbar)).getTitle());
        EditText field = ((TextInputLayout) factory.findViewById(R.id.ti_token)).getEditText();

        // Saving an empty field shows a toast and leaves the stored token unchanged.
        shadowOf(factory).clickMenuItem(R.id.action_save_token);
        assertEquals("token不能为空!", ShadowToast.getTextOfLatestToast());
        assertEquals(token, context.getSharedPreferences("user_nb", 0).getString("token", null));

        // Saving the other account's token replaces the stored one in the user_nb preferences.
        field.setText(otherToken);
        shadowOf(factory).clickMenuItem(R.id.action_save_token);
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        // The app now speaks to its server as that account.
        final PersonalInfomationActivity profile = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
        // Comparing the loaded phone with the second account's phone shows which token the fresh
        // profile request carried.
        waitUntil(() -> text(profile, R.id.tv_phone).length() > 0);
        assertEquals(other, text(profile, R.id.tv_phone));
    }
}
