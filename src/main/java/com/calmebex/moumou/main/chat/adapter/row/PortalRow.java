/*
 * Binds a portal row: the item's portal configs go to MMPortalView together with one shared
 * listener, and a click on any portal passes its config to the chat callback's
 * onPortalConfigLoaded.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.http.bean.MMPortalConfig;
import com.calmebex.moumou.main.chat.adapter.item.PortalRowItem;
import com.calmebex.moumou.main.chat.view.MMPortalView;
import com.calmebex.moumou.utils.CommonUtils;

public class PortalRow extends MMChatRow {

    /**
     * Created once per row and passed on every bind; getChatCallback is called at click time, not
     * when the listener is created.
     */
    private MMPortalView.PortalClickListener portalListener = new MMPortalView.PortalClickListener() {
        @Override
        public void onPortalClick(MMPortalConfig config) {
            getChatCallback().onPortalConfigLoaded(config);
        }
    };
    private LayoutInflater inflater;


    public PortalRow(Context context, PortalRowItem item) {
        super(context, item);
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PortalViewHolder holder = null;
        if (convertView == null) {
            holder = new PortalViewHolder();
            convertView = inflater.inflate(AppResources.LayoutIds.mm_chat_portal_row, null);

            holder.portalView = (MMPortalView) convertView.findViewById(AppResources.ViewIds.mm_portal);
            convertView.setTag(holder);
        } else holder = (PortalViewHolder) convertView.getTag();
        // Time is hidden for every portal row, whoever sent it.
        setTimeHidden(true);

        PortalRowItem item = (PortalRowItem) getItem();
        // A null item or an empty config list collapses the whole row with GONE. The VISIBLE
        // branch is needed because a recycled view may have been collapsed before.
        if (item != null && !CommonUtils.isEmpty(item.getPortalConfigs())) {
            convertView.setVisibility(View.VISIBLE);
            holder.portalView.setData(mContext, item.getPortalConfigs(), portalListener);
        } else {
            convertView.setVisibility(View.GONE);
        }


        return convertView;
    }

    public class PortalViewHolder extends BaseHolder {

        private MMPortalView portalView;
    }

}
