package com.syverio.client.api;

import android.content.Context;
import android.os.HandlerThread;

import com.syverio.client.api.update.HotUpdate;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGDataMonitor;
import com.syverio.client.inner.XGFeedback;
import com.syverio.client.inner.XGShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dalvik.system.DexClassLoader;

/**
 * Loads the SDK's modules: the channel, the data monitor, the share and the feedback module.
 */
public class SDKFactory {
    private static XGChannel sdk;
    private static XGDataMonitor dataMonitor;
    private static XGShare shareMonitor;
    private static XGFeedback feedback;

    /**
     * The SDK's start. The module files (kept encrypted in the "syverio-pwd" dir) are decrypted
     * into the "syverio" dir and their classes load. Then the hot-update check starts; it reports
     * the decrypted files' MD5 and deletes them once its query is built.
     */
    public static void load(Context context) {
        // No current channel file recorded yet: this is the first start.
        if (XGHelpUtils.getAppName(context, "channel") == null) {
            // Runs only when no channel file name is stored yet, that is, on the first start.
            HotUpdate.copyFileFromAsserts(context);
        }
        // Settings must be read before newModule, which looks class names up in them.
        XGInfo.init(context);
        // Decryption must come before the class loader, which opens the plain files in "syverio"
        // that dexPath names.
        HotUpdate.deCryptPwdDir(context);
        // Both module files go on one path, joined by File.pathSeparator, so one loader sees the
        // classes of both.
        String dexPath = XGHelpUtils.getXGFile(context, "syverio", XGHelpUtils.getAppName(context, "channel"))
                + File.pathSeparator
                + XGHelpUtils.getXGFile(context, "syverio", XGHelpUtils.getAppName(context, "data"));
        // The app's own loader is the parent, so shared types such as XGChannel resolve to the
        // same class on both sides and the casts below hold.
        ClassLoader loader = new DexClassLoader(dexPath, XGHelpUtils.getXGDir(context, "syverio-dex").getAbsolutePath(),
                null, context.getClassLoader());
        // A module whose class is not named or cannot be made is stored as null, so every getter
        // can return null.
        sdk = (XGChannel) newModule(loader, "XgChannelClass");
        dataMonitor = (XGDataMonitor) newModule(loader, "XgDataMonitorClass");
        shareMonitor = (XGShare) newModule(loader, "XgShareClass");
        feedback = (XGFeedback) newModule(loader, "XgFeedbackClass");

        // The update check runs on its own looper thread, off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("syverio-hotupdate");
        handlerThread.start();
        HotUpdate.setHandlerThread(handlerThread);
        HotUpdate.setHandler(new HotUpdate.MyHandler(context, handlerThread.getLooper()));
        // Sent only after the loader is built, because the check deletes the decrypted files that
        // dexPath names.
        HotUpdate.getHandler().sendEmptyMessage(HotUpdate.POST_MESSAGE);
    }

    /**
     * A new instance of the class named by the settings key, or null when none is named or it
     * can not be made.
     */
    private static Object newModule(ClassLoader loader, String key) {
        String className = XGInfo.getValue(key);
        if (className == null) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor. Any exception here is logged
            // and gives null instead of stopping the load.
            return loader.loadClass(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            XGLog.e("can not load module " + className, e);
            return null;
        }
    }

    public static void copyFromAssets(Context context, String assetName, File dst) throws IOException {
        // copyStream closes both streams, even on failure.
        XGHelpUtils.copyStream(context.getAssets().open(assetName), new FileOutputStream(dst));
    }

    public static XGChannel getSDK() {
        return sdk;
    }

    public static XGDataMonitor getDataMonitor() {
        return dataMonitor;
    }

    public static XGShare getXGShareMonitor() {
        return shareMonitor;
    }

    public static XGFeedback getXGFeedback() {
        return feedback;
    }
}
