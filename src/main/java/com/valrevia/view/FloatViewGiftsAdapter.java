/*
 * Binds a list of gift vouchers to rows that show the name, the code, a copy area and a check
 * mark. getView inflates and themes a row once, caches its child views in an Item holder kept as
 * the row's tag, then on every bind sets the check mark from the gift's checked flag and
 * reattaches click listeners for the current position. A tap on the check area reports the
 * requested new state to the registered selection listener and refreshes the list; the adapter
 * never changes the flag itself. A tap on the copy area puts the code on the clipboard and shows a
 * toast.
 */
package com.valrevia.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevia.entity.Gift;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.QGSdkUtils;

import java.util.List;

public class FloatViewGiftsAdapter extends BaseAdapter {
    private Context context;
    /**
     * isChecked is read from these objects on every bind, so changes the selection listener makes
     * to them show up after notifyDataSetChanged.
     */
    private List<Gift> gifts;
    private InitData initData;
    private LayoutInflater layoutInflater;
    private ItemChcekListener mListener;
    private onSelectItemListener mOnSelectItemListener;
    private boolean isexpand;
    private int measuredHeight;
    private Item defaultItem = null;
    private int lastPos = -1;
    private onTvDefaultClickListener mOnTvDefaultClickListener;

    public FloatViewGiftsAdapter(Context context, List<Gift> gifts, InitData initData) {
        this.context = context;
        this.gifts = gifts;
        this.initData = initData;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = null;

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once, then reused through the tag.
        if (convertView == null) {
            item = new Item();
            convertView = layoutInflater.inflate(QGSdkUtils.getResId(context,
                    "R.layout.nut_voucher_float_view_list_item"), parent, false);
            item.nut_tv_voucher_name = (TextView) convertView.findViewById(QGSdkUtils.getResId(context,
                    "R.id.nut_tv_voucher_name"));
            item.nut_tv_voucher_code = (TextView) convertView.findViewById(QGSdkUtils.getResId(context,
                    "R.id.nut_tv_voucher_code"));

            item.rl_check=(RelativeLayout)convertView.findViewById(QGSdkUtils.getResId(context,"R.id.rl_check"));
            item.rl_copy_code=(RelativeLayout)convertView
                    .findViewById(QGSdkUtils.getResId(context,"R.id.rl_copy_code"));
            item.view_check = (View) convertView.findViewById(QGSdkUtils.getResId(context,"R.id.view_check"));

            // Theming happens only when a row is created; recycled rows keep the background they
            // received then.
            setBackground(item.view_check);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still show the previous
        // gift's state.
        if (gifts.get(position).isChecked()){
            item.view_check.setVisibility(View.VISIBLE);
        }else{
            item.view_check.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so that the captured position matches the gift this
        // row now shows.
        item.rl_copy_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyTextToClipboard(context,gifts.get(position).getCode());
            }
        });
        item.rl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the opposite of the current flag, true to check and false
                // to uncheck. mOnSelectItemListener must be set before the first tap because it is
                // called directly. notifyDataSetChanged then rebinds the visible rows.
                if (gifts.get(position).isChecked()){
                    mOnSelectItemListener.onClick(position,false);
                }else{
                    mOnSelectItemListener.onClick(position,true);
                }
                notifyDataSetChanged();
            }
        });

        item.nut_tv_voucher_name.setText(gifts.get(position).getName());
        // Putting the TextViews in the selected state lets marquee scrolling, if the layout sets
        // it, move long names and codes.
        item.nut_tv_voucher_name.setSelected(true);
        item.nut_tv_voucher_code.setText(gifts.get(position).getCode());
        item.nut_tv_voucher_code.setSelected(true);
        return convertView;
    }


    //选中框设置背景色
    private void setBackground(View v){
        InitData data = (InitData) DataManager.getInstance().getData("initData");
        // The theme string from the InitData passed to the constructor picks the check mark
        // background by prefix, and the first match wins. If no prefix matches, the background
        // from the layout stays.
        if (initData.getAppAuthInfo().getTheme().startsWith("1CC")){
            v.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_round_button_blue"));
        }else if (initData.getAppAuthInfo().getTheme().startsWith("07C")){
            v.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_round_button_green"));
        }else if (initData.getAppAuthInfo().getTheme().startsWith("404")){
            v.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_round_button_black"));
        }else if (initData.getAppAuthInfo().getTheme().startsWith("663")){
            v.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_round_button_purple"));
        }else if (initData.getAppAuthInfo().getTheme().startsWith("FC4")){
            v.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_round_button_red"));
        }else if (initData.getAppAuthInfo().getTheme().startsWith("FF7")){
            v.setBackgroundResource(QGSdkUtils.getResId(context, "R.drawable.nut_round_button_orange"));
        }
    }

    public void setOnCheckedListener(ItemChcekListener listener) {
        this.mListener = listener;
    }

    public void setOnSelectItemListener(onSelectItemListener onSelectItemListener) {
        this.mOnSelectItemListener = onSelectItemListener;
    }

    public void setOnTvDefaultClickListener(onTvDefaultClickListener onTvDefaultClickListener) {
        this.mOnTvDefaultClickListener = onTvDefaultClickListener;
    }

    public interface ItemChcekListener {
        public void onResult(int pos,View selectview);

    }

    /**
     * Receives the row position and the state the user asked for: true to check, false to uncheck.
     */
    public interface onSelectItemListener {
        public void onClick(int position,boolean checkOrCancel);

    }

    public interface onTvDefaultClickListener {
        public void onClick(View item);

    }

    /**
     * View holder stored as each row's tag; getView fills and uses rl_check, view_check,
     * rl_copy_code and the two voucher TextViews.
     */
    public static class Item {
        public RelativeLayout rl_check;
        public View view_check;
        public RelativeLayout rl_copy_code;
        public TextView nut_tv_voucher_name;
        public TextView nut_tv_voucher_code;
        public TextView norole;
        public ListView qg_switch_account_role_listview;
        public Button switch_account_btn_choose;
        public RelativeLayout rl_account_root;
        public TextView switch_account_sname;
        public ImageView iv_enter;
        public ImageView switchaccount_rolelogo_bg;
        public TextView switch_account_lv;
        public TextView switch_account_rname;
        public LinearLayout switch_account_roleinfo_layout;
        public ImageView switch_account_lastchoose;
        public TextView tv_switch_account_lastchoose;
        public ImageView qg_account_check_default;
        public TextView tv_switch_account_show;
        public TextView tv_default;
    }

    /**
     * Static, so the Context is needed only to reach the clipboard service. If that service is
     * unavailable, nothing is copied and no toast appears; otherwise Toaster's gravity is set to
     * centre before the confirmation is shown.
     */
    public static void copyTextToClipboard(Context context,String text) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("label", text);
            clipboard.setPrimaryClip(clip);
            Toaster.setGravity(Gravity.CENTER);
            Toaster.showShort("礼包码已复制到剪切板");
        }
    }
}
