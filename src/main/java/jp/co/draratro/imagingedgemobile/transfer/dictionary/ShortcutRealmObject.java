/*
 * Realm-persisted shortcut keyed by id, with a parent id, its text and a sequence number for
 * ordering. The words it belongs to are found through a backlink.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

/**
 * ショートカットRealmObject.
 */
public class ShortcutRealmObject extends RealmObject {
    @PrimaryKey
    private String id;
    private String parentId;
    private String shortcut;
    /**
     * Backlink that Realm computes from the WordRealmObject objects whose shortcuts list holds
     * this object. It has no setter and is filled only on managed objects, so it stays null on a
     * new instance.
     */
    @LinkingObjects("shortcuts")
    private RealmResults<WordRealmObject> words;
    private int sequence;

    public ShortcutRealmObject() {
        this.words = null;
    }

    public RealmResults<WordRealmObject> getWords() {
        return words;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
