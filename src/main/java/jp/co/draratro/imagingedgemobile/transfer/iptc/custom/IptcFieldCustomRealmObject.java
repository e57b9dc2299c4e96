/*
 * A Realm model holding a value string, a shortcut value string and a modification date, with
 * userId as its primary key. The public getters and setters go through the realmGet$/realmSet$
 * methods. When the instance is a Realm-managed proxy, the proxy's overrides of those methods
 * serve the data. On an unmanaged instance they read and write the plain fields.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.jp_co_draratro_imagingedgemobile_transfer_iptc_custom_IptcFieldCustomRealmObjectRealmProxyInterface;

import java.util.Date;

/**
 * Realmオブジェクトへアクセスするための入れ物.
 */
public class IptcFieldCustomRealmObject extends RealmObject
        implements jp_co_draratro_imagingedgemobile_transfer_iptc_custom_IptcFieldCustomRealmObjectRealmProxyInterface {
    /**
     * As the primary key, userId identifies one row; writing another object with the same id
     * targets that same row rather than adding a new one.
     */
    @PrimaryKey
    private String userId;

    private String value;

    private String iptcShortCutValue;

    private Date valueModifiedDate;

    public IptcFieldCustomRealmObject() {
        // Only a Realm proxy instance needs its object context injected; a plain `new` instance
        // skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reading through realmGet$ instead of the field is what lets a managed proxy supply the
     * stored value.
     */
    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public String getIptcShortCutValue() {
        return realmGet$iptcShortCutValue();
    }

    public void setIptcShortCutValue(String iptcShortCutValue) {
        realmSet$iptcShortCutValue(iptcShortCutValue);
    }

    public Date getValueModifiedDate() {
        return realmGet$valueModifiedDate();
    }

    public void setValueModifiedDate(Date valueModifiedDate) {
        realmSet$valueModifiedDate(valueModifiedDate);
    }

    /**
     * On an unmanaged instance these accessors touch only the Java fields.
     */
    @Override
    public String realmGet$iptcShortCutValue() {
        return iptcShortCutValue;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public Date realmGet$valueModifiedDate() {
        return valueModifiedDate;
    }

    @Override
    public void realmSet$iptcShortCutValue(String iptcShortCutValue) {
        this.iptcShortCutValue = iptcShortCutValue;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    @Override
    public void realmSet$valueModifiedDate(Date valueModifiedDate) {
        this.valueModifiedDate = valueModifiedDate;
    }
}
