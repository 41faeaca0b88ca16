/*
 * Binds a caller-supplied list of bound sub-accounts into rows, each with a nickname, a
 * sale-status badge, a last-login badge, a default-login toggle and a nested list of that
 * account's roles. Rows are built in onBindViewHolder, which hands the nested list to setRoleList
 * to choose a collapsed or expanded role adapter. The item objects hold the expand and autoLogin
 * flags, so taps change them in place and the next bind reads them back. Taps reach the caller
 * through the select and default listeners, which must be set before the user taps because they
 * are called without a null check.
 */
package com.valrevia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.InitManager;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.QGSdkUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchAccountFragmentAdapter extends RecyclerView.Adapter<SwitchAccountFragmentAdapter.ViewHolder> {
    /**
     * Its app-auth theme is a hex colour string without a leading '#'; the bind code adds the '#'
     * before Color.parseColor, so a theme such as "RRGGBB" becomes "#RRGGBB".
     */
    private final InitData initData;
    public Activity context;
    /**
     * Held by reference, not copied: setData swaps the reference, and the taps write expand and
     * autoLogin straight into these items. It must be non-null, because getItemCount calls size()
     * on it.
     */
    private List<QGUserInfo.BindUsers> bindUsers;
    /**
     * Index of the row that last had or last took the default-login flag. Binding a row with
     * autoLogin 1 updates it, and the checkbox tap handler both reads and updates it.
     */
    private int lastPos = 0;
    private SwitchAccountFragmentAdapter.onSelectItemListener mOnSelectItemListener;
    private SwitchAccountFragmentAdapter.onTvDefaultClickListener mOnTvDefaultClickListener;
    private SwitchAccountFragmentAdapter.onDefaultClickListener mOnDefaultClickListener;
    /**
     * Recomputed on every bind as the uid of element 0, so the first list entry is the one shown
     * as last chosen.
     */
    private String lastLoginUid;
    /**
     * One shared field, reassigned each time a role list is built. setAdapterItemClick wires
     * whatever adapter this field holds at that moment, so each assignment must come right before
     * that call.
     */
    private SwitchAccountRoleAdapter switchAccountRoleAdapter;

    public SwitchAccountFragmentAdapter(Activity context, List<QGUserInfo.BindUsers> qgUserInfo, InitData initData) {
        this.context = context;
        bindUsers = qgUserInfo;
        this.initData = initData;
    }

    public void setOnSelectItemListener(onSelectItemListener onSelectItemListener) {
        mOnSelectItemListener = onSelectItemListener;
    }

    public void setOnTvDefaultClickListener(onTvDefaultClickListener onTvDefaultClickListener) {
        mOnTvDefaultClickListener = onTvDefaultClickListener;
    }

    public void setmOnDefaultClickListener(onDefaultClickListener onDefaultClickListener) {
        mOnDefaultClickListener = onDefaultClickListener;
    }

    /**
     * notifyDataSetChanged rebinds every row, so lastLoginUid and lastPos are worked out again
     * from the new list.
     */
    public void setData(List<QGUserInfo.BindUsers> qgUserInfo) {
        bindUsers = qgUserInfo;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is looked up by resource name at runtime through QGSdkUtils.getResId
        // rather than through a compiled R constant.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(QGSdkUtils.getResId(context, "R.layout.qg_switch_account_list_item_new"), parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A negative value means the holder has no adapter position yet, and then nothing is
        // bound. Every click handler below captures this value rather than the position argument.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition < 0) {
            return;
        }
        if (!bindUsers.isEmpty()) {
            lastLoginUid = bindUsers.get(0).getUid();
        }
        holder.tv_switch_account_show.setTextColor(Color.parseColor("#" + initData.getAppAuthInfo().getTheme()));
        holder.tv_switch_account_lastchoose.setTextColor(Color.parseColor("#" + initData.getAppAuthInfo().getTheme()));

        holder.rl_account_root.setBackgroundResource(QGSdkUtils.getResId(context, Constant.nut_switch_account_bg_selector));
        if (!bindUsers.isEmpty()) {
            // The text is laid out ahead of time with the target view's own paint, so the measured
            // layout matches the view it is set on.
            final PrecomputedTextCompat.Params params = new PrecomputedTextCompat.Params.Builder(
                    holder.switch_account_uid.getPaint()).build();
            final PrecomputedTextCompat precomText =
                    PrecomputedTextCompat.create(bindUsers.get(adapterPosition).getNickName(), params);
            holder.switch_account_uid.setText(precomText);
        }

        // The avatar path comes from the InitManager singleton, so every row shows the same image
        // whenever useAvatar is set.
        if (InitManager.getInstance().useAvatar) {
            Uri tt = Uri.parse(InitManager.getInstance().cpuseAvatarPath);
            holder.switchaccount_rolelogo_bg.setImageURI(tt);
        }

        holder.rl_account_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSelectItemListener.onClick(adapterPosition);
            }
        });
        // A one-column grid stacks the roles vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        holder.qg_switch_account_role_listview.setLayoutManager(gridLayoutManager);

        // Runs before the toggle handler is attached; it sets the label text, and that text is the
        // state the handler tests.
        setRoleList(holder, adapterPosition);
        TextView tvSwitchAccountShow = holder.tv_switch_account_show;
        RecyclerView rv = holder.qg_switch_account_role_listview;
        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(5);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv.getLayoutManager().setItemPrefetchEnabled(true);
        // The expand/collapse decision comes from the label's current text, not from isExpand. For
        // a tap to act as expected, setRoleList and this handler must keep the two strings in
        // step.
        tvSwitchAccountShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvSwitchAccountShow.getText().toString().equals("查看更多角色")) {
                    // The expand flag is stored on the item so that a later rebind through
                    // setRoleList rebuilds the expanded list.
                    bindUsers.get(adapterPosition).setExpand(true);
                    tvSwitchAccountShow.setText(getText(tvSwitchAccountShow, "收起"));

                    switchAccountRoleAdapter = new SwitchAccountRoleAdapter(context, bindUsers.get(adapterPosition).getRoleList());
                    setAdapterItemClick(adapterPosition, holder.rl_account_root);
                    rv.setAdapter(switchAccountRoleAdapter);
                } else {
                    bindUsers.get(adapterPosition).setExpand(false);
                    tvSwitchAccountShow.setText(getText(tvSwitchAccountShow, "查看更多角色"));
                    // The toggle label is visible only when an account has more than one role, so
                    // index 0 exists here. The collapsed view is a one-element list holding just
                    // the first role.
                    QGUserInfo.roleList roleList = bindUsers.get(adapterPosition).getRoleList().get(0);
                    List<QGUserInfo.roleList> shifouList = new ArrayList<>();
                    shifouList.add(roleList);

                    switchAccountRoleAdapter = new SwitchAccountRoleAdapter(context, shifouList);
                    setAdapterItemClick(adapterPosition, holder.rl_account_root);
                    rv.setAdapter(switchAccountRoleAdapter);
                    // Runs after the current layout pass. It creates and binds one holder for
                    // position 0 of the new role adapter outside the RecyclerView's own layout.
                    rv.post(() -> {
                        RecyclerView.Adapter adapter = rv.getAdapter();
                        if (adapter != null) {
                            RecyclerView.ViewHolder holderP = adapter.createViewHolder(rv, 0);
                            adapter.onBindViewHolder(holderP, 0);
                        }
                    });
                    RecyclerView.Adapter poolAdapter = rv.getAdapter();
                    poolAdapter.onCreateViewHolder(rv, 0);
                }
            }
        });
        // The badge appears on row 0, and on any other row whose uid equals row 0's uid.
        if (bindUsers.get(adapterPosition).getUid().equals(lastLoginUid)) {
            holder.tv_switch_account_lastchoose.setVisibility(View.VISIBLE);
        } else {
            holder.tv_switch_account_lastchoose.setVisibility(View.GONE);
        }
        // The badge shows only for the three listed sale strings and is hidden for any other
        // value. A null sale throws NullPointerException, as any switch on a null String does.
        switch (bindUsers.get(adapterPosition).getSale()) {
            case "SELLING":
                holder.nut_rl_switch_account_status.setVisibility(View.VISIBLE);
                holder.tv_switch_account_status.setText(getText(holder.tv_switch_account_status, "交易中"));
                holder.tv_switch_account_status.setTextColor(Color.parseColor("#" + initData.getAppAuthInfo().getTheme()));
                holder.nut_rl_switch_account_status.setBackgroundResource(QGSdkUtils.getResId(context, Constant.nut_set_status_bg));
                break;
            case "LISTING":
                holder.nut_rl_switch_account_status.setVisibility(View.VISIBLE);
                holder.tv_switch_account_status.setText(getText(holder.tv_switch_account_status, "出售中"));
                holder.tv_switch_account_status.setTextColor(Color.parseColor("#" + initData.getAppAuthInfo().getTheme()));
                holder.nut_rl_switch_account_status.setBackgroundResource(QGSdkUtils.getResId(context, Constant.nut_set_status_bg));
                break;
            case "CHECKING": //审核中－灰色
                holder.nut_rl_switch_account_status.setVisibility(View.VISIBLE);
                holder.tv_switch_account_status.setText(getText(holder.tv_switch_account_status, "审核中"));
                holder.tv_switch_account_status.setTextColor(Color.parseColor("#8d8d8d"));
                break;
            default:
                holder.nut_rl_switch_account_status.setVisibility(View.GONE);
                break;
        }

        // First pass: a row with autoLogin 1 records itself in lastPos and gets the Constant
        // drawable. Any other row gets the drawable named by the string.
        if (bindUsers != null && !bindUsers.isEmpty()) {
            if (bindUsers.get(adapterPosition).getAutoLogin() == 1) {
                lastPos = adapterPosition;
                holder.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(context, Constant.nut_set_default_bg));
            } else {
                holder.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_set_default_bg"));
            }
        }

        // Second pass, and it overrides the first. A row keeps the Constant drawable only if it is
        // both lastPos and autoLogin 1. Example: three rows with only row 2 at autoLogin 1.
        // Binding row 2 sets lastPos to 2 and keeps its highlight, while rows 0 and 1 get the
        // named drawable.
        if (lastPos != adapterPosition || bindUsers.get(adapterPosition).getAutoLogin() != 1) {
            holder.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_set_default_bg"));
        } else {
            boolean b = true;
            for (int i = 0; i < bindUsers.size(); i++) {
                if (bindUsers.get(i).getAutoLogin() == 1) {
                    b = false;
                }
            }
            if (b) {
                holder.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_set_default_bg"));
            } else {
                holder.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(context, Constant.nut_set_default_bg));
            }
        }
        // Turns the default-login flag on or off. Example: lastPos is 0 with row 0 on, and row 2
        // is tapped. Row 0 is cleared and redrawn, lastPos becomes 2, row 2 is set to 1, and its
        // uid is saved under "defaultUid". Tapping an active row instead clears it and saves an
        // empty string.
        holder.rlCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bindUsers.get(adapterPosition).getAutoLogin() == 1) {
                    bindUsers.get(adapterPosition).setAutoLogin(0);
                    lastPos = adapterPosition;
                    QGSdkUtils.saveString(context, "defaultUid", "");
                    v.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_set_default_bg"));
                    Toaster.showShort("小号关闭默认登录成功");
                    notifyItemChanged(adapterPosition);
                } else {
                    // Clears the previous holder first, so after any tap in this branch at most
                    // that one earlier flag is dropped and only the tapped row is switched on.
                    bindUsers.get(lastPos).setAutoLogin(0);
                    notifyItemChanged(lastPos);
                    v.setBackgroundResource(QGSdkUtils.getResId(context, Constant.nut_set_default_bg));
                    lastPos = adapterPosition;
                    bindUsers.get(adapterPosition).setAutoLogin(1);
                    QGSdkUtils.saveString(context, "defaultUid", bindUsers.get(adapterPosition).getUid());
                    Toaster.showShort("小号开启默认登录成功");
                    notifyItemChanged(adapterPosition);
                }
                // Called after either branch, with the tapped row's index.
                mOnDefaultClickListener.onClick(adapterPosition);
            }
        });
        // 将进入响应设置到进入按钮上
        holder.ll_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 恢复父布局非点击状态
                holder.rl_account_root.setSelected(false);
            }
        });
        // 进入按钮触摸响应，用于更改父布局selected状态
        View.OnTouchListener onTouchListener = (v, event) -> {
            // 按钮按下，更改父布局为selected
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Selecting the root gives it the pressed look while the enter button is held.
                holder.rl_account_root.setSelected(true);
            }
            // 布局之外区域触摸事件，返回正常
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                holder.rl_account_root.setSelected(false);
            }
            // 按钮抬起事件，同时也会激发点击事件
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 恢复父布局非点击状态
                holder.rl_account_root.setSelected(false);
                // 触发功能
                if (v.getId() == holder.ll_enter.getId()) {
                    mOnSelectItemListener.onClick(adapterPosition);
                }
            }
            // Returning false leaves the event unconsumed, so the view's normal click handling
            // still runs and the ll_enter click listener fires after the touch.
            return false;
        };
        holder.ll_enter.setOnTouchListener(onTouchListener);
    }

    /**
     * A role tap calls the select listener through the row root's click listener, once per role
     * tap.
     */
    private void setAdapterItemClick(int adapterPosition, LinearLayout relativeLayout) {
        // Attaches to the adapter now in the field, so each caller assigns
        // switchAccountRoleAdapter just before calling this.
        switchAccountRoleAdapter.setOnItemClickListener(new SwitchAccountRoleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // performClick runs whatever click listener the row root holds when the role is
                // tapped.
                relativeLayout.performClick();

            }
        });
    }

    /**
     * Picks the role view from the list's size. A null or empty list hides the toggle, the
     * placeholder and the list. One role shows the full list with the toggle hidden. More than one
     * shows either every role or only the first, following isExpand, with label text to match.
     */
    private void setRoleList(ViewHolder holder, int adapterPosition) {
        if (bindUsers.get(adapterPosition).getRoleList() != null) {
            if (!bindUsers.get(adapterPosition).getRoleList().isEmpty()) {
                try {
                    if (bindUsers.get(adapterPosition).getRoleList().size() == 1) {
                        switchAccountRoleAdapter = new SwitchAccountRoleAdapter(context, bindUsers.get(adapterPosition).getRoleList());
                        setAdapterItemClick(adapterPosition, holder.rl_account_root);
                        holder.qg_switch_account_role_listview.setAdapter(switchAccountRoleAdapter);
                        holder.qg_switch_account_role_listview.setVisibility(View.VISIBLE);
                        holder.tv_switch_account_show.setVisibility(View.GONE);// 如果角色数量为1, 不需要展示切换角色
                        // The text is set even though the label is hidden, which keeps the toggle
                        // handler's text test consistent for this row.
                        holder.tv_switch_account_show.setText(getText(holder.tv_switch_account_show, "收起"));
                    } else if (bindUsers.get(adapterPosition).getRoleList().size() > 1) {
                        if (bindUsers.get(adapterPosition).isExpand()) {
                            holder.norole.setVisibility(View.GONE);
                            holder.qg_switch_account_role_listview.setVisibility(View.VISIBLE);
                            QGUserInfo.roleList roleList = bindUsers.get(adapterPosition).getRoleList().get(0);
                            List<QGUserInfo.roleList> shifouList = new ArrayList<>();
                            shifouList.add(roleList);
                            switchAccountRoleAdapter = new SwitchAccountRoleAdapter(context, bindUsers.get(adapterPosition).getRoleList());
                            setAdapterItemClick(adapterPosition, holder.rl_account_root);
                            holder.qg_switch_account_role_listview.setAdapter(switchAccountRoleAdapter);
                            holder.tv_switch_account_show.setVisibility(View.VISIBLE);
                            holder.tv_switch_account_show.setText(getText(holder.tv_switch_account_show, "收起"));
                        } else {
                            holder.norole.setVisibility(View.GONE);
                            holder.qg_switch_account_role_listview.setVisibility(View.VISIBLE);
                            QGUserInfo.roleList roleList = bindUsers.get(adapterPosition).getRoleList().get(0);
                            List<QGUserInfo.roleList> shifouList = new ArrayList<>();
                            shifouList.add(roleList);
                            // The collapsed adapter gets a new one-element list, so the item's own
                            // role list is left unchanged.
                            switchAccountRoleAdapter = new SwitchAccountRoleAdapter(context, shifouList);
                            setAdapterItemClick(adapterPosition, holder.rl_account_root);
                            holder.qg_switch_account_role_listview.setAdapter(switchAccountRoleAdapter);
                            holder.tv_switch_account_show.setVisibility(View.VISIBLE);
                            holder.tv_switch_account_show.setText(getText(holder.tv_switch_account_show, "查看更多角色"));
                        }
                    }
                } catch (Exception ex) {
                    Log.e("quickgame", "parse role info erro :" + ex.toString());
                }
            } else {
                holder.tv_switch_account_show.setVisibility(View.GONE);
                holder.norole.setVisibility(View.GONE);
                holder.qg_switch_account_role_listview.setVisibility(View.GONE);
            }
        } else {
            holder.tv_switch_account_show.setVisibility(View.GONE);
            holder.norole.setVisibility(View.GONE);
            holder.qg_switch_account_role_listview.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Equals the list's size; the list must not be null.
        return bindUsers.size();
    }

    /**
     * An inner, non-static class so the constructor can reach the outer context, which getResId
     * needs to resolve view ids by name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rl_account_root;
        TextView switch_account_uid;
        TextView tv_sel;
        TextView tv_switch_account_show;
        RecyclerView qg_switch_account_role_listview;
        ImageView switchaccount_rolelogo_bg;
        LinearLayout ll_enter;
        RelativeLayout rlCheckbox;
        TextView tv_switch_account_status;
        LinearLayout nut_rl_switch_account_status;
        TextView norole;
        View nut_view_line;
        TextView tv_switch_account_lastchoose;

        public ViewHolder(View view) {
            super(view);
            // Each view is found once per holder, by a resource name resolved through getResId,
            // and reused across rebinds.
            norole = view.findViewById(QGSdkUtils.getResId(context, "R.id.nut_switch_account_norole"));
            tv_switch_account_lastchoose = view.findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_switch_account_lastchoose"));
            qg_switch_account_role_listview = view.findViewById(QGSdkUtils.getResId(context, "R.id.qg_switch_account_role_listview"));
            rl_account_root = view.findViewById(QGSdkUtils.getResId(context, "R.id.nut_rl_account_root"));
            switch_account_uid = view.findViewById(QGSdkUtils.getResId(context, "R.id.switch_account_uid"));
            tv_sel = view.findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_sel"));
            tv_switch_account_show = view.findViewById(QGSdkUtils.getResId(context, "R.id.tv_switch_account_show"));//展开
            switchaccount_rolelogo_bg = view.findViewById(QGSdkUtils.getResId(context, "R.id.switchaccount_rolelogo_bg"));
            ll_enter = view.findViewById(QGSdkUtils.getResId(context, "R.id.nut_ll_enter"));
            rlCheckbox = view.findViewById(QGSdkUtils.getResId(context, "R.id.nut_rl_checkbox"));
            tv_switch_account_status = view.findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_switch_account_status"));//交易中 ...
            nut_rl_switch_account_status = view.findViewById(QGSdkUtils.getResId(context, "R.id.nut_rl_switch_account_status"));//交易中 ...
            nut_view_line = view.findViewById(QGSdkUtils.getResId(context, "R.id.nut_view_line"));
        }
    }

    /**
     * Receives the row index from a tap on the row root, a tap on any of its roles (through
     * performClick) and a lift on the enter button.
     */
    public interface onSelectItemListener {
        public void onClick(int position);
    }

    public interface onTvDefaultClickListener {
        public void onClick();
    }

    /**
     * Receives the row index after the default-login checkbox has updated the autoLogin flags and
     * the saved "defaultUid".
     */
    public interface onDefaultClickListener {
        public void onClick(int position);
    }


    /**
     * Chooses a row background from the first three characters of the field initData's theme. The
     * prefixes are checked in order and the first match wins. A theme that matches none of them
     * leaves the background unchanged.
     */
    private void setBackground(RelativeLayout rlSwitchAccountRoot) {
        InitData data = (InitData) DataManager.getInstance().getData("initData");
        if (initData.getAppAuthInfo().getTheme().startsWith("1CC")) {
            rlSwitchAccountRoot.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_switch_account_bg_selector_blue"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("07C")) {
            rlSwitchAccountRoot.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_switch_account_bg_selector_green"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("404")) {
            rlSwitchAccountRoot.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_switch_account_bg_selector_black"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("663")) {
            rlSwitchAccountRoot.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_switch_account_bg_selector_purple"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("FC4")) {
            rlSwitchAccountRoot.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_switch_account_bg_selector_red"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("FF7")) {
            rlSwitchAccountRoot.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_switch_account_bg_selector_orange"));
        }
    }

    /**
     * Precomputes a string with the paint of the TextView it will be set on, so the layout
     * parameters match that view. The bind code uses it for the toggle label and the status label.
     */
    private PrecomputedTextCompat getText(TextView switchAccountUid, String switch_account_uid_title_des) {
        final PrecomputedTextCompat.Params params = new PrecomputedTextCompat.Params.Builder(
                switchAccountUid.getPaint()).build();
        final PrecomputedTextCompat precomText =
                PrecomputedTextCompat.create(switch_account_uid_title_des, params);
        return precomText;
    }
}
