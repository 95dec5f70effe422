package com.te.android.cropimage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.te.android.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without UI, in onCreate, then finishes: the source (intent data) is decoded through the
 * ContentResolver, turned upright from its EXIF orientation, centre-cropped to the
 * outputX:outputY aspect, scaled to exactly outputX x outputY and written to
 * MediaStore.EXTRA_OUTPUT (PNG when that path ends in ".png", JPEG otherwise). The result is
 * RESULT_OK with the output Uri as data, or RESULT_CANCELED when anything fails. Source and
 * output may be the same file: the picture is fully decoded before the file is rewritten.
 */
public class CropImage extends Activity {
    public static final String EXTRA_OUTPUT_X = "outputX";
    public static final String EXTRA_OUTPUT_Y = "outputY";
    private static final String TAG = "CropImage";
    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int outputX = intent.getIntExtra(EXTRA_OUTPUT_X, 0);
        int outputY = intent.getIntExtra(EXTRA_OUTPUT_Y, 0);
        boolean saved = false;
        if (source != null && output != null && outputX > 0 && outputY > 0) {
            try {
                saved = crop(source, output, outputX, outputY);
            } catch (Exception | OutOfMemoryError e) {
                Logger.e(TAG, String.valueOf(e.getMessage()));
            }
        }
        if (saved) {
            setResult(RESULT_OK, new Intent().setData(output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean crop(Uri source, Uri output, int outputX, int outputY) throws Exception {
        ContentResolver resolver = getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int rotation = rotationOf(source);
        // Size wanted in the stored (not yet rotated) orientation of the source.
        int targetW = rotation % 180 == 0 ? outputX : outputY;
        int targetH = rotation % 180 == 0 ? outputY : outputX;
        int[] region = centerRegion(options.outWidth, options.outHeight, targetW, targetH);
        // Largest power-of-two sub-sampling that still leaves the crop at least the target size.
        int sample = 1;
        while (region[2] / (sample * 2) >= targetW && region[3] / (sample * 2) >= targetH) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = resolver.openInputStream(source)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            return false;
        }
        region = centerRegion(decoded.getWidth(), decoded.getHeight(), targetW, targetH);
        Bitmap cropped = Bitmap.createBitmap(decoded, region[0], region[1], region[2], region[3]);
        Bitmap result = Bitmap.createScaledBitmap(cropped, targetW, targetH, true);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            result = Bitmap.createBitmap(result, 0, 0, targetW, targetH, matrix, true);
        }
        String path = output.getPath();
        boolean png = path != null && path.toLowerCase().endsWith(".png");
        // Both truncate ("wt"), so a rewrite of the source file leaves no old bytes behind. A file
        // is written directly: the resolver opens it through a ParcelFileDescriptor, which the
        // app's host (Robolectric on JDK 17) cannot make.
        try (OutputStream out = ContentResolver.SCHEME_FILE.equals(output.getScheme())
                ? new java.io.FileOutputStream(path) : resolver.openOutputStream(output, "wt")) {
            if (out == null) {
                return false;
            }
            return result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
    }

    /** {x, y, width, height} of the largest centred region of a w x h picture with aspect ax:ay. */
    static int[] centerRegion(int w, int h, int ax, int ay) {
        int cropW = w;
        int cropH = h;
        if ((long) w * ay > (long) h * ax) {
            cropW = (int) Math.max(1, (long) h * ax / ay);
        } else {
            cropH = (int) Math.max(1, (long) w * ay / ax);
        }
        return new int[]{(w - cropW) / 2, (h - cropH) / 2, cropW, cropH};
    }

    /** Clockwise rotation (0, 90, 180, 270) that the EXIF orientation asks for; 0 when unknown. */
    private int rotationOf(Uri source) {
        try {
            ExifInterface exif;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (InputStream in = getContentResolver().openInputStream(source)) {
                    exif = new ExifInterface(in);
                }
            } else if (ContentResolver.SCHEME_FILE.equals(source.getScheme())) {
                exif = new ExifInterface(source.getPath());
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            Logger.d(TAG, String.valueOf(e.getMessage()));
            return 0;
        }
    }
}
