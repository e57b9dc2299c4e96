package io.realm;

import java.util.Date;

/**
 * Stand-in for the accessor interface that Realm's annotation processor generates for
 * IptcFieldCustomRealmObject (Realm's native core can't run on a JVM; see RealmStore): the
 * realmGet$/realmSet$ pair of each of its fields.
 */
public interface jp_co_draratro_imagingedgemobile_transfer_iptc_custom_IptcFieldCustomRealmObjectRealmProxyInterface {
    String realmGet$userId();

    void realmSet$userId(String value);

    String realmGet$value();

    void realmSet$value(String value);

    String realmGet$iptcShortCutValue();

    void realmSet$iptcShortCutValue(String value);

    Date realmGet$valueModifiedDate();

    void realmSet$valueModifiedDate(Date value);
}
