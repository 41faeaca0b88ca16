package com.valrevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevia.entity.QGUserInfo;
import com.valrevia.utils.QGSdkUtils;

import java.util.List;

/**
 * Lists the roles in bindUsers, which is kept by reference, so changes to that list need the usual
 * RecyclerView notify calls.
 */
public class SwitchAccountRoleAdapter extends RecyclerView.Adapter<SwitchAccountRoleAdapter.ViewHolder> {
    public Activity context;
    List<QGUserInfo.roleList> bindUsers;

    public OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SwitchAccountRoleAdapter(Activity context, List<QGUserInfo.roleList> bindUsers) {
        this.context = context;
        this.bindUsers = bindUsers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout id is looked up at runtime from its name string, so that string has to match
        // the layout resource name.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(QGSdkUtils.getResId(context,"R.layout.qg_switch_account_list_role_item"), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.switch_account_rname.setText(bindUsers.get(position).getGameRoleName());
        holder.switch_account_sname.setText(bindUsers.get(position).getServerName());
        // Holders are recycled, so the listener is set again on every bind. The callback gets no
        // position or role, so a listener cannot tell which row was tapped.
        holder.nut_rl_item.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return bindUsers.size();
    }

    /**
     * This is a non-static inner class so it can use the adapter's context for the id lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView switch_account_sname;
        public TextView switch_account_rname;
        public LinearLayout nut_rl_item;

        public ViewHolder(View itemView) {
            super(itemView);
            switch_account_sname = itemView.findViewById(QGSdkUtils.getResId(context, "R.id.switch_account_sname"));
            switch_account_rname = itemView.findViewById(QGSdkUtils.getResId(context, "R.id.switch_account_rname"));
            nut_rl_item = itemView.findViewById(QGSdkUtils.getResId(context, "R.id.nut_rl_item"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
