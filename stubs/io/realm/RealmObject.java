// Replacement for Realm's RealmObject: the base of stored model classes; knows the store that holds it.
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    /** Takes this object out of the store that holds it; an object that was never stored is left alone. */
    public void removeFromRealm() {
        if (realm != null) {
            realm.remove(this);
        }
    }
}
