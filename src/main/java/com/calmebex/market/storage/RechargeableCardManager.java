/*
 * Keeps TBRechargeableCard records in Realm through RealmHelper, behind a lazily built single
 * instance. Adds and updates go to the helper's saveObject and insertOrUpdate, and deleting
 * everything goes to clearTable. Deletion by phone number runs its own transaction, which is
 * cancelled on error, and then closes the Realm. The find methods return live RealmResults from
 * the helper's Realm, typed as List.
 */
package com.calmebex.market.storage;

import com.torsano.lib.core.archive.image.RealmHelper;
import com.calmebex.market.storage.bean.TBRechargeableCard;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * 充值卡数据本地化
 */
public class RechargeableCardManager {
    public static final String TAG = RechargeableCardManager.class.getName();
    private static RechargeableCardManager instance;

    public static RechargeableCardManager getInstance() {
        if (instance == null) {
            instance = new RechargeableCardManager();
        }
        return instance;
    }

    /**
     * 添加常用充值卡
     */
    public void addCard(TBRechargeableCard card) {
        RealmHelper.getInstance().saveObject(card);
    }

    /**
     * 添加常用充值卡集合
     */
    public void addCards(List<TBRechargeableCard> cards) {
        // Each card goes through its own saveObject call, in list order. An empty list saves
        // nothing, and a null list throws NullPointerException.
        for (TBRechargeableCard card : cards) {
            addCard(card);
        }
    }

    /**
     * 更新常用充值卡
     */
    public void updateCard(TBRechargeableCard card) {
        RealmHelper.getInstance().insertOrUpdate(card);
    }

    /**
     * 删除所有充值卡
     */
    public void delete(){
        RealmHelper.getInstance().clearTable(TBRechargeableCard.class);
    }

    /**
     * 通过手机号码删除充值卡
     */
    public void deleteCardByPhoneNo(String phoneNo){
        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            realm.beginTransaction();
            // The query runs inside the transaction because clear() on its results deletes rows,
            // which Realm only permits during a write.
            RealmResults<TBRechargeableCard> CardResults = realm.where(TBRechargeableCard.class)
                    .equalTo("phoneNo",phoneNo)
                    .findAll();
            // Removes every card with this phone number, even when there are several. With no
            // matches it deletes nothing.
            CardResults.clear();
            realm.commitTransaction();

        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 查找所有充值卡信息
     */
    public List<TBRechargeableCard> findAllCards() {
        Realm realm = RealmHelper.getInstance().getRealm();
        // The result is empty rather than null when the table has no cards.
        return realm.where(TBRechargeableCard.class)
                .findAll();
    }

    /**
     * 通过手机号码查找充值卡信息
     *
     * @param phoneNo 手机号码
     */
    public List<TBRechargeableCard> findCardsByPhoneNo(String phoneNo) {
        Realm realm = RealmHelper.getInstance().getRealm();
        return realm.where(TBRechargeableCard.class)
                .equalTo("phoneNo",phoneNo)
                .findAll();
    }

    /**
     * 通过手机号码查找充值卡信息
     *
     * @param phoneNo 手机号码
     */
    public List<TBRechargeableCard> findCardsByPhoneNoSortedByCreateTime(String phoneNo) {
        Realm realm = RealmHelper.getInstance().getRealm();
        final RealmResults<TBRechargeableCard> results = realm.where(TBRechargeableCard.class)
                .equalTo("phoneNo", phoneNo)
                .findAllSorted("createTime", false);
        return results;
    }
}
