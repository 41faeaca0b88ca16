/*
 * Backs the quick speed-setting list. Each row shows "<speed>x" on a background built in code that
 * switches between white and dark with the row's selected state. Tapping a row marks it selected
 * and puts that same object into slot 0 of the float ball manager's list, which redraws the ball.
 * The tapped row then becomes the only selected row, and the whole list is saved as JSON under
 * "QuickSpeedList" in preferences. The row at position 3 is the custom entry: it shows a
 * description, and when it is already selected a tap opens the custom speed dialog and hides the
 * MiniRunesDialogManagerNew dialog. ViewHolder reads the static context, so the constructor must
 * run before any holder is inflated.
 */
package com.alpha.runes.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alpha.runes.bean.SpeedList;
import com.alpha.runes.dialog.AlertDialog;
import com.alpha.runes.dialog.DialogInterface;
import com.alpha.runes.util.DensityUtil;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;
import com.alpha.runes.view.MiniRunesCustomerSpeedViewManager;
import com.alpha.runes.view.MiniRunesDialogManagerNew;
import com.alpha.runes.view.MiniRunesFloatBallManager;
import com.alpha.runes.view.MiniRunesQuickSpeedSettingManager;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlphaSpeedQuickSetAdapter extends RecyclerView.Adapter<AlphaSpeedQuickSetAdapter.ViewHolder> {

    /**
     * Static and shared with ViewHolder, so the last Activity passed to the constructor is the one
     * used for all resource lookups.
     */
    public static Activity context;
    private List<SpeedList> dataList;
    private AlertDialog alertDialog;
    private int lastPosition;
    public static boolean isLongClick;
    public SetOnItemClickListener setOnItemClickListener;
    public RemoveClickListener removeClickListener;

    public void setItemClickListener(SetOnItemClickListener setOnItemClickListener) {
        this.setOnItemClickListener = setOnItemClickListener;
    }

    public void setOnRemoveClickListener(RemoveClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    public AlphaSpeedQuickSetAdapter(Activity context, List<SpeedList> dataList) {
        AlphaSpeedQuickSetAdapter.context = context;
        this.dataList = dataList;
    }

    public List<SpeedList> getDataList() {
        return dataList;
    }

    /**
     * The new list is pushed to the float ball, saved to preferences, redrawn here, and then
     * handed to the quick-setting manager. All four use the same list reference.
     */
    public void setDataList(List<SpeedList> dataList) {
        this.dataList = dataList;
        setFloatViewData();
        saveData();
        notifyDataSetChanged();
        MiniRunesQuickSpeedSettingManager.getInstance().setDataList(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is resolved by name through ResourceUtil.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(context, "alpha_speed_up_dialog_item"), parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The adapter position, not the position parameter, drives every data lookup in this bind
        // and is captured by the click listener below.
        final int adapterPosition = holder.getAdapterPosition();
        // Each row is 45dp tall and centred, with 10dp left and right margins and no top or bottom
        // margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.alpha_speed_up_list.getLayoutParams();
        layoutParams.height = DensityUtil.dpToPx(context, 45);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(DensityUtil.dpToPx(context, 10), DensityUtil.dip2px(context, 0), DensityUtil.dpToPx(context, 10), DensityUtil.dip2px(context, 0));
        holder.alpha_speed_up_list.setLayoutParams(layoutParams);

        // The selected state is added before the empty state set. StateListDrawable uses the first
        // matching entry, and an empty set matches every state, so the reverse order would never
        // show white.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(Color.parseColor("#2d2d2d"));
        normalDrawable.setCornerRadius(DensityUtil.dpToPx(context, 10));

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(Color.parseColor("#ffffff")); // 选中时的背景颜色

        pressedDrawable.setCornerRadius(DensityUtil.dpToPx(context, 10));

        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        holder.alpha_speed_up_list.setBackground(stateListDrawable);


        //设置值
        holder.alpha_tv_speed.setText(dataList.get(adapterPosition).getSpeed() + "x");


        // Only the custom row at position 3 shows the description. Other rows are explicitly set
        // to GONE because a recycled holder may still be visible from that row.
        if (adapterPosition != 3) {
            holder.alpha_ll_customer_desc.setVisibility(View.GONE);
        } else {
            holder.alpha_ll_customer_desc.setVisibility(View.VISIBLE);
        }

        // A selected row gets black text and setSelected(true), which switches the state drawable
        // to white. An unselected row gets white text on the dark background.
        if (dataList.get(adapterPosition).isSelected()) {
            holder.alpha_tv_speed.setTextColor(Color.parseColor("#000000"));
            holder.alpha_tv_speed.setTextSize(DensityUtil.dpToSp(context, 12));

            holder.alpha_tv_speed_desc.setTextSize(DensityUtil.dpToSp(context, 10));
            holder.alpha_tv_speed_desc.setTextColor(Color.parseColor("#000000"));
            holder.alpha_speed_up_list.setSelected(true);
        } else {
            holder.alpha_tv_speed.setTextColor(Color.parseColor("#ffffff"));
            holder.alpha_tv_speed.setTextSize(DensityUtil.dpToSp(context, 12));
            holder.alpha_tv_speed_desc.setTextSize(DensityUtil.dpToSp(context, 10));
            holder.alpha_tv_speed_desc.setTextColor(Color.parseColor("#ffffff"));
            holder.alpha_speed_up_list.setSelected(false);
        }

        holder.alpha_speed_up_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a preset row, the tapped object is stored in slot 0 of the float ball
                // manager's list and the ball is redrawn from that list. List.set stores the
                // reference itself, so both lists now share the object.
                if (adapterPosition != 3) {
                    SpeedList speedList = dataList.get(adapterPosition);
                    speedList.setSelected(true);
                    List<SpeedList> dataList = MiniRunesFloatBallManager.getInstance().getDataList();
                    dataList.set(0, speedList);
                    MiniRunesFloatBallManager.getInstance().setSpeedUi(dataList);
                } else {
                    // The first tap on the custom row selects it like any preset row. A second
                    // tap, when it is already selected, opens the custom speed dialog with empty
                    // callbacks and hides the quick dialog.
                    if (dataList.get(adapterPosition).isSelected()) {

                        MiniRunesCustomerSpeedViewManager.getInstance().showDialog(context, new DialogInterface() {
                            @Override
                            public void StartPauseListener(boolean isStart) {

                            }

                            @Override
                            public void VisibilityListener() {

                            }

                            @Override
                            public void DismissListener() {

                            }

                            @Override
                            public void JianListener() {

                            }

                            @Override
                            public void JiaListener() {

                            }

                            @Override
                            public void isInitSuccess() {

                            }
                        });
                        MiniRunesDialogManagerNew.getInstance().hide(false);
                    } else {
                        SpeedList speedList = dataList.get(adapterPosition);
                        speedList.setSelected(true);
                        List<SpeedList> dataList = MiniRunesFloatBallManager.getInstance().getDataList();
                        dataList.set(0, speedList);
                        MiniRunesFloatBallManager.getInstance().setSpeedUi(dataList);
                    }
                }
                // Runs after either branch, so the tapped row becomes the only selected row and
                // the list is persisted.
                setSelected(adapterPosition);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Clears every flag except the one at the given position. For example, position 2 in a
     * four-item list leaves items 0, 1 and 3 false and item 2 true. A position outside the list
     * leaves nothing selected. The list is then redrawn and saved.
     */
    private void setSelected(int position) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
        saveData();
    }

    /**
     * Each element is written as {"speed": ..., "select": ...}. An element whose put throws
     * JSONException is logged and left out, and the rest are still stored.
     */
    private void saveData() {
        JSONArray jsonArray = new JSONArray();
        for (SpeedList speedList : dataList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("speed", speedList.getSpeed());
                jsonObject.put("select", speedList.isSelected());
                jsonArray.put(jsonObject);

            } catch (JSONException e) {
                Log.e(AlphaSpeedQuickSetAdapter.class.getSimpleName(), Objects.requireNonNull(e.getMessage()));
            }
        }

        // 转换为字符串进行存储
        PreferencesUtil.saveString(context, "QuickSpeedList", jsonArray.toString());
    }

    /**
     * Sends the whole current list to the float ball so its display matches this adapter.
     */
    private void setFloatViewData() {
        MiniRunesFloatBallManager.getInstance().setSpeedUi(dataList);
    }

    private void showRemoveDialog(int position, RelativeLayout alpha_ll_quick_set_speed_root) {

    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Resolves the drawable by name and applies it as the row background.
     */
    private void setBackground(RelativeLayout alpha_ll_quick_set_speed_root, String resId) {
        alpha_ll_quick_set_speed_root.setBackgroundResource(ResourceUtil.getDrawableId(context, resId));
    }

    /**
     * All view ids are resolved by name using the static context field.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout ll_customer_speed;
        private final RelativeLayout alpha_speed_up_list;
        private final TextView alpha_tv_speed;
        private final LinearLayout alpha_ll_customer_desc;
        private final TextView alpha_tv_speed_desc;

        @SuppressLint({"Range", "ResourceType"})
        public ViewHolder(View itemView) {
            super(itemView);
            alpha_speed_up_list = itemView.findViewById(ResourceUtil.getId(context, "alpha_speed_up_list"));
            alpha_tv_speed = itemView.findViewById(ResourceUtil.getId(context, "alpha_tv_speed"));
            alpha_ll_customer_desc = itemView.findViewById(ResourceUtil.getId(context, "alpha_ll_customer_desc"));
            alpha_tv_speed_desc = itemView.findViewById(ResourceUtil.getId(context, "alpha_tv_speed_desc"));
            ll_customer_speed = itemView.findViewById(ResourceUtil.getId(context, "ll_customer_speed"));
        }
    }

    /**
     * Callback for a row click by position. It is stored by setItemClickListener.
     */
    public interface SetOnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Callback with no arguments. It is stored by setOnRemoveClickListener.
     */
    public interface RemoveClickListener {
        void onClick();
    }
}
