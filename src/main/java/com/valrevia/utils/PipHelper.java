/*
 * Keeps process-wide PiP settings in static fields shared by every caller: the enabled flag, the
 * aspect ratio and one listener. Callers set these first, then call tryEnterPip, which enters PiP
 * only when the helper is enabled and the device supports it. The host forwards its PiP mode
 * changes to handlePipStateChange, which relays them to the listener.
 */
package com.valrevia.utils;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Rational;

/**
 * Picture-in-Picture helper.
 */
public class PipHelper {
    /**
     * Starts at 16:9 and changes only through setAspectRatio.
     */
    private static Rational aspectRatio = new Rational(16, 9);
    private static boolean enabled = true;
    private static PipListener pipListener;

    public interface PipListener {
        void onPipEntered();

        void onPipExited();
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setAspectRatio(int width, int height) {
        // A zero or negative side is ignored, so (0, 9) keeps the previous ratio.
        if (width > 0 && height > 0) {
            aspectRatio = new Rational(width, height);
        }
    }

    public static void setPipListener(PipListener listener) {
        pipListener = listener;
    }

    /**
     * Try to enter PiP mode.
     */
    public static void tryEnterPip(Activity activity) {
        if (!enabled) return;
        // Returns false below Android O or when the system lacks the PiP feature.
        if (!isPipSupported(activity)) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
            builder.setAspectRatio(aspectRatio);
            activity.enterPictureInPictureMode(builder.build());
        }
    }

    /**
     * Check whether the device supports PiP.
     */
    public static boolean isPipSupported(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /**
     * Notify the listener of a PiP mode change.
     */
    public static void handlePipStateChange(boolean isInPipMode) {
        // With no listener registered, mode changes are dropped.
        if (pipListener != null) {
            if (isInPipMode) {
                pipListener.onPipEntered();
            } else {
                pipListener.onPipExited();
            }
        }
    }
}
