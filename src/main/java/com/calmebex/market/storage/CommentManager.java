/*
 * Stores, looks up and deletes TBComment records in the Realm database obtained from RealmHelper,
 * through a lazily created single instance. saveComment first looks for a record with the same
 * commentId and uses the result of that lookup to choose between the helper's saveObject and
 * insertOrUpdate. Each delete method opens a transaction on the helper's Realm, removes records
 * and commits. On any exception it prints the trace and cancels the transaction, and the Realm is
 * closed on every path.
 */
package com.calmebex.market.storage;

import com.torsano.lib.core.archive.image.RealmHelper;
import com.calmebex.market.storage.bean.TBComment;
import com.calmebex.market.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 评论数据本地化操作
 */
public class CommentManager {
    public static final String TAG = ScanHistoryManager.class.getName();
    private static CommentManager instance;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static CommentManager getInstance() {
        if(instance == null) {
            instance = new CommentManager();
        }
        return instance;
    }

    /**
     * 保存评论信息：不存在则添加，否则更新
     */
    public void saveComment(final TBComment comment) {
        TBComment tbComment = findCommentById(comment.getCommentId());
        // findFirst yields null when no row has this id, so a new comment takes the saveObject
        // branch and an existing one takes insertOrUpdate.
        if(Utils.isEmpty(tbComment)) {
            RealmHelper.getInstance().saveObject(comment);
        } else {
            RealmHelper.getInstance().insertOrUpdate(comment);
        }

    }

    /**
     * 通过评论id查询评论信息
     */
    public TBComment findCommentById(String commentId) {
        Realm realm = RealmHelper.getInstance().getRealm();
        // Realm's findFirst returns null when no comment matches, so callers must check the result
        // before using it.
        return realm.where(TBComment.class).equalTo("commentId",commentId).findFirst();
    }

    /**
     * 通过评论id查询评论信息
     */
    public RealmResults<TBComment> findCommentsById(String commentId) {
        Realm realm = RealmHelper.getInstance().getRealm();
        // Returns every row sharing this commentId as a live RealmResults, which is empty rather
        // than null when nothing matches.
        return realm.where(TBComment.class).equalTo("commentId",commentId).findAll();
    }
    /**
     * 通过评论id删除评论
     */
    public void deleteCommentById(String commentId) {
        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            realm.beginTransaction();
            // If no comment has this id, tbComment is null and the next line throws. The catch
            // then cancels the transaction, so nothing is committed.
            final TBComment tbComment = findCommentById(commentId);
            tbComment.removeFromRealm();
            realm.commitTransaction();
        } catch(Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 删除评论
     */
    public void deleteComment(TBComment comment) {
        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            realm.beginTransaction();
            // The comment must belong to this Realm and the call must happen inside the
            // transaction begun above, because Realm only allows deletion in a write transaction.
            comment.removeFromRealm();
            realm.commitTransaction();
        } catch(Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 删除过期评论
     */
    public void deleteExpiredComments() {
        // The deadline is now. Comments whose deadline lies before it have expired.
        long deadline = System.currentTimeMillis();

        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            realm.beginTransaction();
           // clear() deletes every matched row, and lessThan is strict. For example, with deadline
           // 1000, a row with deadline 999 is removed and a row with deadline 1000 stays.
           realm.where(TBComment.class).lessThan("deadline", deadline).findAll().clear();
            realm.commitTransaction();
        } catch(Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
    }
}
