package com.calmebex.market.storage.bean;

import io.realm.RealmObject;

/**
 * Table of the module's schema; the app stores no rows in it.
 */
public class TBCityArea extends RealmObject {
}
