package com.te.android.materialintro.animation;

/**
 * Told when the user dismisses a {@link com.te.android.materialintro.view.MaterialIntroView}.
 */
public interface MaterialIntroListener {

    /**
     * @param materialIntroViewId the usage id the intro was built with, the same String instance
     */
    void onUserClicked(String materialIntroViewId);
}
