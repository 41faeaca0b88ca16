/*
 * Runs a native render view in a full-screen landscape activity and connects it to Android
 * services through OgreJNILib. initViewData, given a layout and view ids, publishes this activity
 * in the static instance and g_context fields, sends device and network identifiers to native
 * code, starts watching external storage, and wires up the render view, a hidden text-entry panel
 * and a video view. Static helpers such as openIMEKeyboard, closeIMEKeyboard, InstallApk and
 * requestAudioPermission depend on those fields and post their UI work to mBackKeyHandler. Text
 * typed into the panel reaches native code through the render view's event queue. Lifecycle
 * callbacks pause and resume rendering, the sensor listener and an optional wake lock, and the
 * exit paths stop rendering before the activity really finishes.
 */
package com.calrania.Ogre.OgreInstance;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OgreInstanceActivity extends MyActivity implements  SensorEventListener,MediaPlayer.OnCompletionListener,View.OnClickListener{
	protected static String TAG = "Ogre";
	/**
	 * Static handle to the activity that last ran initViewData; the static helpers below
	 * dereference it, so they need that call to have happened first.
	 */
	public static OgreInstanceActivity instance;
	public static Intent intent;
	/**
	 * Same object as instance and set in the same place; getDeviceInfoMation and the keyboard
	 * helpers reach system services through it.
	 */
	public static OgreInstanceActivity g_context;

	public OgreInstanceView mView;
	private Sensor mAccelerometer;
	private SensorManager mSensorManager;

	Button btnShowOffers;
	TextView tvPoints;

	String languageName = "";
	String platform = "";

	String m_phonenumber = "";
	String m_imei = "";
	String m_imsi = "";
	String m_macaddress = "";
	/**
	 * Only created when m_bEnableKeepScreenOn is false; it is then acquired in onResume and
	 * released in onPause, so it is held only while the activity is in the foreground.
	 */
	PowerManager.WakeLock mWakeLock = null;

	String tmp = "";

	/**
	 * Connection type reported to native code; it stays "unknow" when there is no available active
	 * network.
	 */
	private static String netType = "unknow";

	public void stopRender() {
		mView.stopRender();
	}

	public void canRender() {
		mView.canRender();
	}


	/**
	 * 安装apk文件的方法
	 * @param apkFileName    apk文件绝对路径或下载地址
	 */
	public static void InstallApk(final String apkFileName) {
		Log.i(TAG, apkFileName);
		Log.i(TAG, "Android Install Apk");

		// The work runs on mBackKeyHandler's thread, so startActivity and the final exit happen
		// there whatever thread the caller is on.
		mBackKeyHandler.post(new Runnable() {
			public void run() {
				if(apkFileName.indexOf("http://")>=0 || apkFileName.indexOf("https://")>=0 || apkFileName.indexOf("market://")>=0)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					//必须定义这个FLAG才能加载market程序
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(apkFileName));

					instance.startActivity(intent);

				}else{
					//必须定义这个FLAG才能加载出包安装程序
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// The file is exposed as a content URI under the authority packageName +
					// ".fileprovider", which must match a provider declared for this package; the
					// read grant lets the installer open it.
					intent.setDataAndType(FileProvider.getUriForFile(instance, instance.getPackageName() + ".fileprovider", new File(apkFileName)), "application/vnd.android.package-archive");
					instance.startActivity(intent);
				}
				//调用此方法来退出程序前，不要忘记首先停止主循环的线程！
				oldFinish();
			}
		});
	}


	/**
	 * 生成obb全路径文件夹名字的方法
	 */
	public static void generateOBBPath() {
		// Builds <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb; e.g.
		// versionCode 7 for package p gives .../Android/obb/p/main.7.p.obb. Any exception, such as
		// a failed package lookup, is swallowed and the native path is then left unset.
		String storageName = Environment.getExternalStorageDirectory().getAbsolutePath();
		Log.i(TAG,"storageName is :"+storageName);

		if(instance.getApplicationContext() == null) {
			Log.i(TAG,"storageName getApplicationContext was null");
			return;
		}
		try{

			String packageName = instance.getApplicationContext().getPackageName();
			int packageVersion = instance.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;

			String writePath = storageName + "/Android/obb/" + packageName + "/";

			String obbRoot = writePath;
			String obbfullName = "main." + packageVersion + "." + packageName + ".obb";
			String OBBUrl = obbRoot + obbfullName;
			Log.i(TAG,"ObbPath  is :"+OBBUrl);

			//jni: obbpath获取
			OgreJNILib.setOBBPath(OBBUrl);
		}catch (Exception e){
		}

	}
	/**
	 * Builds a UUID string from two hash codes. The first comes from "35" followed by one digit
	 * per Build field, that field's length modulo 10, so the string is always 15 characters; a
	 * MODEL of length 12 adds the digit 2. The second comes from the device serial, or from the
	 * literal "serial" when reading Build.SERIAL by reflection fails. The same build values always
	 * give the same ID.
	 */
	private String getUniquePsuedoID() {
		// Pseudo unique ID based solely on the Android device information,
		// used when 'Secure.ANDROID_ID' is empty. Collisions can happen.
		String m_szDevIDShort = "35" + (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) +
				(Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) +
				(Build.DISPLAY.length()%10) + (Build.HOST.length()%10) +
				(Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) +
				(Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) +
				(Build.TAGS.length()%10) + (Build.TYPE.length()%10) +
				(Build.USER.length()%10) ; //13 digits

		String serial = null;
		try {
			// Some devices have the serial number, so use it.
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();

			// Returns from inside the try when the reflective read succeeds; a missing field or a
			// null value throws and falls through to the fixed fallback.
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			// String needs to be initialized
			serial = "serial";
		}

		// Return a pseudo unique ID
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}
	/**
	 * Loads the asset channel.txt whole into channel, sizing the buffer with available() and
	 * decoding with the platform default charset; on an IOException channel keeps its previous
	 * value, null before the first successful read.
	 */
	public void readChannelTxT(){
		try{
			InputStream in = getAssets().open("channel.txt");
			int length = in.available();
			byte [] buffer = new byte[length];
			in.read(buffer);
			in.close();
			channel = new String(buffer);
			System.out.println(channel);
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	public String channel;

	/**
	 * Resets netType first so a lost connection is reported as "unknow" rather than as the
	 * previous type; otherwise stores the active network's type name.
	 */
	private void getNetState()
	{
		netType = "unknow";
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null && info.isAvailable())
		{
			netType = info.getTypeName();
		}
	}

	/**
	 * Collects a phone number, a device ID in m_imei, a Wi-Fi MAC with BSSID, and the network
	 * type, then passes them with the build model to native code in one call. m_imei is filled in
	 * order of preference: ANDROID_ID, the pseudo ID when that is empty, and finally a UUID kept
	 * in shared preferences. It reads through g_context, so initViewData sets that field before
	 * calling here.
	 */
	private void getDeviceInfoMation()
	{
		m_macaddress = "";

		Log.i(TAG, "start getDeviceInfoMation");
		String tmp = "";

		{
			// The ANDROID_ID lookup sits inside this check, so without a telephony service m_imei
			// stays empty and the UUID fallback further down supplies it.
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm!=null)
			{
				try {
					// Failures are only logged and tmp keeps its earlier value.
					tmp = tm.getLine1Number();

				} catch (Exception e) {
					Log.i(TAG, "expection on getLine1Number "+e.toString());
				}
				if(tmp!=null)
					m_phonenumber = tmp;

				try {
					tmp =Settings.Secure.getString(g_context.getContentResolver(), Settings.Secure.ANDROID_ID);
					if (TextUtils.isEmpty(tmp)) {
						tmp = getUniquePsuedoID();
					}

				} catch (Exception e) {
					Log.i(TAG, "expection on getDeviceId "+e.toString());
				}
				if(tmp!=null)
					m_imei = tmp;
			}
		}


		// The stored value is the adapter MAC followed by "@BSSID=" and the access point's BSSID;
		// a null BSSID is appended as the text "null".
		WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		if(wm!=null) {
			WifiInfo wi = wm.getConnectionInfo();
			if (wi != null) {
				tmp = wi.getMacAddress();
				if (tmp != null)
					m_macaddress = tmp;

				// 加上无线BSSID
				String bssid = wi.getBSSID();

				m_macaddress += "@BSSID=" + bssid;

			}
		}


		getNetState();



		// 加上唯一UUID标识
		if(m_imei.length()<1) {
			// uuid is static, so once it is resolved it is reused for the life of the process
			// without reading preferences again.
			if (uuid == null) {
				final SharedPreferences prefs = this.getSharedPreferences(
						PREFS_FILE, Context.MODE_PRIVATE);
				// A previously stored value wins, which keeps the ID the same across launches of
				// this install.
				final String id = prefs.getString(PREFS_DEVICE_ID, null);

				if (id != null) {
					// Use the ids previously computed and stored in the
					// prefs file
					uuid = UUID.fromString(id);

				} else {

					// Reached only when no value is stored yet; the result is written back with
					// commit, which saves synchronously before the ID is used.
					final String androidId = Settings.Secure.getString(this.getContentResolver(),
							Settings.Secure.ANDROID_ID);

					// Use the Android ID unless it's missing or broken, in
					// which case fallback on a random number which we store
					// to a prefs file
					try {
						// A missing ANDROID_ID, or the one fixed value this check rejects as
						// broken, leads to a random UUID; otherwise nameUUIDFromBytes derives a
						// name-based UUID, so the same ANDROID_ID always maps to the same UUID.
						if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
							uuid = UUID.nameUUIDFromBytes(androidId
									.getBytes("utf8"));

						} else {

							uuid = UUID.randomUUID();
						}
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException(e);
					}

					// Write the value out to the prefs file
					prefs.edit()
							.putString(PREFS_DEVICE_ID, uuid.toString())
							.commit();
				}
			}

			if(uuid!=null)
			{
				tmp = uuid.toString();
				if (tmp != null)
					m_imei = tmp;
			}
		}


		String model = android.os.Build.MODEL;

		// Values that could not be read are passed as the empty strings they were initialised to.
		OgreJNILib.nativeSetDeviceInfomation(netType, m_imei, m_imsi, m_macaddress, m_phonenumber, model);
	}

	/**
	 * Message code that mBackKeyHandler handles by clearing m_bInited and really finishing the
	 * activity.
	 */
	public static final int MSG_EXIT_APP = 8000;
	public static boolean m_bInited = false;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * initialises this class; every Runnable posted here runs on that thread, one at a time, in
	 * posting order.
	 */
	public static  Handler mBackKeyHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == MSG_EXIT_APP) {
				m_bInited = false;
				instance.oldFinish();
			}
		}
	};

	/**
	 * Preference file and key under which the fallback device UUID is stored.
	 */
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static UUID uuid;

	protected View mRootView;
	
	/**
	 * Chooses between the window keep-screen-on flag (true) and a partial wake lock (false);
	 * initViewData reads it once.
	 */
	static boolean m_bEnableKeepScreenOn = true;
	public static boolean m_bBackKeyPressed = false;

	/**
	 * Must run before any static helper in this class is used, because it publishes instance and
	 * g_context and creates the views those helpers touch. The order matters: identity fields
	 * first, then device info, which reads g_context, then setContentView, and only then the
	 * findViewById lookups.
	 */
	protected void initViewData(int layoutResourceId,int editbuttonid,int edittextid,int viewid,int linearlayoutid,int videoviewid)
	{
		instance = this;
		g_context = this;

		if( m_bEnableKeepScreenOn )
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Drops any wake lock this instance holds, so the window flag is the only thing
			// keeping the screen on.
			if(mWakeLock!=null) {
				mWakeLock.release();
				mWakeLock = null;
			}

		}
		else
		{
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

			// Created but not acquired here; onResume acquires it.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wohuclwakelock");
		}

		getDeviceInfoMation();

		Cocos2dxHelper.InitForOgreActivity(this);

		// Registers the mount and removal receiver and pushes the current storage path and sizes
		// to native code right away.
		startWatchingExternalStorage();

		Log.i(TAG, "Create OgreInstanceActivity");
		// Blocks the calling thread in 100 ms sleeps for as long as the activity reports that it
		// is finishing.
		while(isFinishing())
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);


		// On API 28 and later the window may extend into the cutout area along the short edges
		// instead of being kept clear of it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		// Hides the status and navigation bars in sticky immersive mode; the listener below
		// reapplies the same flags whenever the system changes them, for example after a swipe
		// reveals the bars.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
					}
				});

		// dm holds the metrics of the app's usable area and dmReal those of the whole physical
		// display including system bars; both are read once here.
		dm = new DisplayMetrics();
		dmReal = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getWindowManager().getDefaultDisplay().getRealMetrics(dmReal);

		mRootView = getLayoutInflater().inflate(layoutResourceId, null,
				false);

		  mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		setContentView(mRootView);

		mView = (OgreInstanceView)findViewById(viewid);

		int rect_navigator_height = getNavigationBarHeight(g_context);

		Log.i(TAG, "youxi kuan gao dm.widthPixels: "+dm.widthPixels);
		Log.i(TAG, "youxi kuan gao dm.heightPixels: "+dm.heightPixels);
		Log.i(TAG, "youxi kuan gao dmReal.widthPixels: "+dmReal.widthPixels);
		Log.i(TAG, "youxi kuan gao dmReal.heightPixels: "+dmReal.heightPixels);

		Log.i(TAG, "youxi kuan gao NavigationBar.heightPixels: "+rect_navigator_height);
		Log.i(TAG, "youxi kuan gao brand: "+Build.BRAND);

		// realHeight starts from getScreentHeight and is then adjusted by device brand; the brand
		// is trimmed and upper-cased, so the substring tests ignore case.
		int realHeight = getScreentHeight();

		String brand = Build.BRAND;
		brand = brand.trim().toUpperCase();
		if (brand.contains("HUAWEI")) {
			Log.d("device brand", "HUAWEI");
			boolean hasNotch = hasNotchInHuawei(g_context);
			if (hasNotch) {
				getHuaweiNotchSize(g_context);
			}
		} else if (brand.contains("XIAOMI")) {
			Log.d("device brand", "XIAOMI");
			// getxiaomiLiuhaiHeight returns 0 on every path, so this subtraction leaves realHeight
			// unchanged.
			realHeight = realHeight - getxiaomiLiuhaiHeight(g_context);
		} else if (brand.contains("OPPO")) {
			Log.d("device brand", "OPPO");
			hasNotchInScreenAtOppo(g_context);
		}
		else if (brand.contains("VIVO")) {
			Log.d("device brand", "VIVO");
			boolean hasNotch = hasNotchInScreenAtVoio(g_context);
			if (hasNotch)
			{
				Log.d("hasNotchInScreenAtVoio yes", "VIVO");
				// A fixed 100-pixel allowance is taken off when the vendor feature check reports a
				// notch; e.g. 2400 becomes 2300.
				realHeight = realHeight - 100;
			}else
			{
				Log.d("hasNotchInScreenAtVoio no", "VIVO");
			}
		}

		Log.i(TAG, "youxi kuan gao realHeight: "+realHeight);

		int realWidth = dm.widthPixels;
		if(checkDeviceHasNavigationBar(this)) {
			realWidth = realWidth + rect_navigator_height;
		}
		Log.i(TAG, "youxi kuan gao checkDeviceHasNavigationBar: "+realWidth);

		Log.i(TAG, "youxi kuan gao View.init realHeight: "+realHeight +" dmReal.heightPixels: "+dmReal.heightPixels );
		// Passes the brand-adjusted realHeight along with the unadjusted real display height.
		mView.init(true, 24, 8, realHeight, dmReal.heightPixels);
		mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

		// Locks to landscape, either way round, as the sensor reports.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		m_bInited = true; 
		// The accelerometer listener is registered in onResume and removed in onPause, not here.
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	    // The input panel starts hidden; openIMEKeyboard shows it and closeIMEKeyboard hides it
	    // again.
	    mLinearLayoutView = (LinearLayout)findViewById(linearlayoutid);
	    mLinearLayoutView.setVisibility(View.GONE);
		mLinearLayoutView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		// A tap on the panel outside the edit field submits the current text just as the confirm
		// button does.
		mLinearLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("---mLinearLayoutView--OnClickListener--");

				// The text is read and passed to native code inside mView's event queue rather
				// than on the click thread; closeIMEKeyboard then posts the hide back to
				// mBackKeyHandler.
				mView.queueEvent(new Runnable() {
					@Override
					public void run() {
						String sInputString = mEditText .getText().toString();
						Log.i(TAG, "mLinearLayoutView  setOnClickListener");

						OgreJNILib.keyBordInputFinsh(sInputString);
						closeIMEKeyboard();
					}
				});

			}
		});

		mButton = (Button)mLinearLayoutView .findViewById(editbuttonid);
		mEditText = (EditText)mLinearLayoutView .findViewById(edittextid);
		mEditText.setMaxLines(1);
		mEditTextOldKeyListener = mEditText.getKeyListener();  //保存原有的EditText可以编辑的设置值

		// Initial 200-character cap; openIMEKeyboard replaces this filter with the caller's limit
		// each time it opens the panel.
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});


		// Enter, Back and Menu all submit the text and close the panel. Only the key-down event
		// acts; the matching key-up is still consumed by returning true, so it never reaches the
		// default key handling.
		mEditText.setOnKeyListener(
			new EditText.OnKeyListener() {
            @Override
            public boolean onKey(View v, int actionId, KeyEvent _KeyEvent) {
				System.out.println("onKey actionId="+actionId+" KeyEvent="+_KeyEvent);
				if(actionId == KeyEvent.KEYCODE_ENTER||actionId == KeyEvent.KEYCODE_BACK||actionId == KeyEvent.KEYCODE_MENU)
				{
					if(_KeyEvent.getAction()!=KeyEvent.ACTION_DOWN) return true;
					mView.queueEvent(new Runnable() {
						@Override
						public void run() {
							String sInputString = mEditText .getText().toString();
							Log.i(TAG, "mEditText  setOnClickListener  key back | menu | enter");

							OgreJNILib.keyBordInputFinsh(sInputString);
							closeIMEKeyboard();
						}
					});
					return true;
				}
				if(actionId == KeyEvent.KEYCODE_BACK||actionId == KeyEvent.KEYCODE_MENU)
				{
					mView.queueEvent(new Runnable() {
						@Override
						public void run() {
							Log.i(TAG, "mEditText  setOnClickListener key back | Menu");

							closeIMEKeyboard();
						}
					});
					return true;
				}
				return false;
            }
		});
		// IME_ACTION_DONE submits the same way; returning false leaves the default editor-action
		// handling in place as well.
		mEditText.setOnEditorActionListener(
		new TextView.OnEditorActionListener()
		{
                       @Override
                       public boolean onEditorAction(TextView v, int actionId, KeyEvent _KeyEvent) 
                       {
                    	   if(actionId==EditorInfo.IME_ACTION_DONE)
                    	   {
                    		   mView.queueEvent(new Runnable() {
                                   @Override
                                   public void run() {
                                      String sInputString = mEditText .getText().toString();
                                      Log.i(TAG, "mEditText  setOnEditorActionListener");

                                      OgreJNILib.keyBordInputFinsh(sInputString);
                                      closeIMEKeyboard();
                                       
                                   }
                               });
                    	   }
                    	   return false;
                       }
               }
               );

        mButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
               mView.queueEvent(new Runnable() {
                   @Override
                   public void run() {
                      String sInputString = mEditText .getText().toString();
                      Log.i(TAG, "mButton  setOnClickListener");

                      OgreJNILib.keyBordInputFinsh(sInputString);
                      closeIMEKeyboard();
                       
                   }
               }); 
            }
	    });

		// The video view starts hidden; this activity handles both its completion and taps on it.
		mVideoView = (VideoView)findViewById(videoviewid);
		mVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		mVideoView.setVisibility(View.GONE);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnClickListener(this);
		m_iVedioIndex = 0;

		// Starts the sequence with R_raw_logo, which must be set before initViewData runs, since
		// lastIndexOf is called on it next.
		m_sVedioName = R_raw_logo;
		int pos_last_suffix =  m_sVedioName.lastIndexOf ( "/" );
		R_raw_logo.substring(0, pos_last_suffix + 1);
		Cocos2dxHelper.setBackgroundMusicVolume(0.1f);
		Cocos2dxHelper.setEffectsVolume(0.5f);
	}

	/**
	 * Returns the published activity as Object, or null before initViewData.
	 */
	public static Object getInstance(){
		return instance ;
	}

	/**
	 * Linear scan of every installed application's package name that stops at the first exact
	 * match.
	 */
	public boolean isApplicationInstalledByPackageName(String packageName){
		PackageManager pm = instance.getPackageManager();
		List<ApplicationInfo> listInfo = pm.getInstalledApplications(0);
		boolean isInstalled = false;
		for(ApplicationInfo item:listInfo){
			if(packageName.equals(item.packageName)){
				isInstalled = true;
				break;
			}

		}
		return isInstalled;
	}

	public void openURL(String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		instance.startActivity(intent);
	}

	/**
	 * True when the string contains any one character from the class, including space and several
	 * full-width punctuation marks, or a newline, carriage return or tab. For example "ab c"
	 * returns true, while "a_b-1" returns false because underscore and hyphen are not in the
	 * class.
	 */
	public boolean haveSpecialChar(String str){
	   	String reg="[ `~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）+|{}【】‘；：”“’。，、？]|\n|\r|\t";
	    Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        return m.find();
	   
	}
    /**
     * Launches the named activity of another package explicitly, carrying one string extra under
     * the given key.
     */
    public void runApplicationByPackageName(String Packagename,String activeName,String key,String value){
		System.out.println("runApplicationByPackageName packageName:"+Packagename+"  activeName:"+activeName+"   key1:"+key+"   value1:"+value);
		Intent intent=new Intent();
		intent.setClassName(Packagename,activeName);
		intent.putExtra(key,value);
		instance.startActivity(intent);
	}
	
    public void myFinishInput(View view)
    {
    	Log.i(TAG, "myFinishInput");
    }

    /**
     * The real exit path: it stops rendering first and then calls Activity.finish through
     * superfinish, because finish itself is overridden.
     */
    public static void oldFinish() {
		OgreInstanceActivity.instance.mView.stopRender();
		OgreInstanceActivity.instance.superfinish();
	}

	public void superfinish() {
		super.finish();
	}
	
	/**
	 * A call to finish only sends the task to the background; oldFinish is what really ends the
	 * activity.
	 */
	@Override
	public void finish() {
		moveTaskToBack(true);
	}

	/**
	 * Stops rendering and releases native state, then kills this process, so the next launch
	 * starts with fresh static fields.
	 */
	@Override
	protected void onDestroy() {
		Log.i(TAG, "OgreInstanceActivity onDestroy()");
		mView.stopRender();

		OgreJNILib.destroy();

		android.os.Process.killProcess(android.os.Process.myPid()); //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前

	}

	/**
	 * If the input panel is open it is closed and isKeyboardUsed records that, so onRestart can
	 * reopen it with the same type and limit.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "OgreInstanceActivity onPause()");

		mSensorManager.unregisterListener(this);
		if(isShowKeyboard){
			closeIMEKeyboard();
			isKeyboardUsed = true;
		}
		else
		{
			isKeyboardUsed = false;
		}

	    mView.onPause();
		// A visible video is stopped rather than paused; onResume then hides the video view and
		// shows the render view, leaving the rest of the sequence unplayed.
		if(mVideoView.getVisibility()==View.VISIBLE)
		{
			mVideoView.stopPlayback();
			Log.i(TAG, "Ogre Activity onPause stop video ");
		}
		
		if(mWakeLock!=null)
		   mWakeLock.release();
	    super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "OgreInstanceActivity onResume()");

		// Pairs with the unregister in onPause; onSensorChanged ignores every reading.
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		
		mView.onResume();
		mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		
		if(mVideoView.getVisibility()==View.VISIBLE)
		{
			Log.i(TAG, "Ogre Activity onResume setVisibility ");
	         mVideoView.setVisibility(View.GONE);
	         instance.mView.setVisibility(View.VISIBLE);
		}

		// The listener is installed again here, so the immersive flags keep being reapplied after
		// the activity returns to the foreground.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

					}
				});

		if(mWakeLock!=null)
		   mWakeLock.acquire();
	    super.onResume();
	}

	/**
	 * Runs only after the activity was stopped; it reopens the panel closed by onPause, keeping
	 * its text and the last input type and length limit.
	 */
	@Override
	protected void onRestart() {
		Log.i(TAG, "OgreInstanceActivity onRestart()");
		super.onRestart();
		if(isKeyboardUsed)
		{
			openIMEKeyboard(mEditText.getText().toString(), _inputType, _inputMaxValueOrMaxNum);
		}
	}

	/**
	 * Starts from the framework's config_showNavigationBar resource, false when that resource is
	 * not found, then lets a system property read by reflection override it: "1" means no bar, "0"
	 * forces one, and any other value or a reflection failure keeps the resource value.
	 */
	private static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return hasNavigationBar;

	}

	private DisplayMetrics dm;
	private DisplayMetrics dmReal;

	/**
	 * Readings arrive while the activity is resumed but are not used.
	 */
	@Override
	public void onSensorChanged(SensorEvent event)
	{
	}

	/**
	 * 获取虚拟键高度
	 */

	private int getNavigationBarHeight(Context context) {
		// Reads the framework's navigation_bar_height dimension in pixels; returns 0 only when the
		// resource is not found, whether or not a bar is actually shown.
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * Starts from the usable-area metrics height, then on API 14 to 16 replaces it with
	 * getRawWidth, and on 17 and later with the x component of getRealSize, both called by
	 * reflection; a failed call keeps the previous value.
	 */
	public int getScreentHeight() {
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics mOutMetrics = new DisplayMetrics();
		defaultDisplay.getMetrics(mOutMetrics);
		int realHeight = mOutMetrics.heightPixels;
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			try {
				realHeight = (Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
			} catch (Exception ignored) {
			}
		} else if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point size = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(defaultDisplay, size);
				realHeight = size.x;
				Log.i(TAG, "youxi kuan gao realSize.x: "+size.x);
			} catch (Exception ignored) {
			}
		}
		Log.i(TAG, "youxi kuan gao getScreentHeight : "+realHeight);
		return realHeight;
	}


	/**
	 * Bit flags for the vendor feature query; only the notch flag is passed below.
	 */
	public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;  // vivo 圆角特性标志
	public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;// vivo 刘海特性标志


	/**
	 * Asks a vendor utility class, loaded by name, whether the screen has a notch; when the class
	 * or method is missing, or the call fails, it logs and returns false, and the return inside
	 * finally means nothing is thrown to the caller.
	 */
	public static boolean hasNotchInHuawei(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = Boolean.valueOf(get.invoke(HwNotchSizeUtil).toString());
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		} finally {
			return ret;
		}
	}

	/**
	 * Same reflective approach; returns the vendor's int array, or {0, 0} when the class or method
	 * is missing or the call fails.
	 */
	public static int[] getHuaweiNotchSize(Context context) {
		int[] ret = new int[]{0, 0};
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "getHuaweiNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "getHuaweiNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "getHuaweiNotchSize Exception");
		} finally {
			return ret;
		}
	}

	/**
	 * Reads an integer notch system property by reflection, defaulting to 0; when it is 1 the
	 * status bar height is looked up and logged. Every path returns 0.
	 */
	public int getxiaomiLiuhaiHeight(Context context){
		int resourceId = 0;
		int result = 0;
		// 通过反射读取 ro.miui.notch，判断是否有刘海
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			result = (Integer) clazz.getMethod("getInt", String.class, int.class).invoke(clazz,"ro.miui.notch", 0);

			Log.i(TAG, "getxiaomiLiuhaiHeight is full screen: "+result);
		} catch (Exception e) {
			e.printStackTrace();

		}

		if(result == 1)
		{
			String resourceStrId = "status_bar_height";
			resourceId = context.getResources().getIdentifier(resourceStrId, "dimen", "android");
			if (resourceId > 0) {
				int statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
				Log.i(TAG, "xiaomi status_bar_height: "+statusBarHeight);
			}
		}

		// 状态栏高度只打印，不参与计算
		return 0;
	}

	/**
	 * Checks a vendor system feature string through the package manager of instance rather than
	 * through the passed context.
	 */
	public static boolean hasNotchInScreenAtOppo(Context context) {
		return instance.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * Loads a vendor feature class by name and asks whether NOTCH_IN_SCREEN_VOIO is supported; any
	 * failure logs and yields false.
	 */
	public static boolean hasNotchInScreenAtVoio(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.util.FtFeature");
			Method get = HwNotchSizeUtil.getMethod("isFeatureSupport",int.class);
			ret = Boolean.valueOf(get.invoke(HwNotchSizeUtil,NOTCH_IN_SCREEN_VOIO).toString());
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		} finally {
			return ret;
		}
	}

	String digits = "abcdef";
	/**
	 * The edit field's original key listener, saved in initViewData and restored by
	 * openIMEKeyboard for every input type.
	 */
	static  KeyListener mEditTextOldKeyListener;
	/**
	 * Set true by openIMEKeyboard even when it returns early, and false by closeIMEKeyboard;
	 * onPause reads it.
	 */
	public static boolean isShowKeyboard = false;
	public static boolean isKeyboardUsed = false;
	/**
	 * Last type and length limit given to openIMEKeyboard; onRestart reuses them when it reopens
	 * the panel.
	 */
	private static int _inputType;
	private static int _inputMaxValueOrMaxNum = 200; // 输入框的最大长度

	/**
	 * Input type codes for openIMEKeyboard; password and phone number get their own input types,
	 * and every other code, English-number-only included, gets plain text.
	 */
	public static int INPUTTYPE_TEXT						= 0;
	public static int INPUTTYPE_PASSWORD 				= 1;
	public static int INPUTTYPE_PHONENUMBER			= 2;
	public static int INPUTTYPE_NUMBER 					= 3;
	public static int INPUTTYPE_EMAILADDRESS 		= 4;
	public static int INPUTTYPE_URI 							= 5;
	public static int INPUTTYPE_DATETIME 				= 6;
	public static int INPUTTYPE_IDENTIFY 					= 7;
	public static int INPUTTYPE_ENGLISHNUMBER_ONLY 		= 8;

	/**
	 * Set in onStart; saveClipBoard does nothing while the one for the running API level is still
	 * null.
	 */
	static ClipboardManager clipboard = null;
	@SuppressWarnings("deprecation")
	static android.text.ClipboardManager clipboardOld = null;
	@Override
	protected void onStart() {
		Log.i(TAG, "OgreInstanceActivity onStart()");
		super.onStart();
		try {
			// API 11 and later use the ClipData-based manager, older versions the text-only one.
			if (Build.VERSION.SDK_INT >= 11) {
				Log.i(TAG, "OgreInstanceActivity onStart() HONEYCOMB");
				clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			}else {
				Log.i(TAG, "OgreInstanceActivity onStart() else");
				clipboardOld = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onStop() {
		Log.i(TAG, "OgreInstanceActivity onStop()");
		super.onStop();
	}


		/**
		 * Shows an exit confirmation on instance; both buttons share listener, which acts only on
		 * the positive button by calling oldFinish.
		 */
		public static void callBack(){
			AlertDialog alert =new AlertDialog.Builder(instance).create();
			alert.setTitle("系统提示");
			alert.setMessage("确定要退出卧虎藏龙吗，大侠您再玩一会呗");
			alert.setButton(DialogInterface.BUTTON_POSITIVE, "退出", listener);
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, "再玩一会", listener);
			alert.show();
		}
		/**
		 * Back never finishes directly: it opens the confirmation dialog and returns false. Other
		 * keys go to the default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Log.i(TAG, "OgreInstanceActivity onpushBackButton()");
				callBack();
				return false;
			}

			return super.onKeyDown(keyCode, event);
		}

	/**
	 * Copies plain text under the label "label"; errors are printed and otherwise ignored.
	 */
	public static void saveClipBoard(String text) {

		Log.i(TAG, "saveClipBoard() text:"+text);
		try {
			if (Build.VERSION.SDK_INT >= 11) {

				if(clipboard!=null) {
					ClipData clip = ClipData.newPlainText("label", text);
					clipboard.setPrimaryClip(clip);
				}
			}
			else
			{
				if (clipboardOld != null) {
					clipboardOld.setText(text);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		/**
		 * Stores the type and limit and marks the keyboard as shown, then returns early if the
		 * panel is already visible, so a call while it is open changes only those stored values.
		 * Otherwise the panel setup is posted to mBackKeyHandler.
		 */
		public static void openIMEKeyboard(final String lastText,int inputType,int inputMaxValueOrMaxNum) {
			_inputType = inputType;
			_inputMaxValueOrMaxNum = inputMaxValueOrMaxNum;
			Log.i(TAG, "openIMEKeyboard() inputType:"+inputType);

			OgreInstanceActivity.isShowKeyboard = true;
			
			if(mLinearLayoutView.getVisibility()!=View.GONE)
				return;
			
			mBackKeyHandler.post(new Runnable() {
                public void run() {
                	mLinearLayoutView.setVisibility(View.VISIBLE);
                	mEditText.setText(lastText);

                	
                	// Each branch restores the saved key listener and sets an input type: password
                	// text, the phone class, or plain text for every other code.
                	if(_inputType == INPUTTYPE_PASSWORD)
        			{
						mEditText.setKeyListener(mEditTextOldKeyListener);
        				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        			}
        			else if(_inputType == INPUTTYPE_PHONENUMBER)
        			{
						mEditText.setKeyListener(mEditTextOldKeyListener);
						mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        			}else if(_inputType == INPUTTYPE_ENGLISHNUMBER_ONLY)
        			{
						mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
						mEditText.setKeyListener(mEditTextOldKeyListener);

					}
        			else
        			{
						mEditText.setKeyListener(mEditTextOldKeyListener);
						mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        			}

					// Replaces the filter from initViewData with the caller's limit; it is applied
					// after setText, so it governs later edits.
					mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(_inputMaxValueOrMaxNum)});
					
				if(OgreInstanceActivity.g_context!=null) {

					mEditText.requestFocus();

					final InputMethodManager imm = (InputMethodManager) OgreInstanceActivity.g_context.getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
					// Focus is requested first so the forced soft input attaches to the edit
					// field; the cursor is then moved to the end of any non-empty previous text.
					imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
					if(lastText!=null) {
						if (!lastText.equals("")) {
							try {
								mEditText.setSelection(lastText.length());
							} catch (Exception e) {
								Log.i(TAG, "expection on setSelection " + e.toString());
							}
						}
					}
				}

                }
        });
	}
	
	/**
	 * Advances the startup clips kept in m_iVedioIndex: 0 is the logo, 1 the second clip, 2 the
	 * third, and 3 a state left to the click handler. A clip whose name is empty is skipped, and
	 * when nothing is left the video view is hidden and the render view shown. For example, with
	 * only R_piantou_donghua set, the logo's completion jumps straight to index 2, and the next
	 * completion reveals the render view.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "Video onCompletion(MediaPlayer mp) ");
		if(m_iVedioIndex==0)
		{
			if (R_raw_nvidia_logo.length()>0)
			{
				m_sVedioName = R_raw_nvidia_logo;
				playVedio();
				
				m_iVedioIndex = 1;
			}
			else if(R_piantou_donghua.length()>0)
			{
				m_sVedioName = R_piantou_donghua;
				playVedio();
				m_iVedioIndex = 2;
			}
			else
			{
		        mVideoView.setVisibility(View.GONE);
		        instance.mView.setVisibility(View.VISIBLE);

			}
		}
		
		// This is an else-if, so an index set by the block above is only acted on when the next
		// clip completes.
		else if(m_iVedioIndex==1)
		{
			if(R_piantou_donghua.length()>0)
			{
				m_sVedioName = R_piantou_donghua;
				playVedio();
				m_iVedioIndex = 2;
			}
			else
			{
		        mVideoView.setVisibility(View.GONE);
		        instance.mView.setVisibility(View.VISIBLE);

			}
		}
		else if(m_iVedioIndex==2)
		{
	        mVideoView.setVisibility(View.GONE);
	        instance.mView.setVisibility(View.VISIBLE);

		}
		else if(m_iVedioIndex==3)
		{
			//不主动改变index，让点击事件去处理走向
		}
		else
		{
	        mVideoView.setVisibility(View.GONE);
	        instance.mView.setVisibility(View.VISIBLE);

		}
	}
	
	
	/**
	 * Clears isShowKeyboard at once but hides the panel on the handler's thread; the posted step
	 * does nothing unless the panel is visible, so repeated calls hide it only once.
	 */
	public static void closeIMEKeyboard() {
		Log.i(TAG, "closeIMEKeyboard()");
		OgreInstanceActivity.isShowKeyboard = false;
		mBackKeyHandler.post(new Runnable() {
            public void run() {
            	if(mLinearLayoutView.getVisibility()!=View.VISIBLE)
            		return;

            	mLinearLayoutView.setVisibility(View.GONE);
				if(g_context!=null) {
					InputMethodManager imm = (InputMethodManager) g_context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					Log.d("Cocos2dxActivity", "aaa HideSoftInput");
				}
            }
        });
	}

	/**
	 * Static so the static keyboard and video helpers can reach them; initViewData sets them.
	 */
	static VideoView mVideoView;
	static EditText mEditText;
	static Button mButton;
	public static LinearLayout mLinearLayoutView;

	/**
	 * Total size in bytes of the file system holding mPath, as block count times block size; e.g.
	 * 1,000,000 blocks of 4096 bytes give 4,096,000,000.
	 */
	static long   sdcardInfo(String mPath)     
	{     
		StatFs stat = new StatFs(mPath);    
		long blockSize = stat.getBlockSize(); 
        long totalBlocks = stat.getBlockCount();
		stat.getAvailableBlocks();
		return totalBlocks*blockSize ;
	}

	/**
	 * Total and free bytes of the external files directory, recorded only after the probe write
	 * there succeeds; they stay 0 until then.
	 */
	public static long g_FreeSize = 0;
	public static long g_CardSize = 0;
	/**
	 * Clip names for the startup sequence; an empty string means that clip is skipped.
	 */
	public static String R_piantou_donghua = "";
	public static String R_raw_logo;
	public static String R_raw_nvidia_logo = "";

	public static int m_iVedioIndex = 0;
	public static String m_sVedioName = "";
	public static void playVedio()
	{
	}



	/**
	 * Chooses the storage path for native code. The default is the primary external storage root
	 * with the state the system reports for it; if the app's external files directory reports
	 * mounted through the reflective getVolumeState and a one-byte probe file can be written
	 * there, that directory and its state are used instead and its sizes are recorded.
	 */
	void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        StorageManager storageManager = ((StorageManager) this.getSystemService(Context.STORAGE_SERVICE));

		try {
			String sdstatePath = OgreInstanceActivity.g_context.getExternalFilesDir(null).getAbsolutePath();
			System.out.println("updateExternalStorageState Ogre sdcard: " + sdstatePath);
			String sdstate = (String) storageManager.getClass().getMethod("getVolumeState", String.class).invoke(storageManager, sdstatePath);

			// The volume must report exactly "mounted" and a positive total size before any write
			// is tried.
			if (sdstate.equals("mounted")) {
				StatFs stat = new StatFs(sdstatePath);
				long blockSize = stat.getBlockSize();
				// getBlockCount returns an int but blockSize is a long, so the product is computed
				// as a long; e.g. 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes without
				// overflow.
				long CardSize = stat.getBlockCount() * blockSize;
				long FreeSize = stat.getAvailableBlocks() * blockSize;
				if (0 < CardSize) {
					try {
						// 判断SDcard 上是否真的可以写入
						String data = sdstatePath+"/testpp_whcl.whcl";
						File file = new File(data);
						// A probe file left over from an earlier check is removed before a fresh
						// one is written.
						if (file.exists()) {
							System.out.println("Ogre sdcard write ok : " + data);
							file.delete();

						}

						FileOutputStream fos = new FileOutputStream(data);

						fos.write(0);
						fos.flush();
						fos.close();

						// Only a file that exists after the write proves the directory is
						// writable; the probe is deleted again on success.
						file = new File(data);
						if(file.exists()){
							sdcardPath = sdstatePath + "/";
							g_CardSize = CardSize;
							g_FreeSize = FreeSize;
							System.out.println("Ogre sdcard write ok : " + data);
							file.delete();
							state = sdstate;
						}else{
							System.out.println("Ogre sdcard write end,but file not exist " + data);
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						System.out.println("Ogre sdcard cant not writeable FileNotFoundException  " + sdstatePath);
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("Ogre sdcard cant not writeable IOException " + sdstatePath);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// The availability flags follow whichever state was chosen above: mounted gives read and
		// write, mounted read-only gives read only, and anything else gives neither.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
           
        }
		// mSDCard starts without a trailing slash, while sdcardPath always ends with one, so the first
		// call always pushes a path to native code. After that, native code hears about the path
		// and sizes only when the path changes.
		if(!mSDCard.equals(sdcardPath)) {
			mSDCard = sdcardPath;
			System.out.println("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + " Ogre sdcard:" + mSDCard);
			OgreJNILib.nativeSetExternalAssetPath(mSDCard);
			OgreJNILib.natvieSetSdcardSizeInfo(g_CardSize, g_FreeSize);
		}

    }
    String mSDCard = "/mnt/sdcard";
    private BroadcastReceiver mExternalStorageReceiver;
    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    /**
     * Registers for media mounted and removed broadcasts with the file scheme, each of which
     * re-runs updateExternalStorageState, then runs it once immediately so native code gets a path
     * without waiting for a broadcast.
     */
    void startWatchingExternalStorage() {
        mExternalStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("Ogre Storage: " + intent.getData());
                updateExternalStorageState();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addDataScheme("file");
        registerReceiver(mExternalStorageReceiver, filter);
        updateExternalStorageState();
    }

     /**
      * Unregisters the receiver created by startWatchingExternalStorage; the framework throws
      * IllegalArgumentException if that receiver is not registered.
      */
     void stopWatchingExternalStorage() {
        unregisterReceiver(mExternalStorageReceiver);
    }

     /**
      * Serializes the vector for native code as a big-endian int count followed by each element in
      * DataOutputStream's modified UTF-8 form, a two-byte length and then the bytes, with null
      * elements sent as empty strings. An odd number of elements sends nothing. For example ["a",
      * "bc"] gives 4 + 3 + 4 = 11 bytes. Any exception, such as an element too long for writeUTF,
      * skips the native call.
      */
     public void sendDataToGame(Vector<String> v, int op)
     {
         int count = v.size();
         if (count % 2 != 0)
       	  return;
		int i = 0;
 		ByteArrayOutputStream baos = null; 
 		DataOutputStream dos = null;
		try { 
 			baos = new ByteArrayOutputStream(); 
 			dos = new DataOutputStream(baos); 
 
 			dos.writeInt(count);
 			String tmp = "";
 			for (i = 0; i < count; i++) 
 			{
 				tmp = v.elementAt(i);
 				if (tmp == null)
 					tmp = "";
 				dos.writeUTF(tmp);
 				Log.e("sendDataToGame","java sendDataToGame  setLoginDataFromQuDaoServerByteArray byte i:"+i);
 			}
 			dos.flush(); 
 			
 			OgreJNILib.setLoginDataFromQuDaoServerByteArray(baos.toByteArray(), op);
 		} catch (Exception e) {
 			
 		} finally 
 		{
 			try {
 				baos.close();
 				dos.close();
 			} catch (Exception e) 
 			{			 			}
 			
 		}
     }
		
	/**
	 * A tap on the video view skips to the render view only while the last clip (index 2) plays;
	 * at index 3 the tap is only logged, and at 0 or 1 it is ignored.
	 */
	@Override
	public void onClick(View v) {
		System.out.println("vidio view   dianji ");

		if(m_iVedioIndex == 2)
		{
			System.out.println("gangkaishi  dianji ");
	        mVideoView.setVisibility(View.GONE);
	        instance.mView.setVisibility(View.VISIBLE);

		}
		else if(m_iVedioIndex == 3)
		{
			System.out.println("denglujiemian  dianji   dianji ");
		}
		
	}

	/**
	 * Empty here, so requestAllPermissionsResult requests nothing until this array is replaced.
	 */
	protected static String[] allPermissions = {};

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}
	
	public void requestAllPermissionsResult()
	{
		requestMultiplePermissionsResult(allPermissions);
	}

	/**
	 * Requests, under request code 123, only the permissions not yet granted; when all are
	 * granted, no request is made.
	 */
	public void requestMultiplePermissionsResult(String[] allPermissions)
	{
		List<String> list = new ArrayList<String>();
		for(String s : allPermissions) {
			if(ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
				System.out.println("wwwww  no permission :" + s);
				list.add(s);
			}
		}
		String[] needPermissions = new String[list.size()];
		if(!list.isEmpty()) {
			System.out.println("wwwww  request permissions");
			ActivityCompat.requestPermissions(this, list.toArray(needPermissions), 123);
		}
	}

	/**
	 * Success is judged by the first result only. A refusal under request code 2, the audio
	 * request, shows either a rationale dialog that asks again or, when the system will not show a
	 * rationale, a dialog that opens this app's settings page. Other codes, 123 included, are only
	 * logged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			System.out.println("wwwww  request permission result: ok, requestCode:" + requestCode);
		}
		else
		{
			System.out.println("wwwww  request permission result: cancel, requestCode:" + requestCode);
			if(requestCode == 2)
			{
				//有弹窗
				if(shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO))
				{
					new AlertDialog.Builder(this).setTitle("权限请求").setMessage("游戏需要访问录音权限以使用语音，请点击\"确定\"继续授权，如果取消，则不能使用发送语音").setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
						}
					}).setNegativeButton("取消", null).create().show();
	            }
				else
				{
					new AlertDialog.Builder(this).setTitle("权限设置").setMessage("您已拒绝语音权限，请手动授予以继续使用。").setPositiveButton("去设置", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	                        Uri uri=Uri.fromParts("package", getPackageName(), null);
	                        intent.setData(uri);
	                        startActivity(intent);
						}
					}).setNegativeButton("取消",null).create().show();
				}
			}

		}

	}

	public static final int BUTTON_SHOWQUANXIAN = -3;
	public static final int HENDUO_PERMISSION = 50;

	/**
	 * Halts rendering and shows a dialog whose only button ends the process with System.exit(0).
	 */
	public void showTuiChuAlertDialogAndZanTing(final String contterString,final String closetext,final int what)
	{
		mBackKeyHandler.post(new Runnable() {
			public void run() {

				if(mView!=null)
				{
					mView.renderStopRun(true);
				}

				AlertDialog temp = new AlertDialog.Builder(instance)
						.setTitle("系统提示")
						.setMessage(contterString)
						.setPositiveButton(closetext, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								System.exit(0);
							}
						})
						.create();
				temp.show();
			}

		});

	}
	/**
	 * Posted to mBackKeyHandler so the dialog is built on that thread; confirming requests
	 * RECORD_AUDIO under code 2, and onRequestPermissionsResult handles a refusal.
	 */
	public void requestAudioPermission()
	{
		Log.i(TAG, "requestAudioPermission: ");
		mBackKeyHandler.post(new Runnable() {
			public void run() {
				// The builder doubles as a flag so that only one prompt is shown at a time. The
				// two buttons and cancelling clear it.
				if(audioPermissionDlg == null)
				{
					audioPermissionDlg = new AlertDialog.Builder(instance);
					audioPermissionDlg.setTitle("权限请求")
							.setMessage("我们需要访问录音权限以使用语音，请点击\"确定\"继续授权，如果取消，则不能使用语音")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dlg, int which) {
									requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
									audioPermissionDlg = null;
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dlg, int which) {
									audioPermissionDlg = null;
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener(){
								@Override
								public void onCancel(DialogInterface dlg) {
									audioPermissionDlg = null;
								}
							})
							.create()
							.show();
				}
			}
		});
	}
	private static AlertDialog.Builder audioPermissionDlg = null;
	/**
	 * Returns true only when RECORD_AUDIO is already granted; otherwise it starts the prompt and
	 * returns false at once, so the caller has to check again later instead of waiting for the
	 * answer.
	 */
	public static boolean checkAudioPermission()
	{
		if(ContextCompat.checkSelfPermission(instance, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
		{
			instance.requestAudioPermission();
			return false;
		}
		return true;
	}
	/**
	 * Shared by both buttons of the exit dialog; any button other than the positive one just lets
	 * the dialog close.
	 */
	static DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {

				if(which == DialogInterface.BUTTON_POSITIVE)
				{
					// 按钮１确定
					oldFinish();
				}
			}
	};

	/**
	 * Gesture callbacks with no effect; those returning boolean report false, meaning the event
	 * was not handled.
	 */
	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	public boolean onFling(MotionEvent arg0, MotionEvent arg1,
			float arg2, float arg3) {
		return false;
	}

	public void onLongPress(MotionEvent arg0) {
		
	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
}
