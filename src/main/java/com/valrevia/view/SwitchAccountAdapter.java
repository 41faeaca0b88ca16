/*
 * Binds a list of sub-accounts to rows that show each account's nickname, sale status, last-login
 * marker, role list and a default-login box, coloured from a theme hex string held in InitData.
 * getView inflates a row once, keeps its views in an Item holder stored as the view's tag, and on
 * every bind recomputes visibility, the role list and the default-box background. The
 * default-login flag lives on the BindUsers entries themselves. Tapping an ACTIVE row's box turns
 * that flag on or off, saves the uid under "defaultUid" and redraws the list through
 * notifyDataSetChanged. The default-click, select-item and tv-default listeners must be set before
 * the list first binds, because getView and its click handlers call them without a null check.
 */
package com.valrevia.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevia.adapter.SwitchAccountRoleAdapter;
import com.valrevia.entity.InitData;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.InitManager;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.QGSdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Nested role lists are sized by measuring their rows, so each account row grows to show its roles
 * without scrolling of its own.
 */
public class SwitchAccountAdapter extends BaseAdapter {
    private Context context;
    private List<QGUserInfo.BindUsers> bindUsers;
    private InitData initData;
    private ItemChcekListener mListener;
    private LayoutInflater layoutInflater;
    /**
     * Not read by any code in this class; per-row expansion is tracked by Item.isExpand instead.
     */
    private boolean isexpand;
    /**
     * Holds the height of the last row measured by setListViewHeightBasedOnChildren, and it keeps
     * that value from one call to the next.
     */
    private int measuredHeight;
    private onDefaultClickListener mOnDefaultClickListener;
    /**
     * Set during binding to the holder of the most recently bound row whose autoLogin is 1.
     */
    private Item defaultItem = null;
    /**
     * Index of the account whose default box was last set or cleared. The box click handler resets
     * this row's autoLogin before enabling another row. It starts at 0 and is also moved during
     * binding to any row with autoLogin 1.
     */
    private int lastPos = 0;
    private onSelectItemListener mOnSelectItemListener;
    /**
     * Uid of the list's first entry at construction, which marks that row as the last one used; it
     * stays null for an empty list, and then no row shows the marker.
     */
    private String lastLoginUid;
    private onTvDefaultClickListener mOnTvDefaultClickListener;

    /**
     * The list is kept by reference, not copied. Box clicks write autoLogin into these same
     * entries, so the caller sees the changes. A null list throws here on size().
     */
    public SwitchAccountAdapter(Context context, List<QGUserInfo.BindUsers> bindUsers, InitData initData) {
        this.context = context;
        this.bindUsers = bindUsers;
        this.initData = initData;
        this.layoutInflater = LayoutInflater.from(context);
        if (bindUsers.size() > 0) {
            lastLoginUid = bindUsers.get(0).getUid();
        }
    }

    @Override
    public int getCount() {
        return this.bindUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.bindUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SwitchAccountAdapter.Item item;
        final int pos;
        // Fetched fresh on each bind, but used only to colour the texts of a newly inflated row.
        // Backgrounds come from the initData passed to the constructor instead.
        InitData initData1 = (InitData) DataManager.getInstance().getData("initData");
        if (convertView == null) {
            item = new SwitchAccountAdapter.Item();
            // Layout and view ids are looked up by resource name through QGSdkUtils.getResId
            // instead of compile-time R constants.
            convertView = this.layoutInflater.inflate(QGSdkUtils.getResId(this.context,"R.layout.qg_switch_account_list_item_new"), parent, false);
            item.switch_account_btn_choose = (Button) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.switch_account_btn_choose"));
            item.norole = (TextView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.switch_account_norole"));
            item.switch_account_lastchoose = (ImageView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.switch_account_lastchoose"));
            item.tv_switch_account_lastchoose = (TextView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.tv_switch_account_lastchoose"));
            item.qg_switch_account_role_listview = (ListView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.qg_switch_account_role_listview"));
            item.rl_account_root = (RelativeLayout) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.nut_rl_account_root"));
            item.switch_account_rname = (TextView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.switch_account_rname"));
            item.switch_account_sname = (TextView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.switch_account_sname"));
            item.switch_account_uid = (TextView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.switch_account_uid"));
            item.tv_switch_account_show = (TextView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.tv_switch_account_show"));
            item.tv_default = (TextView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.tv_default"));
            item.switch_account_roleinfo_layout = (RelativeLayout) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.switch_account_roleinfo_layout"));
            item.switchaccount_rolelogo_bg = (ImageView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.switchaccount_rolelogo_bg"));
            item.qg_account_check_default = (ImageView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.qg_account_check_default"));
            item.iv_enter = (ImageView) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.iv_enter"));
            item.rl_enter = (RelativeLayout) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.rl_item"));
            item.ll_enter = (LinearLayout) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.ll_enter"));
            item.rlCheckbox = (RelativeLayout) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.rl_checkbox"));
            item.nut_rl_account_status = (RelativeLayout) convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.nut_rl_account_status"));
            item.nutViewEnter = convertView.findViewById(QGSdkUtils.getResId(this.context,"R.id.nut_view_enter"));
            // The theme is stored as a hex colour without '#', so one is prefixed before parsing;
            // for example "1CC..." becomes "#1CC...".
            item.tv_switch_account_show.setTextColor(Color.parseColor("#" + initData1.getAppAuthInfo().getTheme()));
            item.tv_switch_account_lastchoose.setTextColor(Color.parseColor("#" + initData1.getAppAuthInfo().getTheme()));
            // pos is recorded at inflation and updated when the view is recycled for another
            // position. The expand toggle below compares it with the current position.
            item.pos = position;

            // Done only on inflation, so a recycled view keeps the root background it was given
            // when it was created.
            setBackground(item.rl_account_root);
            // Fires each time a new view is inflated for position 0, which may happen more than
            // once, but not when a recycled view is rebound to position 0.
            if (position == 0) {

                mOnTvDefaultClickListener.onClick(item.rlCheckbox);
            }

            convertView.setTag(item);
        } else {
            item = (SwitchAccountAdapter.Item) convertView.getTag();
            if (item.pos != position) {
                item.isExpand = false;
                item.pos = position;
            }
        }
        // A null sale value throws here; only "SELLING" shows the status badge.
        if (bindUsers.get(position).getSale().equals("SELLING")) {
            item.nut_rl_account_status.setVisibility(View.VISIBLE);
        } else {
            item.nut_rl_account_status.setVisibility(View.GONE);
        }

        if (this.bindUsers.size() != 0) {
            item.switch_account_uid.setText(this.bindUsers.get(position).getNickName());
        }
        // When avatars are off, the logo image is left as the inflated or recycled view already
        // had it.
        boolean useAvatar = InitManager.getInstance().useAvatar;
        if (useAvatar) {
            Uri parse = Uri.parse(InitManager.getInstance().cpuseAvatarPath);
            item.switchaccount_rolelogo_bg.setImageURI(parse);
        }

        if (this.bindUsers.get(position).getRoleList() != null) {
            if (this.bindUsers.get(position).getRoleList().size() != 0) {
                try {
                    // A single role is always shown in full, so the expand/collapse toggle is
                    // hidden.
                    if (this.bindUsers.get(position).getRoleList().size() == 1) {
                        SwitchAccountRoleAdapter localSwitchAccountRoleAdapter1 = new SwitchAccountRoleAdapter(this.context, this.bindUsers.get(position).getRoleList());
                        item.qg_switch_account_role_listview.setAdapter(localSwitchAccountRoleAdapter1);
                        item.qg_switch_account_role_listview.setVisibility(View.VISIBLE);
                        setListViewHeightBasedOnChildren(item.qg_switch_account_role_listview);
                        item.tv_switch_account_show.setVisibility(View.GONE);
                        // The toggle is hidden here, yet its text is set to the collapse label. If
                        // the view is later rebound to a row with several roles, that branch sets
                        // the text again.
                        item.tv_switch_account_show.setText("收起");
                    } else if (this.bindUsers.get(position).getRoleList().size() > 1) {
                        // isExpand lives on the view holder, not on the account, so it is cleared
                        // when the view is rebound to another position.
                        if (item.isExpand) {
                            item.norole.setVisibility(View.GONE);
                            item.qg_switch_account_role_listview.setVisibility(View.VISIBLE);
                            SwitchAccountRoleAdapter localSwitchAccountRoleAdapter1 = new SwitchAccountRoleAdapter(this.context, this.bindUsers.get(position).getRoleList());
                            item.qg_switch_account_role_listview.setAdapter(localSwitchAccountRoleAdapter1);
                            setListViewHeightBasedOnChildren(item.qg_switch_account_role_listview);
                            item.tv_switch_account_show.setVisibility(View.VISIBLE);
                            item.tv_switch_account_show.setText("收起");
                        } else {
                            // Collapsed state: the nested list is given a one-element list holding
                            // only the first role, and the toggle reads "查看更多角色" (view more
                            // roles).
                            item.norole.setVisibility(View.GONE);
                            item.qg_switch_account_role_listview.setVisibility(View.VISIBLE);
                            QGUserInfo.roleList localRoleInfo = (QGUserInfo.roleList) this.bindUsers.get(position).getRoleList().get(0);
                            ArrayList<QGUserInfo.roleList> localArrayList = new ArrayList<QGUserInfo.roleList>();
                            localArrayList.clear();
                            localArrayList.add(localRoleInfo);
                            SwitchAccountRoleAdapter localSwitchAccountRoleAdapter = new SwitchAccountRoleAdapter(this.context, localArrayList);
                            item.qg_switch_account_role_listview.setAdapter(localSwitchAccountRoleAdapter);
                            setListViewHeightBasedOnChildren(item.qg_switch_account_role_listview);
                            item.tv_switch_account_show.setVisibility(View.VISIBLE);
                            item.tv_switch_account_show.setText("查看更多角色");
                        }
                    }
                } catch (Exception e) {
                    // Any error while binding roles is logged and ignored, so the row is still
                    // returned with whatever role views were already set.
                    Log.e("quickgame", "parse role info erro :" + e.toString());
                }
            } else {
                // An empty role list hides the list, the toggle and the no-role text. A null list
                // hides the toggle and the list, leaving the no-role text as the recycled view had it.
                item.tv_switch_account_show.setVisibility(View.GONE);
                item.norole.setVisibility(View.GONE);
                item.qg_switch_account_role_listview.setVisibility(View.GONE);
            }
        } else {
            item.tv_switch_account_show.setVisibility(View.GONE);
            item.qg_switch_account_role_listview.setVisibility(View.GONE);
        }

        // Logs the sale status of every row bound, under the "qgdebug" tag.
        Log.e("qgdebug", "parse role info erro :" + this.bindUsers.get(position).getSale());

        // Copied into locals so the click listener below can capture them; they stay tied to this
        // holder even after it is rebound.
        TextView toggleText = item.tv_switch_account_show;
        final ListView roleListView = item.qg_switch_account_role_listview;

        pos = item.pos;
        Item rowItem = item;

        // A new listener is attached on every bind and replaces the old one, so it always captures
        // the current position.
        toggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while this view shows the row it was last bound to. pos is updated
                // whenever the view is rebound, so a recycled view still responds.
                if (pos == position) {
                    // The direction is chosen from the toggle's current text, not from isExpand.
                    // The text shows the next action: the expand label expands to all roles, and
                    // any other text collapses back to the first role.
                    if (toggleText.getText().toString().equals("查看更多角色")) {
                        rowItem.isExpand = true;
                        toggleText.setText("收起");
                        //如果当前显示的"查看更多角色" 则 展开
                        SwitchAccountRoleAdapter localSwitchAccountRoleAdapter1 = new SwitchAccountRoleAdapter(context, bindUsers.get(position).getRoleList());
                        roleListView.setAdapter(localSwitchAccountRoleAdapter1);
                        setListViewHeightBasedOnChildren(roleListView);
                    } else {
                        rowItem.isExpand = false;
                        toggleText.setText("查看更多角色");
                        // Collapsing reads the first role again; this path is reached only for
                        // rows with more than one role, since single-role rows hide the toggle.
                        QGUserInfo.roleList localRoleInfo = (QGUserInfo.roleList) bindUsers.get(position).getRoleList().get(0);
                        ArrayList<QGUserInfo.roleList> localArrayList = new ArrayList<>();
                        localArrayList.clear();
                        localArrayList.add(localRoleInfo);
                        SwitchAccountRoleAdapter localSwitchAccountRoleAdapter = new SwitchAccountRoleAdapter(context, localArrayList);
                        roleListView.setAdapter(localSwitchAccountRoleAdapter);
                        setListViewHeightBasedOnChildren(roleListView);
                    }
                }
            }
        });

        // Compares with the first entry's uid captured at construction. Reordering the list later
        // does not move the marker to a different uid.
        if (this.bindUsers.get(position).getUid().equals(lastLoginUid)) {
            item.tv_switch_account_lastchoose.setVisibility(View.VISIBLE);
        } else {
            item.tv_switch_account_lastchoose.setVisibility(View.GONE);
        }

        if (this.bindUsers != null && bindUsers.size() != 0) {
            // Binding itself moves lastPos. After a full bind pass it points at the last row bound
            // whose autoLogin is 1, so the next box tap clears that row.
            if (this.bindUsers.get(position).getAutoLogin() == 1) {
                defaultItem = item;
                lastPos = position;
                if (this.bindUsers.get(position).getSale().equals("ACTIVE")) {
                    // Only an ACTIVE account gets the themed (checked) box. Any other status shows
                    // the plain box even if autoLogin is 1.
                    item.rlCheckbox.setBackgroundResource(getTheme());
                } else {
                    item.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg"));
                }
            } else {
                item.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg"));
            }
        }

        // Repeats the decision above: right after the block above, lastPos equals position exactly
        // when autoLogin is 1. The themed box therefore again shows only for an ACTIVE row with
        // autoLogin 1.
        if (lastPos != position || this.bindUsers.get(position).getAutoLogin() != 1) {
            item.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg"));
        } else {
            boolean cancelStatus = true;
            // Looks for any account with autoLogin 1; the plain box is kept when none is found.
            for (int i = 0; i < this.bindUsers.size(); i++) {
                if (this.bindUsers.get(i).getAutoLogin() == 1) {
                    cancelStatus = false;
                }
            }
            if (cancelStatus) {
                item.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg"));
            } else {
                if (this.bindUsers.get(position).getSale().equals("ACTIVE")) {
                    item.rlCheckbox.setBackgroundResource(getTheme());
                } else {
                    item.rlCheckbox.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg"));
                }
            }
        }

        RelativeLayout finalCheckBox = item.rlCheckbox;
        finalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on accounts that are not ACTIVE do nothing, and mOnDefaultClickListener is
                // not called for them.
                if (bindUsers.get(position).getSale().equals("ACTIVE")) {
                    if (bindUsers.get(position).getAutoLogin() == 1) {
                        // Turning the current default off: the flag is cleared, lastPos stays on
                        // this row and an empty string is saved as "defaultUid".
                        bindUsers.get(position).setAutoLogin(0);
                        lastPos = position;
                        QGSdkUtils.saveString(context, "defaultUid", "");
                        finalCheckBox.setBackgroundResource(QGSdkUtils.getResId(context,"R.drawable.nut_set_default_bg"));
                        Toaster.showShort("小号关闭默认登录成功");
                        notifyDataSetChanged();

                    } else {
                        // Turning this row on first clears the row at lastPos. For example, with
                        // row 2 as default and row 4 tapped, row 2's autoLogin becomes 0, row 4's
                        // becomes 1, lastPos becomes 4 and row 4's uid is saved. The redraw from
                        // notifyDataSetChanged then removes row 2's highlight.
                        bindUsers.get(lastPos).setAutoLogin(0);

                        // Set at once for instant feedback; the notifyDataSetChanged below rebinds
                        // every row and works out the same background again from the updated
                        // flags.
                        finalCheckBox.setBackgroundResource(getTheme());
                        lastPos = position;
                        bindUsers.get(position).setAutoLogin(1);

                        QGSdkUtils.saveString(context, "defaultUid", bindUsers.get(position).getUid());
                        Toaster.showShort("小号开启默认登录成功");
                        notifyDataSetChanged();
                    }
                    // Called after the flag and the saved uid are updated, so the listener sees
                    // the new default state.
                    mOnDefaultClickListener.onClick(position);
                }
            }
        });
        item.ll_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the position; the listener looks up the account in its own copy of
                // the list if it needs it.
                mOnSelectItemListener.onClick(position);
            }
        });

        return convertView;
    }

    /**
     * Chooses the row background from the first three characters of the theme hex. If no prefix
     * matches, the background is left as it was. The lookup from DataManager is not used; the
     * constructor's initData is read instead.
     */
    private void setBackground(RelativeLayout backGround) {
        InitData data = (InitData) DataManager.getInstance().getData("initData");
        if (initData.getAppAuthInfo().getTheme().startsWith("1CC")) {
            backGround.setBackgroundResource(QGSdkUtils.getResId(this.context, "R.drawable.nut_shape_login_item_blue"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("07C")) {
            backGround.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_shape_login_item_green"));

        } else if (initData.getAppAuthInfo().getTheme().startsWith("404")) {
            backGround.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_shape_login_item_black"));

        } else if (initData.getAppAuthInfo().getTheme().startsWith("663")) {
            backGround.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_shape_login_item_purple"));

        } else if (initData.getAppAuthInfo().getTheme().startsWith("FC4")) {
            backGround.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_shape_login_item_red"));

        } else if (initData.getAppAuthInfo().getTheme().startsWith("FF7")) {
            backGround.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_shape_login_item_orange"));
        }
    }

    public void setmOnDefaultClickListener(onDefaultClickListener mOnDefaultClickListener) {
        this.mOnDefaultClickListener = mOnDefaultClickListener;
    }


    public void setOnCheckedListener(ItemChcekListener mListener) {
        this.mListener = mListener;
    }

    public void setOnSelectItemListener(onSelectItemListener mOnSelectItemListener) {
        this.mOnSelectItemListener = mOnSelectItemListener;
    }

    public void setOnTvDefaultClickListener(onTvDefaultClickListener mOnTvDefaultClickListener) {
        this.mOnTvDefaultClickListener = mOnTvDefaultClickListener;
    }

    /**
     * Sets an explicit height on the nested list from its measured rows, so every role row shows
     * at once. It is called after each setAdapter on the role list.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // A list with no adapter keeps its current height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        View listItem;
        int len = listAdapter.getCount();//ListView的条目数量
        for (int i = 0; i < len; i++) {
            listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes, so each row reports the
            // height its content wants and not a height limited by the parent.
            listItem.measure(0, 0);
            //标准的item高度
            measuredHeight = listItem.getMeasuredHeight();
            totalHeight = totalHeight + listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Total = sum of row heights + dividers between rows + one more row of the last measured
        // height. For example, 3 rows of 40 px with 2 px dividers give 120 + 4 + 40 = 164. With an
        // empty adapter the sum is 0, the divider term is negative, and the extra term keeps
        // measuredHeight from an earlier call.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + measuredHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Chooses the themed box for a selected view and the plain box otherwise. An unmatched theme
     * prefix leaves a selected box unchanged.
     */
    private void setDefaultBox(RelativeLayout isdefaultboximg, InitData initData) {
        if (isdefaultboximg.isSelected()) {
            if (initData.getAppAuthInfo().getTheme().startsWith("1CC")) {
                isdefaultboximg.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_blue"));
            } else if (initData.getAppAuthInfo().getTheme().startsWith("07C")) {
                isdefaultboximg.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_green"));

            } else if (initData.getAppAuthInfo().getTheme().startsWith("404")) {
                isdefaultboximg.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_black"));

            } else if (initData.getAppAuthInfo().getTheme().startsWith("663")) {
                isdefaultboximg.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_purple"));

            } else if (initData.getAppAuthInfo().getTheme().startsWith("FC4")) {
                isdefaultboximg.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_red"));

            } else if (initData.getAppAuthInfo().getTheme().startsWith("FF7")) {
                isdefaultboximg.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_orange"));

            }
        } else {
            isdefaultboximg.setBackgroundResource(QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg"));
        }
    }

    /**
     * Resource id of the checked default box for the current theme. Unlike setBackground, any
     * unmatched prefix falls back to the orange drawable, so a valid id is always returned.
     */
    private int getTheme() {
        if (initData.getAppAuthInfo().getTheme().startsWith("1CC")) {
            return QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_blue");
        } else if (initData.getAppAuthInfo().getTheme().startsWith("07C")) {
            return QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_green");

        } else if (initData.getAppAuthInfo().getTheme().startsWith("404")) {
            return QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_black");

        } else if (initData.getAppAuthInfo().getTheme().startsWith("663")) {
            return QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_purple");

        } else if (initData.getAppAuthInfo().getTheme().startsWith("FC4")) {
            return QGSdkUtils.getResId(this.context,"R.drawable.nut_set_default_bg_red");

        } else {
            return QGSdkUtils.getResId(this.context, "R.drawable.nut_set_default_bg_orange");
        }
    }

    /**
     * Stored by setOnCheckedListener; no code in this class calls it.
     */
    public interface ItemChcekListener {
        void onResult(int position, View view);
    }

    /**
     * View holder kept as the row view's tag, so the findViewById lookups run only when a row is
     * inflated.
     */
    public static class Item {
        public Button switch_account_btn_choose;
        public RelativeLayout rlCheckbox;
        public TextView norole;
        public ImageView switch_account_lastchoose;
        public TextView switch_account_lv;
        public TextView switch_account_rname;
        public TextView switch_account_sname;
        public TextView switch_account_uid;
        public TextView tv_default;
        public ImageView switchaccount_rolelogo_bg;
        public ImageView qg_account_check_default;
        public ImageView iv_enter;
        public RelativeLayout rl_enter;
        public LinearLayout ll_enter;
        public RelativeLayout nut_rl_account_status;
        public TextView tv_switch_account_lastchoose;

        public TextView tv_switch_account_show;
        public RelativeLayout switch_account_roleinfo_layout;


        public ListView qg_switch_account_role_listview;
        /**
         * Whether this holder's row is showing all roles; it is set by the toggle and cleared when
         * the holder is rebound to a different position.
         */
        public boolean isExpand;
        public RelativeLayout rl_account_root;
        public View nutViewEnter;
        /**
         * Position this holder was last bound to. getView compares it with the incoming position
         * to decide whether to reset isExpand.
         */
        public int pos;
    }

    public interface onSelectItemListener {
        void onClick(int pos);
    }

    /**
     * Receives the position after a box tap has changed an ACTIVE account's default flag.
     */
    public interface onDefaultClickListener {
        void onClick(int pos);
    }

    /**
     * Receives the box view of a freshly inflated position-0 row, during getView and before that
     * row's state is bound.
     */
    public interface onTvDefaultClickListener {
        void onClick(View v);
    }
}
