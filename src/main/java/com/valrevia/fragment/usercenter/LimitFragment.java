/*
 * Shows a dialog that cannot be cancelled, telling the user they are limited. Its text comes from
 * the host activity's intent extras "message" and "from", and an optional code is kept in the
 * fragment arguments. Code "9999" picks the system-maintenance title, and its right button always
 * logs out, finishes the activity and ends the process. For any other code, the right button does
 * that only when "from" is "slider_limit"; otherwise it just dismisses the dialog and finishes the
 * activity.
 */
package com.valrevia.fragment.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.valrevia.fragment.BaseFragment;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.view.AlertDialog;

public class LimitFragment extends BaseFragment {
    /**
     * An empty value means no code. It is re-read from the arguments in onRootViewInflated, so the
     * value stored in the Bundle is the one that counts after the page is recreated.
     */
    private String code = "";

    /** Used by the system when it recreates the page; the code comes back from the arguments. */
    public LimitFragment() {
    }

    public LimitFragment(String code){
        this.code=code;
        // The code is copied into the arguments so it survives recreation through the no-argument
        // constructor.
        Bundle args = new Bundle();
        args.putString("code", code);
        setArguments(args);
    }

    @Override
    protected String getRootName() {
        return "R.layout.qg_fragment_limit";// 显示布局
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void onRootViewInflated(View rootView) {
        Log.d("quickgame","onRootViewInflated");
        // If the arguments lack a "code" key, getString gives null, and TextUtils.isEmpty treats
        // null as empty, so the generic dialog branch runs.
        if (getArguments() != null) {
            code = getArguments().getString("code");
        }
        // Precondition: the host activity's intent must carry extras, because they are read here
        // without a null check.
        Bundle info = mActivity.getIntent().getExtras();
        String message = info.getString("message");
        showLimitedDialog(message);
    }

    public void showLimitedDialog(String message){
        // "from" must be present, since equals is called on it. The resource logout label is kept
        // only for "slider_limit"; any other value gets a fixed acknowledgement label.
        String from = mActivity.getIntent().getExtras().getString("from");
        String rightName = getString("R.string.qg_usercenter_limit_logout");
        if(!from.equals("slider_limit")){
            rightName="我知道了";
        }
        if (TextUtils.isEmpty(code)) {
            // With no code, the generic limited title is used. The listener below reaches this
            // local through the anonymous class, which needs it to be effectively final.
            AlertDialog alertDialog = new AlertDialog(mActivity,null, getString("R.string.qg_limited_title"), message, "", rightName) {
                @Override
                public void onDismiss() {
                }
            };
            alertDialog.setClickListener(new AlertDialog.onClick() {
                @Override
                public void onLeftClick() {
                    //点击取消

                }

                @Override
                public void onRightClick() {

                    // Exiting with code 0 after logout and finish ends the whole process, so the
                    // user must relaunch. Any other "from" value only closes this activity.
                    if(from.equals("slider_limit")){
                        alertDialog.dismiss();
                        NutLoginManager.getInstance().logout(mActivity);
                        mActivity.finish();
                        System.exit(0);
                    } else{
                        alertDialog.dismiss();
                        mActivity.finish();
                    }

                }
            });
            alertDialog.setCancelable(false);
            alertDialog.hideClose();
            alertDialog.show();
        }else {
            //系统维护
            if (code.equals("9999")) {
                // In the maintenance case the right button ignores "from" and always logs out and
                // exits, although its label still follows "from".
                AlertDialog alertDialog = new AlertDialog(mActivity,null, getString("R.string.qg_limited_title_system"), message, "", rightName) {
                    @Override
                    public void onDismiss() {
                    }
                };
                alertDialog.setClickListener(new AlertDialog.onClick() {
                    @Override
                    public void onLeftClick() {
                        //点击取消
                    }

                    @Override
                    public void onRightClick() {
                        alertDialog.dismiss();
                        NutLoginManager.getInstance().logout(mActivity);
                        mActivity.finish();
                        System.exit(0);
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.hideClose();
                alertDialog.show();
            } else {
                // Any other non-empty code, e.g. "1001", uses the same title and the same
                // "from"-dependent right button as the empty-code branch.
                AlertDialog alertDialog = new AlertDialog(mActivity,null, getString("R.string.qg_limited_title"), message, "", rightName) {
                    @Override
                    public void onDismiss() {
                    }
                };
                alertDialog.setClickListener(new AlertDialog.onClick() {
                    @Override
                    public void onLeftClick() {
                        //点击取消
                    }

                    @Override
                    public void onRightClick() {
                        //点击确定
                        if(from.equals("slider_limit")){
                            alertDialog.dismiss();
                            NutLoginManager.getInstance().logout(mActivity);
                            mActivity.finish();
                            System.exit(0);
                        } else{
                            alertDialog.dismiss();
                            mActivity.finish();
                        }
                    }
                });
                // Set before show, so the dialog is already non-cancelable when it first appears.
                alertDialog.setCancelable(false);
                alertDialog.hideClose();
                alertDialog.show();
            }
        }
    }
}
