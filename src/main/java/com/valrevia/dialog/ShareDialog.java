/*
 * Builds a bottom share sheet whose buttons send a web link to a WeChat chat, the WeChat timeline
 * or QQ, or copy the link to the clipboard. The caller must pass a JSON object through
 * setShareLink before any button is pressed, because the share paths read link, title, desc and
 * imgUrl from it. setShareLink also starts a Glide load of imgUrl, and the result is compressed
 * toward 32 KB as a square JPEG and kept as thumbnail bytes for the WeChat message. The parameters
 * and thumbnail sit in static fields, so every Builder instance shares them and a later
 * setShareLink replaces them for all. Construction inflates the layout, wires clicks to onClick
 * and runs a staggered slide-in animation.
 */
package com.valrevia.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valrevia.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private Activity context;

        /**
         * These are static, so every Builder shares them, and they are overwritten from
         * shareParams each time a share path runs.
         */
        private static String title;
        private static String desc;
        private static String link;
        private static String imgUrl;
        /**
         * Thumbnail JPEG bytes for the WeChat message. They are written by setShareLink's runnable
         * or by the Glide callback, and shareToWx reads whatever is stored when it runs.
         */
        private static byte[] bmpToByteArray;

        private static JSONObject shareParams;

        private View bottomSheetView;
        private RelativeLayout ll_up;
        private LinearLayout popListView;
        private LinearLayout llWechat;
        private LinearLayout llWechatMoment;
        private LinearLayout llShareQQ;
        private LinearLayout llShareLink;

        private TextView btnCancel;

        /**
         * Length of each row's slide-in. The stagger between rows is added separately in
         * startAnim.
         */
        private int animDuration = 500; // 动画时间


        public Builder(Activity context) {
            super(context);

            this.context = context;

            // The layout must be set before initView, which finds its views by id in it.
            setContentView(R.layout.dialog_share_pop_v);

            initView();

        }

        /**
         * imgUrl is read at once. A missing imgUrl key throws a RuntimeException wrapping the
         * JSONException before any load starts.
         */
        public Builder setShareLink(JSONObject jsonObject) {
            shareParams = jsonObject;
            try {
                imgUrl = shareParams.getString("imgUrl");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // Glide delivers the bitmap through a callback, so the bytes may be stored later by
            // downShortcutICon's target rather than here. needRecycle false keeps the bitmap
            // alive.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = downShortcutICon(imgUrl);
                    if (bitmap != null) {
                        bmpToByteArray = bmpToByteArray(bitmap, false);
                    }
                }
            });

            return this;
        }


        private void initView() {
            btnCancel = (TextView) findViewById(R.id.btn_cancel);
            llWechat = (LinearLayout) findViewById(R.id.ll_wechat);
            llWechatMoment = (LinearLayout) findViewById(R.id.ll_wechat_moment);
            llShareQQ = (LinearLayout) findViewById(R.id.ll_share_qq);
            llShareLink = (LinearLayout) findViewById(R.id.ll_share_link);
            popListView = (LinearLayout) findViewById(R.id.popListView);


            llWechat.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            llWechatMoment.setOnClickListener(this);
            llShareQQ.setOnClickListener(this);
            llShareLink.setOnClickListener(this);

            // The animation runs from the constructor as soon as the views exist.
            startAnim();
        }

        @Override
        public void onClick(View v) {
            // Each branch does its action and then dismisses. The share branches dismiss even when
            // the app is missing and only a toast was shown.
            int id = v.getId();
            if (id == R.id.btn_cancel) {
                dismiss();
                return;
            }

            // Both WeChat buttons use the same package check. The boolean passed to shareToWx
            // picks chat (true) or timeline (false).
            if (id == R.id.ll_wechat) {
                //用微信分享
                if (isQQInstalled("com.tencent.mm")) {
                    shareToWx(true);
                } else {
                    Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    toast.setText("未检测到微信应用，请先安装微信应用");
                    toast.show();
                }

                dismiss();
                return;
            }

            if (id == R.id.ll_wechat_moment) {
                //用朋友圈分享
                if (isQQInstalled("com.tencent.mm")) {
                    shareToWx(false);
                } else {
                    Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    toast.setText("未检测到微信应用，请先安装微信应用");
                    toast.show();
                }

                dismiss();
                return;
            }

            if (id == R.id.ll_share_qq) {
                // 调起QQ分享
                if (isQQInstalled("com.tencent.mobileqq")) {
                    shareToQQ();
                }else {
                    Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    toast.setText("未检测到QQ应用，请先安装QQ应用");
                    toast.show();
                }

                dismiss();
                return;
            }

            if (id == R.id.ll_share_link) {
                copyTextToClipboard();
                dismiss();
            }
        }

        /* 分享到微信 */
        private void shareToWx(boolean receiveWX) {
            // Copies the four keys into the static fields. Any missing key aborts the share with a
            // RuntimeException before the SDK is touched.
            try {
                link = shareParams.getString("link");
                title = shareParams.getString("title");
                desc = shareParams.getString("desc");
                imgUrl = shareParams.getString("imgUrl");// 小图标
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            String appId = "YOUR_WX_APP_ID"; // 填应用AppId
            // A new API object is created and registered on every share, and registration happens
            // before sendReq.
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false); // 创建一个IWXAPI对象
            String APP_ID = "YOUR_WX_APP_ID";
            api.registerApp(APP_ID);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;

            // Takes whatever bytes the static field holds at this moment, or null if no thumbnail
            // has been stored yet.
            msg.thumbData = bmpToByteArray;

            SendMessageToWX.Req req = new SendMessageToWX.Req();  // 创建Req对象
            req.transaction = "webpage";

            req.message = msg;  // 填充message字段
            if (receiveWX) {
                req.scene = SendMessageToWX.Req.WXSceneSession; // 默认分享到聊天界面
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline; // 设置分享至朋友圈
            }

            // 发送SendMessageToWX.Req请求到微信终端程序
            api.sendReq(req);
        }

        private void shareToQQ() {
            dismiss();
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

            try {
                link = shareParams.getString("link");
                title = shareParams.getString("title");
                desc = shareParams.getString("desc");
                imgUrl = shareParams.getString("imgUrl");// 小图标
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // QQ gets the image as the imageUrl string, not as the compressed bytes used for
            // WeChat, and the shared link goes in targetUrl.
            Bundle params = new Bundle();
            params.putString("req_type", "targetUrl");
            params.putString("appName", "示例应用");
            params.putString("title", title);
            params.putString("summary", desc);
            params.putString("imageUrl", imgUrl);
            params.putString("targetUrl", link);
            // The listener only logs the outcome, and nothing is reported back to the caller.
            mTencent.shareToQQ(context, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Log.d("onComplete测试",o.toString());
                }

                @Override
                public void onError(UiError uiError) {
                    Log.d("onComplete测试",uiError.toString());
                }

                @Override
                public void onCancel() {
                    Log.d("onComplete测试","取消了");
                }
            });
        }

        // 复制到剪贴板的方法
        public void copyTextToClipboard() {
            dismiss();
            try {
                link = shareParams.getString("link");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // If the clipboard service is unavailable, nothing is copied and no toast appears.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clip = ClipData.newPlainText("label", link);
                clipboardManager.setPrimaryClip(clip);
                // 显示提示框
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
                toast.setText("链接已复制");
                // The toast is created long but shortened here, so it shows for the short
                // duration.
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        }


        /**
         * Returns the bitmap only if Glide calls onResourceReady before into() returns. Otherwise
         * it returns null, and the callback later writes the compressed bytes straight into the
         * static field.
         */
        private Bitmap downShortcutICon(String iconUrl) {
            Bitmap[] resp = new Bitmap[1];

            Glide.with(context).asBitmap().load(iconUrl).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    resp[0] = (Bitmap) resource;
                    bmpToByteArray = bmpToByteArray(resp[0], false);
                }
            });
            return resp[0];
        }

        /**
         * The literal 100 selects the int-quality overload, which does the cropping and encoding.
         * While the JPEG is over 32 × 1024 = 32768 bytes, this retries at 90, 80, … 10, then 9, 8,
         * … 1. Stepping from 1 to 0 ends the loop and returns the last result, which is still over
         * the limit. The source is recycled only when needRecycle is true.
         */
        private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
            byte[] result = bmpToByteArray(bmp, 100);

            int quality = 100;

            Log.d(">>>", "zipBitmap: quality=" + quality + "   size=" + result.length); //100 是无损压缩

            //如果大于微信所要求的 32KB 尺寸 就再次压缩
            while (result.length > 32 * 1024) {
                if (quality > 10) {
                    quality = quality - 10;
                } else {
                    quality = quality - 1;
                }

                if (quality <= 0) {
                    Log.e(">>>", "zipBitmap: 失败，很无奈清晰度已经降为0，但压缩的图像依然不符合微信的要求，最后size=" + result.length);
                    break;
                }
                result = bmpToByteArray(bmp, quality);
                Log.d(">>>", "zipBitmap: quality=" + quality + "   size=" + result.length);
            }

            if (needRecycle) {
                bmp.recycle();
            }
            return result;
        }

        // 该方法为压缩和格式转换的具体实现
        public static byte[] bmpToByteArray(final Bitmap bmp, int quality) {

            // The square side is the shorter edge. For a 400×300 bitmap the side is 300, and the
            // top-left 300×300 region is drawn, dropping the rightmost 100 columns.
            int size;

            // 按照短边裁切成正方形
            if (bmp.getHeight() > bmp.getWidth()) {

                size = bmp.getWidth();

            } else {

                size = bmp.getHeight();

            }


            // 创建一个指定宽高的bitmap对象
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            // RGB_565 has no alpha channel, so the square copy is opaque, like the JPEG it is
            // encoded to.
            Canvas canvas = new Canvas(bitmap);
            while (true) {
                // 在画布上绘制源bitmap，从src的区域绘制到dst的区域
                Rect src = new Rect(0, 0, size, size);
                Rect dst = new Rect(0, 0, size, size);
                canvas.drawBitmap(bmp, src, dst, null);

                // 创建一个字节数组的输出流
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 将bitmap以JPEG格式、按指定质量输出到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

                // Only the square copy is recycled here. The source bitmap is left to the caller.
                bitmap.recycle();
                // 将Bitmap转换成字节数组
                byte[] byteArray = baos.toByteArray();
                try {
                    baos.close();
                    return byteArray;
                } catch (Exception e) {
                    size = bmp.getHeight();
                }
            }

        }



        /**
         * Used for both the WeChat and the QQ package names. getPackageInfo throws
         * NameNotFoundException when the package is absent, and that maps to false.
         */
        public boolean isQQInstalled(String packageName) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }


        /**
         * Every row is first moved 600 pixels down and made transparent, so nothing shows before
         * its animator starts. Each animator runs from 1 to 0 over 500 ms, setting translationY =
         * value × 600 and alpha = 1 − value. The overshoot interpolator carries the value briefly
         * below 0, so a row passes its resting place before it settles. A start delay of 100 × i
         * staggers the rows, so the third child (i = 2) starts at 200 ms.
         */
        private void startAnim() {
            int childCount = popListView.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = popListView.getChildAt(i);
                child.setTranslationY(600);
                child.setAlpha(0);
            }

            for (int i = 0; i < childCount; i++) {
                final View child = popListView.getChildAt(i);
                ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                animator.setDuration(animDuration);
                animator.setInterpolator(new OvershootInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        child.setTranslationY(value * 600);
                        child.setAlpha(1 - value);
                    }
                });
                animator.setStartDelay(100 * i);
                animator.start();
            }
        }
    }

}
