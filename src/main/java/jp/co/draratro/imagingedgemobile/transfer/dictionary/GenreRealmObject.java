/*
 * Realm-persisted genre keyed by genreId, tied to its group only through the genreGroupId string
 * that GenreListDAO.getGenre filters on.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * ジャンルRealmObject.
 */
public class GenreRealmObject extends RealmObject {
    /**
     * The key is unique across all groups, so a genre id that appears under two groups keeps the
     * group written last.
     */
    @PrimaryKey
    private String genreId;
    private String genreName;
    private String genreGroupId;

    public GenreRealmObject() {
        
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

    public String getGenreGroupId() {
        return genreGroupId;
    }

    public void setGenreGroupId(String genreGroupId) {
        this.genreGroupId = genreGroupId;
    }
}
