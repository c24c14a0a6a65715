package com.calmebex.moumou.storage.merchant;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.archive.image.RealmHelper;
import com.calmebex.moumou.main.chat.bean.MMChatGoodsDescribeBean;
import com.calmebex.moumou.main.chat.bean.MMChatStoreBean;
import com.calmebex.moumou.storage.bean.MMMerchantBean;
import com.calmebex.moumou.storage.table.MMTBMerchant;
import com.calmebex.moumou.utils.CommonUtils;

import io.realm.Realm;
import io.realm.RealmResults;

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
            Realm realm = RealmHelper.getInstance().getRealm();
            RealmResults<MMTBMerchant> results =
                    realm.where(MMTBMerchant.class).equalTo("userId", userId).findAll();

            if (results != null) {
                for (MMTBMerchant merchantBean : results) {
                    totalCount += merchantBean.getUnreadCount();
                }
            }
            realm.close();
        }

        return totalCount;
    }

    public void addIncomingMessage(String merchantId, String userId, int datatype, String data, long send_time) {
        if (!CommonUtils.isEmpty(userId) && !CommonUtils.isEmpty(merchantId)) {
            Realm realm = null;
            try {
                realm = RealmHelper.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.where(MMTBMerchant.class).equalTo("userId", userId).equalTo("merchantId", merchantId).findFirst();
                realm.beginTransaction();
                if (tbMerchant != null) {
                    tbMerchant.setUnreadCount(tbMerchant.getUnreadCount() + 1);
                    if (!CommonUtils.isEmpty(data) && send_time >= 0) {
                        data = resolveMessageUrl(datatype, data);

                        tbMerchant.setLastMsg(data);
                        tbMerchant.setLastMsgTime(send_time);
                    }
                }
                realm.commitTransaction();
            } catch (Exception e) {
                if (realm != null) {
                    realm.cancelTransaction();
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
            Realm realm = null;
            try {
                realm = RealmHelper.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.where(MMTBMerchant.class).equalTo("userId", userId).equalTo("merchantId", merchantId).findFirst();
                realm.beginTransaction();
                if (tbMerchant != null) {
                    tbMerchant.setUnreadCount(0);
                }
                realm.commitTransaction();
            } catch (Exception e) {
                if (realm != null) {
                    realm.cancelTransaction();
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
            Realm realm = RealmHelper.getInstance().getRealm();
            RealmResults<MMTBMerchant> results =
                    realm.where(MMTBMerchant.class).equalTo("userId", userId).notEqualTo("merchantId", merchantId).findAll();

            if (results != null) {
                for (MMTBMerchant merchantBean : results) {
                    unreadCount += merchantBean.getUnreadCount();
                }
            }
            realm.close();
        }

        return unreadCount;
    }

    public void updateLastMsg(String userId, String merchantId, int datatype, long send_time, String ecno) {
        if (!CommonUtils.isEmpty(userId) && !CommonUtils.isEmpty(merchantId)) {
            Realm realm = null;
            try {
                realm = RealmHelper.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.where(MMTBMerchant.class).equalTo("userId", userId).equalTo("merchantId", merchantId).findFirst();
                realm.beginTransaction();
                if (tbMerchant.getLastMsgTime() < send_time) {
                    tbMerchant.setLastMsgTime(send_time);

                    ecno = resolveMessageUrl(datatype, ecno);
                    tbMerchant.setLastMsg(ecno);
                }
                realm.commitTransaction();
            } catch (Exception e) {
                if (realm != null) {
                    realm.cancelTransaction();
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
            Realm realm = null;
            try {
                realm = RealmHelper.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.where(MMTBMerchant.class).
                                equalTo("userId", userId).equalTo("merchantId", merchantId).findFirst();
                realm.beginTransaction();
                tbMerchant.setLastSyncTime(syncTime);

                if (lastMsgTime > 0 && content != null && lastMsgTime > tbMerchant.getLastMsgTime()) {
                    tbMerchant.setLastMsgTime(lastMsgTime);
                    content = resolveMessageUrl(datatype, content);
                    tbMerchant.setLastMsg(content);
                }

                realm.commitTransaction();
            } catch (Exception e) {
                if (realm != null) {
                    realm.cancelTransaction();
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
            Realm realm = RealmHelper.getInstance().getRealm();
            MMTBMerchant tbMerchant =
                    (MMTBMerchant) realm.where(MMTBMerchant.class).equalTo("userId", userId).equalTo("merchantId", merchantId).findFirst();

            if (tbMerchant != null) {
                lastSyncTime = tbMerchant.getLastSyncTime();
            }
            realm.close();
        }

        return lastSyncTime;
    }

    public void saveMerchant(MMMerchantBean merchant) {
        if (merchant != null) {
            Realm realm = null;
            try {
                realm = RealmHelper.getInstance().getRealm();
                MMTBMerchant tbMerchant =
                        (MMTBMerchant) realm.where(MMTBMerchant.class).equalTo("userId", merchant.getUserId()).equalTo("merchantId", merchant.getMerchantId()).findFirst();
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
                    realm.copyToRealm(bean);
                }
                realm.commitTransaction();
            } catch (Exception e) {
                if (realm != null) {
                    realm.cancelTransaction();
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
            Realm realm = RealmHelper.getInstance().getRealm();
            RealmResults<MMTBMerchant> results =
                    realm.where(MMTBMerchant.class).equalTo("userId", userId).equalTo("isDeleted", 0).findAll();

            for (MMTBMerchant merchant : results) {
                merchantList.add(new MMMerchantBean(merchant));
            }
            realm.close();
        }

        return merchantList;
    }

    public void restoreMerchant(String userId, String merchantId) {
        Realm realm = RealmHelper.getInstance().getRealm();
        MMTBMerchant merchantBean =
                (MMTBMerchant) realm.where(MMTBMerchant.class).equalTo("userId", userId).equalTo("merchantId", merchantId).findFirst();

        if (merchantBean != null && merchantBean.getIsDeleted() != 0) {
            try {
                realm.beginTransaction();
                merchantBean.setIsDeleted(0);
                realm.copyToRealm(merchantBean);
                realm.commitTransaction();
            } catch (Exception e) {
                realm.cancelTransaction();
            }
        }

        realm.close();
    }

    public void deleteMerchant(MMMerchantBean bean) {
        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            MMTBMerchant merchantBean =
                    (MMTBMerchant) realm.where(MMTBMerchant.class).equalTo("userId", bean.getUserId()).equalTo("merchantId", bean.getMerchantId()).findFirst();
            realm.beginTransaction();
            merchantBean.setIsDeleted(1);
            realm.copyToRealm(merchantBean);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
