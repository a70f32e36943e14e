/*
 * Dialog item handler on the personal-info editor that picks an avatar source: item 0 takes a
 * photo and stores the result on the activity through setTakenPhoto, and any other item opens
 * album selection.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import la.dxxd.pm.ui.activity.EditPersonalInformationActivity;
import la.dxxd.pm.utils.UpdatePhotoUtil;

/**
 * 选择头像来源：拍照或从相册选择。
 */
public class AvatarPickDialogListener implements DialogInterface.OnClickListener {

    final EditPersonalInformationActivity activity;

    public AvatarPickDialogListener(EditPersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only index 0 means camera; every other value, including the negative button codes, falls
        // to the album branch.
        if (which == 0) {
            // 拍照。
            EditPersonalInformationActivity.setTakenPhoto(activity, UpdatePhotoUtil.takePhoto(activity));
            Log.e("test", (EditPersonalInformationActivity.getTakenPhoto(activity) == null) + "");

        } else {
            // 从相册选择。
            UpdatePhotoUtil.selectFromAlbum(activity);
        }
    }
}
