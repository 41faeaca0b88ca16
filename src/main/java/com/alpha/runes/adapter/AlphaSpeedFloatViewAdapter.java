/*
 * Shows a list of playback speeds as compact "x<speed>" rows inside a floating view. Row sizing
 * depends on the mini-ball flag, and text colour and background depend on each item's selected
 * flag. A tap hands the row's speed string and position to the registered ItemClickListener. Touch
 * and long-press on a row go to the handlers MiniRunesFloatBall provides. The context is held in a
 * static field that ViewHolder also reads, so an adapter must be constructed before any holder is
 * inflated.
 */
package com.alpha.runes.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alpha.runes.bean.SpeedList;
import com.alpha.runes.util.DensityUtil;
import com.alpha.runes.util.ResourceUtil;
import com.alpha.runes.view.MiniRunesFloatBall;

import java.util.List;

public class AlphaSpeedFloatViewAdapter extends RecyclerView.Adapter<AlphaSpeedFloatViewAdapter.ViewHolder> {

    /**
     * Static, so every instance and every ViewHolder uses the context of the most recently
     * constructed adapter for resource lookups.
     */
    public static Context mContext;
    public boolean isMiniBall;
    private List<SpeedList> dataList;

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AlphaSpeedFloatViewAdapter(Context context, List<SpeedList> dataList) {
        mContext = context;
        this.dataList = dataList;
    }

    public List<SpeedList> getDataList() {
        return dataList;
    }

    public static boolean isEdit;

    public void setIsEdit(boolean isEdit) {
        AlphaSpeedFloatViewAdapter.isEdit = isEdit;
    }

    /**
     * Replaces the list and the sizing mode together, then redraws every visible row so the new
     * mode takes effect at once.
     */
    public void setDataList(List<SpeedList> dataList, boolean isMiniBall) {
        this.dataList = dataList;
        this.isMiniBall = isMiniBall;
        notifyDataSetChanged();
    }


    @Override
    public AlphaSpeedFloatViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout id is resolved by resource name at runtime through ResourceUtil rather than
        // through a generated R constant.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "alpha_float_view_item"), parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AlphaSpeedFloatViewAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        int adapterPosition = holder.getAdapterPosition();

        // For example, a speed of "2" is shown as "x2".
        holder.alpha_tv_float_view_speed.setText(String.format("x%s", dataList.get(position).getSpeed()));
        // In mini-ball mode the root row is 22dp tall and the text fills its width. Only the
        // fourth row (position 3) gets a 10dp bottom margin. Other rows are reset to 0 because
        // holders are recycled and would otherwise keep a margin set for an earlier row.
        if (isMiniBall) {
            ViewGroup.LayoutParams layoutParams = holder.alpha_rl_float_view_speed_root.getLayoutParams();
            layoutParams.height = DensityUtil.dpToPx(mContext, 22);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.alpha_tv_float_view_speed.getLayoutParams();
            layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (adapterPosition == 3) {
                layoutParams1.bottomMargin = DensityUtil.dpToPx(mContext, 10);
            } else {
                layoutParams1.bottomMargin = 0;
            }
            holder.alpha_tv_float_view_speed.setTextSize(DensityUtil.dpToSp(mContext, 9));
        } else {
            // In normal mode the 22dp height goes on the text view itself, not on the root row.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.alpha_tv_float_view_speed.getLayoutParams();
            layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams1.height = DensityUtil.dpToPx(mContext, 22);
            holder.alpha_tv_float_view_speed.setTextSize(DensityUtil.dpToSp(mContext, 9));
        }

        // With a single item the text is always white and no background is set, so the row keeps
        // whatever background the layout or an earlier bind gave it.
        if (dataList.size() == 1) {
            holder.alpha_tv_float_view_speed.setTextColor(Color.parseColor("#ffffff"));
        } else {
            if (dataList.get(position).isSelected()) {
                holder.alpha_tv_float_view_speed.setTextColor(Color.parseColor("#ffffff"));
                holder.alpha_tv_float_view_speed.setTextSize(DensityUtil.dpToSp(mContext, 9));
                setBackground(holder.alpha_rl_float_view_speed_root, "alpha_bg_floatview_item_select");
            } else {
                holder.alpha_tv_float_view_speed.setTextColor(Color.parseColor("#C2C2C2"));
                holder.alpha_tv_float_view_speed.setTextSize(DensityUtil.dpToSp(mContext, 9));
                setBackground(holder.alpha_rl_float_view_speed_root, "alpha_bg_floatview_item_default");
            }

        }


        // Captures the bind-time position. setOnItemClickListener must be called before the user
        // taps a row, because the click calls the listener without a null check.
        holder.alpha_rl_float_view_speed_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(dataList.get(position).getSpeed(), position);
            }
        });

        // Touches and long presses on a row go to the same handlers the float ball defines.
        holder.alpha_rl_float_view_speed_root.setOnTouchListener(new MiniRunesFloatBall.ImageviewOnTouch());
        holder.alpha_rl_float_view_speed_root.setOnLongClickListener(new MiniRunesFloatBall.onLongClickListener());
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the drawable by name at runtime and applies it as the row background.
     */
    private void setBackground(RelativeLayout alpha_ll_float_view_speed_root, String resId) {
        alpha_ll_float_view_speed_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, resId));
    }

    /**
     * Reads the static mContext in its constructor to resolve view ids by name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout alpha_rl_float_view_speed_root;
        TextView alpha_tv_float_view_speed;

        @SuppressLint({"Range", "ResourceType"})
        public ViewHolder(View itemView) {
            super(itemView);
            alpha_rl_float_view_speed_root = itemView.findViewById(ResourceUtil.getId(mContext, "alpha_rl_float_view_speed_root"));
            alpha_tv_float_view_speed = itemView.findViewById(ResourceUtil.getId(mContext, "alpha_tv_float_view_speed"));

        }
    }

    /**
     * Receives the tapped row's speed string, unformatted, along with its position.
     */
    public interface ItemClickListener {
        void onClick(String speed, int position);
    }
}
