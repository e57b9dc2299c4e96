/*
 * Realm schema for one stored caption template. Realm persists each field below, and
 * CaptionTemplateDAO queries them by name through its RealmKey strings, so renaming a field means
 * updating those keys as well. The @PrimaryKey id lets copyToRealmOrUpdate replace an existing row
 * instead of adding a duplicate. status stores the int id of a
 * CloudSyncHelper.EnumObjectSyncStatus, which CaptionTemplateDTO converts in both directions.
 */
package jp.co.draratro.imagingedgemobile.transfer.template;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class CaptionTemplateRealmObject extends RealmObject {

    // Caption ID
    @PrimaryKey
    private String id;

    // Caption name
    private String title;

    // Caption content
    private String caption;

    // User ID
    private String userId;

    // Creation date and time
    private Date createdDate;

    // Update date and time
    private Date modifiedDate;

    // Sync date and time
    private Date syncDate;

    // Status
    private int status;

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getModifiedDate() {
        return this.modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Date getSyncDate() {
        return this.syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }

    /**
     * Returns the raw stored id. Use EnumObjectSyncStatus.find to turn it into the enum, as the
     * CaptionTemplateDTO constructor does.
     */
    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
