/*
 * Adapts one list of game roles for both a RecyclerView and a ListView, with each row showing a
 * role name and a server name. The RecyclerView path creates and binds ViewHolder rows. The
 * ListAdapter methods reuse those same two methods and keep the holder in the row view's tag.
 * Changes flow one way: RecyclerView notify calls reach an AdapterDataObserver registered in the
 * constructor, which turns each kind of change into a full notifyChanged for the ListView
 * observers.
 */
package com.valrevia.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevia.entity.QGUserInfo;
import com.valrevia.utils.QGSdkUtils;

import java.util.List;

/**
 * Lists the roles in bindUsers, which is kept by reference, so changes to that list need the usual
 * RecyclerView notify calls; they reach a ListView too.
 */
public class SwitchAccountRoleAdapter extends RecyclerView.Adapter<SwitchAccountRoleAdapter.ViewHolder> implements ListAdapter {
    public Context context;
    List<QGUserInfo.roleList> bindUsers;

    /**
     * Optional; while it is null, row taps do nothing.
     */
    public OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SwitchAccountRoleAdapter(Context context, List<QGUserInfo.roleList> bindUsers) {
        this.context = context;
        this.bindUsers = bindUsers;
        // The RecyclerView notify calls also tell a ListView that shows these rows
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // listObservable is declared further down, but as a field initializer it is set
                // before this constructor body runs, so it is never null here.
                listObservable.notifyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // DataSetObserver has no position ranges, so each ranged event becomes a full
                // onChanged.
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, while the layout id comes from QGSdkUtils with the
        // adapter's own context and the resource name.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(QGSdkUtils.getResId(context,"R.layout.qg_switch_account_list_role_item"), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.switch_account_rname.setText(bindUsers.get(position).getGameRoleName());
        holder.switch_account_sname.setText(bindUsers.get(position).getServerName());
        // A new listener is set on each bind, replacing the one from the row's earlier position;
        // the callback takes no arguments.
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

    // ListView form of the same rows (view.SwitchAccountAdapter shows roles in a ListView)
    private final DataSetObservable listObservable = new DataSetObservable();

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the roleList entry itself; an out-of-range position throws, as List.get does.
        return bindUsers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On a fresh row, build a holder through the RecyclerView path and store it in the tag, so
        // later calls with this convertView skip the findViewById lookups.
        if (convertView == null) {
            holder = onCreateViewHolder(parent, 0);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the single view type: for ListAdapter, getItemViewType, getItemId and
        // hasStableIds come from RecyclerView.Adapter, whose getItemViewType reports type 0 for
        // every row.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // ListView uses this to decide whether to show its empty view.
        return getItemCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservable.unregisterObserver(observer);
    }

    /**
     * Kept non-static so the constructor can use the adapter's context to resolve the three view
     * ids by name.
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
