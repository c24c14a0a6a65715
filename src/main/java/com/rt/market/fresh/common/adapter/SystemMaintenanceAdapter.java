/*
 * Shows a single maintenance notice in a RecyclerView. The adapter always reports exactly one row
 * and inflates the item_system_maintenance layout for it. It then copies the notice's message and
 * time from the SystemMaintenance bean into two TextViews held by a private view holder.
 */
package com.rt.market.fresh.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.common.bean.SystemMaintenance;

import lib.res.R;

public class SystemMaintenanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private SystemMaintenance systemMaintenance;

  public SystemMaintenanceAdapter(Context context, SystemMaintenance systemMaintenance) {
    this.context = context;
    this.systemMaintenance = systemMaintenance;
  }

  @Override
  public int getItemCount() {
    // The row count is fixed at one even when systemMaintenance is null; that row then keeps
    // whatever text the layout itself defines.
    return 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the item view to the parent itself.
    View itemView = LayoutInflater.from(context).inflate(R.layout.item_system_maintenance, parent, false);
    return new MaintenanceViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (systemMaintenance != null) {
      MaintenanceViewHolder vh = (MaintenanceViewHolder) holder;
      vh.messageView.setText(systemMaintenance.systemMaintenanceMsg);
      vh.timeView.setText(systemMaintenance.time);
    }
  }

  private class MaintenanceViewHolder extends RecyclerView.ViewHolder {

    TextView messageView;
    TextView timeView;

    public MaintenanceViewHolder(View itemView) {
      super(itemView);
      messageView = (TextView) itemView.findViewById(R.id.systemMaintenanceMsg);
      timeView = (TextView) itemView.findViewById(R.id.systemMaintenanceTime);
    }
  }

}
