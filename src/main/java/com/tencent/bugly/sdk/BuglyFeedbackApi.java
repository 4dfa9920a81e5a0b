/*
 * Fronts a set of singleton helpers for a feedback flow through one shared instance that is
 * created lazily. It can take a screenshot, delete stored .jpg files or all files under the store
 * path, read logcat and hand the description, user name and extra map to an UploadHelper, and run
 * a callback on shake. destroy tears down the five helper singletons and clears the shared
 * instance, so the next getInstance builds a fresh one.
 */
package com.tencent.bugly.sdk;

import android.app.Activity;
import android.content.Context;

import com.tencent.bugly.sdk.helper.UploadHelper;
import com.tencent.bugly.sdk.listener.ShakeListener;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.bugly.sdk.utils.GLSurfaceUtils;
import com.tencent.bugly.sdk.utils.SettingsUtils;
import com.tencent.bugly.sdk.utils.Utils;
import com.tencent.bugly.sdk.utils.ZipUtil;

import java.util.Map;

public class BuglyFeedbackApi {

    private static BuglyFeedbackApi api;

    private ShakeListener shakeListener = null;

    /**
     * Builds the instance on the first call and again after destroy, which sets it back to null.
     */
    public static BuglyFeedbackApi getInstance() {
        if (api == null) {
            api = new BuglyFeedbackApi();
        }

        return api;
    }

    public void destroy() {
        FileUtils.getInstance().destroy();

        SettingsUtils.getInstance().destroy();

        Utils.getInstance().destroy();

        ZipUtil.getInstance().destroy();

        GLSurfaceUtils.getInstance().destroy();

        api = null;
    }

    public void createScreenShot(Activity activity) {
        Utils.getInstance().takeScreenShot(activity);
    }

    /**
     * Removes only files ending in .jpg from the store path, while deleteTempData passes the same
     * path to deleteSubFiles.
     */
    public void deleteScreenShot(Context context) {
        FileUtils.getInstance().deleteFileByExt(FileUtils.getInstance().getStorePath(context), ".jpg");
    }

    public void deleteTempData(Context context) {
        FileUtils.getInstance().deleteSubFiles(FileUtils.getInstance().getStorePath(context));
    }

    /**
     * Reads logcat first and then prepares the upload with the given fields, all on the caller's
     * thread; submitDataAsync runs the same two steps on a new thread.
     */
    public void submitData(Context context, String desc, String username, Map<String, String> map) {
        Utils.getInstance().seekLogcat(context);

        UploadHelper helper = new UploadHelper();
        helper.prepare(context, desc, username, map);
    }

    public void submitDataAsync(final Context context, final String desc, final String username, final Map<String, String> map) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Utils.getInstance().seekLogcat(context);

                UploadHelper helper = new UploadHelper();
                helper.prepare(context, desc, username, map);

            }
        };

        thread.start();
    }

    /**
     * Each call makes a new listener, and stopShake stops that one; this method never calls start
     * itself.
     */
    public void startShake(Context context, final Callback callback) {
        shakeListener = new ShakeListener(context);
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Stopping before the callback and starting again after it keeps a shake during
                // the callback from being reported.
                shakeListener.stop();

                if (callback != null) {
                    callback.run();
                }

                shakeListener.start();
            }
        });
    }

    /**
     * Does nothing if startShake was never called.
     */
    public void stopShake() {
        if (shakeListener != null) {
            shakeListener.stop();
        }
    }

    interface Callback {
        void run();
    }
}
