package com.valrevia.fragment.download;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valrevia.entity.InitData;
import com.valrevia.fragment.BaseFragment;
import com.valrevia.manager.DataManager;

import java.io.File;

/**
 * 下载新版本安装包并显示进度, 完成后可安装。
 * 安装包存在 getExternalFilesDir 下, 名为 "版本名_版本号.apk"(LoginActivity 在升级后据此删除)。
 */
public class DownLoadFragment extends BaseFragment {
    private ProgressBar progressBar;
    private TextView tvProgress;
    private TextView tvStatus;
    private Button btnInstall;
    private File apkFile;
    private boolean done = false;

    @Override
    protected String getRootName() {
        return "R.layout.screens_fragment_download";
    }

    @Override
    protected String getTitle() {
        return "R.string.screens_download_title";
    }

    @Override
    protected void onRootViewInflated(View root) {
        progressBar = (ProgressBar) findView("R.id.screens_download_progress");
        tvProgress = (TextView) findView("R.id.screens_download_percent");
        tvStatus = (TextView) findView("R.id.screens_download_status");
        btnInstall = (Button) findView("R.id.screens_download_install");
        btnInstall.setOnClickListener(listener);
        btnInstall.setVisibility(View.GONE);
        InitData data = (InitData) DataManager.getInstance().getData("initData");
        // 强制更新时不能离开下载页
        if ("1".equals(data.getVersion().getIsmust())) {
            mTitleBar.hideCloseIcon();
        }
        startDownload(data.getVersion());
    }

    private void startDownload(InitData.Version version) {
        File dir = mActivity.getExternalFilesDir(null);
        if (dir == null) {
            dir = mActivity.getFilesDir();
        }
        String name = String.valueOf(version.getVersionname()).replace(".", "_") + "_" + version.getVersionNo() + ".apk";
        apkFile = new File(dir, name);
        // 完成以改名后的文件出现为准, 先删去旧的
        apkFile.delete();
        tvStatus.setText(getString("R.string.screens_download_running"));
        DataManager.getInstance().download(version.getVersionUrl(), apkFile.getAbsolutePath(), new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                if (!isAdded()) {
                    return;
                }
                int percent = length > 0 ? (int) (finished * 100L / length) : 0;
                progressBar.setProgress(percent);
                tvProgress.setText(percent + "%");
                if (!done && length > 0 && finished >= length && apkFile.exists()) {
                    done = true;
                    tvStatus.setText(getString("R.string.screens_download_done"));
                    btnInstall.setVisibility(View.VISIBLE);
                    install();
                }
            }

            @Override
            public void onDownloadError(String errorMsg) {
                if (!isAdded()) {
                    return;
                }
                tvStatus.setText(getString("R.string.screens_download_failed") + errorMsg);
            }
        });
    }

    @Override
    public void onClicks(int id) {
        if (id == btnInstall.getId()) {
            install();
        }
    }

    /**
     * 交给系统安装器安装下载好的安装包
     */
    private void install() {
        try {
            // 经 FileProvider 以 content:// 地址交给安装器, 并允许它读取
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            showToast(getString("R.string.screens_download_install_failed"));
        }
    }
}
