/*
 * Walks a form's picture flow for the host activity. It grants the camera permission, clicks the
 * picture, chooses item 1 of the dialog, and answers the gallery request with a fixed media URI.
 * Then it answers the crop request, running the main looper after each step.
 */
package com.te.android.support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.te.android.utils.BitmapUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/** A picture taken from the gallery and cropped, as a form's picture dialog leads the user. */
public final class Gallery {

    private Gallery() {
    }

    public static void pick(Activity host, View picture) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        picture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        // The crop result carries no data, so a 40 by 40 JPEG is written to BitmapUtils.pathNew
        // before that result is delivered.
        try (FileOutputStream out = new FileOutputStream(BitmapUtils.pathNew)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
