package com.valrevia.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import com.bytedance.hume.readapk.HumeSDK;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.valrevia.QGConfig;
import com.valrevia.aidl.GetToken;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.entity.QGRoleInfo;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.net.QGParameter;
import com.valrevia.skin.manager.listener.ILoaderListener;
import com.valrevia.skin.manager.loader.SkinManager;
import com.valrevia.utils.DeviceIdManager;
import com.valrevia.utils.QGSdkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class NutInitManager {

    private String channelCode;
    public Activity mActivity = null;

    private void initData(Context context, String product_id) {
        Constant.PRODUCT_ID = product_id;

        Constant.CHANNEL_ID = initChannelID(context);

    }

    public String getGameBoxCpsCode(Context context){
        String boxpackage= QGConfig.getMetaData(context, "QGGAMEBOX_PACKAGE");
        Log.e("quickgame","getGameBoxCpsCode boxPackage:"+boxpackage);
        if(boxpackage==null|| boxpackage.equals("default")){
            return  "default";
        }else {
            try {
                PackageInfo box_packageInfo = context.getPackageManager().getPackageInfo(boxpackage, PackageManager.GET_ACTIVITIES);
                String sourceDir = box_packageInfo.applicationInfo.sourceDir;
                ZipFile zipFile = new ZipFile(new File(sourceDir));
                ZipEntry entry = zipFile.getEntry("assets/quickgame_sdk/channel_id.txt");
                InputStream inputStream = zipFile.getInputStream(entry);
                String cfgChannelId = readFromStream(inputStream);
                Log.d("quickgame", "getGameBoxCpsCode:" + readFromStream(inputStream));
                return  cfgChannelId;
            } catch (Exception e) {
                Log.e("quickgame","getGameBoxCpsCode er:"+e.toString());
                e.printStackTrace();
            }
        }
        return  "default";
    }

    public String initChannelID(Context context) throws RuntimeException {
        //初始化读取渠道id
        // hume 获取渠道id
        String humeChannel = HumeSDK.getChannel(context);
        if (!TextUtils.isEmpty(humeChannel) && !humeChannel.equals("bytedance_hume")) {
            return humeChannel;
        }

        // 美团 获取渠道id
        try {
            Class.forName("com.meituan.android.walle.ChannelReader");
            ChannelInfo channelInfo = ChannelReader.get(new File(context.getPackageCodePath()));
            if (null != channelInfo) {
                String encryptedString = channelInfo.getChannel();
                if (encryptedString != null && !encryptedString.isEmpty()) {
                    // String 获取 channelCode
                    encryptedString = encryptedString.replace(" ", "+");
                    int indexNum = encryptedString.indexOf("=");
                    String key = encryptedString.substring(indexNum + 1, encryptedString.length() - 1);
                    String decryptedString = "";
                    try {
                        decryptedString = QGSdkUtils.decryptAES(key, "YOUR_CHANNEL_AES_KEY");
                        JSONObject jsonObject = new JSONObject(decryptedString);
                        channelCode = jsonObject.getString("channelCode");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                else {
                    // Bytes 获取 channelCode
                    String cValue = (String) channelInfo.getExtraInfo().get("c");
                    if(!TextUtils.isEmpty(cValue)) {
                        // 替换回 + 号
                        String strFinal = cValue.replace(" ", "+");
                        String decryptedString = "";
                        try {
                            decryptedString = QGSdkUtils.decryptAES(strFinal, "YOUR_CHANNEL_AES_KEY");
                            Log.e("channelInfoBytes", decryptedString);
                            JSONObject jsonObject = new JSONObject(decryptedString);
                            channelCode = jsonObject.getString("channelCode");
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else {
                        Log.e("channelInfoBytes", "c信息为空");
                    }
                }

                return channelCode;
            }


        } catch (ClassNotFoundException e) {
            Log.e("nutgame", "ChannelReader.get:" + e.getMessage());
        }


        //获取安装包中的channelid
        String cfgChannelId;

        try {
            InputStream inputstream = context.getAssets().open("quickgame_sdk/channel_id.txt");
            cfgChannelId = readFromStream(inputstream);
        } catch (IOException e) {
            cfgChannelId="nochannel";
            Log.d("quickgame", "channel_id.txt is not exist");
        }
        //删除外部cid文件
        String packageCfg = Environment.getExternalStorageDirectory() +
                File.separator + "quickgame" + File.separator + context.getPackageName()
                + File.separator + "cid.qg";
        File file = new File(packageCfg);
        if (file.exists()) {
            file.delete();
        }

        return  cfgChannelId.trim();
    }


    private boolean checkChannelId(String channelId) {
        return TextUtils.isEmpty(channelId) || "default".equalsIgnoreCase(channelId.trim())
                || "null".equalsIgnoreCase(channelId.trim()) || "".equals(channelId.trim()) || "0".equalsIgnoreCase(channelId.trim());
    }


    private void saveToChannelIdToPackage(String cfgChannelId, String path) {
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(cfgChannelId.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void getExConfig(Context ctx) {
        HashMap<String, Object> mExtraConfig = new HashMap<>();

        try {


            String configString = "";
            InputStream inputstream = ctx.getAssets().open("quickgame_sdk/sdkconfig.txt");
            InputStreamReader isr = new InputStreamReader(inputstream);
            BufferedReader br = new BufferedReader(isr);
            String line = "";

            while ((line = br.readLine()) != null) {
                configString += line + "\n";
            }
            String[] configs = configString.split("\n");
            if (!configs[0].isEmpty()) {
                for (int i = 0; i < configs.length; i++) {
                    Log.d("quickgame", "XXX:" + i);
                    String key = (configs[i].split("="))[0];

                    String value = (configs[i].split("="))[1];
                    Log.e("quickgame", "sdkconfig key ：" + key + "   value:" + value);
                    mExtraConfig.put(key, value);
                }
            }
            if (mExtraConfig.size() != 0) {
                QGConfig.setmExtraConfig(mExtraConfig);
            }

            inputstream.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("quickgame", "sdkconfig.txt is not exist: " + e.toString());
        }

    }

    public String readConfig(Context ctx) {
        String config = "";
        try {
            InputStream inputstream = ctx.getAssets().open("quickgame_sdk/sdkconfig.txt");
            InputStreamReader isr = new InputStreamReader(inputstream);
            BufferedReader br = new BufferedReader(isr);
            String line = "";

            while ((line = br.readLine()) != null) {
                config += line;
            }
            inputstream.close();
            return config;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("quickgame", "sdkconfig.txt is not exist");

        }
        return null;
    }

    public String readFromStream(InputStream in) {
        int len = 0;
        StringBuffer sb = new StringBuffer();
        byte[] buf = new byte[100];

        try {
            while ((len = in.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "utf-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("quickgame", " readFromStream: " + sb.toString());
        return sb.toString();
    }
    public String[] getIPS(Context ctx) {
        try {
            String ipString = "";
            InputStream inputstream = ctx.getAssets().open("quickgame_sdk/qg_ipconfig.txt");
            InputStreamReader isr = new InputStreamReader(inputstream);
            BufferedReader br = new BufferedReader(isr);
            String line = "";

            while ((line = br.readLine()) != null) {
                ipString += line + "\n";
            }
            String[] ips = ipString.split("\n");

            inputstream.close();
            return ips;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("quickgame", "qg_ipconfig.txt is not exist");
        }
        return null;

    }


    //初始化参数json
    public static String getInitParameter(Context ctx) {
        QGParameter _par = new QGParameter(ctx);
        _par.addParameter("deviceName", Build.MODEL);
        String imei = QGSdkUtils.getUuid(ctx);
        String deviceId = QGSdkUtils.getString(ctx, "device_id");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0000-0000-00000000-00000000";
        }
        //ismobiledevice默认为“0”，调用QGSdkUtils里面的方法，得到QGSdkUtils.getUuid(Context);
        // 得到的值，如果为空，那么ismobiledevice为“0”.反之,则ismobiledevice的值为1
        if (TextUtils.isEmpty(imei)) {
            _par.addParameter("ismobiledevice", "0");
        } else {
            _par.addParameter("ismobiledevice", "1");
        }
        int cfg[] = QGSdkUtils.getScreenCfg(ctx);
        _par.addParameter("isjailbroken", "0")
                .addParameter("pushToken", "")
                .addParameter("imei", imei)
                .addParameter("flashversion", "")
                .addParameter("countryCode", "cn").
                addParameter("osVersion", "" + Build.VERSION.SDK_INT).
                addParameter("javasupport", "1")
                .addParameter("osName", "android")
                .addParameter("defaultbrowser", "")
                .addParameter("osLanguage", QGSdkUtils.getLanguate())
                .addParameter("screenWidth", "" + cfg[0])
                .addParameter("device_id", deviceId)
                .addParameter("deviceTmpId", DeviceIdManager.getDeviceUUID(ctx))
                .addParameter("screenHeight", "" + cfg[1])
                .addParameter("dpi", "" + cfg[2])
                .addParameter("netType", "0")
                .addParameter("isEmt", "0")
                .addParameter("longitude", "0")
                .addParameter("latitude", "0");


        return _par.create();
    }

    public void showCustomService(Context ctx) {
        QGRoleInfo role = NutLoginManager.getInstance().getRoleInfo();
        try {
            Class CustomServiceBean = Class.forName("com.qk.plugin.customservice.CustomServiceBean");
            Object bean = CustomServiceBean.newInstance();

            Class QKCustomService = Class.forName("com.qk.plugin.customservice.QKCustomService");
            QGUserInfo quserinfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
            if (quserinfo != null) {
                invoke(bean,"setUid",false,quserinfo.getUserdata().getUid());
                invoke(bean,"setUsername",false,quserinfo.getUserdata().getUsername());
            }
            if (Constant.HOST.contains("x6xy")||Constant.HOST.contains("v6sy")) {
                invoke(bean, "setAppId", false, "YOUR_CUSTOM_SERVICE_APP_ID_ALT");
            }
            else {
                invoke(bean, "setAppId", false, "YOUR_CUSTOM_SERVICE_APP_ID");
            }

            invoke(bean, "setNickNameId",false,role.getRoleId());
            invoke(bean, "setNickName",false,role.getRoleName());
            invoke(bean, "setNickNameNote",false,role.getServerName());
            invoke(bean, "setVipLevel",false,role.getVipLevel());
            Object instance = invoke(QKCustomService, "getInstance", true);
            invoke(instance, "setCustomServiceBean", false, bean);
            invoke(instance, "goChatActivity", false,ctx);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化在线客服的方法
     * @param activity
     */
    public void lauchCustomService(final  Activity activity) {
        if (QGConfig.isSupportCustomService()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Class CustomServiceBean = Class.forName("com.qk.plugin.customservice.CustomServiceBean");
                        Object bean = CustomServiceBean.newInstance();
                        if (Constant.HOST.contains("x6xy")||Constant.HOST.contains("v6sy")) {
                            invoke(bean, "setAppId", false, "YOUR_CUSTOM_SERVICE_APP_ID_ALT");
                        }
                        else {
                            invoke(bean, "setAppId", false, "YOUR_CUSTOM_SERVICE_APP_ID");
                        }

                        Class QKCustomService = Class.forName("com.qk.plugin.customservice.QKCustomService");
                        Object instance = invoke(QKCustomService, "getInstance", true);
                        invoke(instance, "setCustomServiceBean", false, bean);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private Object invoke(Object instant, String methodName, boolean isStatic, Object... parameters) {
        try {
            Class<?> parametersType[] = new Class[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i] instanceof Activity) {
                    parametersType[i] = Activity.class;
                } else if (parameters[i] instanceof String) {
                    parametersType[i] = String.class;
                } else {
                    parametersType[i] = parameters[i].getClass();
                }

            }
            Class<?> clazz;
            if (!(instant instanceof Class)) {
                clazz = instant.getClass();
            } else {
                clazz = (Class<?>) instant;
            }
            Method method = clazz.getDeclaredMethod(methodName, parametersType);
            return method.invoke(isStatic ? null : instant, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean useCPLogo = false;
    public boolean useCPFloatLogo = false;
    public boolean useGameboxLogo = false;
    public boolean useAvatar = false;
    public String cpuseAvatarPath = "";
    public String cpLogPath = "";
    public String cpFloatLogPath = "";
    public String cpGameBoxPath = "";

    public void downloadLoginLogo(Context context, String strUrl) {
        String filename;
        if(TextUtils.isEmpty(strUrl)){
            Log.d("quickgame","CP没有配置登录logo图片");
            useCPLogo=false;
            return ;
        }

        filename = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        File path = context.getFilesDir();
        File mLogoFile = new File(path, filename);
        String path2 = mLogoFile.getAbsolutePath();
        cpLogPath = path2;
        if (mLogoFile.exists()) {
            Log.d("qg", "图片已存在");
            useCPLogo = true;
            return;
        }
        DataManager.getInstance().download(strUrl, path2, new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                useCPLogo = true;
            }

            @Override
            public void onDownloadError(String errorMsg) {
                useCPLogo = false;
            }
        });
    }
    public void downloadFloatLogo(Context context, String strUrl) {
        String filename;
        if(TextUtils.isEmpty(strUrl)){
            Log.d("quickgame","CP没有配置悬浮窗logo图片");
            useCPFloatLogo=false;
            return ;
        }
        filename = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        File path = context.getFilesDir();
        File mLogoFile = new File(path, filename);
        String path2 = mLogoFile.getAbsolutePath();
        cpFloatLogPath = path2;
        if (mLogoFile.exists()) {
            Log.d("qg", "图片已存在");
            useCPFloatLogo = true;
            return;
        }
        DataManager.getInstance().download(strUrl, path2, new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                useCPFloatLogo = true;
            }

            @Override
            public void onDownloadError(String errorMsg) {
                useCPFloatLogo = false;
            }
        });
    }

    public void downDefaultAvatar(Context context, String strUrl) {
        String filename;
        if(TextUtils.isEmpty(strUrl)){
            Log.d("quickgame","CP没有配置默认头像logo图片");
            useAvatar = false;
            return;
        }
        filename = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        File path = context.getFilesDir();
        File mLogoFile = new File(path, filename);
        String path2 = mLogoFile.getAbsolutePath();
        cpuseAvatarPath = path2;
        if (mLogoFile.exists()) {
            Log.d("qg", "图片已存在");
            useAvatar = true;
            return;
        }
        DataManager.getInstance().download(strUrl, path2, new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                useAvatar = true;
            }
            @Override
            public void onDownloadError(String errorMsg) {
                useAvatar = false;
            }
        });
    }
    public void downGameBoxLogo(Context context, String strUrl) {
        String filename;
        if(TextUtils.isEmpty(strUrl)){
            Log.d("quickgame","CP没有配置盒子logo图片");
            useGameboxLogo = false;
            return;
        }
        filename = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        File path = context.getFilesDir();
        File mLogoFile = new File(path, filename);
        String path2 = mLogoFile.getAbsolutePath();
        cpGameBoxPath = path2;
        if (mLogoFile.exists()) {
            Log.d("quickgame", "图片已存在");
            useGameboxLogo = true;
            return;
        }
        DataManager.getInstance().download(strUrl, path2, new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                useGameboxLogo = true;
                Log.d("quickgame", "图片已存在1");
            }

            @Override
            public void onDownloadError(String errorMsg) {
                useGameboxLogo = false;
                Log.d("quickgame", "图片已存在2"+errorMsg);
            }
        });
    }




    public void bindTokenService(Context context){
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                NutLoginManager.getInstance().getToken = GetToken.Stub.asInterface(service);
                try {
                    JSONObject json = new JSONObject(NutLoginManager.getInstance().getToken.getToken());
                    if (!json.getString("authToken").equals("") && !json.getString("username").equals("")) {
                        Log.d("quickgame", "游戏盒子服务绑定成功 ， onServiceConnected  username: " + json.getString("username"));

                        try {
                            if(mActivity!=null){
                                NutLoginManager.getInstance().saveAccountInfo(mActivity, json.getString("username"), json.getString("authToken"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NutLoginManager.getInstance().isAutoLogin = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("quickgame", "onServiceConnected  Exception: " + e.toString());
                }

            }
        };

        Intent intent = new Intent();
        intent.setAction("com.gamebox.getToken");
        ComponentName componentName = new ComponentName(initData.getAppAuthInfo().getAppPackage(), "com.quickgame.and.TokenService");
        intent.setComponent(componentName);
        if (initData.getProductconfig().getUseAppAuth() != null) {
            if (initData.getProductconfig().getUseAppAuth().equals("1")) {
                intent.setPackage(initData.getAppAuthInfo().getAppPackage());
            }
        }
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }


    /**
     * 游戏盒子支持游戏更换皮肤
     * @param name
     */
    public void loadSkin(final String name) {
        SkinManager.getInstance().load(name + ".skin", new ILoaderListener() {
            @Override
            public void onStart() {
                //开始加载
                Log.d("quickgame", "load skin " + name);
            }

            @Override
            public void onSuccess() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                Log.d("quickgame", "load skin onSuccess");
            }

            @Override
            public void onFailed() {
                //加载失败
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("quickgame", "skin load failed ："+ name);
                    }
                });


            }
        });


    }

}
