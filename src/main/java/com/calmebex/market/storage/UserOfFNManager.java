/*
 * Saves, updates, clears and reads TBUserOfFN user records in Realm through RealmHelper, via a
 * lazily created single instance. Lists are saved one record at a time through addUserOfFN. Reads
 * return live RealmResults from the helper's Realm, typed as List.
 */
package com.calmebex.market.storage;

import com.torsano.lib.core.archive.image.RealmHelper;
import com.calmebex.market.storage.bean.TBUserOfFN;

import io.realm.Realm;

import java.util.List;

/**
 * 用户数据本地化操作
 */
public class UserOfFNManager {
    public static final String TAG = UserOfFNManager.class.getName();
    private static UserOfFNManager instance;

    public static UserOfFNManager getInstance() {
        if (instance == null) {
            instance = new UserOfFNManager();
        }
        return instance;
    }

    /**
     * 保存用户信息
     */
    public void addUserOfFN(TBUserOfFN tbUserOfFN) {
        RealmHelper.getInstance().saveObject(tbUserOfFN);
    }

    /**
     * 保存用户信息集合
     */
    public void addUsersOfFN(List<TBUserOfFN> tbUserOfFNs) {
        // Each user is saved through its own call, in list order. An empty list saves nothing.
        for (TBUserOfFN tbUserOfFN : tbUserOfFNs) {
            addUserOfFN(tbUserOfFN);
        }
    }

    /**
     * 更新用户信息
     */
    public void updateUserOfFN(TBUserOfFN tbUserOfFN) {
        RealmHelper.getInstance().insertOrUpdate(tbUserOfFN);
    }

    /**
     * 删除用户信息
     */
    public void delete(){
        // Removes every stored user through clearTable, not just one.
        RealmHelper.getInstance().clearTable(TBUserOfFN.class);
    }

    /**
     * 查找所有用户信息
     */
    public List<TBUserOfFN> findAllUsersOfFN() {
        Realm realm = RealmHelper.getInstance().getRealm();
        return realm.where(TBUserOfFN.class)
                .findAll();
    }

    /**
     * 通过用户id查询用户信息
     */
    public List<TBUserOfFN> findUsersOfFNByUid(String uid) {
        Realm realm = RealmHelper.getInstance().getRealm();
        // Returns every record with this uid, so any duplicates appear together. When there are
        // none, the result is an empty list rather than null.
        return realm.where(TBUserOfFN.class)
                .equalTo("uid",uid)
                .findAll();
    }

}
