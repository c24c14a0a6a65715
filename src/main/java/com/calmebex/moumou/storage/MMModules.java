/*
 * Groups the merchant, message and picture tables into one Realm library module that an app can
 * add to its own schema.
 */
package com.calmebex.moumou.storage;

import com.calmebex.moumou.storage.table.MMTBMerchant;
import com.calmebex.moumou.storage.table.MMTBMessage;
import com.calmebex.moumou.storage.table.MMTBPicture;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, classes = {MMTBMerchant.class, MMTBMessage.class, MMTBPicture.class})
public class MMModules {
}
