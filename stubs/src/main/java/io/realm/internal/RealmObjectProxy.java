package io.realm.internal;

/**
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy (Realm's native core can't run on a
 * JVM; see io.realm.RealmStore). Realm's generated proxy subclasses implement it; the in-process
 * store keeps the model instances themselves, so no class here implements it.
 */
public interface RealmObjectProxy {
    /**
     * Realm's own interface also declares realmGet$proxyState; this stub declares only this
     * method.
     */
    void realm$injectObjectContext();
}
