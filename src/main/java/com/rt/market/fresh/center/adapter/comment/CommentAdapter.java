/*
 * Drives one RecyclerView, built entirely in code with no layout files, in one of three modes:
 * read-only comments, an editable comment form, or a paged list of orders waiting for a comment.
 * Whenever orders are present they take precedence, so the row count and view types come from them
 * alone; otherwise the contents decide, plus a submit row in the form. Form rows write stars and
 * text straight into the CommentBean.Content objects they show. Image taps, the add tile and the
 * submit button go to the listeners given to bindComment. The order list asks the PagedLoader for
 * the next page once per list size, when its last row is bound.
 */
package com.rt.market.fresh.center.adapter.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.center.activity.CommentEditActivity;
import com.rt.market.fresh.center.adapter.comment.holder.CommentImageCallbacks;
import com.rt.market.fresh.center.adapter.comment.holder.CommentSubmitCallbacks;
import com.rt.market.fresh.center.bean.CommentBean;
import com.rt.market.fresh.center.paging.PagedLoader;
import com.rt.market.fresh.order.bean.Order;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.EmptyChecker;

/**
 * The list of the comment screens. It shows one of three things: an order's comments as given
 * (setComment), the comment form of an order's products with a submit row (bindComment), or the
 * orders waiting for a comment (setOrders), paged through the screen's PagedLoader.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types chosen by getItemViewType from the current mode; onCreateViewHolder maps
     * TYPE_COMMENT and TYPE_EDIT to the same holder class, told apart by its edit flag.
     */
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_EDIT = 2;
    private static final int TYPE_SUBMIT = 3;
    private static final int TYPE_ORDER = 4;

    /**
     * Side in dp of every square image tile: product pictures, comment images and the add tile.
     */
    private static final int IMAGE_DP = 60;

    private Context context;
    /**
     * Stays null with the one-argument constructor, and then the order list never asks for another
     * page.
     */
    private PagedLoader pagedLoader;

    /**
     * The products shown; in the form these are the comment's own objects, so edits land in the
     * CommentBean passed to bindComment.
     */
    private List<CommentBean.Content> contents = new ArrayList<>();
    private boolean editable;
    private CommentImageCallbacks.ImageActionListener imageListener;
    private CommentSubmitCallbacks.CommentSubmitListener submitListener;

    /**
     * While non-empty, these orders hide the contents entirely, whatever setComment or bindComment
     * set.
     */
    private ArrayList<Order> orders = new ArrayList<>();
    /** 0: the orders of the comment list; 1: the orders left after a comment was sent. */
    private int orderType;
    /** The order count at which the next page was last asked for, so it is asked for once. */
    private int pageAskedAt = -1;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Used for the order list, which needs the loader to page.
     */
    public CommentAdapter(Context context, PagedLoader pagedLoader) {
        this.context = context;
        this.pagedLoader = pagedLoader;
    }

    /** Shows the comments as given (read only). */
    public void setComment(CommentBean comment) {
        editable = false;
        // A null content becomes an empty list, so getItemCount and binding never meet null.
        contents = comment.content == null ? new ArrayList<CommentBean.Content>() : comment.content;
        notifyDataSetChanged();
    }

    /** Shows the form: a row per product and the submit row. The rows write into the comment's content. */
    public void bindComment(CommentBean comment, CommentImageCallbacks.ImageActionListener imageListener,
                            CommentSubmitCallbacks.CommentSubmitListener submitListener) {
        editable = true;
        // An empty content list here also drops the submit row, because getItemCount adds it only
        // when there are products.
        contents = comment.content == null ? new ArrayList<CommentBean.Content>() : comment.content;
        this.imageListener = imageListener;
        this.submitListener = submitListener;
        notifyDataSetChanged();
    }

    /** Page 1 replaces the orders, later pages are appended. */
    public void setOrders(List<Order> newOrders, int pageIndex, int type) {
        orderType = type;
        // Page 1 starts over: the orders are cleared and pageAskedAt goes back to -1. The new
        // list's last row may then ask for page 2 again, even if it ends at the same count as
        // before.
        if (pageIndex == 1) {
            orders.clear();
            pageAskedAt = -1;
        }
        // A null page appends nothing but still notifies, so a changed type still relabels the
        // buttons.
        if (newOrders != null) {
            orders.addAll(newOrders);
        }
        notifyDataSetChanged();
    }

    /** Rebinds a product row after its images changed. */
    public void refreshItem(int position) {
        // The content index equals the adapter position, because the form has no row before the
        // products.
        notifyItemChanged(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Installs a vertical LinearLayoutManager only when the screen set none, so a screen's own
        // manager is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(context));
        }
    }

    @Override
    public int getItemCount() {
        // Example: a form with 3 products gives 4 rows, positions 0 to 2 editable and 3 the submit
        // row. Read-only with 3 products gives 3 rows. An empty form gives 0 rows and no submit
        // row.
        if (!orders.isEmpty()) {
            return orders.size();
        }
        return contents.size() + (editable && !contents.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (!orders.isEmpty()) {
            return TYPE_ORDER;
        }
        if (!editable) {
            return TYPE_COMMENT;
        }
        // Positions past the last product can only be the single submit row.
        return position < contents.size() ? TYPE_EDIT : TYPE_SUBMIT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets a fresh vertical row with 12dp padding; the holder fills it, and
        // OrderHolder turns it horizontal.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        switch (viewType) {
            case TYPE_SUBMIT:
                return new SubmitHolder(row);
            case TYPE_ORDER:
                return new OrderHolder(row);
            default:
                // Edit and read-only rows build different widgets. RecyclerView recycles by view
                // type, so a holder never switches between the two.
                return new ContentHolder(row, viewType == TYPE_EDIT);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Submit rows need no binding: their click reads submitListener when pressed, so the
        // listener of a later bindComment is used.
        if (holder instanceof ContentHolder) {
            ((ContentHolder) holder).bind(contents.get(position), position);
        } else if (holder instanceof OrderHolder) {
            ((OrderHolder) holder).bind(orders.get(position));
            // The last order asks the screen for the next page.
            if (position == orders.size() - 1 && pageAskedAt != orders.size()
                    && pagedLoader != null && pagedLoader.hasMorePages()) {
                // Example: with 10 orders, binding position 9 records 10 and asks once. Scrolling
                // back to 9 asks again only after the list grows or page 1 resets the mark.
                pageAskedAt = orders.size();
                pagedLoader.loadNextPage();
            }

        }
    }

    private int dp(float value) {
        // Converts dp to pixels by screen density and truncates: 12dp gives 24px at density 2.0
        // and 18px at 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private SimpleDraweeView newImage(String uri) {
        SimpleDraweeView image = new SimpleDraweeView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(IMAGE_DP), dp(IMAGE_DP));
        params.rightMargin = dp(6);
        image.setLayoutParams(params);
        // A null or empty uri leaves the tile blank; the holders create their product picture this
        // way and set it in bind.
        if (!EmptyChecker.isEmpty(uri)) {
            image.setImageURI(uri);
        }
        return image;
    }

    /** A product: its picture, title, stars, text and images; in the form the stars, text and images are edited. */
    private class ContentHolder extends RecyclerView.ViewHolder {
        private final boolean edit;
        private final SimpleDraweeView productImage;
        private final TextView titleText;
        private final RatingBar starBar;
        private final TextView commentText;
        private final EditText commentEdit;
        private final LinearLayout imageStrip;
        private CommentBean.Content content;

        ContentHolder(LinearLayout row, boolean edit) {
            super(row);
            this.edit = edit;
            LinearLayout head = new LinearLayout(context);
            head.setGravity(Gravity.CENTER_VERTICAL);
            productImage = newImage(null);
            head.addView(productImage);
            titleText = new TextView(context);
            head.addView(titleText);
            row.addView(head);

            // Small style with five stars in whole steps; read-only rows make it an indicator so
            // touch cannot change it.
            starBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
            starBar.setNumStars(5);
            starBar.setStepSize(1);
            starBar.setIsIndicator(!edit);
            row.addView(starBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if (edit) {
                commentText = null;
                commentEdit = new EditText(context);
                commentEdit.setHint("说说你的感受吧");
                row.addView(commentEdit);
                starBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Only changes made by the user are stored, as whole stars through the
                        // cast; setRating in bind reports fromUser false.
                        if (fromUser && content != null) {
                            content.star = (int) rating;
                        }
                    }
                });
                commentEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes each edit into the bound product. The field is null while bind
                        // runs, so setText there overwrites nothing.
                        if (content != null) {
                            content.comment = s.toString();
                        }
                    }
                });
            } else {
                commentEdit = null;
                commentText = new TextView(context);
                row.addView(commentText);
            }

            HorizontalScrollView scroll = new HorizontalScrollView(context);
            imageStrip = new LinearLayout(context);
            scroll.addView(imageStrip);
            row.addView(scroll);
        }

        /**
         * The final position is captured by the image listeners, so they report the adapter
         * position as it was at bind time.
         */
        void bind(CommentBean.Content item, final int position) {
            // Cleared first, so the listeners do not write the old text into the new product.
            content = null;
            productImage.setImageURI(item.img);
            titleText.setText(item.title);
            starBar.setRating(item.star);
            // The strip is rebuilt on every bind, because a recycled row may still hold another
            // product's images.
            imageStrip.removeAllViews();
            if (edit) {
                commentEdit.setText(item.comment);
                // This is the product's own list of local paths, and onAddImage receives the same
                // list, so the screen can add to it and then call refreshItem. It must not be null
                // here.
                final ArrayList<String> images = item.addLocalImg;
                for (int i = 0; i < images.size(); i++) {
                    final int imgPosition = i;
                    SimpleDraweeView image = newImage("file://" + images.get(i));
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imageListener != null) {
                                imageListener.onPreviewImage(position, imgPosition);
                            }
                        }
                    });
                    imageStrip.addView(image);
                }
                // The add tile always comes last, after the images already picked.
                TextView addTile = new TextView(context);
                addTile.setText("+");
                addTile.setGravity(Gravity.CENTER);
                addTile.setLayoutParams(new LinearLayout.LayoutParams(dp(IMAGE_DP), dp(IMAGE_DP)));
                addTile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageListener != null) {
                            imageListener.onAddImage(position, images);
                        }
                    }
                });
                imageStrip.addView(addTile);
            } else {
                commentText.setText(item.comment);
                for (String uri : item.addImg) {
                    imageStrip.addView(newImage(uri));
                }
            }
            // Set last, once every widget shows item, so from here on the watchers write into
            // item.
            content = item;
        }
    }

    /** The form's last row: sends the comments. */
    private class SubmitHolder extends RecyclerView.ViewHolder {
        SubmitHolder(LinearLayout row) {
            super(row);
            Button submit = new Button(context);
            submit.setText("提交评价");
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a submit listener the button does nothing.
                    if (submitListener != null) {
                        submitListener.onCommentSubmit();
                    }
                }
            });
            row.addView(submit);
        }
    }

    /** An order waiting for a comment: its first product, its number and the button to comment. */
    private class OrderHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView goodsImage;
        private final TextView orderText;
        private final Button commentButton;

        OrderHolder(LinearLayout row) {
            super(row);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            goodsImage = newImage(null);
            row.addView(goodsImage);
            orderText = new TextView(context);
            row.addView(orderText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            commentButton = new Button(context);
            row.addView(commentButton);
        }

        void bind(final Order order) {
            // Uses the first product's picture. With no products or no picture the image is
            // cleared, so a recycled row does not keep the last order's picture.
            String img = EmptyChecker.isEmpty(order.goods) ? null : order.goods.get(0).img;
            if (!EmptyChecker.isEmpty(img)) {
                goodsImage.setImageURI(img);
            } else {
                goodsImage.setImageURI((android.net.Uri) null);
            }
            orderText.setText(order.orderId);
            // orderType 1 gets one label and any other value the other; the whole list shares one
            // type per setOrders call.
            commentButton.setText(orderType == 1 ? "继续评价" : "去评价");
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor for that order's id.
                    CommentEditActivity.start(context, order.orderId);
                }
            });
        }
    }
}
