package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.net.Uri;

/**
 * What a guide view reports back to its presenter: the user's clicks on the page and the picture
 * picked from the album.
 */
public interface IGuideViewListener {

    void onCloseClick();

    void toggleVoice();

    void onStartClick();

    void openAlbum(Activity activity);

    void openLink();

    /**
     * @param resultCode the album picker's result code (Activity.RESULT_OK when a picture came back)
     */
    void onPhotoResult(Uri imageUri, int resultCode);

    /** The user confirms the picked picture. */
    void onConfirm();

    /** The user asks for the upload examples. */
    void showUploadExample();
}
