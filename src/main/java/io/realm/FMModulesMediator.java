/*
 * Routes Realm schema and object-creation calls for the one registered model class, SearchRecord,
 * to static methods of SearchRecordRealmProxy. Every method except ayJ and the object-copy
 * overload first passes the class to ah; the copy overload takes the class from the object itself.
 * SearchRecord goes to the matching proxy call, and any other class makes the method throw the
 * value built by ai. ayJ returns the fixed registered list.
 */
package io.realm;

import android.util.JsonReader;

import com.rt.market.fresh.search.data.model.SearchRecord;

import io.realm.annotations.RealmModule;
import io.realm.internal.Table;
import io.realm.internal.d_2;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RealmModule
class FMModulesMediator extends RealmProxyMediator {

    /**
     * Built once in the static block and wrapped unmodifiable, so callers cannot add or remove
     * classes; it holds exactly one entry.
     */
    private static final List<Class<? extends RealmObject>> modelClasses;
    static {
        List<Class<? extends RealmObject>> _fm_tmp_modelClasses = new ArrayList<Class<? extends RealmObject>>();
        _fm_tmp_modelClasses.add(SearchRecord.class);
        modelClasses = Collections.unmodifiableList(_fm_tmp_modelClasses);
    }

    /**
     * Returns the table the proxy creates from the given column info.
     */
    @Override
    public Table a(Class<? extends RealmObject> clazz, d_2 columnInfo) {
        ah(clazz);
        if (clazz.equals(SearchRecord.class)) {
            return SearchRecordRealmProxy.createTable(columnInfo);
        } else {
            throw ai(clazz);
        }
    }

    /**
     * Delegates to the proxy's validateTable and returns nothing for SearchRecord.
     */
    @Override
    public void b(Class<? extends RealmObject> clazz, d_2 columnInfo) {
        ah(clazz);
        if (clazz.equals(SearchRecord.class)) {
            SearchRecordRealmProxy.validateTable(columnInfo);
        } else {
            throw ai(clazz);
        }
    }

    /**
     * Returns the proxy's field names.
     */
    @Override
    public List<String> X(Class<? extends RealmObject> clazz) {
        ah(clazz);
        if (clazz.equals(SearchRecord.class)) {
            return SearchRecordRealmProxy.getFieldNames();
        } else {
            throw ai(clazz);
        }
    }

    /**
     * Returns the proxy's table name.
     */
    @Override
    public String O(Class<? extends RealmObject> clazz) {
        ah(clazz);
        if (clazz.equals(SearchRecord.class)) {
            return SearchRecordRealmProxy.getTableName();
        } else {
            throw ai(clazz);
        }
    }

    /**
     * Creates a new SearchRecordRealmProxy and casts it to the requested class.
     */
    @Override
    public <E extends RealmObject> E Y(Class<E> clazz) {
        ah(clazz);
        if (clazz.equals(SearchRecord.class)) {
            return clazz.cast(new SearchRecordRealmProxy());
        } else {
            throw ai(clazz);
        }
    }

    /**
     * No class check; the same unmodifiable list is returned on every call.
     */
    @Override
    public List<Class<? extends RealmObject>> ayJ() {
        return modelClasses;
    }

    /**
     * Returns the proxy's column index map.
     */
    @Override
    public Map<String, Long> Z(Class<? extends RealmObject> clazz) {
        ah(clazz);
        if (clazz.equals(SearchRecord.class)) {
            return SearchRecordRealmProxy.getColumnIndices();
        } else {
            throw ai(clazz);
        }
    }

    /**
     * No call to ah here; update and cache pass straight to copyOrUpdate.
     */
    @Override
    public <E extends RealmObject> E a(Realm realm, E obj, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // a generated proxy or an instance of the model class itself
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // Unlike the other methods, clazz is derived from obj here. A RealmObjectProxy instance resolves through
        // its superclass, so a proxy still takes the SearchRecord branch.
        if (clazz.equals(SearchRecord.class)) {
            return clazz.cast(SearchRecordRealmProxy.copyOrUpdate(realm, (SearchRecord) obj, update, cache));
        } else {
            throw ai(clazz);
        }
    }

    /**
     * Builds or updates a SearchRecord from a JSONObject; a JSONException from the proxy
     * propagates to the caller.
     */
    @Override
    public <E extends RealmObject> E a(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ah(clazz);
        if (clazz.equals(SearchRecord.class)) {
            return clazz.cast(SearchRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw ai(clazz);
        }
    }

    /**
     * Creates a SearchRecord from a JSON stream; an IOException from reading propagates to the
     * caller.
     */
    @Override
    public <E extends RealmObject> E a(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        ah(clazz);
        if (clazz.equals(SearchRecord.class)) {
            return clazz.cast(SearchRecordRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw ai(clazz);
        }
    }
}
