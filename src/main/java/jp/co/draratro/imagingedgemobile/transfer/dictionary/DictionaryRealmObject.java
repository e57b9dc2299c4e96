/*
 * Realm-persisted form of one dictionary, keyed by id and holding a list of WordRealmObject
 * entries. Each new instance is tagged with the user id that AuthUtil.getUserId() returns at
 * construction, and this includes objects built by DictionaryDTO.toRealmObject. Status is stored
 * as a plain int holding an EnumObjectSyncStatus id, and the other fields are plain getters and
 * setters.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;

/**
 * 辞書RealmObject.
 */
public class DictionaryRealmObject extends RealmObject {
    /**
     * Primary key, so at most one stored dictionary has a given id.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String genreGroupName;
    private String genreGroupId;
    private String genreName;
    private String genreId;
    /**
     * Starts as an empty unmanaged RealmList, so callers can append words before the object is
     * copied into Realm. DictionaryDTO does not carry words, so words are handled only through
     * this list.
     */
    private RealmList<WordRealmObject> words;
    private Date createdDate;
    private Date lastUpdate;
    private String createdBy;
    /**
     * Integer id of an EnumObjectSyncStatus, written by DictionaryDTO.toRealmObject and decoded by
     * EnumObjectSyncStatus.find.
     */
    private int status;
    private Date syncDate;
    private boolean select;
    private String userId;

    public DictionaryRealmObject() {
        this.words = new RealmList<>();
        // Captures the user signed in at construction time, and setUserId can replace it
        // afterwards.
        this.userId = AuthUtil.getUserId();
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGenreGroupId() {
        return genreGroupId;
    }

    public void setGenreGroupId(String genreGroupId) {
        this.genreGroupId = genreGroupId;
    }

    public String getGenreGroupName() {
        return genreGroupName;
    }

    public void setGenreGroupName(String genreGroup) {
        this.genreGroupName = genreGroup;
    }

    public String getGenreId() {
        return genreId;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public RealmList<WordRealmObject> getWords() {
        return words;
    }

    public void setWords(RealmList<WordRealmObject> words) {
        this.words = words;
    }

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }
}
