/*
 * Declares a Realm library module that covers only the search-history record class, to be passed
 * as a module when the realm is opened.
 */
package com.rt.market.fresh.common.storage;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, classes = com.rt.market.fresh.search.history.entity.SearchHistoryRecord.class)
public class FMModules {

}
