package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import io.realm.Realm;

/**
 * RealmAsync用Listener
 */
public interface DictionaryAsyncListener extends Realm.Transaction.OnSuccess, Realm.Transaction.OnError {

}
