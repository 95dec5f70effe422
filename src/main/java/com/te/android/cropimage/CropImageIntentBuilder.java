package com.te.android.cropimage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Usage, as in the callers: new CropImageIntentBuilder(outX, outY, saveUri), setSourceImage(uri),
 * then startActivityForResult(getIntent(context), code). The result is RESULT_OK with saveUri as
 * data once the cropped outX x outY picture is written there (see CropImage).
 */
public class CropImageIntentBuilder {
    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private Uri sourceImage;
    private int outlineColor;

    /**
     * @param outputX width of the saved picture in pixels; with outputY it also gives the aspect
     * @param outputY height of the saved picture in pixels
     * @param saveUri where the cropped picture is written (may be the source itself)
     */
    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    /**
     * ARGB colour of the crop outline. Kept for the callers; CropImage crops automatically and
     * draws no outline.
     */
    public CropImageIntentBuilder setOutlineColor(int color) {
        this.outlineColor = color;
        return this;
    }

    /** The picture to crop (file:// or content://). */
    public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    /** Intent for CropImage: data = source, MediaStore.EXTRA_OUTPUT = saveUri, plus the size. */
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, CropImage.class);
        intent.setData(sourceImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        intent.putExtra(CropImage.EXTRA_OUTPUT_X, outputX);
        intent.putExtra(CropImage.EXTRA_OUTPUT_Y, outputY);
        return intent;
    }
}
