/*
 * Upgrades the Realm schema from oldVersion in cumulative steps: each block runs when oldVersion
 * is at or below its threshold, so a version-1 database passes through every block in order. The
 * order matters because later steps change classes made by earlier ones, for example
 * IptcFieldCustomRealmObject from the first step. Steps that modify a class reach it through
 * schema.get with ?., so an absent class is skipped rather than failing. The version-5 step adds
 * syncDate and status to CaptionTemplateRealmObject and rewrites every existing row with the
 * current time as modifiedDate and the ADDED sync status id. The version-6 step creates the
 * certificate and IPTC data classes only when they are missing, so it does not try to create them
 * twice.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration
import java.util.Date
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper

class ServalRealmMigration : RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        DebugLogger.d("oldVersion = $oldVersion, newVersion = $newVersion")
        val schema = realm.schema

        // Migrate to version 2: Add IptcFieldCustomRealmObject
        if (oldVersion <= 1) {
            // userId is the primary key, so each user has at most one row in this class.
            schema.create("IptcFieldCustomRealmObject")
                .addField("userId", String::class.java, FieldAttribute.PRIMARY_KEY)
                .addField("value", String::class.java)

            // Starts with userId as primary key; the version-4 step removes it.
            schema.create("DictionarySyncDateRealmObject")
                .addField("userId", String::class.java, FieldAttribute.PRIMARY_KEY)
                .addField("syncDate", Date::class.java)
        }

        // Migrate to version 3: Add field(iptcShortCutValue) IptcFieldCustomRealmObject
        if (oldVersion <= 2) {
            // The class comes from the previous step when starting from version 1; this block also
            // runs alone for databases already at version 2.
            schema.get("IptcFieldCustomRealmObject")
                ?.addField("iptcShortCutValue", String::class.java)
        }

        // Migrate to version 4
        if (oldVersion <= 3) {
            // IPTCカスタムフィールド保持クラスにフィールド追加
            schema.get("IptcFieldCustomRealmObject")
                ?.addField("valueModifiedDate", Date::class.java)

            // 定型文保持クラスにフィールド追加
            schema.get("CaptionTemplateRealmObject")
                ?.addField("modifiedDate", Date::class.java)

            // 同期日保持クラスにフィールド(syncType)を追加し、主キーを削除する
            schema.get("DictionarySyncDateRealmObject")
                ?.let {
                    // syncType uses the primitive int type, so the field is non-nullable; dropping
                    // the primary key lets several rows share a userId.
                    it.addField("syncType", Int::class.javaPrimitiveType)
                        ?.removePrimaryKey()
                }
        }

        // Migrate to version 5: CloudSyncHelper対応
        if (oldVersion <= 4) {
            // 定型文保持クラスにフィールド追加
            schema.get("CaptionTemplateRealmObject")
                ?.addField("syncDate", Date::class.java)
                ?.addField("status", Int::class.java)
                ?.transform { obj ->
                    // modifiedDateを更新
                    obj.setDate("modifiedDate", Date())

                    // 同期ステータスを追加済みに設定
                    obj.setInt(
                        "status",
                        CloudSyncHelper.EnumObjectSyncStatus.ADDED.id.toLong()
                    )
                }
        }

        // Migrate to version 6: C2PAのAdd
        if (oldVersion <= 5) {
            // C2PA署名証明書保持クラスが存在しなければ作成する
            if(!schema.contains("C2paCertRealmObject")) {
                // C2PA署名証明書保持クラスを作成
                schema.create("C2paCertRealmObject")
                    .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("userId", String::class.java, FieldAttribute.REQUIRED)
                    .addField("isAutoSign", Boolean::class.javaPrimitiveType)
                    .addField("needTimestamp", Boolean::class.javaPrimitiveType)
                    .addField("certIv", ByteArray::class.java)
                    .addField("privateKeyIv", ByteArray::class.java)
                    .addField("subjectName", String::class.java, FieldAttribute.REQUIRED)
                    .addField("issuerName", String::class.java, FieldAttribute.REQUIRED)
                    .addField("fingerprint", String::class.java, FieldAttribute.REQUIRED)
                    .addField("certAlgName", String::class.java, FieldAttribute.REQUIRED)
                    .addField("certValidStart", Date::class.java)
                    .addField("certValidEnd", Date::class.java)
            }
            // IPTCデータ
            if(!schema.contains("IptcDataRealmObject")) {
                // IPTC保持クラスを作成
                schema.create("IptcDataRealmObject")
                    .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("isLocal", Boolean::class.javaPrimitiveType)
                    .addField("json", String::class.java, FieldAttribute.REQUIRED)
            }
        }

        // Reached after all applicable steps; newVersion is only logged and never limits which
        // steps run.
        DebugLogger.d("migrate end oldVersion = $oldVersion, newVersion = $newVersion")
    }
}
