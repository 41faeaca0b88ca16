package com.valrevia.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限申请: XXPermissions.with(activity).permission(..).interceptor(..).request(callback)。
 * 已全部授予时直接 onGranted; 否则(先经 interceptor 说明)通过挂在 Activity 上的无界面 Fragment
 * 向系统申请, 结果回调 onGranted 或 onDenied 之一。
 * MANAGE_EXTERNAL_STORAGE 在 Android 11 起经系统设置页授予, 更早的系统按读写存储权限处理;
 * READ_MEDIA_* 在 Android 13 以前按读存储权限处理。
 */
public final class XXPermissions {
    private static final String TAG = "XXPermissions";
    static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private PermissionInterceptor mInterceptor;

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        if (!mPermissions.contains(permission)) {
            mPermissions.add(permission);
        }
        return this;
    }

    public XXPermissions interceptor(PermissionInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        final List<String> permissions = new ArrayList<>(mPermissions);
        List<String> denied = getDenied(mActivity, permissions);
        if (denied.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                PermissionFragment.launch(mActivity, permissions, callback);
            }
        };
        if (mInterceptor != null) {
            mInterceptor.launchPermissionRequest(mActivity, denied, request, callback);
        } else {
            request.run();
        }
    }

    static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    static boolean isGranted(Context context, String permission) {
        if (MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        for (String systemPermission : systemPermissions(permission)) {
            if (context.checkSelfPermission(systemPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 向系统申请时实际使用的运行时权限
     */
    static List<String> systemPermissions(String permission) {
        List<String> result = new ArrayList<>();
        if (MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                result.add(READ_EXTERNAL_STORAGE);
                result.add(WRITE_EXTERNAL_STORAGE);
            }
        } else if (permission.startsWith("android.permission.READ_MEDIA_")
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            result.add(READ_EXTERNAL_STORAGE);
        } else {
            result.add(permission);
        }
        return result;
    }

    /**
     * 无界面 Fragment: 申请权限并接收系统的结果
     */
    public static class PermissionFragment extends Fragment {
        private static final String FRAGMENT_TAG = "com.valrevia.permissions.PermissionFragment";
        private static final int REQUEST_RUNTIME = 1024;
        private static final int REQUEST_MANAGE_STORAGE = 1025;

        private List<String> mPermissions;
        private OnPermissionCallback mCallback;
        private boolean mRequested;

        static void launch(Activity activity, List<String> permissions, OnPermissionCallback callback) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.mPermissions = permissions;
            fragment.mCallback = callback;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mCallback == null) {
                // 被系统重建, 申请方已不在
                finish();
                return;
            }
            if (mRequested) {
                return;
            }
            mRequested = true;
            if (mPermissions.contains(MANAGE_EXTERNAL_STORAGE)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && !Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                try {
                    startActivityForResult(intent, REQUEST_MANAGE_STORAGE);
                    return;
                } catch (Exception e) {
                    Log.e(TAG, "no settings page for " + MANAGE_EXTERNAL_STORAGE + ": " + e);
                }
            }
            requestRuntime();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_MANAGE_STORAGE) {
                requestRuntime();
            }
        }

        private void requestRuntime() {
            Set<String> runtime = new LinkedHashSet<>();
            for (String permission : XXPermissions.getDenied(getActivity(), mPermissions)) {
                runtime.addAll(systemPermissions(permission));
            }
            if (runtime.isEmpty()) {
                deliver();
                return;
            }
            requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_RUNTIME) {
                deliver();
            }
        }

        private void deliver() {
            Activity activity = getActivity();
            OnPermissionCallback callback = mCallback;
            List<String> denied = XXPermissions.getDenied(activity, mPermissions);
            finish();
            if (denied.isEmpty()) {
                callback.onGranted(mPermissions, true);
                return;
            }
            // 系统不再弹出申请框(用户选了不再询问)时为永久拒绝
            boolean never = false;
            for (String permission : denied) {
                for (String systemPermission : systemPermissions(permission)) {
                    if (!activity.shouldShowRequestPermissionRationale(systemPermission)) {
                        never = true;
                    }
                }
            }
            callback.onDenied(denied, never);
        }

        private void finish() {
            mCallback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
