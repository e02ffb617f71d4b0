// Stand-in for the Facebook SDK's ShareDialog, which no reachable registry serves: shares content
// through the Facebook app, which is not here, so no share can be made.
package com.facebook.share.widget;

import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

/**
 * Opened from a fragment; reports each share's outcome to the registered callback.
 */
public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /** Whether a share dialog for this kind of content can open: never, with no Facebook app. */
    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    /** With no Facebook app to share through, the share fails and the callback hears so. */
    public void show(SharePhotoContent content) {
        if (callback != null) {
            callback.onError(new FacebookException("No Facebook app is installed to share through"));
        }
    }
}
