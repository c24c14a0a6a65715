/*
 * Caches image sizes by URL in Realm. insertPicture stores or overwrites a url, width and height
 * row. queryPicture returns that size, or a 0 by 0 bean when no row exists, so callers always get
 * a non-null bean. Each call opens and closes its own Realm.
 */
package com.calmebex.moumou.storage.merchant;

import com.torsano.lib.core.archive.image.RealmHelper;
import com.calmebex.moumou.storage.bean.MMPictureBean;
import com.calmebex.moumou.storage.table.MMTBPicture;
import com.calmebex.moumou.utils.CommonUtils;

import io.realm.Realm;

/**
 * 图片类数据库操作
 */
public class PictureDao {

    public static final String TAG = PictureDao.class.getName();
    private static PictureDao instance;

    /**
     * 获取实例
     */
    public static PictureDao getInstance() {

        if (instance == null) {
            instance = new PictureDao();
        }

        return instance;
    }

    /**
     * 数据库插入一条图片数据
     *
     * @param url    图片链接
     * @param width  图片宽度
     * @param height 图片高度
     */
    public void insertPicture(String url, int width, int height) {

        // A null or empty url returns without opening a Realm.
        if (CommonUtils.isEmpty(url)) {
            return;
        }

        Realm realm = null;

        try {
            realm = RealmHelper.getInstance().getRealm();

            realm.beginTransaction();

            // Inserts a new row or overwrites one with the same primary key.
            realm.copyToRealmOrUpdate(new MMTBPicture(url, width, height));

            realm.commitTransaction();

        } catch (Throwable throwable) {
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
     * 根据URL 查询图片的长宽
     * 数据库查询不到 默认长宽为0
     *
     * @param url 图片链接
     * @return 图片实体类
     */
    public MMPictureBean queryPicture(String url) {
        // url is not checked, so a null url goes straight to the query.
        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            MMTBPicture tb = realm.where(MMTBPicture.class)
                    .equalTo("url", url).findFirst();
            if (tb != null) {
                return new MMPictureBean(tb);
            } else {
                // A missing row yields width and height 0 instead of null.
                return new MMPictureBean(url, 0, 0);
            }
        } finally {
            realm.close();
        }
    }
}
