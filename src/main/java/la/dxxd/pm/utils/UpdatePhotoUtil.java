package la.dxxd.pm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
    // Longest side of the uploaded avatar, in pixels.
    private static final int AVATAR_SIZE = 480;

    /**
     * Starts the camera writing into a new file and returns that file; null when no camera app is
     * there or the file cannot be created.
     */
    public static File takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File photo;
        try {
            photo = File.createTempFile("avatar_", ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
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
     * The image at uri scaled down to AVATAR_SIZE, as base64 JPEG; null when it cannot be read.
     */
    public static String encodePhoto(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= AVATAR_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
