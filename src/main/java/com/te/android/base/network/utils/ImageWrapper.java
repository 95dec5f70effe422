/*
 * Loads images into views through the Fresco pipeline, or decodes a saved local file when
 * NetworkUtil reports the app as offline. The displayImage overloads and detailDisplayImage pick
 * between the network path and the local file, then give the URL to a Fresco controller on
 * FrescoImageView targets. getBlurImage and getImageForShare fetch decoded bitmaps asynchronously.
 * The blur path shrinks each bitmap to the shared WIDTH by HEIGHT size before filtering. The share
 * path caches a JPEG under external storage and reports the result through SharePathCallback.
 */
package com.te.android.base.network.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jabistudio.androidjhlabs.filter.GaussianFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.base.Callbacks.SharePathCallback;
import com.te.android.base.views.FrescoImageView;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageWrapper
{
    /**
     * Target size of the blurred bitmap. getBlurImage resizes to 200 wide by 150 high and passes
     * the same values to the filter and to createBitmap, so the pixel array holds 200*150 = 30000
     * ints; all three uses must stay in step.
     */
    private static int WIDTH = 200;
    private static int HEIGHT = 150;

    /**
     * display image on the basis of offline condition
     * @param comigeImageView
     * @param url
     * @param localPath
     */
    public static void displayImage(ImageView comigeImageView,String url, String localPath, int defaultImage)
    {
        // A blank local path skips both branches and always shows the generic list placeholder, so
        // defaultImage has no effect in this method.
        if(Utils.isNotBlank(localPath)) {
            // Guest sessions also count as offline here, because isOnline returns false for
            // guests. Online, the URL is loaded with the square placeholder (circularRound false).
            if (!NetworkUtil.isOnline()) {
                getOfflineImage(comigeImageView, localPath);
            } else {
                displayImage(defaultImage, comigeImageView, url, false);

            }
        }
        else
        {
            comigeImageView.setImageResource(R.drawable.item_list_default_img);
        }
    }
    /**
     * With isOffline true, the network path is forced and the flag is passed on as circularRound,
     * so the image is clipped to a circle. The local file is read only when isOffline is false and
     * isOnline reports no connection.
     */
    public static void detailDisplayImage(ImageView comigeImageView,String url, String localPath, int defaultImage,boolean isOffline)
    {
        if(Utils.isNotBlank(localPath))
        {
            if (isOffline || NetworkUtil.isOnline()) {
                displayImage(defaultImage, comigeImageView, url, isOffline);
            } else {
                getOfflineImage(comigeImageView, localPath);
            }
        }else{
            // Unlike displayImage, a blank local path falls back to the caller's defaultImage.
            comigeImageView.setImageResource(defaultImage);
        }
    }

    /**
     * Only FrescoImageView targets are handled; any other ImageView is left as it was.
     * defaultImage is not read, and the placeholder depends only on circularRound.
     */
    public static void displayImage(int defaultImage, ImageView loaderImageView, String url, boolean circularRound)
    {
        if (loaderImageView instanceof FrescoImageView)
        {
            FrescoImageView frescoImageView = (FrescoImageView) loaderImageView;
            Uri uri = Uri.parse(url);
            // Asks Fresco to downsample the decode toward 350 by 350 and turns off EXIF-based
            // rotation.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                    uri).setResizeOptions(new ResizeOptions(350,350)).setAutoRotateEnabled(false).build();
            // Passing the view's current controller lets the builder reuse it rather than always
            // making a new one.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(frescoImageView.getController())
                    .build();
            if (circularRound)
            {
                // Whatever corner radii are set, setRoundAsCircle(true) clips the image and
                // placeholder to a circle.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                roundingParams.setCornersRadius(10f);
                roundingParams.setRoundAsCircle(true);
                frescoImageView.getHierarchy().setPlaceholderImage(R.drawable.user_profile_icon_new);
                frescoImageView.getHierarchy().setRoundingParams(roundingParams);
            }
            else
            {
                frescoImageView.getHierarchy().setPlaceholderImage(R.drawable.item_list_default_img);
            }
            // The controller is set last, so the fetch starts only after the hierarchy's
            // placeholder and rounding are in place.
            frescoImageView.setController(controller);
        }
    }

    /**
     * Fetches the decoded image, shrinks it, applies a Gaussian blur of radius 80, and shows it at
     * 45% opacity. The subscriber runs on whichever thread delivers the result
     * (CallerThreadExecutor), so the view update is posted through activity.runOnUiThread.
     */
    public static void getBlurImage(String image, ImageView imageView, Activity activity)
    {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(image)).setProgressiveRenderingEnabled(true).build();
        Fresco.getImagePipeline()
                .fetchDecodedImage(request, AppController.getInstance().getApplicationContext())
                .subscribe(new BaseBitmapDataSubscriber()
        {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap)
            {
                // A null result leaves the view unchanged.
                if (bitmap == null) {
                    return;
                }
                // Arguments are height then width, giving a 200 wide by 150 high bitmap that
                // matches the sizes used below.
                Bitmap image = ImageWrapper.getResizedBitmap(bitmap,HEIGHT,WIDTH);
                final ImageView view = imageView;
                GaussianFilter filter = new GaussianFilter();
                filter.setRadius(80);
                // The filter blurs the ARGB int array in place, and createBitmap then wraps that
                // array at the same dimensions.
                int[] data = AndroidUtils.bitmapToIntArray(image);
                filter.filter(data, WIDTH, HEIGHT);
                final Bitmap dst = Bitmap.createBitmap(data, WIDTH, HEIGHT,Bitmap.Config.ARGB_8888);
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.setAlpha(0.45f);
                        view.setImageBitmap(dst);
                    }
                });
            }

            @Override
            public void onFailureImpl(DataSource dataSource)
            {
                // On failure nothing is shown and the view keeps its current content.
                Log.d("b","b");
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * If a file called name already exists at the external storage root, it is reported at once,
     * without checking that it matches image. Otherwise the callback fires later, on the thread
     * that delivers the fetch result.
     */
    public static void getImageForShare(final SharePathCallback sharePathCallback, String image, String name, Activity activity){
        final File file = new File(Environment.getExternalStorageDirectory() +File.separator+ name);
        if(file.exists()){
            sharePathCallback.sharepath(true,file);
        }else{
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(image)).setProgressiveRenderingEnabled(true).build();
            Fresco.getImagePipeline()
                    .fetchDecodedImage(request, AppController.getInstance().getApplicationContext())
                    .subscribe(new BaseBitmapDataSubscriber()
            {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap)
                {
                    if (bitmap == null) {
                        sharePathCallback.sharepath(false,null);
                        return;
                    }
                    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The JPEG is encoded at quality 100 into memory first, so the file is written
                    // in a single call.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    FileOutputStream fo = null;
                    boolean saved = false;
                    try {
                        file.createNewFile();
                        fo = new FileOutputStream(file);
                        fo.write(bytes.toByteArray());
                        saved = true;
                    } catch (Exception e) {
                        Logger.e("error in ImageWrapper.getImageForShare ", e.getMessage());
                    }finally {
                        try {
                            // If opening the file failed, fo is still null and the close attempt
                            // throws; that exception is caught here, so only the saved flag
                            // decides the outcome.
                            fo.close();
                        } catch (Exception e) {
                        }
                    }
                    // Deleting a partial or empty file stops later calls from reusing it through
                    // the exists check above.
                    if (!saved) {
                        file.delete();
                        sharePathCallback.sharepath(false,null);
                        return;
                    }
                    sharePathCallback.sharepath(true,file);
                }

                @Override
                public void onFailureImpl(DataSource dataSource)
                {
                    sharePathCallback.sharepath(false,null);
                }
            }, CallerThreadExecutor.getInstance());
        }
    }
    /**
     * url is a filesystem path here. A missing file leaves the view unchanged. A file that cannot
     * be decoded gives a null bitmap, which clears the image.
     */
    public  static void  getOfflineImage(ImageView loaderImageView,String url){
        File imgFile = new File(url);
        if(imgFile.exists()){
            loaderImageView.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
        }
    }
    /**
     * Scales each axis separately, so the aspect ratio is not kept. For example, 400x300 to
     * 200x150 scales by 0.5 and 0.5, while 300x300 scales by 0.667 and 0.5. filter=false samples
     * without smoothing.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
        return resizedBitmap;
    }
    /**
     * Builds a new hierarchy on every call and loads AppConfig.IMAGE_DOWNLOAD_URL followed by
     * path. Without circular rounding, the whole view is dimmed to 20% opacity.
     */
    public static void displayTeamImage(View view,String path,boolean cicularRound)
    {
        if (view instanceof FrescoImageView) {
            FrescoImageView loaderImageView = (FrescoImageView) view;
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppController.getInstance()
                    .getApplicationContext().getResources())
                    .build();
            // Installing empty RoundingParams means getRoundingParams returns an object that the
            // circular branch can change.
            RoundingParams param=new RoundingParams();
            hierarchy.setRoundingParams(param);
            loaderImageView.setHierarchy(hierarchy);
            loaderImageView.setImageURI(Uri.parse(AppConfig.IMAGE_DOWNLOAD_URL + path));
            if(cicularRound){
                hierarchy.setPlaceholderImage(R.drawable.user_profile_icon_new);
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                roundingParams.setCornersRadius(10);
                roundingParams.setRoundAsCircle(true);
                // Setting the changed params again applies the circle clipping to the hierarchy.
                hierarchy.setRoundingParams(roundingParams);
            }else{
                view.setAlpha(0.2f);
            }

        }
    }


}
