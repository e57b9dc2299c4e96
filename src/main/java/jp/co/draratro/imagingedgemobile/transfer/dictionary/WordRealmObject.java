/*
 * Realm-stored form of a dictionary word, keyed by a string id and holding the same scalar fields
 * as WordDTO, plus two links. dictionaries is a backlink that Realm fills with each
 * DictionaryRealmObject whose "words" list holds this word, so it has a getter but no setter.
 * shortcuts is a list of ShortcutRealmObject that this word holds.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class WordRealmObject extends RealmObject {
    /**
     * The primary key, so ids must be unique in the table; WordDTO fills it with a random UUID
     * string for new words.
     */
    @PrimaryKey
    private String id;
    private String parentId;
    private String word;
    private String kana;
    private Date lastUsedDate;
    private Date createdDate;
    private String createdBy;
    private int score;
    @LinkingObjects("words")
    private RealmResults<DictionaryRealmObject> dictionaries;  // 親の辞書（"words" からの逆リンク）
    private RealmList<ShortcutRealmObject> shortcuts;

    /**
     * Realm computes backlinks only for managed objects, so dictionaries starts null. shortcuts
     * starts empty so that an unmanaged word has a usable list.
     */
    public WordRealmObject() {
        dictionaries = null;
        shortcuts = new RealmList<>();
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Returns null on an unmanaged object, such as one just built by WordDTO.toRealmObject.
     */
    public RealmResults<DictionaryRealmObject> getDictionaries() {
        return dictionaries;
    }

    public Date getLastUsedDate() {
        return lastUsedDate;
    }

    public void setLastUsedDate(Date lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public RealmList<ShortcutRealmObject> getShortcuts() {
        return shortcuts;
    }

    /**
     * Replaces the whole list rather than adding to it.
     */
    public void setShortcuts(RealmList<ShortcutRealmObject> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getKana() {
        return kana;
    }

    public void setKana(String kana) {
        this.kana = kana;
    }
}
