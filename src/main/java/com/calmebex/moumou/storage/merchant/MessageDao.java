/*
 * Reads and writes chat messages in Realm, converting between MMMessageBean and the MMTBMessage
 * row type. The two save methods hand the insert to ThreadManager.execute and then call the
 * optional listener through postToMain. The other public methods run on the caller's thread and
 * return plain beans built from rows. Each method opens its own Realm from RealmHelper, wraps
 * writes in a transaction, cancels it when something is thrown where a try is present, and closes
 * the Realm before returning. Beans without a uuid are never stored.
 */
package com.calmebex.moumou.storage.merchant;

import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.archive.image.RealmHelper;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.storage.table.MMTBMessage;
import com.calmebex.moumou.utils.CommonUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 聊天信息数据库的操作
 */
public class MessageDao {

    public static final String TAG = MessageDao.class.getName();
    /**
     * Created on first call to getInstance and reused afterwards.
     */
    private static MessageDao instance;

    /**
     * 获取MessageDao实例
     */
    public static MessageDao getInstance() {

        if (instance == null) {
            instance = new MessageDao();
        }

        return instance;
    }

    /**
     * 将多条聊天消息插入数据库
     *
     * @param list     聊天信息实体类的集合
     * @param listener 操作完成的回调函数
     */
    public void saveMessages(final ArrayList<MMMessageBean> list, final MessageDao.FinishListener listener) {

        // The listener is posted even when nothing was stored, because insertMessages returns
        // early on an empty list and swallows any Throwable.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                insertMessages(list);
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed and simply skipped.
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 将一条聊天消息插入数据库
     *
     * @param msg      聊天信息实体类
     * @param listener 完成的监听器
     */
    public void saveMessage(final MMMessageBean msg, final MessageDao.FinishListener listener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Same flow as saveMessages but for one bean; an invalid bean still leads to
                // onFinish.
                insertMessage(msg);
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 插入多条消息
     *
     * @param messages 要插入的消息列表
     */
    private void insertMessages(ArrayList<MMMessageBean> messages) {

        // A null or empty list returns before any Realm is opened.
        if (CommonUtils.isEmpty(messages)) {
            return;
        }

        Realm realm = null;

        try {
            realm = RealmHelper.getInstance().getRealm();
            // One transaction covers the whole list, so a throw on any row cancels the whole batch
            // instead of keeping earlier rows.
            realm.beginTransaction();

            for (MMMessageBean bean : messages) {

                // Null beans and beans with an empty uuid are skipped; copyToRealmOrUpdate inserts
                // a new row or overwrites one with the same primary key.
                if (bean != null && !CommonUtils.isEmpty(bean.getUuid())) {
                    realm.copyToRealmOrUpdate(new MMTBMessage(bean));
                }
            }

            //提交事务
            realm.commitTransaction();
        } catch (Throwable throwable) {
            // realm is still null here only if getRealm itself threw, so there is no transaction
            // to cancel.
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 单条信息插入
     *
     * @param message 需要插入的单条信息
     */
    private void insertMessage(MMMessageBean message) {

        // A null message or an empty uuid returns before any Realm is opened.
        if (message == null || CommonUtils.isEmpty(message.getUuid())) {
            return;
        }

        Realm realm = null;

        try {
            //获得实例并开启事务
            realm = RealmHelper.getInstance().getRealm();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(new MMTBMessage(message));
            //提交事务
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 更新某条消息的状态
     *
     * @param userid   用户ID
     * @param sendTime 发送时间
     * @param uuid     消息UUID
     * @param state    设定的状态
     */
    public void updateMessageState(String userid, long sendTime, String uuid,
                                   int state) {
        // Only userid is checked; uuid is passed to the query as given.
        if (CommonUtils.isEmpty(userid)) {
            return;
        }

        Realm realm = null;
        try {
            realm = RealmHelper.getInstance().getRealm();
            // The row is looked up before the transaction opens, and the first match on userid and
            // uuid is the one changed.
            MMTBMessage message = realm.where(MMTBMessage.class)
                    .equalTo("userid", userid).equalTo("uuid", uuid)
                    .findFirst();

            realm.beginTransaction();
            // If no row matches, the transaction still opens and commits with no change.
            if (message != null) {
                message.setState(state);
                // sendTime is stored as given, with no scaling by 1000.
                message.setSend_time(sendTime);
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

    /**
     * 将某条消息标记为已读
     *
     * @param merchantId 商户ID
     * @param uuid       消息UUID
     * @return true 消息存在且为未读状态 false 消息不存在或不是未读状态
     */
    public boolean markMessageRead(String merchantId, String uuid) {

        // Empty merchantId or uuid returns false before any Realm is opened.
        if (CommonUtils.isEmpty(merchantId) || CommonUtils.isEmpty(uuid)) {
            return false;
        }

        boolean success = false;
        // Opened outside any try, so a failure from getRealm reaches the caller.
        Realm realm = RealmHelper.getInstance().getRealm();
        MMTBMessage chatMsg = realm.where(MMTBMessage.class).equalTo("merchantId", merchantId)
                .equalTo("uuid", uuid).findFirst();
        if (chatMsg != null) {
            // Only state 1 moves to 2; a missing row or any other state, 2 included, returns false
            // with no write.
            if (chatMsg.getState() == 1) {
                try {
                    realm.beginTransaction();
                    chatMsg.setState(2);
                    realm.commitTransaction();
                    success = true;
                } catch (Exception e) {
                    try {
                        realm.cancelTransaction();
                    } catch (Exception e1) {
                    }
                }
            }
        }
        // Any error from close is ignored, so the result reflects only the write.
        try {
            realm.close();
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * 根据UUID 查询某个信息
     *
     * @param userId     用户ID
     * @param merchantId 摩店ID
     * @param uuid       消息的UUID
     * @return 本地数据库保存的消息 若存在则返回一个实例 不存在则返回null
     */
    public MMMessageBean queryMessage(String userId, String merchantId, String uuid) {
        if (CommonUtils.isEmpty(userId) || CommonUtils.isEmpty(merchantId)
                || CommonUtils.isEmpty(uuid)) {
            return null;
        }
        // The Realm from getRealm is closed once the bean is built. The returned bean is built
        // from the row's fields, so the caller gets a plain object rather than a live row.
        Realm realm = RealmHelper.getInstance().getRealm();
        // The row must match userid, merchantId and uuid; the first match is returned.
        MMTBMessage message = realm.where(MMTBMessage.class)
                .equalTo("userid", userId).equalTo("merchantId", merchantId)
                .equalTo("uuid", uuid).findFirst();

        MMMessageBean bean = message == null ? null : new MMMessageBean(message);
        realm.close();
        return bean;
    }

    /**
     * 先按摩店ID 再按用户ID 查询某条信息
     * @param userId 用户ID
     * @param merchantId 摩店ID
     * @param uuid 信息的UUID
     * @return 相应信息的封装 不存在则返回null
     */
    public MMMessageBean queryMessageByMerchant(String userId,String merchantId,String uuid){
        if (CommonUtils.isEmpty(userId) || CommonUtils.isEmpty(merchantId)
                || CommonUtils.isEmpty(uuid)) {
            return null;
        }
        Realm realm = RealmHelper.getInstance().getRealm();
        // Same three filters as queryMessage in a different order, so both methods find the same
        // row.
        MMTBMessage message = realm.where(MMTBMessage.class)
                .equalTo("merchantId", merchantId).equalTo("userid", userId)
                .equalTo("uuid", uuid).findFirst();

        MMMessageBean bean = message == null ? null : new MMMessageBean(message);
        realm.close();
        return bean;
    }

    /**
     * 加载聊天信息
     *
     * @param resultList   存放信息的链表
     * @param startTime    开始时间
     * @param isAfterInsTs 是否为时间之后的数据
     * @param userid       指定的用户ID
     * @param tragetid     指定的摩店ID
     * @param size         加载信息的大小 小于等于0时全部加载
     * @return 剩余未加载的消息数
     */
    public int loadMessages(LinkedList<MMMessageBean> resultList, long startTime, boolean isAfterInsTs,
                            String userid, String tragetid, int size) {

        // Bad input returns 0 and leaves resultList unchanged.
        int remainingUnreadCount = 0;

        if (resultList == null || CommonUtils.isEmpty(userid) || CommonUtils.isEmpty(tragetid)) {
            return remainingUnreadCount;
        }

        Realm realm = RealmHelper.getInstance().getRealm();
        RealmQuery reslut = realm
                .where(MMTBMessage.class)
                .equalTo("userid", userid)
                .equalTo("merchantId", tragetid);

        // Both comparisons are strict, so a message whose send_time equals startTime is never
        // loaded.
        if (isAfterInsTs) {
            reslut = reslut.greaterThan("send_time", startTime);
        } else {
            reslut = reslut.lessThan("send_time", startTime);
        }
        // The false argument sorts descending, so index 0 holds the newest matching message.
        RealmResults sorted_results = reslut.findAllSorted("send_time", false);

        if (sorted_results != null && sorted_results.size() != 0) {
            // With 25 matches: size 10 loads the 10 newest and returns 15; size 0 or size 30 loads
            // all 25 and returns 0.
            if (size <= 0) {
                size = sorted_results.size();
            }else {
                if (sorted_results.size() <= size) {
                    size = sorted_results.size();
                }
            }
            for (int i = 0; i < size; i++) {
                MMTBMessage chatMessage = (MMTBMessage) sorted_results.get(i);
                // Beans are appended to the end of resultList, so any existing entries stay ahead
                // of them.
                resultList.add(new MMMessageBean(chatMessage));
            }
            // Counts matching messages left unloaded, whatever their state.
            remainingUnreadCount = sorted_results.size() - size;
        }

        // Closed after every bean has been built, since the rows are only read through this Realm.
        realm.close();
        return remainingUnreadCount;
    }

    /**
     * 数据库操作完成回调接口
     */
    public interface FinishListener {
        public void onFinish();
    }
}
