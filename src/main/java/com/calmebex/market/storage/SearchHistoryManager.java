/*
 * Keeps search history as TBSearchHistory rows in Realm through RealmHelper, with a lazily created
 * single instance. Adds and updates go to saveObject and insertOrUpdate. Deletion can clear the
 * whole table or remove entries by key or by exact create_time; each of the latter two runs in its
 * own transaction, cancelled on error, and then closes the Realm. Reads return live results,
 * either unordered or newest first.
 */
package com.calmebex.market.storage;

import com.torsano.lib.core.archive.image.RealmHelper;
import com.calmebex.market.storage.bean.TBSearchHistory;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * 最新搜索历史管理
 *
 */
public class SearchHistoryManager {
	public static final String TAG = SearchHistoryManager.class.getName();
	private static SearchHistoryManager instance;

	public static SearchHistoryManager getInstance() {
		if(instance == null) {
			instance = new SearchHistoryManager();
		}
		return instance;
	}

	/**
	 * 添加历史记录
	 */
	public void addSearchHistory(TBSearchHistory tbSearchHistory) {
		RealmHelper.getInstance().saveObject(tbSearchHistory);
	}

	/**
	 * 添加历史记录集合
	 */
	public void addSearchHistories(List<TBSearchHistory> tbSearchHistories) {
		// Entries are saved one at a time, in list order. An empty list saves nothing.
		for (TBSearchHistory tbSearchHistory : tbSearchHistories) {
			addSearchHistory(tbSearchHistory);
		}
	}

	/**
	 * 更新历史记录
	 */
	public void updateSearchHistory(TBSearchHistory tbSearchHistory) {
		RealmHelper.getInstance().insertOrUpdate(tbSearchHistory);
	}

	/**
	 * 删除所有历史记录
	 */
	public void delete(){
		RealmHelper.getInstance().clearTable(TBSearchHistory.class);
	}

	/**
	 * 通过关键字删除历史记录
	 */
	public void deleteSearchHistoryByKey(String key){
		Realm realm = RealmHelper.getInstance().getRealm();
		try {
			realm.beginTransaction();
			RealmResults<TBSearchHistory> SearchHistoryResults = realm.where(TBSearchHistory.class)
					.equalTo("key",key)
					.findAll();
			// Deletes every entry with this key, so repeated searches for one keyword are all
			// removed.
			SearchHistoryResults.clear();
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
	 * 按创建时间删除历史记录
	 */
	public void deleteSearchHistoryByCreateTime(long createTime){
		Realm realm = RealmHelper.getInstance().getRealm();
		try {
			realm.beginTransaction();
			// The match on create_time is exact. An entry stamped 1500 is removed only when
			// createTime is 1500.
			RealmResults<TBSearchHistory> SearchHistoryResults = realm.where(TBSearchHistory.class)
					.equalTo("create_time",createTime)
					.findAll();
			SearchHistoryResults.clear();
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
	 * 获取全部历史记录
	 */
	public List<TBSearchHistory> findAllSearchHistory() {
		Realm realm = RealmHelper.getInstance().getRealm();
		return realm.where(TBSearchHistory.class)
				.findAll();
	}

	/**
	 * 全部历史记录（时间倒叙）
	 */
	public List<TBSearchHistory> findAllSearchHistoryDescending() {
		final RealmResults<TBSearchHistory> results = RealmHelper.getInstance().getRealm()
				.where(TBSearchHistory.class)
				.findAll();
		// false sorts descending, so the most recent search comes first.
		results.sort("create_time", false);
		return results;
	}

}
