// Replacement for Realm's RealmResults: the objects a query found, in a list that can be sorted or
// whose objects can all be removed from the store.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Removes these objects from the store, and from this list. */
    @Override
    public void clear() {
        for (E o : objects) {
            realm.remove(o);
        }
        objects.clear();
    }

    /** Orders this list on the named field, ascending or descending; nulls come first. */
    public void sort(final String fieldName, final boolean sortAscending) {
        Collections.sort(objects, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                int c = RealmQuery.compareValues(RealmQuery.read(a, fieldName), RealmQuery.read(b, fieldName));
                return sortAscending ? c : -c;
            }
        });
    }
}
