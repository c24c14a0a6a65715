/*
 * Declares the Realm module that lists the eleven model classes a Realm configuration built with
 * this module can store. A model class left out of the annotation cannot be saved or queried
 * through that configuration.
 */
package com.calmebex.market.storage;

import com.calmebex.market.storage.bean.TBBitmap;
import com.calmebex.market.storage.bean.TBCategoryTrans;
import com.calmebex.market.storage.bean.TBCity;
import com.calmebex.market.storage.bean.TBCityArea;
import com.calmebex.market.storage.bean.TBComment;
import com.calmebex.market.storage.bean.TBMerchandise;
import com.calmebex.market.storage.bean.TBRechargeableCard;
import com.calmebex.market.storage.bean.TBScanHistory;
import com.calmebex.market.storage.bean.TBSearchHistory;
import com.calmebex.market.storage.bean.TBSecKillAlarm;
import com.calmebex.market.storage.bean.TBUserOfFN;

import io.realm.annotations.RealmModule;

/**
 * A new table class must be added to this list before its rows can be stored.
 */
@RealmModule(classes = {TBBitmap.class,
        TBCategoryTrans.class,
        TBSearchHistory.class,
        TBCity.class,
        TBCityArea.class,
        TBMerchandise.class,
        TBRechargeableCard.class,
        TBScanHistory.class,
        TBSecKillAlarm.class,
        TBUserOfFN.class,
        TBComment.class})
public class FNModules {
}
