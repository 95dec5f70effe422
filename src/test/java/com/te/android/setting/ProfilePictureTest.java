/*
 * Walks a new profile picture from camera to server. A content provider registered under the
 * MediaStore authority learns which file the app wants the camera to write. The test writes a 1200
 * by 900 JPEG there and returns the camera result, then runs the CropImage activity from the app's
 * crop intent and hands its result back. The saved profile must then carry an image key, the
 * picture view must point at that key's download URL, and the server must return the cropped
 * file's content.
 */
package com.te.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.cropimage.CropImage;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Settings: a new profile picture taken, cropped, uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {

    /** Stand-in for the device's media store: registers the file a camera will write, as Android does for file:// targets. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Holds the path passed to call, which the test reads after the camera intent. It is
         * static because Robolectric creates the provider instance.
         */
        static File scanned;

        /**
         * Takes arg as the file path whatever the method name, and answers with a content Uri
         * under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        /**
         * The remaining operations do nothing: queries and types answer null, and changes report 0
         * rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void takesCropsUploadsAndShowsTheNewPicture() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // From here on, content resolver calls to the MediaStore authority reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        SettingsScreen s = new SettingsScreen("paula").open();
        s.type(R.id.age_EditText, "31");

        s.click(R.id.profileImage);
        // Item 0 of the picture dialog starts the camera, as the action checked below shows.
        shadowOf(SettingsScreen.dialog()).clickOnItem(0);
        ShadowActivity screen = shadowOf(s.dashboard);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // This stays null unless the provider's call ran during the click above, and Uri.fromFile
        // would then fail.
        File file = MediaStoreProvider.scanned;
        Uri photo = Uri.fromFile(file);
        // Writes a 1200 by 900 black JPEG into the file the camera was given.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The camera reply carries no data intent, so the picture can be found only through the
        // file.
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        SettingsScreen.idle();

        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The storage behind the picture's Uri (the content resolver's own streams can't be closed here).
        ShadowContentResolver storage = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Each open of the photo Uri gets a fresh stream on the same file, for reading and for
        // writing.
        storage.registerInputStreamSupplier(photo, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        storage.registerOutputStreamSupplier(photo, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Creating the crop activity is enough for it to finish with RESULT_OK and rewrite the
        // file: the 1200-wide picture comes out 800 wide.
        CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        assertEquals(800, ImageIO.read(file).getWidth());
        // The crop's result intent goes back to the dashboard as the reply to its crop request.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        SettingsScreen.idle();

        // Pressing done saves the form, and its dialog reports success.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.profile_update_successfully), s.reply(R.id.doneBtn));
        String key = s.profile().getAsJsonObject("person").get("imageKey").getAsString();
        assertTrue(key.startsWith("image_"));
        // Shown from where the server serves it, and it serves what was uploaded.
        String url = AppConfig.IMAGE_DOWNLOAD_URL + key;
        // The controller's text names its Uri. The trailing comma in the match marks where the key
        // ends, so a longer key would not pass.
        assertTrue(((SimpleDraweeView) s.view(R.id.profileImage)).getController().toString().contains("uri=" + url + ","));
        // Both sides are decoded as UTF-8 text, since fetch returns the body as a String.
        assertEquals(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                SettingsScreen.fetch(url, null)[1]);
    }
}
