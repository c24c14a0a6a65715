/*
 * Shows camp entries as check-box rows in a ListView, and each row keeps its views in a holder
 * stored in the row's tag so they can be reused. A row appears checked only when its position
 * equals selectedIndex and its entry's selected flag is 1. To move the check, callers call
 * setSelectedIndex and then refresh the list.
 */
package com.calmebex.market.shopcart.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.CampDataInfo;

import java.util.List;

public class CampSelectAdapter extends BaseAdapter {

  private List<CampDataInfo>  camp_data;

  /**
   * The only position whose row may show a check; it starts at the first row until the constructor
   * or setSelectedIndex replaces it.
   */
  private int  selectedIndex = 0;

  public CampSelectAdapter(List<CampDataInfo> camp_data, int selectedIndex) {
    this.camp_data = camp_data;
    this.selectedIndex = selectedIndex;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  @Override
  public int getCount() {
    return camp_data.size();
  }

  @Override
  public Object getItem(int position) {
    return camp_data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CampViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_fragment_camp_item, parent, false);
      holder = new CampViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (CampViewHolder) convertView.getTag();
    }
    CampDataInfo campDataInfo = camp_data.get(position);
    if (campDataInfo != null) {
       // The box is unchecked first because a reused row may still show the check of the entry it
       // held before. With selectedIndex 2, row 2 is checked only if its entry's selected flag is
       // also 1.
       holder.checkBox.setChecked(false);
        if(position== selectedIndex && campDataInfo.getSelected()==1){
            holder.checkBox.setChecked(true);
        }
      holder.nameText.setText(Html.fromHtml(campDataInfo.getCamp_name()));
    }

    // Only the last row hides the separator; with 4 entries, rows 0 to 2 show it and row 3 does
    // not.
    if(position < camp_data.size() - 1) {
      holder.lineView.setVisibility(View.VISIBLE);
    } else {
      holder.lineView.setVisibility(View.GONE);
    }
    return convertView;
  }

  class CampViewHolder {
    CheckBox checkBox;

    TextView nameText;
    TextView lineView;

    public CampViewHolder(View itemView) {
      checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);

      nameText = (TextView) itemView.findViewById(R.id.name);
      lineView = (TextView) itemView.findViewById(R.id.txt_line);
    }
  }
}
