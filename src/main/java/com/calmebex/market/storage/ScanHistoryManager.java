/*
 * Records barcode scan history as TBScanHistory rows in Realm and reads them back ordered by
 * create_time. Each add first deletes every earlier row with the same content, then saves a new
 * row stamped with the current time. As a result, a rescanned code appears once, at its newest
 * time. Type 1 rows hold plain text with an empty title and image, and type 2 rows hold a product
 * with its title and image.
 */
package com.calmebex.market.storage;

import com.torsano.lib.core.archive.image.RealmHelper;
import com.calmebex.market.storage.bean.TBScanHistory;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * 最新扫描历史管理
 */
public class ScanHistoryManager {
	public static final String TAG = ScanHistoryManager.class.getName();
	private static ScanHistoryManager instance;

	public static ScanHistoryManager getInstance() {
		if(instance == null) {
			instance = new ScanHistoryManager();
		}
		return instance;
	}

	public List<TBScanHistory> findAllAscending(){
		final RealmResults<TBScanHistory> results = RealmHelper.getInstance().getRealm()
				.where(TBScanHistory.class)
				.findAll();
		// true sorts ascending, so the oldest scan is first. For example, times 30, 10 and 20 read
		// 10, 20, 30.
		results.sort("create_time", true);
		return results;
	}

	public List<TBScanHistory> findAllDescending(){
		final RealmResults<TBScanHistory> results = RealmHelper.getInstance().getRealm()
				.where(TBScanHistory.class)
				.findAll();
		results.sort("create_time", false);
		return results;
	}

	/**
	 * 添加一条普通文本条码扫描记录
	 * @param content 条码内容
	 */
	public void addTextScanHistory(String content) {
		// Deleting before saving keeps one row per content. Scanning "abc" twice leaves a single
		// row carrying the second timestamp.
		deleteScanHistoryByContent(content);
		final TBScanHistory tbScanHistory = new TBScanHistory();
		tbScanHistory.setTitle("");
		tbScanHistory.setImg("");
		// Type 1 marks a plain text scan, while product scans use type 2.
		tbScanHistory.setType(1);
		tbScanHistory.setContent(content);
		tbScanHistory.setCreate_time(System.currentTimeMillis());
		RealmHelper.getInstance().saveObject(tbScanHistory);
	}

	/**
	 * 添加一条商品条码扫描记录
	 * @param content 条码内容
	 * @param title title
	 * @param img img
	 */
	public void addProductScanHistory(String content,String title,String img) {
		deleteScanHistoryByContent(content);
		final TBScanHistory tbScanHistory = new TBScanHistory();
		tbScanHistory.setTitle(title);
		tbScanHistory.setImg(img);
		// Type 2 marks a product scan. Its title and image are stored exactly as passed in.
		tbScanHistory.setType(2);
		tbScanHistory.setContent(content);
		tbScanHistory.setCreate_time(System.currentTimeMillis());
		RealmHelper.getInstance().saveObject(tbScanHistory);
	}


	/**
	 * 更新扫描历史
	 */
	public void updateScanHistory(TBScanHistory tbScanHistory) {
		RealmHelper.getInstance().insertOrUpdate(tbScanHistory);
	}

	/**
	 * 删除所有扫描历史
	 */
	public void deleteAllScanHistory(){
		RealmHelper.getInstance().clearTable(TBScanHistory.class);
	}

	/**
	 * 通过扫描内容删除扫描历史
	 * @param content 扫描内容
	 */
	public void deleteScanHistoryByContent(String content){
		Realm realm = RealmHelper.getInstance().getRealm();
		try {
			realm.beginTransaction();
			RealmResults<TBScanHistory> SearchHistoryResults = realm.where(TBScanHistory.class)
					.equalTo("content",content)
					.findAll();
			// Removes every row whose content equals the argument, within the transaction begun
			// above.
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

}
