/*
 * Runs the SDK login screen. On creation it applies the stored orientation and sets up WeChat
 * login when enabled. For default or "login_manager" launches it either opens a notice screen or
 * asks checkUpdate whether to offer an update, which weighs server version data against the
 * installed versionCode and stored prompt preferences. A positive answer opens DownloadActivity
 * and finishes this activity. onActivityResult routes results from other screens to a login
 * fragment, and onDestroy initializes the floating bars and reports login success when a UID
 * exists.
 */
package com.valrevia.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valrevia.NutManager;
import com.valrevia.QGConfig;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.fragment.BaseFragment;
import com.valrevia.fragment.login.AccountLoginFragment;
import com.valrevia.fragment.login.AccountRegisterFragment;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.manager.QGFragmentManager;
import com.valrevia.manager.SliderBarNoticeManager;
import com.valrevia.manager.SliderBarV2Manager;
import com.valrevia.manager.SliderBarV3Manager;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.IosProgressView;

import java.io.File;

public class LoginActivity extends BaseActivity {
	private static final int REQUEST_CODE = 111;
	/**
	 * Set to true in onResume; nothing in this class sets it back to false.
	 */
	public static boolean isShowing = false;
	private IosProgressView nut_pb_loading;
	/**
	 * Defaults to "false" and is replaced only by a non-empty stored "dontShow", so a missing
	 * preference still allows the notice.
	 */
	private String dontShow1 = "false";
	private boolean isNoticeShowed = false;

	/**
	 * Records that onCreate launched the notice, so the update check waits for onResume after the
	 * notice instead of opening over it.
	 */
	private boolean isNeedShowNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("R.layout.qg_activity_layout"));
		// The stored orientation must be a numeric string; parseInt throws on an empty or
		// non-numeric value.
		int orientation = Integer.parseInt(QGSdkUtils.getString(this, "orientation"));
		setRequestedOrientation(orientation);

		nut_pb_loading = (IosProgressView) findViewById(QGSdkUtils.getResId(this, "R.id.nut_pb_loading"));
		String from = getIntent().getStringExtra("from");
		if(QGConfig.isSupportWXLogin()){
			NutLoginManager.getInstance().initWXLogin(this);
		}
		// Only a missing, empty or "login_manager" origin runs the notice and update checks; any
		// other "from" value skips both.
		if (TextUtils.isEmpty(from)||from.equals("login_manager")) {
			String dontShow = QGSdkUtils.getString(this, "dontShow");
			if (!TextUtils.isEmpty(dontShow)) {
				dontShow1 = dontShow;
			}

			// Every notice condition must hold, including that the before-login notice has not yet
			// been shown; auto login is then turned off because the notice screen takes over.
			if (Constant.noticeShowNode == 1 && Constant.noticeTimesNeedShow && dontShow1.equals("false")
					&& Constant.noticeVersionNoIsEquals && Constant.noticeChannelCodeShow
					&& !Constant.NOTICE_NODE_BEFORE_LOGIN_IS_SHOWED) {
				isNeedShowNotice = true;
				NutLoginManager.getInstance().isAutoLogin = false;
				Intent intent = new Intent();
				intent.putExtra("from","notice");
				intent.setClass(this, TempActivty.class);
				startActivity(intent);
			} else {
				isNeedShowNotice = false;
			}

			// 防止跟公告重叠
			if (!isNeedShowNotice&&checkUpdate(this)) {
				// Login is closed so the download screen replaces it, and auto login is disabled
				// so it does not run behind that screen.
				startActivityForResult(new Intent(this, DownloadActivity.class), REQUEST_CODE);
				NutLoginManager.getInstance().isAutoLogin = false;
				finish();
			}
		}
	}

	@Override
	protected Fragment getDefaultFragment() {
		return new AccountLoginFragment();
	}

	/**
	 * 检查更新
	 */
	protected boolean checkUpdate(FragmentActivity context) {
		// Stale installer files are removed first: any file in the app's external files directory
		// whose name contains "apk" and the current version tag goes, e.g. VERSION_NAME "2.1.0"
		// with VERSION_CODE 5 matches "2_1_0_5". Any exception, including number parsing, ends in
		// false.
		try {
			 File externalFilesDir = getExternalFilesDir(null);
			 File[] files = externalFilesDir != null ? externalFilesDir.listFiles() : null;
			 if (files != null) {
			 for (File file : files) {
			 if (file.getName().contains("apk")) {
			 String name = Constant.VERSION_NAME.replace(".", "_") + "_" + Constant.VERSION_CODE;
			 if (file.getName().contains(name)) {
			 file.delete();
			 }
			 }
			 }
			 }
			 
			// Without cached init data there is nothing to compare, so the method returns false.
			InitData data = (InitData) DataManager.getInstance().getData("initData");
			if (data != null) {
				int newVersion = Integer.parseInt(data.getVersion().getVersionNo());
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				int nowNutVersion = Integer.parseInt(data.getVersion().getNutVersionNo());
				// 获取当前apk版本号versionCode
				int nowVersion = info.versionCode;
				String newVersion1 = QGSdkUtils.getString(this, "newVersion");
				String updateShowTime = QGSdkUtils.getString(this, "updateShowTimeStamp");
				String dontShowUpdate = QGSdkUtils.getString(this, "dontShowUpdate");
				// A server version below the installed one never prompts. Equal versions prompt
				// only if nowNutVersion exceeds NUTGAME_VERSION, e.g. both 20 with NUTGAME_VERSION
				// 3 and nowNutVersion 4 continues on.
				if (newVersion >= nowVersion) {
					if(newVersion == nowVersion && Constant.NUTGAME_VERSION >= nowNutVersion){//尼特版本相同
						return false;
					}
					// 强制更新
					if (data.getVersion().getIsmust().equals("1")) {
						// A forced update clears the remembered version and timestamp so a later
						// optional update starts its reminder cycle afresh.
						QGSdkUtils.saveString(this, "newVersion", "");
						QGSdkUtils.saveString(this, "updateShowTimeStamp", "");
						return true;
					}
					// 可选更新
					if (TextUtils.isEmpty(newVersion1)) {// 首次更新或保存数据错误则重新保存
						// Only the version is stored here. updateShowTimeStamp stays as it was, so
						// a later "don't remind" check may find it empty and prompt again.
						QGSdkUtils.saveString(this, "newVersion", "" + newVersion);
						
						return true;
					} else {// 再次检查
						// Stored "20" against server 21 counts as a new release: 21 is stored, the
						// timestamp cleared, and the prompt shown.
						if (newVersion != Integer.parseInt(newVersion1)) {// 检查的新版与记录的不一致则再次弹窗并记录到新版本标记
							QGSdkUtils.saveString(this, "newVersion", "" + newVersion);
							QGSdkUtils.saveString(this, "updateShowTimeStamp", "");
							return true;
						} else {// 检查的版本号与记录的一致,如果不提醒则检查时间,如果超过24小时则再次提醒,否则不提醒
							// Same version as remembered: only a "1" for dontShowUpdate reaches
							// the time check, and any other value suppresses the prompt.
							if (dontShowUpdate.equals("1")) {// 不提醒
								long currentTimeMillis = System.currentTimeMillis();
								// 3600000 * 24 is 86,400,000 ms, one day, which still fits in an
								// int.
								if (TextUtils.isEmpty(updateShowTime) || currentTimeMillis - Long.parseLong(updateShowTime) > 3600000 * 24) {
									return true;
								} else {
									return false;
								}
							} else {
								return false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("quickgame", "LoginActivity onActivityResult" + requestCode + "  " + resultCode);
		// 校验结果
		if (requestCode == 1010 && resultCode == 1) {
			// onDestroy reports success when a user is logged in, so report here only otherwise.
			if (TextUtils.isEmpty(NutManager.getUID())) {
				NutLoginManager.getInstance().notifyLoginSuccessed(1);
			}
			finish();
		}
		if (requestCode == 1001 && resultCode == 1) {
			// getDefaultFragment builds a new fragment on every call, so each caller must attach
			// this activity before using it.
			AccountLoginFragment baseFragment = (AccountLoginFragment) getDefaultFragment();
			baseFragment.setMyActivity(this);
			baseFragment.tryPlay();
		} else if (requestCode == 1001 && resultCode == 2) {
			// Result 2 from request 1001 opens the registration screen on top of login.
			QGFragmentManager.getInstance(this).add(new AccountRegisterFragment());
		}
		// 授权登录结果
		if (requestCode == 10009) {
			// A token is used only when present and non-empty; a missing token or a cancelled
			// result shows a toast and stays on this screen.
			if (resultCode == 1) {
				Log.d("quickgame.LoginActivity", "auth resultCode 1");
				if (data.getStringExtra("authToken") != null && !"".equals(data.getStringExtra("authToken"))) {
					AccountLoginFragment baseFragment = (AccountLoginFragment) getDefaultFragment();
					baseFragment.setMyActivity(this);
					baseFragment.autoLoginByToken(data.getStringExtra("authToken"), 1);
				} else {
					// 授权失败
					Toaster.showShort("授权失败,token为空");
				}
			} else {
				Log.d("quickgame.LoginActivity", "resultCode 0");
				// 授权失败
				Toaster.showShort("授权失败,取消授权");

			}
		}
	}

	@Override
	protected void onRestart() {
		Log.d("quickgame.LoginActivity", "LoginActivity onRestart");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		Log.d("quickgame.LoginActivity", "LoginActivity onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		isShowing = true;
		Log.d("quickgame.LoginActivity", "LoginActivity onResume");
		super.onResume();
		// Runs the postponed update check once the notice reports it has been shown;
		// isNoticeShowed stops it from running on later resumes.
		if (isNeedShowNotice && Constant.isNoticeShowed && !isNoticeShowed) {
			if (checkUpdate(this)) {
				startActivityForResult(new Intent(this, DownloadActivity.class), REQUEST_CODE);
				NutLoginManager.getInstance().isAutoLogin = false;
				isNoticeShowed = true;
				finish();
			}
		}
		((BaseFragment) getDefaultFragment()).setMyActivity(this);
	}

	@Override
	protected void onDestroy() {
		Log.d("quickgame.LoginActivity", "LoginActivity onDestroy");
		// 登录成功后初始化各悬浮球
		if (!TextUtils.isEmpty(NutManager.getUID())) {
			try {
				// The three inits share one try, so a failure skips the remaining ones but success
				// is still reported below.
				SliderBarV2Manager.getInstance(this).init();
				SliderBarNoticeManager.getInstance(this).init();
				SliderBarV3Manager.getInstance(this).init();
			} catch (Exception e) {
				Log.e("quickgame.LoginActivity", "LoginActivity onDestroy Exception: " + e.toString());
			}
			NutLoginManager.getInstance().notifyLoginSuccessed(1);
		} else {
			// No logged-in user, so the floating ball is hidden instead of initialized.
			NutManager.hideFloat();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("quickgame.LoginActivity", "LoginActivity onNewIntent");
	}

	/**
	 * Wraps the lookup so a failure while reading the extra is logged and yields null.
	 */
	private Parcelable getParcelableExtra(Intent intent, String key) {
		Parcelable dataInfo = null;
		try {
			dataInfo = intent.getParcelableExtra(key);
		} catch (Exception e) {
			Log.d("quickgame_iqy", "getParcelableExtra E:" + e.getMessage());
		}
		return dataInfo;
	}

	public void showLoading() {
		// The loading view is looked up in onCreate, so this and hideLoading are usable only after
		// creation.
		nut_pb_loading.setVisibility(View.VISIBLE);
		nut_pb_loading.setDotColor(10);
		nut_pb_loading.setDotRadius(4.0F);
		nut_pb_loading.startAnimation();
	}

	public void hideLoading() {
		nut_pb_loading.setVisibility(View.GONE);
		nut_pb_loading.stopAnimation();
	}

}
