/*
 * Shows a dialog that reports a problem with an order: HTML text, an optional list of items (each
 * with an image, a name and a description), and a close button and a query button. The text,
 * visibility and clicks of both buttons come from an OnExceptionActionListener. Callers chain
 * withListener, which stores the listener on the shared instance and returns it, with
 * show(context, info). show copies the listener when it is called, and the dialog's show callback
 * fills the custom view from that copy and from the ExceptionInfo. ErrorListAdapter reads rows
 * straight from the same ExceptionInfo and loads each image through Fresco in loadImage.
 */
package com.calmebex.market.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.sufficientlysecure.htmltextview.HtmlTextView;

import java.util.List;

/**
 * 订单异常提示
 */
public final class OrderExceptionDialog {
    /**
     * One shared instance serves every caller. withListener replaces its listener, so the last
     * listener set applies to all later dialogs. Each dialog keeps the listener that was set
     * when it was shown.
     */
    private static OrderExceptionDialog instance = new OrderExceptionDialog();
    private OnExceptionActionListener listener;

    /**
     * Stores the listener on the single instance and returns that instance, so a call reads
     * withListener(l).show(context, info); passing null gives a hidden close button and a query
     * button whose taps do nothing.
     */
    public static OrderExceptionDialog withListener(OnExceptionActionListener listener) {
        instance.setListener(listener);
        return instance;
    }

    /**
     * Private, so the static field is the only instance.
     */
    private OrderExceptionDialog() {}

    /**
     * 显示Error的对话框
     */
    public void show(final Context context, final ExceptionInfo info) {
        // Copied before anything else so the callbacks below keep the listener of this call, even
        // if withListener is called again before the dialog appears.
        final OnExceptionActionListener listener = this.listener;
        // With no context or no info the method returns without building a dialog.
        if (context == null || info == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The second argument is MaterialDialog's wrapInScrollView flag, so the custom layout is
        // used as is, without an outer scroll view.
        builder.customView(R.layout.rtfn_dialog_order_exception_frame, false);

        // 对话框内容初始化
        builder.showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The views only exist once the dialog is showing, so they are found and filled
                // here rather than before builder.show().
                if (dialog instanceof MaterialDialog) {
                    final MaterialDialog currentDialog = (MaterialDialog) dialog;
                    View dialogView = currentDialog.getCustomView();

                    // 文本内容
                    HtmlTextView errorContentView = (HtmlTextView) dialogView.findViewById(R.id.content);
                    // RemoteImageGetter lets image tags inside the HTML content be loaded from
                    // their URLs.
                    errorContentView.setHtml(info.getContent(), new HtmlTextView.RemoteImageGetter());

                    // 错误列表
                    ListView errorListView = (ListView) dialogView.findViewById(R.id.error_list);
                    // A null or empty list hides the ListView with INVISIBLE, which keeps its
                    // layout space, and no adapter is created; ErrorListAdapter therefore only
                    // ever sees a non-empty list.
                    if (info.getItems() != null && info.getItems().size() > 0) {
                        errorListView.setVisibility(View.VISIBLE);
                        errorListView.setAdapter(new ErrorListAdapter(context, info));
                    } else {
                        errorListView.setVisibility(View.INVISIBLE);
                    }

                    // 关闭按钮
                    final TextView closeView = (TextView) dialogView.findViewById(R.id.close);
                    // The close button is visible only when a listener exists and its
                    // isCloseVisible returns true; in every other case it is INVISIBLE.
                    closeView.setVisibility(listener == null ? View.INVISIBLE : (listener.isCloseVisible() ? View.VISIBLE : View.INVISIBLE));
                    closeView.setText(listener == null ? "关闭" : listener.getCloseText());
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The button hands the dialog itself to the listener, because nothing
                            // else closes it: autoDismiss and cancelable are both off below.
                            if (listener != null) {
                                listener.onCloseClick(currentDialog, view);
                            }
                        }
                    });

                    // 查询按钮
                    final TextView queryView = (TextView) dialogView.findViewById(R.id.query);
                    // Unlike the close button, the query button is never hidden; without a
                    // listener it shows a fixed default text and ignores taps.
                    queryView.setText(listener == null ? "查看购物车" : listener.getQueryText());
                    queryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onQueryClick(currentDialog, view);
                            }
                        }
                    });

                }
            }
        });

        // Back presses and touches outside do not close the dialog, and autoDismiss is off, so it
        // closes only when the listener, given the dialog in its click callbacks, dismisses it.
        builder.cancelable(false);
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * 载入图片,并显示在对应的view上
     *
     * @param imageView 放置图片的view
     * @param imageUrl  图片的url
     */
    private void loadImage(SimpleDraweeView imageView, Uri imageUrl) {
        // Autoplay is on so animated images start playing as soon as they load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUrl)
                .setAutoPlayAnimations(true)
                .build();
        imageView.setController(controller);
    }

    /**
     * 设置View点击的监听器
     */
    private void setListener(OnExceptionActionListener listener) {
        this.listener = listener;
    }

    /**
     * View点击监听器
     */
    public interface OnExceptionActionListener {
        /**
         * 异常对话框关闭按钮显示
         */
        boolean isCloseVisible();

        /**
         * 异常对话框关闭按钮文字
         */
        String getCloseText();

        /**
         * 异常对话框关闭按钮点击
         */
        void onCloseClick(MaterialDialog dialog, View view);

        /**
         * 异常对话框查询按钮的文字
         */
        String getQueryText();

        /**
         * 异常对话框查询按钮点击
         */
        void onQueryClick(MaterialDialog dialog, View view);
    }

    private final class ErrorListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final ExceptionInfo info;

        public ErrorListAdapter(Context context, ExceptionInfo info) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.info = info;
        }

        @Override
        public int getCount() {
            // Safe to read without a null check only because show creates this adapter only for a
            // non-empty item list.
            return info.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: a new row is inflated once and keeps its child views in the
            // tag, and recycled rows reuse them.
            ItemHolder holder = null;
            if (convertView == null) {
                // Inflated without a parent, so the item root's own layout_ attributes from XML
                // are not applied.
                convertView = inflater.inflate(R.layout.rtfn_dialog_order_exception_list_item, null);
                holder = new ItemHolder();
                holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.description);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Runs on every call, new or recycled, so a reused row never keeps the previous item's
            // image or text.
            bindItem(position, holder);

            return convertView;
        }

        private void bindItem(int position, ItemHolder holder) {
            // The item's URL string is turned into a Uri and handed to Fresco, which loads the
            // image into this row's view.
            loadImage(holder.imageView, Uri.parse(info.getItems().get(position).getUrl()));
            holder.nameView.setText(info.getItems().get(position).getName());
            holder.descriptionView.setText(info.getItems().get(position).getDescription());
        }

        private final class ItemHolder {
            public SimpleDraweeView imageView;
            public TextView nameView;
            public TextView descriptionView;
        }
    }

    /**
     * 异常提示信息
     */
    public static final class ExceptionInfo {
        /**
         * HTML markup, rendered by HtmlTextView in show.
         */
        private String content;
        /**
         * May be null or empty; either hides the item list in the dialog.
         */
        private List<ExceptionItem> items;

        public ExceptionInfo(String content, List<ExceptionItem> items) {
            this.content = content;
            this.items = items;
        }

        public String getContent() {
            return content;
        }

        public List<ExceptionItem> getItems() {
            return items;
        }

        /**
         * 异常列表的item
         */
        public static final class ExceptionItem {
            private String url;
            private String name;
            private String description;
            private String rowid;

            public ExceptionItem(String url, String name, String description, String rowid) {
                this.url = url;
                this.name = name;
                this.description = description;
                this.rowid = rowid;
            }

            public String getUrl() {
                return url;
            }

            public String getDescription() {
                return description;
            }

            public String getName() {
                return name;
            }

            public String getRowid() {
                return rowid;
            }
        }
    }
}
