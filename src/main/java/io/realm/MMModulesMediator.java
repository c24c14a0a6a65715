/*
 * Dispatches per-class requests for three moumou storage tables (MMTBMerchant, MMTBMessage and
 * MMTBPicture) to their generated RealmProxy classes. It works like the market-bean mediator, over
 * a shorter list. Each method tests the class with equals(), in list order, and forwards to the
 * matching proxy. A class outside the three reaches the final throw ai(cls). The static block
 * fixes the read-only list that ayJ returns, and the copy method maps proxy instances to their
 * table class through getSuperclass().
 */
package io.realm;

import android.util.JsonReader;

import com.calmebex.moumou.storage.table.MMTBMerchant;
import com.calmebex.moumou.storage.table.MMTBMessage;
import com.calmebex.moumou.storage.table.MMTBPicture;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RealmModule
class MMModulesMediator extends RealmProxyMediator {
    /**
     * Read-only and fixed when the class loads. Adding a table means adding it here and adding a
     * branch to each dispatch method; otherwise those methods throw for it.
     */
    private static final List<Class<? extends RealmObject>> modelClasses;

    static {
        ArrayList arrayList = new ArrayList();
        arrayList.add(MMTBMerchant.class);
        arrayList.add(MMTBMessage.class);
        arrayList.add(MMTBPicture.class);
        modelClasses = Collections.unmodifiableList(arrayList);
    }

    /**
     * ah(cls) is called before any comparison. Class.equals matches exact classes only, so passing
     * MMTBPictureRealmProxy.class itself falls through to the throw.
     */
    @Override
    public Table a(Class<? extends RealmObject> cls, io.realm.internal.d_2 transaction) {
        ah(cls);
        if (cls.equals(MMTBMerchant.class)) {
            return MMTBMerchantRealmProxy.a(transaction);
        }
        if (cls.equals(MMTBMessage.class)) {
            return MMTBMessageRealmProxy.a(transaction);
        }
        if (cls.equals(MMTBPicture.class)) {
            return MMTBPictureRealmProxy.a(transaction);
        }
        throw ai(cls);
    }

    /**
     * Returns nothing, so the branches form one else-if chain that ends in the throw.
     */
    @Override
    public void b(Class<? extends RealmObject> cls, io.realm.internal.d_2 transaction) {
        ah(cls);
        if (cls.equals(MMTBMerchant.class)) {
            MMTBMerchantRealmProxy.b(transaction);
        } else if (cls.equals(MMTBMessage.class)) {
            MMTBMessageRealmProxy.b(transaction);
        } else if (cls.equals(MMTBPicture.class)) {
            MMTBPictureRealmProxy.b(transaction);
        } else {
            throw ai(cls);
        }
    }

    @Override
    public List<String> X(Class<? extends RealmObject> cls) {
        ah(cls);
        if (cls.equals(MMTBMerchant.class)) {
            return MMTBMerchantRealmProxy.ayL();
        }
        if (cls.equals(MMTBMessage.class)) {
            return MMTBMessageRealmProxy.ayL();
        }
        if (cls.equals(MMTBPicture.class)) {
            return MMTBPictureRealmProxy.ayL();
        }
        throw ai(cls);
    }

    @Override
    public String O(Class<? extends RealmObject> cls) {
        ah(cls);
        if (cls.equals(MMTBMerchant.class)) {
            return MMTBMerchantRealmProxy.ayK();
        }
        if (cls.equals(MMTBMessage.class)) {
            return MMTBMessageRealmProxy.ayK();
        }
        if (cls.equals(MMTBPicture.class)) {
            return MMTBPictureRealmProxy.ayK();
        }
        throw ai(cls);
    }

    /**
     * Each call builds a new proxy with its no-argument constructor. cls.cast checks that the
     * proxy is an instance of the requested table class.
     */
    @Override
    public <E extends RealmObject> E Y(Class<E> cls) {
        ah(cls);
        if (cls.equals(MMTBMerchant.class)) {
            return cls.cast(new MMTBMerchantRealmProxy());
        }
        if (cls.equals(MMTBMessage.class)) {
            return cls.cast(new MMTBMessageRealmProxy());
        }
        if (cls.equals(MMTBPicture.class)) {
            return cls.cast(new MMTBPictureRealmProxy());
        }
        throw ai(cls);
    }

    /**
     * Returns the same shared read-only list on every call, without calling ah.
     */
    @Override
    public List<Class<? extends RealmObject>> ayJ() {
        return modelClasses;
    }

    @Override
    public Map<String, Long> Z(Class<? extends RealmObject> cls) {
        ah(cls);
        if (cls.equals(MMTBMerchant.class)) {
            return MMTBMerchantRealmProxy.ayM();
        }
        if (cls.equals(MMTBMessage.class)) {
            return MMTBMessageRealmProxy.ayM();
        }
        if (cls.equals(MMTBPicture.class)) {
            return MMTBPictureRealmProxy.ayM();
        }
        throw ai(cls);
    }

    /**
     * Takes an instance, skips ah, and resolves the table class from it. For example, an
     * MMTBMessageRealmProxy instance gives MMTBMessage via getSuperclass(), and a plain
     * MMTBMessage gives itself. A null object fails at getClass(). The update flag and the
     * caller's map object go straight to the proxy.
     */
    @Override
    public <E extends RealmObject> E a(Realm realm, E object, boolean update, Map<RealmObject, RealmObjectProxy> map) {
        // proxies are subclasses of the model class, so look at their superclass
        Class superclass = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        if (superclass.equals(MMTBMerchant.class)) {
            return (E) superclass.cast(MMTBMerchantRealmProxy.a(realm, (MMTBMerchant) object, update, map));
        }
        if (superclass.equals(MMTBMessage.class)) {
            return (E) superclass.cast(MMTBMessageRealmProxy.a(realm, (MMTBMessage) object, update, map));
        }
        if (superclass.equals(MMTBPicture.class)) {
            return (E) superclass.cast(MMTBPictureRealmProxy.a(realm, (MMTBPicture) object, update, map));
        }
        // ai gets the resolved class, which is the superclass when a proxy was passed.
        throw ai(superclass);
    }

    /**
     * The three tables use proxy methods b, c and d, and the JsonReader overload uses the same
     * letter for each table. A JSONException from the proxy propagates to the caller.
     */
    @Override
    public <E extends RealmObject> E a(Class<E> cls, Realm realm, JSONObject json, boolean update) throws JSONException {
        ah(cls);
        if (cls.equals(MMTBMerchant.class)) {
            return cls.cast(MMTBMerchantRealmProxy.b(realm, json, update));
        }
        if (cls.equals(MMTBMessage.class)) {
            return cls.cast(MMTBMessageRealmProxy.c(realm, json, update));
        }
        if (cls.equals(MMTBPicture.class)) {
            return cls.cast(MMTBPictureRealmProxy.d(realm, json, update));
        }
        throw ai(cls);
    }

    /**
     * Same lookup for a streaming JsonReader, with no update flag. An IOException from the proxy
     * is not caught here.
     */
    @Override
    public <E extends RealmObject> E a(Class<E> cls, Realm realm, JsonReader jsonReader) throws IOException {
        ah(cls);
        if (cls.equals(MMTBMerchant.class)) {
            return cls.cast(MMTBMerchantRealmProxy.b(realm, jsonReader));
        }
        if (cls.equals(MMTBMessage.class)) {
            return cls.cast(MMTBMessageRealmProxy.c(realm, jsonReader));
        }
        if (cls.equals(MMTBPicture.class)) {
            return cls.cast(MMTBPictureRealmProxy.d(realm, jsonReader));
        }
        throw ai(cls);
    }
}
