package com.te.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.te.android.cropimage.CropImageIntentBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image picking, decoding, rotation and saving for the profile / tournament / event / season /
 * team pictures.
 */
public class BitmapUtils {

    /** Size of the square crop requested for a gallery picture. */
    public static final int CROP_SIZE = 800;
    /** decodeFileForPorfile keeps both sides at least this large while sub-sampling. */
    public static final int PROFILE_MIN_SIZE = 500;
    private static final int OUTLINE_COLOR = 0xFF03A9F4;

    /**
     * Where the last gallery crop is written on API 24+ (callers read it after the crop result
     * and set it back to null). Below API 24 the crop goes to getFilesDir()/test.jpg.
     */
    public static File pathNew;

    private BitmapUtils() {
    }

    /**
     * Crop request for the picture picked in the gallery (data.getData()); null when the result
     * has no picture or no output file can be made.
     */
    public static CropImageIntentBuilder getPickFromGallery(Activity activity, Intent data) {
        if (activity == null || data == null || data.getData() == null) {
            return null;
        }
        File output;
        if (Build.VERSION.SDK_INT > 23) {
            output = new File(pictureDir(activity), "crop_" + System.currentTimeMillis() + ".jpg");
            pathNew = output;
        } else {
            output = new File(activity.getFilesDir(), "test.jpg");
        }
        CropImageIntentBuilder builder = new CropImageIntentBuilder(CROP_SIZE, CROP_SIZE, Uri.fromFile(output));
        builder.setOutlineColor(OUTLINE_COLOR);
        builder.setSourceImage(data.getData());
        return builder;
    }

    /**
     * Decodes the file sub-sampled (both sides kept at least PROFILE_MIN_SIZE) and turned upright
     * from its EXIF orientation. Null when path is null or cannot be decoded.
     */
    public static Bitmap decodeFileForPorfile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= PROFILE_MIN_SIZE
                && bounds.outHeight / (sampleSize * 2) >= PROFILE_MIN_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return rotate(bitmap, orientationOfFile(path));
    }

    /**
     * Turns bitmap upright using the EXIF orientation of the picture at path, or, when path is
     * blank or unreadable, of uri. Returns bitmap unchanged when no orientation is found.
     */
    public static Bitmap checkRotation(Context context, Bitmap bitmap, Uri uri, String path) {
        if (bitmap == null) {
            return null;
        }
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        if (path != null && new File(path).exists()) {
            orientation = orientationOfFile(path);
        } else if (uri != null) {
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                orientation = orientationOfFile(uri.getPath());
            } else if (context != null && Build.VERSION.SDK_INT >= 24) {
                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(uri);
                    if (in != null) {
                        orientation = new ExifInterface(in).getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    }
                } catch (Exception e) {
                    Logger.e("BitmapUtils.checkRotation", e.getMessage());
                } finally {
                    closeQuietly(in);
                }
            }
        }
        return rotate(bitmap, orientation);
    }

    /** Saves bitmap as a JPEG in the app's picture folder; returns the file, or null on failure. */
    public static File storeImage(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        File file = new File(pictureDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            Logger.e("BitmapUtils.storeImage", e.getMessage());
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    private static File pictureDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static int orientationOfFile(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
