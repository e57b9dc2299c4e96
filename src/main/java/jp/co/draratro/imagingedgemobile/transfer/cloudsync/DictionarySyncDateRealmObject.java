/*
 * Stores one dictionary-sync record per user in Realm: the user id, the sync time and an integer
 * sync type. The int constructor takes the user id from AuthUtil at the moment of construction.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync;

import io.realm.RealmObject;

import java.util.Date;

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;

public class DictionarySyncDateRealmObject extends RealmObject {

    private String userId;
    private Date syncDate;
    private int syncType;

    /**
     * Realm needs a public no-argument constructor so it can create instances itself; this one
     * leaves every field unset.
     */
    public DictionarySyncDateRealmObject() {
    }

    public DictionarySyncDateRealmObject(int syncType) {
        userId = AuthUtil.getUserId();
        setSyncType(syncType);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }

    private void setSyncType(int syncType) {
        this.syncType = syncType;
    }
}
