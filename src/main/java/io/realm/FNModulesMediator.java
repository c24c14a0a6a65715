/*
 * Forwards each per-class request for the market storage beans to the static code of that bean's
 * generated RealmProxy class. The static block fixes the list of handled classes once, when the
 * class loads, and ayJ returns that list. Every dispatch method tests the requested class with
 * equals(), in the same order as the list. A class therefore matches only when it is exactly one
 * of the listed beans. Only the copy method a(realm, object, update, map) maps a proxy instance
 * back to its bean class. Results and declared exceptions come straight from the proxy calls; the
 * mediator adds only casts.
 */
package io.realm;

import android.util.JsonReader;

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

/**
 * Mediator for the eleven calmebex market storage beans. Every per-class method below checks the
 * class against each bean in turn with equals() and forwards to that bean's generated RealmProxy.
 * Any class not listed ends at the final throw of ai(cls). Adding a bean means adding it to
 * modelClasses and a branch to every method, or that method throws for it.
 */
@RealmModule
class FNModulesMediator extends RealmProxyMediator {
    /**
     * Assigned once in the static block and never changed afterwards. The beans appear in the same
     * order as the dispatch methods test them, so a new bean belongs both here and as a branch in
     * each method.
     */
    private static final List<Class<? extends RealmObject>> modelClasses;

    static {
        // A raw ArrayList is used only while filling. Once it is wrapped, no other field keeps a
        // reference to it, so the read-only view is the only way to reach the entries.
        ArrayList arrayList = new ArrayList();
        arrayList.add(TBSearchHistory.class);
        arrayList.add(TBComment.class);
        arrayList.add(TBBitmap.class);
        arrayList.add(TBScanHistory.class);
        arrayList.add(TBCategoryTrans.class);
        arrayList.add(TBMerchandise.class);
        arrayList.add(TBCity.class);
        arrayList.add(TBSecKillAlarm.class);
        arrayList.add(TBUserOfFN.class);
        arrayList.add(TBCityArea.class);
        arrayList.add(TBRechargeableCard.class);
        // Collections.unmodifiableList makes add, remove and set on the returned list throw
        // UnsupportedOperationException. The set of beans cannot grow at run time; it changes only
        // by editing this block.
        modelClasses = Collections.unmodifiableList(arrayList);
    }

    /**
     * Returns the Table that the bean's proxy produces from the given transaction object; this
     * method only chooses which proxy to call. ah(cls) runs before any comparison, so it is
     * reached even for a class that later ends at the throw.
     */
    @Override
    public Table a(Class<? extends RealmObject> cls, io.realm.internal.d_2 transaction) {
        ah(cls);
        // Class does not override equals, so this is an identity test. Passing
        // TBSearchHistoryRealmProxy.class, a subclass, does not match here and falls through every
        // branch to the throw.
        if (cls.equals(TBSearchHistory.class)) {
            return TBSearchHistoryRealmProxy.a(transaction);
        }
        if (cls.equals(TBComment.class)) {
            return TBCommentRealmProxy.a(transaction);
        }
        if (cls.equals(TBBitmap.class)) {
            return TBBitmapRealmProxy.a(transaction);
        }
        if (cls.equals(TBScanHistory.class)) {
            return TBScanHistoryRealmProxy.a(transaction);
        }
        if (cls.equals(TBCategoryTrans.class)) {
            return TBCategoryTransRealmProxy.a(transaction);
        }
        if (cls.equals(TBMerchandise.class)) {
            return TBMerchandiseRealmProxy.a(transaction);
        }
        if (cls.equals(TBCity.class)) {
            return TBCityRealmProxy.a(transaction);
        }
        if (cls.equals(TBSecKillAlarm.class)) {
            return TBSecKillAlarmRealmProxy.a(transaction);
        }
        if (cls.equals(TBUserOfFN.class)) {
            return TBUserOfFNRealmProxy.a(transaction);
        }
        if (cls.equals(TBCityArea.class)) {
            return TBCityAreaRealmProxy.a(transaction);
        }
        if (cls.equals(TBRechargeableCard.class)) {
            return TBRechargeableCardRealmProxy.a(transaction);
        }
        throw ai(cls);
    }

    /**
     * Same dispatch as the Table method, but the result is void. The branches are therefore one
     * else-if chain, and an unmatched class throws from the final else. The proxy's b(transaction)
     * call is the whole effect of this method.
     */
    @Override
    public void b(Class<? extends RealmObject> cls, io.realm.internal.d_2 transaction) {
        ah(cls);
        if (cls.equals(TBSearchHistory.class)) {
            TBSearchHistoryRealmProxy.b(transaction);
        } else if (cls.equals(TBComment.class)) {
            TBCommentRealmProxy.b(transaction);
        } else if (cls.equals(TBBitmap.class)) {
            TBBitmapRealmProxy.b(transaction);
        } else if (cls.equals(TBScanHistory.class)) {
            TBScanHistoryRealmProxy.b(transaction);
        } else if (cls.equals(TBCategoryTrans.class)) {
            TBCategoryTransRealmProxy.b(transaction);
        } else if (cls.equals(TBMerchandise.class)) {
            TBMerchandiseRealmProxy.b(transaction);
        } else if (cls.equals(TBCity.class)) {
            TBCityRealmProxy.b(transaction);
        } else if (cls.equals(TBSecKillAlarm.class)) {
            TBSecKillAlarmRealmProxy.b(transaction);
        } else if (cls.equals(TBUserOfFN.class)) {
            TBUserOfFNRealmProxy.b(transaction);
        } else if (cls.equals(TBCityArea.class)) {
            TBCityAreaRealmProxy.b(transaction);
        } else if (cls.equals(TBRechargeableCard.class)) {
            TBRechargeableCardRealmProxy.b(transaction);
        } else {
            throw ai(cls);
        }
    }

    /**
     * Returns the List<String> from the bean proxy's ayL() exactly as the proxy gives it. The
     * mediator neither copies nor filters it, so a caller gets whatever object the proxy hands
     * out.
     */
    @Override
    public List<String> X(Class<? extends RealmObject> cls) {
        ah(cls);
        if (cls.equals(TBSearchHistory.class)) {
            return TBSearchHistoryRealmProxy.ayL();
        }
        if (cls.equals(TBComment.class)) {
            return TBCommentRealmProxy.ayL();
        }
        if (cls.equals(TBBitmap.class)) {
            return TBBitmapRealmProxy.ayL();
        }
        if (cls.equals(TBScanHistory.class)) {
            return TBScanHistoryRealmProxy.ayL();
        }
        if (cls.equals(TBCategoryTrans.class)) {
            return TBCategoryTransRealmProxy.ayL();
        }
        if (cls.equals(TBMerchandise.class)) {
            return TBMerchandiseRealmProxy.ayL();
        }
        if (cls.equals(TBCity.class)) {
            return TBCityRealmProxy.ayL();
        }
        if (cls.equals(TBSecKillAlarm.class)) {
            return TBSecKillAlarmRealmProxy.ayL();
        }
        if (cls.equals(TBUserOfFN.class)) {
            return TBUserOfFNRealmProxy.ayL();
        }
        if (cls.equals(TBCityArea.class)) {
            return TBCityAreaRealmProxy.ayL();
        }
        if (cls.equals(TBRechargeableCard.class)) {
            return TBRechargeableCardRealmProxy.ayL();
        }
        throw ai(cls);
    }

    /**
     * Returns the one String that the bean proxy's ayK() gives, unchanged. Two different beans
     * reach two different proxies, so each can return its own value.
     */
    @Override
    public String O(Class<? extends RealmObject> cls) {
        ah(cls);
        if (cls.equals(TBSearchHistory.class)) {
            return TBSearchHistoryRealmProxy.ayK();
        }
        if (cls.equals(TBComment.class)) {
            return TBCommentRealmProxy.ayK();
        }
        if (cls.equals(TBBitmap.class)) {
            return TBBitmapRealmProxy.ayK();
        }
        if (cls.equals(TBScanHistory.class)) {
            return TBScanHistoryRealmProxy.ayK();
        }
        if (cls.equals(TBCategoryTrans.class)) {
            return TBCategoryTransRealmProxy.ayK();
        }
        if (cls.equals(TBMerchandise.class)) {
            return TBMerchandiseRealmProxy.ayK();
        }
        if (cls.equals(TBCity.class)) {
            return TBCityRealmProxy.ayK();
        }
        if (cls.equals(TBSecKillAlarm.class)) {
            return TBSecKillAlarmRealmProxy.ayK();
        }
        if (cls.equals(TBUserOfFN.class)) {
            return TBUserOfFNRealmProxy.ayK();
        }
        if (cls.equals(TBCityArea.class)) {
            return TBCityAreaRealmProxy.ayK();
        }
        if (cls.equals(TBRechargeableCard.class)) {
            return TBRechargeableCardRealmProxy.ayK();
        }
        throw ai(cls);
    }

    /**
     * Each call creates a new proxy object with its no-argument constructor, so two calls never
     * return the same instance. cls.cast checks the proxy against the requested bean class at run
     * time. Because E is tied to cls, the result needs no unchecked cast.
     */
    @Override
    public <E extends RealmObject> E Y(Class<E> cls) {
        ah(cls);
        if (cls.equals(TBSearchHistory.class)) {
            // The cast succeeds only because the proxy is an instance of TBSearchHistory; a
            // failing cast would throw ClassCastException.
            return cls.cast(new TBSearchHistoryRealmProxy());
        }
        if (cls.equals(TBComment.class)) {
            return cls.cast(new TBCommentRealmProxy());
        }
        if (cls.equals(TBBitmap.class)) {
            return cls.cast(new TBBitmapRealmProxy());
        }
        if (cls.equals(TBScanHistory.class)) {
            return cls.cast(new TBScanHistoryRealmProxy());
        }
        if (cls.equals(TBCategoryTrans.class)) {
            return cls.cast(new TBCategoryTransRealmProxy());
        }
        if (cls.equals(TBMerchandise.class)) {
            return cls.cast(new TBMerchandiseRealmProxy());
        }
        if (cls.equals(TBCity.class)) {
            return cls.cast(new TBCityRealmProxy());
        }
        if (cls.equals(TBSecKillAlarm.class)) {
            return cls.cast(new TBSecKillAlarmRealmProxy());
        }
        if (cls.equals(TBUserOfFN.class)) {
            return cls.cast(new TBUserOfFNRealmProxy());
        }
        if (cls.equals(TBCityArea.class)) {
            return cls.cast(new TBCityAreaRealmProxy());
        }
        if (cls.equals(TBRechargeableCard.class)) {
            return cls.cast(new TBRechargeableCardRealmProxy());
        }
        throw ai(cls);
    }

    /**
     * Hands out the shared read-only list itself, not a copy, so every call returns the same
     * object. This method skips ah and takes no class argument.
     */
    @Override
    public List<Class<? extends RealmObject>> ayJ() {
        return modelClasses;
    }

    /**
     * Returns the bean proxy's ayM() map from String keys to Long values without changing it. The
     * map object itself is passed through, not a copy.
     */
    @Override
    public Map<String, Long> Z(Class<? extends RealmObject> cls) {
        ah(cls);
        if (cls.equals(TBSearchHistory.class)) {
            return TBSearchHistoryRealmProxy.ayM();
        }
        if (cls.equals(TBComment.class)) {
            return TBCommentRealmProxy.ayM();
        }
        if (cls.equals(TBBitmap.class)) {
            return TBBitmapRealmProxy.ayM();
        }
        if (cls.equals(TBScanHistory.class)) {
            return TBScanHistoryRealmProxy.ayM();
        }
        if (cls.equals(TBCategoryTrans.class)) {
            return TBCategoryTransRealmProxy.ayM();
        }
        if (cls.equals(TBMerchandise.class)) {
            return TBMerchandiseRealmProxy.ayM();
        }
        if (cls.equals(TBCity.class)) {
            return TBCityRealmProxy.ayM();
        }
        if (cls.equals(TBSecKillAlarm.class)) {
            return TBSecKillAlarmRealmProxy.ayM();
        }
        if (cls.equals(TBUserOfFN.class)) {
            return TBUserOfFNRealmProxy.ayM();
        }
        if (cls.equals(TBCityArea.class)) {
            return TBCityAreaRealmProxy.ayM();
        }
        if (cls.equals(TBRechargeableCard.class)) {
            return TBRechargeableCardRealmProxy.ayM();
        }
        throw ai(cls);
    }

    /**
     * Unlike the other per-class methods, this one takes an instance and never calls ah. It
     * resolves the bean class from the object. For example, a plain TBCity gives TBCity through
     * getClass(). A TBCityRealmProxy instance is a RealmObjectProxy, so getSuperclass() is used,
     * which also gives TBCity; both reach the TBCity branch. A null object throws
     * NullPointerException at getClass(). The update flag and the caller's own map object go to
     * the proxy unchanged, so any entries the proxy puts in the map are visible to the caller
     * afterwards.
     */
    @Override
    public <E extends RealmObject> E a(Realm realm, E object, boolean update, Map<RealmObject, RealmObjectProxy> map) {
        // proxies are subclasses of the model class, so look at their superclass
        Class superclass = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        // superclass is a raw Class, so cast() returns Object and the (E) cast is unchecked. The
        // downcast of object to TBSearchHistory succeeds because a matching superclass means
        // object is either a TBSearchHistory or a direct subclass of it.
        if (superclass.equals(TBSearchHistory.class)) {
            return (E) superclass.cast(TBSearchHistoryRealmProxy.a(realm, (TBSearchHistory) object, update, map));
        }
        if (superclass.equals(TBComment.class)) {
            return (E) superclass.cast(TBCommentRealmProxy.a(realm, (TBComment) object, update, map));
        }
        if (superclass.equals(TBBitmap.class)) {
            return (E) superclass.cast(TBBitmapRealmProxy.a(realm, (TBBitmap) object, update, map));
        }
        if (superclass.equals(TBScanHistory.class)) {
            return (E) superclass.cast(TBScanHistoryRealmProxy.a(realm, (TBScanHistory) object, update, map));
        }
        if (superclass.equals(TBCategoryTrans.class)) {
            return (E) superclass.cast(TBCategoryTransRealmProxy.a(realm, (TBCategoryTrans) object, update, map));
        }
        if (superclass.equals(TBMerchandise.class)) {
            return (E) superclass.cast(TBMerchandiseRealmProxy.a(realm, (TBMerchandise) object, update, map));
        }
        if (superclass.equals(TBCity.class)) {
            return (E) superclass.cast(TBCityRealmProxy.a(realm, (TBCity) object, update, map));
        }
        if (superclass.equals(TBSecKillAlarm.class)) {
            return (E) superclass.cast(TBSecKillAlarmRealmProxy.a(realm, (TBSecKillAlarm) object, update, map));
        }
        if (superclass.equals(TBUserOfFN.class)) {
            return (E) superclass.cast(TBUserOfFNRealmProxy.a(realm, (TBUserOfFN) object, update, map));
        }
        if (superclass.equals(TBCityArea.class)) {
            return (E) superclass.cast(TBCityAreaRealmProxy.a(realm, (TBCityArea) object, update, map));
        }
        if (superclass.equals(TBRechargeableCard.class)) {
            return (E) superclass.cast(TBRechargeableCardRealmProxy.a(realm, (TBRechargeableCard) object, update, map));
        }
        // ai receives the resolved class, not object.getClass(). For a proxy instance it therefore
        // gets the proxy's superclass.
        throw ai(superclass);
    }

    /**
     * Turns a JSONObject into a bean through the bean proxy's own static method, whose letter
     * differs per bean: m for TBSearchHistory, i for TBComment, e for TBBitmap, l, f, j, h, n, o,
     * g and k for the rest. The JsonReader overload below uses the same letter for the same bean,
     * so keep the pairs matched when adding or moving a bean. The update flag reaches the proxy
     * untouched, and a JSONException thrown there propagates to the caller.
     */
    @Override
    public <E extends RealmObject> E a(Class<E> cls, Realm realm, JSONObject json, boolean update) throws JSONException {
        ah(cls);
        // ah(cls) runs first here as well; only the copy method and ayJ skip it.
        if (cls.equals(TBSearchHistory.class)) {
            return cls.cast(TBSearchHistoryRealmProxy.m(realm, json, update));
        }
        if (cls.equals(TBComment.class)) {
            return cls.cast(TBCommentRealmProxy.i(realm, json, update));
        }
        if (cls.equals(TBBitmap.class)) {
            return cls.cast(TBBitmapRealmProxy.e(realm, json, update));
        }
        if (cls.equals(TBScanHistory.class)) {
            return cls.cast(TBScanHistoryRealmProxy.l(realm, json, update));
        }
        if (cls.equals(TBCategoryTrans.class)) {
            return cls.cast(TBCategoryTransRealmProxy.f(realm, json, update));
        }
        if (cls.equals(TBMerchandise.class)) {
            return cls.cast(TBMerchandiseRealmProxy.j(realm, json, update));
        }
        if (cls.equals(TBCity.class)) {
            return cls.cast(TBCityRealmProxy.h(realm, json, update));
        }
        if (cls.equals(TBSecKillAlarm.class)) {
            return cls.cast(TBSecKillAlarmRealmProxy.n(realm, json, update));
        }
        if (cls.equals(TBUserOfFN.class)) {
            return cls.cast(TBUserOfFNRealmProxy.o(realm, json, update));
        }
        if (cls.equals(TBCityArea.class)) {
            return cls.cast(TBCityAreaRealmProxy.g(realm, json, update));
        }
        if (cls.equals(TBRechargeableCard.class)) {
            return cls.cast(TBRechargeableCardRealmProxy.k(realm, json, update));
        }
        throw ai(cls);
    }

    /**
     * JsonReader counterpart of the JSONObject method above. It takes no update flag and passes
     * only realm and the reader to the proxy, using the same per-bean letter. An IOException from
     * the proxy propagates unchanged.
     */
    @Override
    public <E extends RealmObject> E a(Class<E> cls, Realm realm, JsonReader jsonReader) throws IOException {
        ah(cls);
        // cls.cast checks the proxy's return value against the requested bean before returning it.
        if (cls.equals(TBSearchHistory.class)) {
            return cls.cast(TBSearchHistoryRealmProxy.m(realm, jsonReader));
        }
        if (cls.equals(TBComment.class)) {
            return cls.cast(TBCommentRealmProxy.i(realm, jsonReader));
        }
        if (cls.equals(TBBitmap.class)) {
            return cls.cast(TBBitmapRealmProxy.e(realm, jsonReader));
        }
        if (cls.equals(TBScanHistory.class)) {
            return cls.cast(TBScanHistoryRealmProxy.l(realm, jsonReader));
        }
        if (cls.equals(TBCategoryTrans.class)) {
            return cls.cast(TBCategoryTransRealmProxy.f(realm, jsonReader));
        }
        if (cls.equals(TBMerchandise.class)) {
            return cls.cast(TBMerchandiseRealmProxy.j(realm, jsonReader));
        }
        if (cls.equals(TBCity.class)) {
            return cls.cast(TBCityRealmProxy.h(realm, jsonReader));
        }
        if (cls.equals(TBSecKillAlarm.class)) {
            return cls.cast(TBSecKillAlarmRealmProxy.n(realm, jsonReader));
        }
        if (cls.equals(TBUserOfFN.class)) {
            return cls.cast(TBUserOfFNRealmProxy.o(realm, jsonReader));
        }
        if (cls.equals(TBCityArea.class)) {
            return cls.cast(TBCityAreaRealmProxy.g(realm, jsonReader));
        }
        if (cls.equals(TBRechargeableCard.class)) {
            return cls.cast(TBRechargeableCardRealmProxy.k(realm, jsonReader));
        }
        throw ai(cls);
    }
}
