// Replacement for Realm's RealmMigration: the in-memory store starts empty each run, so it is never called.
package io.realm;

public interface RealmMigration {
    long execute(Realm realm, long version);
}
