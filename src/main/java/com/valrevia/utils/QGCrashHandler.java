package com.valrevia.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.valrevia.NutManager;
import com.valrevia.constant.Constant;
import com.valrevia.manager.DataManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.toast.Toaster;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局异常捕获
 *
 * */
public class QGCrashHandler implements Thread.UncaughtExceptionHandler {

    //调式使用
    public static final String TAG = "quickgame_crash";
    private static QGCrashHandler instance;
    public static boolean isPosting=false;
    private Context mContext;
    // 获取系统默认的UncaughtException处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    //用来存储设备信息和异常信息
    private Map<String, String> infos = new HashMap<String, String>();

    /**保证只有一个CrashHandler实例*/
    private QGCrashHandler() {}

    /**获取CrashHandler实例*/
    public static QGCrashHandler getInstance() {
        if (instance == null){
            instance = new QGCrashHandler();
        }

        return instance;
    }

    /**初始化*/
    public void initCrashHandler(Context context) {
        mContext = context;
        //获取默认的处理异常的handler
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        //将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

        Log.d(TAG,"崩溃日志初始化");
    }

    /**处理异常*/
    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        if (e == null){
            return;
        }
        new Thread(() -> {
                postCrash(NutManager.getActivity(),e,t);
                //保证日志收集线程不会立刻死亡，导致无意义收集
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, e);
            }
            }).start();



    }

    public String getCrashString(Throwable ex) throws IOException {
        StringBuilder sb = new StringBuilder();

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        return sb.toString();
    }

    private void postCrash(Context context,Throwable ex,Thread thread){
       if(isPosting){
           //让posting结束之前 就结束当前请求
           return ;
       }
        isPosting=true;
        try {
           Toaster.show("程序发生异常，即将退出");
                    Log.e(TAG,"start post ex ");
                    String exMsg = "";
                        if(getCrashString(ex).length()>3000){
                            exMsg = getCrashString(ex).substring(0,2998);
                        }else{
                            exMsg = getCrashString(ex);
                        }
                    QGParameter parameter = new QGParameter(context);
                parameter.addParameter("sdkVersion",  Constant.NUTGAME_VERSION);
                parameter.addParameter("gameVersion",Constant.VERSION_CODE);
                parameter.addParameter("uid", NutManager.getUID());
                parameter.addParameter("netType", QGSdkUtils.getNetworkType(mContext));
                parameter.addParameter("device_id",QGSdkUtils.getDeviceID(mContext));
                parameter.addParameter("deviceName",Build.MODEL);
                parameter.addParameter("osVersion",Build.VERSION.SDK_INT);
                parameter.addParameter("crashName",ex.getMessage());
                parameter.addParameter("crashTarce",exMsg);
                String parameterText = parameter.create();
                    HttpRequest<String> request = new HttpRequest<String>() {
                                @Override
                                public void onSuccess(String bean) {
                                    Log.d(TAG," post cancle status: "+bean);
                                }

                        @Override
                        public void onFailed(int code, String message) {
                           isPosting=false;
                            Log.e(TAG,"post faailed message: "+message);

                        }

                    }.addParameter(parameterText)
                            .post()
                            .setUrl(Constant.HOST+"/v1/system/crashReport");
                    DataManager.getInstance().requestHttp(request);

                } catch (Exception ex2) {
                    ex2.printStackTrace();
            Log.e(TAG," post exed"+ex2.toString());
        }
    }

}
