/*
 * Edits the nickname and avatar of the signed-in profile. The screen can be opened with or without
 * a "personal" extra; without it the profile is fetched first, with it the profile is shown at
 * once. Every network call is a JSONObjectRequest on the shared Volley queue with a response and
 * error listener class from package unnamed. Those listeners reach back into this activity through
 * the public static accessors for the profile, progress dialog, snackbar anchor and taken photo.
 * An avatar change runs from showAvatarDialog, through the camera or gallery result in
 * onActivityResult, to updateAvatar.
 */
package la.dxxd.pm.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.utils.Constants;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.UpdatePhotoUtil;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.AvatarPickDialogListener;
import unnamed.EditPersonalInfoCloseListener;
import unnamed.PersonalInfoLoadErrorListener;
import unnamed.PersonalInfoLoadResponseListener;
import unnamed.PersonalInfoSaveErrorListener;
import unnamed.PersonalInfoSaveResponseListener;
import unnamed.PersonalInfoUpdateErrorListener;
import unnamed.PersonalInfoUpdateResponseListener;

/**
 * 编辑个人资料：昵称（保存）和头像（拍照或从相册选择后上传），都通过 personal.update_info。
 */
public class EditPersonalInformationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Also serves as the view that snackbars are anchored to (see getSnackbarView).
     */
    private Toolbar toolbar;
    private SimpleDraweeView avatarImage;
    private TextInputLayout nicknameLayout;
    private TextView logisticsText;
    /**
     * Null until the intent extra or setPersonalInfo provides it. bindPersonalInfo reads it, so it
     * must be set before binding.
     */
    private PersonalInfo personalInfo;
    /**
     * Replaced by each new request. getProgressDialog returns only the latest dialog.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Must be set through setTakenPhoto before the camera result arrives, because onActivityResult
     * turns it into the upload Uri.
     */
    private File takenPhoto;

    /**
     * Static accessors for the listeners in package unnamed.
     */
    public static void setTakenPhoto(EditPersonalInformationActivity activity, File photo) {
        activity.takenPhoto = photo;
    }

    public static File getTakenPhoto(EditPersonalInformationActivity activity) {
        return activity.takenPhoto;
    }

    public static void setPersonalInfo(EditPersonalInformationActivity activity, PersonalInfo personalInfo) {
        activity.personalInfo = personalInfo;
    }

    public static PersonalInfo getPersonalInfo(EditPersonalInformationActivity activity) {
        return activity.personalInfo;
    }

    /**
     * The public route to the private bindPersonalInfo. Call it after setPersonalInfo, because
     * binding reads the stored profile.
     */
    public static void showPersonalInfo(EditPersonalInformationActivity activity) {
        activity.bindPersonalInfo();
    }

    public static View getSnackbarView(EditPersonalInformationActivity activity) {
        return activity.toolbar;
    }

    public static ProgressDialogFragment getProgressDialog(EditPersonalInformationActivity activity) {
        return activity.progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal_information);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("编辑资料");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new EditPersonalInfoCloseListener(this));
        avatarImage = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        nicknameLayout = (TextInputLayout) findViewById(R.id.til_nickname);
        logisticsText = (TextView) findViewById(R.id.tv_logistic);
        avatarImage.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        personalInfo = (PersonalInfo) getIntent().getSerializableExtra("personal");
        // A missing extra triggers the network load, and binding waits for its reply; otherwise
        // the passed profile is shown directly.
        if (personalInfo == null) {
            loadPersonalInfo();
        } else {
            bindPersonalInfo();
        }
    }

    private void bindPersonalInfo() {
        nicknameLayout.getEditText().setText(personalInfo.getNickname());
        logisticsText.setText(personalInfo.getLogistics());
        // Parses the avatar URL into a Uri and hands it to the drawee view, which loads the image
        // in the background.
        avatarImage.setImageURI(Uri.parse(personalInfo.getAvatar_url()));
    }

    private void loadPersonalInfo() {
        // Stored so the response and error listeners can reach the dialog through
        // getProgressDialog.
        progressDialog = ProgressDialogFragment.showDialog(this, "正在获取个人信息...");
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.PERSONALINFO, null,
                new PersonalInfoLoadResponseListener(this), new PersonalInfoLoadErrorListener(this));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Saves the typed nickname.
     */
    private void saveNickname() {
        progressDialog = ProgressDialogFragment.showDialog(this, "正在保存...");
        Map<String, String> params = new HashMap<>();
        // Sent exactly as typed; nothing is checked before the request.
        params.put("nickname", nicknameLayout.getEditText().getText().toString());
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.PERSONALUPDATEINFO, params,
                new PersonalInfoSaveResponseListener(this), new PersonalInfoSaveErrorListener(this));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Uploads the photo as the new avatar (base64 in the "avatar" field).
     */
    private void updateAvatar(Uri photo) {
        // If encodePhoto returns null, the method returns before any dialog is shown, so no
        // progress dialog is left open and nothing is uploaded.
        String avatar = UpdatePhotoUtil.encodePhoto(this, photo);
        if (avatar == null) {
            return;
        }
        progressDialog = ProgressDialogFragment.showDialog(this, "正在上传头像...");
        Map<String, String> params = new HashMap<>();
        params.put("avatar", avatar);
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.PERSONALUPDATEINFO, params,
                new PersonalInfoUpdateResponseListener(this), new PersonalInfoUpdateErrorListener(this));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    private void showAvatarDialog() {
        new AlertDialog.Builder(this)
                .setTitle("更换头像")
                .setItems(new CharSequence[]{"拍照", "从相册选择"}, new AvatarPickDialogListener(this))
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                showAvatarDialog();
                break;
            case R.id.btn_save:
                saveNickname();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or gallery pick stops here, with no upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == UpdatePhotoUtil.REQUEST_TAKE_PHOTO) {
            // Camera result: the photo is read from the file stored earlier, and data is not
            // consulted.
            updateAvatar(Uri.fromFile(takenPhoto));
        } else if (requestCode == UpdatePhotoUtil.REQUEST_SELECT_ALBUM) {
            // Gallery result: the picked content Uri comes in data.
            updateAvatar(data.getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
