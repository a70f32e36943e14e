/*
 * Starts the camera or the album picker for an avatar and reads the chosen image as base64 text.
 * takePhoto creates the output file first and returns it, because the caller must keep it to find
 * the camera's picture when REQUEST_TAKE_PHOTO comes back. The album result arrives under
 * REQUEST_SELECT_ALBUM, and encodePhoto reads the image behind either kind of Uri.
 */
package la.dxxd.pm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a new avatar: from the camera into a file, or picked from the album. The activity receives
 * the result in onActivityResult under REQUEST_TAKE_PHOTO / REQUEST_SELECT_ALBUM.
 */
public class UpdatePhotoUtil {

    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_SELECT_ALBUM = 2;

    /**
     * Starts the camera writing into a new file and returns that file; null when no camera app is
     * there or the file cannot be created.
     */
    public static File takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checked before creating the file, so no empty file is left behind when no app can take
        // the picture.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        File photo;
        try {
            // createTempFile makes a new file with a unique name such as avatar_ plus digits plus
            // .jpg; if the external cache directory is null it falls back to the default temporary
            // directory.
            photo = File.createTempFile("avatar_", ".jpg", activity.getExternalCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The camera app writes the picture to this file Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        return photo;
    }

    public static void selectFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_ALBUM);
    }

    /**
     * The image at uri as base64; null when it cannot be read.
     */
    public static String encodePhoto(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the image in 8 KB chunks into memory until the stream ends.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // NO_WRAP gives one line with no line breaks, so the text can be sent as a single form
            // value.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
