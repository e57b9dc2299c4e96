/*
 * Reads and rewrites the stored genre catalogue through one Realm instance, which the constructor
 * opens and onDestroy closes. onDestroy must be called last, because results returned by the
 * getters belong to that instance. addOrUpdateGenreList flattens a GenreListDTO into
 * GenreGroupRealmObject and GenreRealmObject rows and links each genre to its group by
 * genreGroupId, while removeAllGenre clears both tables. Both writes run synchronously inside
 * executeTransaction.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * ジャンルリスト用DAO.
 */
public class GenreListDAO {
    /**
     * A Realm instance is bound to the thread that opened it, so this DAO must be used on the
     * thread that constructed it.
     */
    private final Realm mRealm;

    public GenreListDAO() {
        mRealm = Realm.getDefaultInstance();
    }

    public void onDestroy() {
        mRealm.close();
    }

    /**
     * ジャンルを取得
     * @param genreGroupId ジャンルグループID
     * @return ジャンルリスト
     */
    public RealmResults<GenreRealmObject> getGenre(String genreGroupId) {
        // Matches genres whose genreGroupId equals the argument exactly, and an id with no match
        // gives an empty result.
        return mRealm.where(GenreRealmObject.class).equalTo(RealmKey.GENRE_GROUP_ID, genreGroupId)
                .findAll();
    }

    /**
     * ジャンルグループを取得
     * @return ジャンルグループリスト
     */
    public RealmResults<GenreGroupRealmObject> getGenreGroup() {
        return mRealm.where(GenreGroupRealmObject.class).findAll();
    }

    /**
     * ジャンルリストを追加
     * @param data ジャンルリスト
     */
    public void addOrUpdateGenreList(GenreListDTO data) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // One unmanaged object of each type is reused. copyToRealmOrUpdate copies its
                // current values, so refilling it on each iteration still stores separate rows
                // keyed by their ids.
                GenreGroupRealmObject genreGroupData = new GenreGroupRealmObject();
                GenreRealmObject genreData = new GenreRealmObject();
                for (int i = 0; i < data.genre_groups.size(); i++) {
                    genreGroupData.setGenreGroupId(data.genre_groups.get(i).genre_group_id);
                    genreGroupData.setGenreGroupName(data.genre_groups.get(i).genre_group_name);
                    realm.copyToRealmOrUpdate(genreGroupData);
                    for (int j = 0; j < data.genre_groups.get(i).genres.size(); j++) {
                        genreData.setGenreId(data.genre_groups.get(i).genres.get(j).genre_id);
                        genreData.setGenreName(data.genre_groups.get(i).genres.get(j).genre_name);
                        // The parent group's id is copied onto each genre, and getGenre later
                        // filters on it.
                        genreData.setGenreGroupId(data.genre_groups.get(i).genre_group_id);
                        realm.copyToRealmOrUpdate(genreData);
                    }
                }
            }
        });
    }

    /**
     * 存在するすべてのジャンルを削除
     */
    public void removeAllGenre() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(GenreRealmObject.class).findAll().deleteAllFromRealm();
                realm.where(GenreGroupRealmObject.class).findAll().deleteAllFromRealm();
            }
        });
    }

    /**
     * RealmのkeyをまとめるClass.
     */
    private static class RealmKey {
        public static final String GENRE_GROUP_ID = "genreGroupId";
        public static final String GENRE_ID = "genreId";
    }
}
