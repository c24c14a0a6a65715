/*
 * Keeps one in-memory list of merchants for a user id. loadContacts replaces it with the stored
 * merchants, setRecentMerchants appends server entries whose id is not listed yet, and
 * removeContact deletes from both the store and the list. Each of these calls
 * notifyDataSetChanged. Rows are built in code, and clicks report the merchant with its current
 * adapter position. Call loadContacts before setRecentMerchants, because loading clears any merged
 * entries.
 */
package com.calmebex.moumou.main.contact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.moumou.http.bean.MMNetRecentMerchant;
import com.calmebex.moumou.http.bean.MMRecentMerchant;
import com.calmebex.moumou.storage.bean.MMMerchantBean;
import com.calmebex.moumou.storage.merchant.MerchantStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's chat contacts (merchants): the stored ones, merged with the server's recent list.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {

    public interface OnItemClickListener {
        void onItemClick(MMMerchantBean merchant, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(MMMerchantBean merchant, int position);
    }

    private final Context context;
    private final String userId;
    /**
     * The list row methods read; only setRecentMerchants checks for an existing id before adding,
     * so ids are unique only if the store returns unique ones.
     */
    private final List<MMMerchantBean> contacts = new ArrayList<MMMerchantBean>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ContactAdapter(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * Reloads the stored contacts and returns how many there are.
     */
    public int loadContacts() {
        contacts.clear();
        contacts.addAll(MerchantStore.getInstance().getMerchantList(userId));
        notifyDataSetChanged();
        return contacts.size();
    }

    /**
     * Adds the server's recent merchants that the list does not hold yet.
     */
    public void setRecentMerchants(MMNetRecentMerchant recentMerchants) {
        // Null input or a null list only refreshes the view, and null entries are skipped.
        if (recentMerchants != null && recentMerchants.getMerchantInfos() != null) {
            for (MMRecentMerchant recent : recentMerchants.getMerchantInfos()) {
                // indexOf never matches a null id, so a recent merchant without an id is always
                // appended. Example: stored A, B plus server A, C gives A, B, C.
                if (recent != null && indexOf(recent.getMerchantID()) < 0) {
                    contacts.add(new MMMerchantBean(recent, userId));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void removeContact(MMMerchantBean merchant) {
        // The store deletion runs whether or not the merchant is listed; only the first list entry
        // with a matching id is removed.
        MerchantStore.getInstance().deleteMerchant(merchant);
        int index = indexOf(merchant.getMerchantId());
        if (index >= 0) {
            contacts.remove(index);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    private int indexOf(String merchantId) {
        for (int i = 0; i < contacts.size(); i++) {
            String id = contacts.get(i).getMerchantId();
            if (id != null && id.equals(merchantId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(context);
    }

    @Override
    public void onBindViewHolder(final ContactHolder holder, int position) {
        final MMMerchantBean merchant = contacts.get(position);
        holder.name.setText(merchant.getMerchantName());
        holder.lastMsg.setText(merchant.getLastMsg());
        // A count of zero or less shows empty text rather than "0".
        holder.unread.setText(merchant.getUnreadCount() > 0 ? String.valueOf(merchant.getUnreadCount()) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it follows later inserts and
                    // removals; it can be RecyclerView.NO_POSITION (-1) while the row is detached
                    // from its item.
                    onItemClickListener.onItemClick(merchant, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(merchant, holder.getAdapterPosition());
                }
                // Returns true even when no listener is set, so every long press is consumed.
                return true;
            }
        });
    }

    /**
     * A new holder per onCreateViewHolder call; viewType is ignored, so all rows share this one
     * layout.
     */
    static class ContactHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView lastMsg;
        final TextView unread;

        ContactHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            // RecyclerView.LayoutParams make the row span the list's width, with name, last
            // message and unread count stacked in that order.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            lastMsg = new TextView(context);
            unread = new TextView(context);
            row.addView(name);
            row.addView(lastMsg);
            row.addView(unread);
        }
    }
}
