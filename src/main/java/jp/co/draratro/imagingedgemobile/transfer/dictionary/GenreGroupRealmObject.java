/*
 * Realm-persisted genre group, keyed by genreGroupId and written by
 * GenreListDAO.addOrUpdateGenreList from a GenreListDTO.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * ジャンルグループRealmObject.
 */
public class GenreGroupRealmObject extends RealmObject {
    /**
     * Primary key, so copyToRealmOrUpdate with an existing id overwrites that group's name instead
     * of adding a duplicate.
     */
    @PrimaryKey
    private String genreGroupId;
    private String genreGroupName;

    public GenreGroupRealmObject() {
        // Empty constructor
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

    public void setGenreGroupName(String genreGroupName) {
        this.genreGroupName = genreGroupName;
    }

    @Override
    public String toString() {
        // The label prints the name field as genreGroup.
        return "GenreGroupRealmObject{" +
                "genreGroupId='" + genreGroupId + '\'' +
                ", genreGroup='" + genreGroupName + '\'' +
                '}';
    }
}
