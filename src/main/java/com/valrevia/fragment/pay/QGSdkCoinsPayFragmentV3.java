/*
 * Shows a six-digit payment-password screen for paying an order from an account balance, then
 * submits the order to the server. initView reads the pay type, amount and balances from the
 * launching intent, PayInfo and DataManager entries, formats them, and adds a text watcher that
 * calls toOrder once six digits are entered. toOrder either hands the password to
 * SliderBarV2Manager (when "from" is "Slider") or shows a loading dialog, starts an 800 ms timer
 * and calls orderSDKCoins, which posts to the createOrder endpoint. The request callbacks set the
 * static Constant pay status, notify plugins and the slider JS bridge, and either finish the
 * activity or show an error dialog. isOrdering, paymentFinished, loadingDialog and countDownTimer
 * are shared by toOrder, the timer and these callbacks.
 */
package com.valrevia.fragment.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valrevia.NutManager;
import com.valrevia.NutSdk;
import com.valrevia.QGConfig;
import com.valrevia.callback.QGCreatOrderCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.entity.PayInfo;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.entity.WalletInfo;
import com.valrevia.fragment.BaseFragment;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutPayManager;
import com.valrevia.manager.QGFragmentManager;
import com.valrevia.manager.QGPayManager;
import com.valrevia.manager.SliderBarV2Manager;
import com.valrevia.manager.SliderBarV3Manager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.plugin.PluginManager;
import com.valrevia.plugin.PluginNode;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.AlertDialog;
import com.valrevia.view.CustomPasswordEditText;
import com.valrevia.view.LoadingDialog;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted in an activity whose intent may carry the extras "from", "payType" and "amount".
 * It reads "userInfo", "initData" and "walletInfo" from DataManager, and each of these must be
 * present before it is used.
 */
public class QGSdkCoinsPayFragmentV3 extends BaseFragment {

    private CustomPasswordEditText passWordEditText;
    private TextView sdkCoinAmount;
    private TextView sdkCoinForget;//忘记密码
    private TextView sdkCoinBalance;//余额
    /**
     * Guards against submitting twice. toOrder sets it to true, and the server callbacks set it
     * back to false. In the Slider path it stays true because the activity is finished right away.
     */
    private boolean isOrdering = false;
    /**
     * Result code set on the host activity when the user picks the left button of the limit
     * dialog.
     */
    private static final int PAY_LIMIT = -2;
    /**
     * Taken from the "payType" extra, with 173 as the default. It chooses which amount and balance
     * fields are shown and is sent as the payType order parameter.
     */
    private int payType = 0;
    private String from;
    double sliderAmount;
    private List<InitData.Paytypes> payTypes;
    private TextView sdkBalance;
    /**
     * amount comes from the slider extra or PayInfo.payPrice. realAmount is the figure shown. It
     * is set only for pay types 173 and 244 and keeps its value of 0 otherwise.
     */
    float amount = 0;
    float realAmount = 0;
    /**
     * Read when the fragment object is created, not in initView. showLimitDiaLog reads it only to
     * check whether the user is a guest.
     */
    QGUserInfo info = (QGUserInfo) DataManager.getInstance().getData("userInfo");
    /**
     * Created in toOrder for each non-Slider attempt. checkPass and every callback dismiss it, so
     * it must exist before any request is sent.
     */
    LoadingDialog loadingDialog;

    @Override
    protected String getRootName() {
        return "R.layout.qg_fragment_sdkcoins_pay_layout_v3";
    }

    @Override
    protected String getTitle() {
        return "R.string.qg_sdkcoin_pay";
    }

    @Override
    protected void onRootViewInflated(View root) {
        initView(root);
        mTitleBar.hideCloseIcon();
    }

    public void initView(View rootView) {
        // Resets the static payment status whenever the screen is built, so an earlier result does
        // not carry over. The callbacks later set payStatus to 1 on success and 2 on failure.
        Constant.isPaySuccess = false;
        Constant.payStatus = 0;
        passWordEditText = (CustomPasswordEditText) findView("R.id.qg_sdkcoins_edit");
        sdkCoinAmount = (TextView) findView("R.id.qg_sdkcoins_amount");
        sdkCoinForget = (TextView) findView("R.id.qg_sdkcoins_forgetPassword");
        sdkCoinBalance = (TextView) findView("R.id.qg_sdkcoins_balance");
        sdkBalance = (TextView) findView("R.id.qg_balance");
        from = mActivity.getIntent().getStringExtra("from");
        passWordEditText.setCursorVisible(true);
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        // initData must already be stored, because its pay-type list is scanned below to find the
        // entry matching payType.
        payTypes = initData.getPaytypes();
        payType = mActivity.getIntent().getIntExtra("payType", 173);

        // Only the exact string "Slider" takes the slider amount, which defaults to 1.00 when the
        // extra is missing. Any other value, or no extra at all, falls back to the order price.
        if (this.from != null && this.from.equals("Slider")) {
            sliderAmount = mActivity.getIntent().getDoubleExtra("amount", 1.00);
            amount = (float) sliderAmount;

        } else {
            // Float.parseFloat throws if PayInfo.payPrice is null or not numeric, so the price
            // must be set before this fragment is shown.
            amount = Float.parseFloat(PayInfo.payPrice);
        }


        // For 173 and for 244, realAmount is set from PayInfo.payPrice only when some pay type in
        // initData has the same id. If no entry matches, 0 is displayed. For example, payType 173
        // with a payPrice of "6" gives realAmount 6.0.
        if (payType == 173) {
            for (int i = 0; i < payTypes.size(); i++) {
                if (payTypes.get(i).getPaytypeid() == 173) {
                    BigDecimal rate = new BigDecimal(payTypes.get(i).getRebate().getRate());
                    BigDecimal amountBigNumber = new BigDecimal(amount);
                    realAmount = Float.parseFloat(PayInfo.payPrice);
                }
            }
        }
        if (payType == 244) {

            for (int i = 0; i < payTypes.size(); i++) {
                if (payTypes.get(i).getPaytypeid() == 244) {
                    BigDecimal rate = new BigDecimal(payTypes.get(i).getRebate().getRate());
                    BigDecimal amountBigNumber = new BigDecimal(amount);
                    realAmount = Float.parseFloat(PayInfo.payPrice);
                }
            }
        }

        Double d = Double.valueOf(realAmount);
        // The currency format follows the default locale, and only the ¥ sign is stripped. For
        // example, 6.0 formats as "¥6.00" in a Chinese locale and is shown as "6.00", while other
        // locale symbols stay in the text.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        String formattedrealAmount = nf.format(d);
        String formattedrealAmount1 = formattedrealAmount.replace("¥", "");
        sdkCoinAmount.setTextSize(32);
        sdkCoinAmount.setText(formattedrealAmount1);
        // For pay type 248, the amount text is overwritten with PayInfo.payPrice formatted the
        // same way. The same price is also written into sdkBalance, and both are shown at 24 sp
        // instead of 32.
        if (payType == 248) {

            WalletInfo walletData = (WalletInfo) DataManager.getInstance().getData("walletInfo");
            String balanceCount = walletData.getBalance();
            Double balance = Double.valueOf(PayInfo.payPrice);
            Double balanceCount1 = Double.valueOf(PayInfo.payPrice);
            NumberFormat nf2 = NumberFormat.getCurrencyInstance();
            String formattedBalance = nf2.format(balance);
            String formattedBalanceCount1 = nf2.format(balanceCount1);
            Log.d("formattedBalance", formattedBalance);
            sdkCoinAmount.setText(formattedBalance.replace("¥", ""));
            sdkBalance.setText(formattedBalanceCount1.replace("¥", ""));
            sdkCoinAmount.setTextSize(24F);
            sdkBalance.setTextSize(24F);

        }


        passWordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A password is submitted only when the length is exactly 6. The length filter set
                // below caps input at 6, and clearing the field with setText("") gives length 0,
                // so clearing never resubmits. Repeated entries are blocked by isOrdering in
                // toOrder.
                if (s.toString().length() == 6) {
                    toOrder(s.toString());
                }
            }
        });

        WalletInfo walletData = (WalletInfo) DataManager.getInstance().getData("walletInfo");
        // Pay type 173 shows the wallet's getAmount, while 244 and 248 show getBalance. The value
        // keeps its currency symbol inside the label. Double.valueOf throws if the stored string
        // is null or not numeric, and any other pay type leaves the label unchanged.
        if (payType == 173) {
            String walletBalance = ((WalletInfo) DataManager.getInstance().getData("walletInfo")).getAmount();
            Double balance = Double.valueOf(walletBalance);
            NumberFormat nf2 = NumberFormat.getCurrencyInstance();
            String formattedBalance = nf2.format(balance);

            sdkCoinBalance.setText("余额(" + formattedBalance + ")");

        } else if (payType == 244 || payType == 248) {
            WalletInfo data1 = (WalletInfo) DataManager.getInstance().getData("walletInfo");

            String goldBalance = ((WalletInfo) DataManager.getInstance().getData("walletInfo")).getBalance();
            Double balance = Double.valueOf(goldBalance);
            NumberFormat nf2 = NumberFormat.getCurrencyInstance();
            String formattedBalance = nf2.format(balance);
            sdkCoinBalance.setText("余额(" + formattedBalance + ")");
        }



        // Opens the V3 set-password fragment. The forget link in showPassWordErroDialog opens
        // QGSetPayPasswordFragment instead.
        sdkCoinForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QGFragmentManager.getInstance(mActivity).add(new QGSetPayPasswordFragmentV3());
            }
        });

        // Number-only input with a length filter of 6, which matches the six-digit check in the
        // text watcher.
        passWordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        passWordEditText.setFilters(filters);

        // Focuses the field and asks for the soft keyboard in three ways: toggle, show and the
        // window's always-visible state. The keyboard is therefore up as soon as the screen opens.
        passWordEditText.setFocusable(true);
        passWordEditText.setFocusableInTouchMode(true);
        passWordEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) passWordEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(passWordEditText, 0);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


    }

    /**
     * Entry point for a completed password. The Slider path passes the password to
     * SliderBarV2Manager and closes the activity without any network call here. The other path
     * sends the order request.
     */
    private void toOrder(String pass) {
        if (from != null && from.equals("Slider")) {
            if (!isOrdering) {
                isOrdering = true;
                SliderBarV2Manager.getInstance(mActivity).completePayPassword(pass);
                mActivity.finish();
            }
        } else {
            if (!isOrdering) {
                isOrdering = true;
                try {
                    // The loading dialog must exist before the request starts, because both
                    // callbacks and the timer dismiss it.
                    loadingDialog = new LoadingDialog(mActivity);
                    loadingDialog.show();

                    // After 800 ms the activity is finished only once the order has been
                    // answered and not failed. The success path finishes the activity itself.
                    countDownTimer = new CountDownTimer(800, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Do nothing
                        }

                        @Override
                        public void onFinish() {

                            // If no response has arrived by the end of the timer, isOrdering is
                            // still true and nothing happens. The later callback then decides
                            // alone whether to finish, since the timer does not run again.
                            if (!paymentFinished && !isOrdering) {
                                loadingDialog.dismiss();
                                mActivity.finish();
                            }
                        }
                    }.start();
                    // The timer has to be assigned before this call, because the failure callbacks
                    // call countDownTimer.cancel().
                    orderSDKCoins(pass);

                } catch (Exception e) {
                    // Exceptions from creating the dialog, the timer or the request are only
                    // printed, and isOrdering stays true.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the createOrder request from one of two sources. NutPayManager is used when an init
     * callback is registered with NutSdk, and QGPayManager otherwise. Both branches post to the
     * same URL with the same response handling. The QGPayManager branch sends no serverId, and
     * only the NutPayManager branch calls the SDK pay callback.
     */
    public void orderSDKCoins(String pass) {

        if (NutSdk.getInstance().getInitCallback() != null) {
            String paramaters1 = new QGParameter(mActivity)
                    .addParameter("uid", NutManager.getUID())
                    .addParameter("orderSubject", NutPayManager.getInstance().getOrderInfo().getOrderSubject())
                    .addParameter("productOrderNo", NutPayManager.getInstance().getOrderInfo().getProductOrderId())
                    .addParameter("amount", NutPayManager.getInstance().getOrderInfo().getAmount())
                    .addParameter("payType", payType)
                    .addParameter("tradeType", "")
                    .addParameter("password", pass)
                    .addParameter("voucherCode", NutPayManager.getInstance().getVoucherCode())
                    .addParameter("extrasParams", NutPayManager.getInstance().getOrderInfo().getExtrasParams())
                    .addParameter("serverName", NutPayManager.getInstance().getRoleInfo().getServerName())
                    .addParameter("serverId", NutPayManager.getInstance().getRoleInfo().getServerId())
                    .addParameter("roleName", NutPayManager.getInstance().getRoleInfo().getRoleName())
                    .addParameter("roleId", NutPayManager.getInstance().getRoleInfo().getRoleId())
                    .addParameter("roleLevel", NutPayManager.getInstance().getRoleInfo().getRoleLevel() + "")
                    .create();
            HttpRequest<String> requestPay = new HttpRequest<String>() {

                @Override
                public void onSuccess(String bean) {
                    Constant.isPaySuccess = true;
                    Constant.payStatus = 1;
                    // Clearing the password is posted to the UI thread, so the field is updated
                    // there whichever thread runs this callback.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passWordEditText.setText("");
                        }
                    });
                    PluginManager.getInstance().callPlugin(PluginNode.BEFOER_CHANNEL_PAY, mActivity, NutManager.getUID(), NutPayManager.getInstance().getOrderInfo(), NutPayManager.getInstance().getOrderInfo().getExtrasParams(), NutPayManager.getInstance().getOrderInfo().getAmount());
                    QGConfig.getMetaData(mActivity, "tt_appid").equals("0");
                    loadingDialog.dismiss();
                    // Clearing isOrdering before finish means that, if the 800 ms timer is still
                    // running, its onFinish condition also holds and it calls finish as well.
                    isOrdering = false;//防止重复请求订单
                    // Reports success to the game through the pay callback registered on NutSdk.
                    // This call happens only in this branch.
                    NutSdk.getInstance().getPayCallback().onSuccess();

                    // Sends {"action":"checkPaymentResult","params":{"payStatus":1}} to the slider
                    // web page through callJsFunc and clears its isToPay flag. A JSON error is
                    // only printed and does not stop the finish below.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "checkPaymentResult");
                        JSONObject params = new JSONObject();
                        params.put("payStatus", 1);
                        jsonObject.put("params", params);
                        SliderBarV3Manager.getInstance(getActivity()).callJsFunc(jsonObject);
                        SliderBarV3Manager.getInstance(getActivity()).isToPay = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Releases the slider manager's own isOrdering flag so it can start a new
                    // payment.
                    SliderBarV3Manager.getInstance(getActivity()).isOrdering = false;
                    mActivity.finish();

                }

                @Override
                public void onFailed(int errcode, String errMsg) {
                    SliderBarV3Manager.getInstance(getActivity()).isOrdering = false;
                    Constant.isPaySuccess = false;
                    Constant.payStatus = 2;
                    passWordEditText.setText("");
                    loadingDialog.dismiss();
                    isOrdering = false;
                    // Maps server error codes to dialogs. 50006 to 50010 and 50012 show the limit
                    // dialog, and 50011 shows the wrong-password dialog with its forget and retry
                    // options. Any other code shows the generic retry dialog. For example, 50009
                    // gives the limit dialog and 50013 gives the generic one.
                    if ((errcode >= 50006 && errcode <= 50010) || errcode == 50012) {
                        showLimitDiaLog(errcode, errMsg);
                    } else if (errcode == 50011) {
                        showPassWordErroDialog(mActivity, errMsg);
                    } else {
                        showErroDialog(errMsg);
                    }
                    // Marking the attempt finished and cancelling the timer keeps its onFinish
                    // from closing the activity while the error dialog is on screen.
                    paymentFinished = true;
                    countDownTimer.cancel();
                }
            }.addParameter(paramaters1).post().setUrl(Constant.HOST + "/v1/auth/createOrder");
            DataManager.getInstance().requestHttp(requestPay);
        } else {
            // Fallback used when no init callback is registered. The order and role data come from
            // QGPayManager, and the success path does not call the SDK pay callback.
            String paramaters2 = new QGParameter(mActivity)
                    .addParameter("uid", NutManager.getUID())
                    .addParameter("orderSubject", QGPayManager.getInstance().getOrderInfo().getOrderSubject())
                    .addParameter("productOrderNo", QGPayManager.getInstance().getOrderInfo().getProductOrderId())
                    .addParameter("amount", QGPayManager.getInstance().getOrderInfo().getAmount())
                    .addParameter("payType", payType)
                    .addParameter("tradeType", "")
                    .addParameter("password", pass)
                    .addParameter("voucherCode", QGPayManager.getInstance().getVoucherCode())
                    .addParameter("extrasParams", QGPayManager.getInstance().getOrderInfo().getExtrasParams())
                    .addParameter("serverName", QGPayManager.getInstance().getRoleInfo().getServerName())
                    .addParameter("roleName", QGPayManager.getInstance().getRoleInfo().getRoleName())
                    .addParameter("roleId", QGPayManager.getInstance().getRoleInfo().getRoleId())
                    .addParameter("roleLevel", QGPayManager.getInstance().getRoleInfo().getRoleLevel() + "")
                    .create();
            HttpRequest<String> requestPay = new HttpRequest<String>() {

                @Override
                public void onSuccess(String bean) {
                    Constant.isPaySuccess = true;
                    Constant.payStatus = 1;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passWordEditText.setText("");
                        }
                    });
                    PluginManager.getInstance().callPlugin(PluginNode.BEFOER_CHANNEL_PAY, mActivity, NutManager.getUID(), NutPayManager.getInstance().getOrderInfo(), NutPayManager.getInstance().getOrderInfo().getExtrasParams(), NutPayManager.getInstance().getOrderInfo().getAmount());
                    QGConfig.getMetaData(mActivity, "tt_appid").equals("0");
                    loadingDialog.dismiss();
                    isOrdering = false;//防止重复请求订单
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "checkPaymentResult");
                        JSONObject params = new JSONObject();
                        params.put("payStatus", 1);
                        jsonObject.put("params", params);
                        SliderBarV3Manager.getInstance(getActivity()).callJsFunc(jsonObject);
                        SliderBarV3Manager.getInstance(getActivity()).isToPay = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SliderBarV3Manager.getInstance(getActivity()).isOrdering = false;
                    mActivity.finish();

                }

                @Override
                public void onFailed(int errcode, String errMsg) {
                    SliderBarV3Manager.getInstance(getActivity()).isOrdering = false;
                    Constant.isPaySuccess = false;
                    Constant.payStatus = 2;
                    passWordEditText.setText("");
                    loadingDialog.dismiss();
                    isOrdering = false;
                    // Same error-code mapping as the NutPayManager branch: 50006 to 50010 and
                    // 50012 give the limit dialog, 50011 gives the password dialog, and all other
                    // codes give the generic dialog.
                    if ((errcode >= 50006 && errcode <= 50010) || errcode == 50012) {
                        showLimitDiaLog(errcode, errMsg);
                    } else if (errcode == 50011) {
                        showPassWordErroDialog(mActivity, errMsg);
                    } else {
                        showErroDialog(errMsg);
                    }
                    paymentFinished = true;
                    countDownTimer.cancel();
                }
            }.addParameter(paramaters2).post().setUrl(Constant.HOST + "/v1/auth/createOrder");
            DataManager.getInstance().requestHttp(requestPay);
        }


    }

    /**
     * Checks the password on the checkPytPass endpoint before ordering. On success it goes on to
     * createOrder. On failure it resets the status, shows a toast and clears the field so the user
     * can type again. loadingDialog must already have been created.
     */
    public void checkPass(String pass) {
        String paramaters = new QGParameter(mActivity)
                .addParameter("password", pass)
                .create();
        HttpRequest<String> requestPay = new HttpRequest<String>() {

            @Override
            public void onSuccess(String bean) {
                loadingDialog.dismiss();
                createOrder(pass);
                Log.e("nutgame", "success");
            }

            @Override
            public void onFailed(int errcode, String errMsg) {
                Constant.isPaySuccess = false;
                Constant.payStatus = 2;
                isOrdering = false;
                loadingDialog.dismiss();
                Toaster.showShort("支付密码不正确");
                passWordEditText.setText("");
                Log.e("nutgame", "failed");
            }
        }.addParameter(paramaters).post().setUrl(Constant.HOST + "/v1/auth/checkPytPass");
        DataManager.getInstance().requestHttp(requestPay);
    }

    /**
     * Places the order through NutPayManager.orderSDKCoins, using the manager's order and role
     * info and the static PayInfo fields. Unlike orderSDKCoins in this class, success closes the
     * activity only when the response's payParams string equals "true".
     */
    private void createOrder(String pass) {
        NutPayManager.getInstance().orderSDKCoins(mActivity, NutPayManager.getInstance().mOrderInfo, NutPayManager.getInstance().mRoleInfo, pass, PayInfo.goodsName, PayInfo.goodsPrice, PayInfo.voucherCode, PayInfo.voucherAmount, PayInfo.payTypeId, PayInfo.discountRate, new QGCreatOrderCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onSuccess(String bean) {
                Constant.isPaySuccess = true;
                Constant.payStatus = 1;
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(bean);
                    // getString throws if payParams is missing. That JSONException is rethrown
                    // unchecked below rather than reported as a failed payment.
                    String params = jsonObject.getString("payParams");
                    if (params.equals("true")) {
                        getActivity().finish();
                        SliderBarV3Manager.getInstance(getActivity()).isToPay = false;

                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("action", "checkPaymentResult");
                            JSONObject paramsData = new JSONObject();
                            paramsData.put("payStatus", 1);
                            jsonObject1.put("params", paramsData);
                            SliderBarV3Manager.getInstance(getActivity()).callJsFunc(jsonObject1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailed(String msg) {
                Constant.isPaySuccess = false;
                Constant.payStatus = 2;
                isOrdering = false;
                loadingDialog.dismiss();
                SliderBarV3Manager.getInstance(getActivity()).isToPay = false;


                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("action", "checkPaymentResult");
                    JSONObject params = new JSONObject();
                    params.put("payStatus", 2);
                    jsonObject1.put("params", params);
                    SliderBarV3Manager.getInstance(getActivity()).callJsFunc(jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }




    /**
     * Shows the limit dialog. A left button is added only for code 50012, or for 50007 when the
     * user is a guest; otherwise the label stays empty. Because of short-circuit evaluation, info
     * is read only when the code is 50007. Code 50012 also replaces the server message.
     */
    public void showLimitDiaLog(int errcode, String errMsg) {
        String leftLabel = "";
        if (errcode == 50007 && info.getUserdata().getIsGuest() == 1) {
            leftLabel = "个人中心";
        }
        if (errcode == 50012) {
            leftLabel = "个人中心";
            errMsg = "根据相关规定未实名账号不能使用支付服务,请前往个人中心进行实名认证.";
        }
        // Every dismissal reports a failed payment to NutPayManager's pay callback with a fixed
        // message.
        AlertDialog alert = new AlertDialog(mActivity, null, "防沉迷提示", errMsg, leftLabel, "") {
            @Override
            public void onDismiss() {
                NutPayManager.getInstance().mPayCallBack.onFailed("防沉迷支付管控");
            }
        };
        alert.setClickListener(new AlertDialog.onClick() {
            @Override
            public void onLeftClick() {
                // The left button closes the screen with the PAY_LIMIT result code, which lets the
                // caller tell a limit refusal apart from other exits.
                alert.dismiss();
                mActivity.setResult(PAY_LIMIT);
                mActivity.finish();
            }

            @Override
            public void onRightClick() {
                alert.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Generic error dialog. Every way out clears the password field so that six new digits can
     * trigger a fresh order.
     */
    public void showErroDialog(String message) {
        AlertDialog alertDialog = new AlertDialog(mActivity, null, "提示", message, "重试", "") {
            @Override
            public void onDismiss() {
                passWordEditText.setText("");
            }
        };
        alertDialog.setClickListener(new AlertDialog.onClick() {
            @Override
            public void onLeftClick() {
                passWordEditText.setText("");
                alertDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                passWordEditText.setText("");
                alertDialog.dismiss();
            }
        });
        // Any exception from showing the dialog is logged and not passed on.
        try {
            alertDialog.show();
        } catch (Exception e) {
            Log.e("nutgame", "showErroDialog: "+e.getMessage());
        }

    }

    /**
     * Inflates the password-error layout and its fullscreen style by resource name through
     * QGSdkUtils.getResId. Touching outside closes the dialog without clearing the field. Retry
     * only clears the field, while forget also opens QGSetPayPasswordFragment.
     */
    public void showPassWordErroDialog(Activity activity, String erro) {
        LayoutInflater inflater = activity.getLayoutInflater();
        int layout = QGSdkUtils.getResId(activity, "R.layout.qg_sdk_paypassworderro_dialog");
        View mView = inflater.inflate(layout, null, false);
        int themeResId = QGSdkUtils.getResId(activity, "R.style.qg_dialog_style_fullscreen");
        Dialog dialog = new Dialog(activity, themeResId);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView message = (TextView) mView.findViewById(QGSdkUtils.getResId(activity, "R.id.qg_sdk_pay_erro_message"));
        message.setText(erro);
        TextView forget = (TextView) mView.findViewById(QGSdkUtils.getResId(activity, "R.id.qg_sdk_pay_erro_forget"));
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passWordEditText.setText("");
                dialog.dismiss();
                QGFragmentManager.getInstance(mActivity).add(new QGSetPayPasswordFragment());

            }
        });
        TextView retry = (TextView) mView.findViewById(QGSdkUtils.getResId(activity, "R.id.qg_sdk_pay_erro_retry"));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passWordEditText.setText("");
                dialog.dismiss();
            }
        });
    }

    /**
     * Timer created in toOrder for each non-Slider attempt. Only the failure callbacks cancel it;
     * after a success it runs to its end.
     */
    private CountDownTimer countDownTimer ;

    /**
     * Set only by the failure callbacks and never reset in this class. After one failure, later
     * timers therefore never finish the activity, and only the success path closes it.
     */
    private boolean paymentFinished = false;


    /**
     * Destroying this fragment also finishes its host activity, so the activity lives no longer
     * than the payment screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.finish();
    }
}
