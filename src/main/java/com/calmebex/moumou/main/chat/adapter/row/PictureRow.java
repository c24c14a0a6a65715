/*
 * Builds the chat list row for a picture message: getView inflates or reuses the row, binds time
 * and send state, then passes the image address to loadImage. loadImage looks up a size stored in
 * PictureDao for that address. With a stored size the view is sized at once; otherwise the
 * holder's load callback works out a size from the decoded bitmap, clamps it to the constructor's
 * bounds and stores it, so later binds of the same address skip that step. currentUrl and
 * sizeFixed on the holder carry state from displayImage to the callback, which ignores results for
 * any other address or view.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.main.chat.adapter.item.PictureRowItem;
import com.calmebex.moumou.main.chat.widget.MMChatTimeLayout;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.storage.bean.MMPictureBean;
import com.calmebex.moumou.storage.merchant.PictureDao;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.views.MMRoundCornerImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;

public class PictureRow extends MMChatRow {

    /**
     * Threshold of 120000 compared against server time minus send time; past it, a message still
     * in state 1 shows the resend button instead of the spinner.
     */
    private static final int RESEND_TIMEOUT_MS = 120000;

    private boolean isSelf;

    private BitmapUtils bitmapUtils;

    /**
     * Size bounds in pixels, converted from dp once here; the load callback clamps measured image
     * sizes to them.
     */
    private float maxHeight;
    private float minHeight;
    private float maxWidth;
    private float minWidth;
    /**
     * Height-to-width ratio of the largest box, 200/300 ≈ 0.667; images taller than this are
     * bounded by height, wider ones by width.
     */
    private float maxRatio;
    /**
     * Fixed size of the failure placeholder, 73 by 58 dp converted to pixels.
     */
    private float failWidth;
    private float failHeight;
    /**
     * Used in the load callback to scale decoded bitmap pixels back up to screen pixels.
     */
    private float density;
    private BitmapDisplayConfig displayConfig;

    public PictureRow(Context context, BitmapUtils bitmapUtils, PictureRowItem item, boolean isSelf) {
        super(context, item);
        this.isSelf = isSelf;
        this.bitmapUtils = bitmapUtils;
        this.maxHeight = CommonUtils.dip2px(context, 200f);
        this.minHeight = CommonUtils.dip2px(context, 50f);
        this.maxWidth = CommonUtils.dip2px(context, 300f);
        this.minWidth = CommonUtils.dip2px(context, 50f);
        this.maxRatio = maxHeight / maxWidth;
        this.failWidth = CommonUtils.dip2px(context, 73f);
        this.failHeight = CommonUtils.dip2px(context, 58f);
        density = context.getResources().getDisplayMetrics().density;
        displayConfig = new BitmapDisplayConfig();
        // Dividing the pixel bounds by density gives back roughly 300 by 200, so the loader
        // decodes about that many pixels at most. The callback multiplies by density again, so at
        // density 2 a 300 px wide decode becomes 600 px, equal to maxWidth.
        displayConfig.setBitmapMaxSize(new BitmapSize((int) (this.maxWidth / density), (int) (this.maxHeight / density)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder = null;
        if (convertView == null) {
            holder = new PictureViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_chat_picture_row, null);

            bindTimeLayout(convertView, holder);

            holder.timeLayout2 = (MMChatTimeLayout) convertView.findViewById(AppResources.ViewIds.mm_chat_time);
            holder.sendingFrame = (FrameLayout) convertView.findViewById(AppResources.ViewIds.mm_chat_sending_frame);
            holder.sendingProgress = (ProgressBar) convertView.findViewById(AppResources.ViewIds.mm_chat_sending);
            holder.resendButton = convertView.findViewById(AppResources.ViewIds.mm_chat_btn_resend);
            holder.imageFrame = (FrameLayout) convertView.findViewById(AppResources.ViewIds.mm_chat_image_frame);
            holder.imageView = (MMRoundCornerImageView) convertView.findViewById(AppResources.ViewIds.mm_chat_image);

            convertView.setTag(holder);
        } else holder = (PictureViewHolder) convertView.getTag();

        // Runs on every bind and before bindTime, so a recycled row takes this row's isSelf
        // setting.
        setTimeHidden(isSelf);
        bindTime(holder);

        PictureRowItem item = (PictureRowItem) getItem();

        if (item != null) {
            final MMMessageBean message = item.getMessage();
            final String imageUrl = item.getImageUrl();
            // With a null item or an empty address nothing below runs, so the row keeps whatever
            // the recycled view last showed.
            if (!CommonUtils.isEmpty(imageUrl)) {
                if (item.isFromSelf()) {
                    holder.timeLayout2.setGravity(Gravity.RIGHT);
                    // The sending frame is made visible first; updateSendState hides it again for
                    // state 0.
                    holder.sendingFrame.setVisibility(View.VISIBLE);
                    holder.imageFrame.setBackgroundResource(AppResources.DrawableIds.mm_chat_text);
                    updateSendState(holder, message);
                } else {
                    holder.timeLayout2.setGravity(Gravity.LEFT);
                    holder.sendingFrame.setVisibility(View.GONE);
                    holder.imageFrame.setBackgroundResource(AppResources.DrawableIds.mm_chat_text_in);
                }

                File file = new File(imageUrl);

                // A path to an existing local file becomes a file URI, and anything else goes
                // through Uri parsing as a remote address. The resulting string is the key for the
                // stored size and for currentUrl.
                loadImage(holder, (file.exists()) ? Uri.fromFile(file).toString() : Uri.parse(imageUrl).toString());

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reports the raw imageUrl, not the converted URI string passed
                        // to loadImage.
                        getChatCallback().onLinkClick(imageUrl);
                    }
                });
            }
        }


        return convertView;
    }

    /**
     * State 0 hides the whole sending area. State 1 shows a spinner until the timeout passes, then
     * the resend button. Every other state shows the resend button right away.
     */
    private void updateSendState(PictureViewHolder holder, final MMMessageBean message) {
        switch (message.getState()) {
            case 0:
                holder.sendingProgress.setVisibility(View.GONE);
                holder.resendButton.setVisibility(View.GONE);
                holder.sendingFrame.setVisibility(View.GONE);
                break;
            case 1:
                holder.sendingFrame.setVisibility(View.VISIBLE);
                // 发送超时后显示重发按钮
                if (MMAdminUser.get().getServerTime() - message.getSend_time() > RESEND_TIMEOUT_MS) {
                    // For example, send time 1000000 and server time 1125000 give 125000, which is
                    // over 120000, so this branch shows the resend button.
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.resendButton.setVisibility(View.VISIBLE);
                    // The listener is set again on each bind so it captures this bind's message,
                    // not the one a recycled view held before.
                    holder.resendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showResendDialog(message);
                        }
                    });
                } else {
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    holder.resendButton.setVisibility(View.GONE);
                }
                break;
            default:
                holder.sendingFrame.setVisibility(View.VISIBLE);
                holder.sendingProgress.setVisibility(View.GONE);
                holder.resendButton.setVisibility(View.VISIBLE);
                holder.resendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showResendDialog(message);
                    }
                });
                break;
        }
    }

    /**
     * 加载图片
     */
    private void loadImage(PictureViewHolder holder, String imageUrl) {
        // Skips the lookup and the reload when the holder already shows this address, so repeated
        // binds of the same row do not hide and reload the image.
        if (imageUrl != null && holder.currentUrl != null && imageUrl.equals(holder.currentUrl)) {
            return;
        }

        // The result is used without a null check, so queryPicture must return an object; a zero
        // width or height means no size is stored.
        MMPictureBean picture = PictureDao.getInstance().queryPicture(imageUrl);

        // 已缓存尺寸时先设置控件大小
        if (picture.getWidth() != 0 && picture.getHeight() != 0) {
            setImageSize(holder, picture.getWidth(), picture.getHeight());
            // Passing true tells the callback only to set the bitmap and keep the size set just
            // above.
            displayImage(holder, imageUrl, true);
        } else {
            displayImage(holder, imageUrl, false);
        }
    }

    private void displayImage(PictureViewHolder holder, String imageUrl, boolean sizeFixed) {
        // Both fields are set before the load starts so the callback, which may run later, can
        // tell whether the result still belongs to this view and which branch to take.
        holder.currentUrl = imageUrl;
        holder.sizeFixed = sizeFixed;
        // INVISIBLE keeps the frame's space in the layout while the bitmap loads; the callback
        // makes it visible again.
        holder.imageFrame.setVisibility(View.INVISIBLE);
        bitmapUtils.display(holder.imageView, imageUrl, displayConfig, holder.loadCallback);
    }


    /**
     * 设置图片大小
     */
    private void setImageSize(PictureViewHolder holder, int width, int height) {
        if (holder != null && holder.imageView != null) {
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            // Layout params are reapplied only when the size actually changes.
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
                holder.imageView.setLayoutParams(params);
            }
        }
    }

    /**
     * 显示重发消息的对话框
     */
    public void showResendDialog(final MMMessageBean message) {
        // Only the positive button has a handler, which reports the message through
        // onMessageUpdated with false; the negative button adds no action of its own.
        new MaterialDialog.Builder(mContext)
                .content("您需要重发这条消息吗？")
                .contentGravity(GravityEnum.CENTER)
                .positiveText("重新发送")
                .positiveColor(mContext.getResources().getColor(AppResources.ColorIds.mm_color_07bfb5))
                .negativeText("取消")
                .negativeColor(mContext.getResources().getColor(AppResources.ColorIds.mm_color_07bfb5))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        getChatCallback().onMessageUpdated(message, false);
                    }
                })
                .show();
    }


    /**
     * Holds the row's views plus the load state shared with loadCallback. Each holder has its own
     * callback instance, so the callback refers to this holder's views.
     */
    public class PictureViewHolder extends BaseHolder {

        public MMChatTimeLayout timeLayout2;

        public FrameLayout sendingFrame;

        public ProgressBar sendingProgress;

        public View resendButton;

        public FrameLayout imageFrame;

        public MMRoundCornerImageView imageView;

        public boolean sizeFixed = false;

        /**
         * Address of the last load started on this holder; it stays null until the first
         * displayImage call.
         */
        public String currentUrl;

        public BitmapLoadCallBack loadCallback = new BitmapLoadCallBack<MMRoundCornerImageView>() {
            @Override
            public void onLoadCompleted(MMRoundCornerImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
                // Results for another address or another view are dropped, as happens when a
                // recycled row was rebound before an earlier load finished.
                if (!CommonUtils.isEmpty(currentUrl) && currentUrl.equals(uri) && container.equals(imageView)) {
                    if (sizeFixed) {
                        imageView.setImageBitmap(bitmap);
                        imageFrame.setVisibility(View.VISIBLE);
                    } else {
                        // 按宽高比把图片限制在最小/最大尺寸之间，并缓存算出的尺寸
                        int w = bitmap.getWidth();
                        // Bitmap pixels are multiplied by density because the decode was capped
                        // near dp figures; ratio is height over width.
                        float scaleW = w * density;
                        float scaleH = bitmap.getHeight() * density;
                        float ratio = scaleH / scaleW;

                        // Only the side chosen by the ratio is clamped and the other side follows,
                        // so it can fall outside its own bounds. At density 2, a 150 by 300 bitmap
                        // becomes 300 by 600 with ratio 2 > 0.667, so height is capped to 400 and
                        // width becomes 400 / 2 = 200.
                        if (ratio > maxRatio) {
                            if (scaleH < minHeight) {
                                scaleH = minHeight;
                                scaleW = scaleH / ratio;
                            } else if (scaleH > maxHeight) {
                                scaleH = maxHeight;
                                scaleW = scaleH / ratio;
                            }
                        } else {
                            // At density 2, a 600 by 100 bitmap becomes 1200 by 200 with a ratio
                            // of about 0.167, so width is capped to 600 and height becomes 600 ×
                            // 0.167 ≈ 100.
                            if (scaleW < minWidth) {
                                scaleW = minWidth;
                                scaleH = scaleW * ratio;
                            } else if (scaleW > maxWidth) {
                                scaleW = maxWidth;
                                scaleH = scaleW * ratio;
                            }
                        }

                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        if (params.width != (int) scaleW || params.height != (int) scaleH) {
                            params.width = (int) scaleW;
                            params.height = (int) scaleH;
                            imageView.setLayoutParams(params);
                        }
                        imageView.setImageBitmap(bitmap);
                        imageFrame.setVisibility(View.VISIBLE);

                        // Storing the clamped size under the same address lets the next loadImage
                        // call for it take the sizeFixed path.
                        PictureDao.getInstance().insertPicture(uri, (int) scaleW, (int) scaleH);
                    }
                }
            }

            @Override
            public void onLoadFailed(MMRoundCornerImageView container, String uri, Drawable drawable) {
                // Applies the same check for a stale address or view as onLoadCompleted, then
                // shows the fixed-size failure drawable in place of the image.
                if (currentUrl.equals(uri) && container.equals(imageView)) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    if (params.width != (int) failWidth || params.height != (int) failHeight) {
                        params.width = (int) failWidth;
                        params.height = (int) failHeight;
                        imageView.setLayoutParams(params);
                    }
                    imageView.setImageResource(AppResources.DrawableIds.mm_chat_load_fail);
                    imageFrame.setVisibility(View.VISIBLE);
                }
            }
        };
    }
}
