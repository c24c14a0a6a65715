package com.calmebex.moumou.storage.merchant;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.db.DatabaseManager;
import com.calmebex.moumou.main.chat.bean.MMChatGoodsDescribeBean;
import com.calmebex.moumou.main.chat.bean.MMChatStoreBean;
import com.calmebex.moumou.storage.bean.MMMerchantBean;
import com.calmebex.moumou.storage.table.MMTBMerchant;
import com.calmebex.moumou.utils.CommonUtils;

import io.realm.f;
import io.realm.n;

import java.util.ArrayList;
import java.util.List;

public class MerchantStore {
    public static final String TAG = MerchantStore.class.getName();
    private static MerchantStore instance;

    public static MerchantStore getInstance() {
        if (instance == null) {
            instance = new MerchantStore();
        }

        return instance;
    }

    public int getTotalUnreadCount(String userId) {
        int totalCount = 0;

        if (!CommonUtils.isEmpty(userId)) {
            f realm = DatabaseManager.getInstance().getRealm();
            n<MMTBMerchant> results =
                    realm.ac(MMTBMerchant.class).bZ("userId", userId).azv();

            if (results != null) {
                for (MMTBMerchant merchantBean : results) {
                    totalCount += merchantBean.getUnreadCount();
                }
            }
        }

        return totalCount;
    }

    public void addIncomingMessage(String merchantId, String userId, int datatype, String data, long send_time) {
        if (!CommonUtils.isEmpty(userId) && !CommonUtils.isEmpty(merchantId)) {
            f realm = null;
            try {
                realm = DatabaseManager.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.ac(MMTBMerchant.class).bZ("userId", userId).bZ("merchantId", merchantId).azw();
                realm.beginTransaction();
                if (tbMerchant != null) {
                    tbMerchant.setUnreadCount(tbMerchant.getUnreadCount() + 1);
                    if (!CommonUtils.isEmpty(data) && send_time >= 0) {
                        data = resolveMessageUrl(datatype, data);

                        tbMerchant.setLastMsg(data);
                        tbMerchant.setLastMsgTime(send_time);
                    }
                }
                realm.ayU();
            } catch (Exception e) {
                if (realm != null) {
                    realm.ayV();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }

    // 28: store card message, 29: goods card message; both are shown by their URL
    private String resolveMessageUrl(int datatype, String data) {
        if (datatype == 28) {
            try {
                MMChatStoreBean serializable = JsonConverter.getInstance().fromJson(data, MMChatStoreBean.class);
                if (serializable != null && serializable.getMerchantURL() != null) {
                    data = serializable.getMerchantURL();
                }
            } catch (Exception ex) {
            }
        } else if (datatype == 29) {
            try {
                MMChatGoodsDescribeBean serialbleProduct = JsonConverter.getInstance().fromJson(data, MMChatGoodsDescribeBean.class);
                if (serialbleProduct != null && serialbleProduct.getProductSourceUrl() != null) {
                    data = serialbleProduct.getProductSourceUrl();
                }
            } catch (Exception e) {
            }
        }

        return data;
    }

    public void clearUnreadCount(String merchantId, String userId) {
        if (!CommonUtils.isEmpty(userId) && !CommonUtils.isEmpty(merchantId)) {
            f realm = null;
            try {
                realm = DatabaseManager.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.ac(MMTBMerchant.class).bZ("userId", userId).bZ("merchantId", merchantId).azw();
                realm.beginTransaction();
                if (tbMerchant != null) {
                    tbMerchant.setUnreadCount(0);
                }
                realm.ayU();
            } catch (Exception e) {
                if (realm != null) {
                    realm.ayV();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }

    public int getUnreadCount(String merchantId, String userId) {
        int unreadCount = 0;
        if (!CommonUtils.isEmpty(userId) && !CommonUtils.isEmpty(merchantId)) {
            f realm = DatabaseManager.getInstance().getRealm();
            n<MMTBMerchant> results =
                    realm.ac(MMTBMerchant.class).bZ("userId", userId).ca("merchantId", merchantId).azv();

            if (results != null) {
                for (MMTBMerchant merchantBean : results) {
                    unreadCount += merchantBean.getUnreadCount();
                }
            }
        }

        return unreadCount;
    }

    public void updateLastMsg(String userId, String merchantId, int datatype, long send_time, String ecno) {
        if (!CommonUtils.isEmpty(userId) && !CommonUtils.isEmpty(merchantId)) {
            f realm = null;
            try {
                realm = DatabaseManager.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.ac(MMTBMerchant.class).bZ("userId", userId).bZ("merchantId", merchantId).azw();
                realm.beginTransaction();
                if (tbMerchant.getLastMsgTime() < send_time) {
                    tbMerchant.setLastMsgTime(send_time);

                    ecno = resolveMessageUrl(datatype, ecno);
                    tbMerchant.setLastMsg(ecno);
                }
                realm.ayU();
            } catch (Exception e) {
                if (realm != null) {
                    realm.ayV();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }

    public void updateSyncState(String userId, String merchantId, int datatype, long syncTime, long lastMsgTime, String content) {
        if (!CommonUtils.isEmpty(userId) && !CommonUtils.isEmpty(merchantId)) {
            f realm = null;
            try {
                realm = DatabaseManager.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.ac(MMTBMerchant.class).
                                bZ("userId", userId).bZ("merchantId", merchantId).azw();
                realm.beginTransaction();
                tbMerchant.setLastSyncTime(syncTime);

                if (lastMsgTime > 0 && content != null && lastMsgTime > tbMerchant.getLastMsgTime()) {
                    tbMerchant.setLastMsgTime(lastMsgTime);
                    content = resolveMessageUrl(datatype, content);
                    tbMerchant.setLastMsg(content);
                }

                realm.ayU();
            } catch (Exception e) {
                if (realm != null) {
                    realm.ayV();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }


    public long getLastSyncTime(String userId, String merchantId) {
        long lastSyncTime = 0L;
        if (!CommonUtils.isEmpty(userId) && !CommonUtils.isEmpty(merchantId)) {
            f realm = DatabaseManager.getInstance().getRealm();
            MMTBMerchant tbMerchant =
                    (MMTBMerchant) realm.ac(MMTBMerchant.class).bZ("userId", userId).bZ("merchantId", merchantId).azw();

            if (tbMerchant != null) {
                lastSyncTime = tbMerchant.getLastSyncTime();
            }
        }

        return lastSyncTime;
    }

    public void saveMerchant(MMMerchantBean merchant) {
        if (merchant != null) {
            f realm = null;
            try {
                realm = DatabaseManager.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.ac(MMTBMerchant.class).bZ("userId", merchant.getUserId()).bZ("merchantId", merchant.getMerchantId()).azw();
                realm.beginTransaction();
                if (tbMerchant != null) {
                    tbMerchant.setMerchantName(merchant.getMerchantName());
                    tbMerchant.setMerchantLogo(merchant.getMerchantLogo());
                    tbMerchant.setMerchantURL(merchant.getMerchantURL());

                    if (tbMerchant.getLastMsgTime() < merchant.getLastMsgTime()) {
                        tbMerchant.setLastMsgTime(merchant.getLastMsgTime());
                        tbMerchant.setLastMsg(merchant.getLastMsg());
                    }
                } else {
                    MMTBMerchant bean = new MMTBMerchant();
                    bean.setMerchantId(merchant.getMerchantId());
                    bean.setUserId(merchant.getUserId());
                    bean.setMerchantName(merchant.getMerchantName());
                    bean.setMerchantURL(merchant.getMerchantURL());
                    bean.setMerchantLogo(merchant.getMerchantLogo());
                    bean.setUnreadCount(merchant.getUnreadCount());
                    bean.setLastMsgTime(merchant.getLastMsgTime());
                    bean.setLastMsg(merchant.getLastMsg());
                    bean.setIsDeleted(0);
                    bean.setLastSyncTime(0l);
                    realm.c(bean);
                }
                realm.ayU();
            } catch (Exception e) {
                if (realm != null) {
                    realm.ayV();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }

    public List<MMMerchantBean> getMerchantList(String userId) {
        List<MMMerchantBean> merchantList = new ArrayList<>();

        if (!CommonUtils.isEmpty(userId)) {
            f realm = DatabaseManager.getInstance().getRealm();
            n<MMTBMerchant> results =
                    realm.ac(MMTBMerchant.class).bZ("userId", userId).X("isDeleted", 0).azv();

            for (MMTBMerchant merchant : results) {
                merchantList.add(new MMMerchantBean(merchant));
            }
        }

        return merchantList;
    }

    public void restoreMerchant(String userId, String merchantId) {
        f realm = DatabaseManager.getInstance().getRealm();
        MMTBMerchant merchantBean =
                (MMTBMerchant) realm.ac(MMTBMerchant.class).bZ("userId", userId).bZ("merchantId", merchantId).azw();

        if (merchantBean != null && merchantBean.getIsDeleted() != 0) {
            try {
                realm.beginTransaction();
                merchantBean.setIsDeleted(0);
                realm.c(merchantBean);
                realm.ayU();
            } catch (Exception e) {
                realm.ayV();
            }
        }

        realm.close();
    }

    public void deleteMerchant(MMMerchantBean bean) {
        f realm = DatabaseManager.getInstance().getRealm();
        try {
            MMTBMerchant merchantBean =
                    (MMTBMerchant) realm.ac(MMTBMerchant.class).bZ("userId", bean.getUserId()).bZ("merchantId", bean.getMerchantId()).azw();
            realm.beginTransaction();
            merchantBean.setIsDeleted(1);
            realm.c(merchantBean);
            realm.ayU();
        } catch (Exception e) {
            if (realm != null) {
                realm.ayV();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
