/*
 * Callbacks that a chat screen implements: portal configuration loaded, message updates, media
 * info, and clicks on links, avatars, copy and recall, each receiving the related text or
 * identifier.
 */
package com.calmebex.moumou.main.chat.callback;

import com.calmebex.moumou.http.bean.MMPortalConfig;
import com.calmebex.moumou.storage.bean.MMMessageBean;

/**
 * 聊天界面回调
 */

public interface ChatCallback {

    void onPortalConfigLoaded(MMPortalConfig mmPortalConfig);

    void onMessageUpdated(MMMessageBean mmMessageBean, boolean statusUp);

    void onMediaInfo(String path, String avatarImg, int work, int mediaType);

    void onLinkClick(String href);

    void onAvatarClick(String field);

    void onCopyClick(String msgContent);

    void onRecallClick(String localId);
}
