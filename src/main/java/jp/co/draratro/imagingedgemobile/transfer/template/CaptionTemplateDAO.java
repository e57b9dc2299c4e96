/*
 * Reads and writes caption templates in the default Realm and turns each stored row into a
 * CaptionTemplateDTO, so callers get plain objects rather than live Realm rows. One Realm instance
 * is opened in the constructor and shared by every method, so onDestroy must be called once the
 * DAO is no longer needed, and no method should be called after that. The list queries are limited
 * to the user id from AuthUtil and ordered by title. The display list is then re-sorted by the
 * user's saved sort preference. Writes go through executeTransaction on that same shared instance.
 */
package jp.co.draratro.imagingedgemobile.transfer.template;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.template.common.EnumProcessingCategory;

public class CaptionTemplateDAO {

    /**
     * Opened by the constructor and closed by onDestroy. Realm instances are bound to the thread
     * that opened them, so the DAO should be used on the thread that constructed it.
     */
    private Realm mRealm;

    public CaptionTemplateDAO() {
        mRealm = Realm.getDefaultInstance();
    }

    public void onDestroy() {
        mRealm.close();
    }

    /**
     * Looks the template up by primary key only; the id is not matched against the current user.
     * Returns null when no user is signed in or when no row has that id.
     */
    public CaptionTemplateDTO get(String id) {
        String userId = AuthUtil.getUserId();
        if (userId == null) {
            return null;
        }
        CaptionTemplateRealmObject realmObject = mRealm.where(CaptionTemplateRealmObject.class).equalTo(RealmKey.id, id).findFirst();
        if (realmObject == null) {
            return null;
        }
        return new CaptionTemplateDTO(realmObject);
    }

    /**
     * Returns every template of the signed-in user in ascending title order, including rows whose
     * sync status is DELETED. Returns null, not an empty list, when no user is signed in.
     */
    public List<CaptionTemplateDTO> getTemplateList() {
        String userId = AuthUtil.getUserId();
        if (userId == null) {
            return null;
        }

        RealmResults<CaptionTemplateRealmObject> realmResults = mRealm.where(CaptionTemplateRealmObject.class)
                .equalTo(RealmKey.userId, userId)
                .findAll();

        realmResults = realmResults.sort(RealmKey.title, Sort.ASCENDING);
        List<CaptionTemplateDTO> captionTemplateDTOs = new ArrayList<>();
        for (CaptionTemplateRealmObject realmObject : realmResults) {
            captionTemplateDTOs.add(new CaptionTemplateDTO(realmObject));
        }

        return captionTemplateDTOs;
    }

    /**
     * Unlike getTemplateList, this skips rows whose sync status is DELETED. Such rows stay stored
     * but are not listed.
     */
    public List<CaptionTemplateDTO> getDisplayTemplates() {

        RealmResults<CaptionTemplateRealmObject> realmResults = mRealm.where(CaptionTemplateRealmObject.class)
                .equalTo(RealmKey.userId, AuthUtil.getUserId())
                .beginGroup()
                .notEqualTo(RealmKey.status, CloudSyncHelper.EnumObjectSyncStatus.DELETED.getId())
                .endGroup()
                .findAll();

        // This title order is only the starting order. The preference switch below sorts the list
        // again in memory.
        realmResults = realmResults.sort(RealmKey.title, Sort.ASCENDING);

        List<CaptionTemplateDTO> captionTemplateDTOs = new ArrayList<>();
        for (CaptionTemplateRealmObject realmObject : realmResults) {
            captionTemplateDTOs.add(new CaptionTemplateDTO(realmObject));
        }

        // Both UPDATE sorts break ties on modified date by ascending title, even for
        // UPDATE_DESCENDING. For example, two templates saved at the same instant and titled "A"
        // and "B" list as A then B either way. Any other preference keeps Realm's title order.
        switch (ServalPreferenceUtil.getTemplateSort()) {
            case NAME_ASCENDING:
                captionTemplateDTOs.sort(Comparator.comparing(CaptionTemplateDTO::getTitle));
                break;
            case NAME_DESCENDING:
                captionTemplateDTOs.sort(Comparator.comparing(CaptionTemplateDTO::getTitle, Comparator.reverseOrder()));
                break;
            case UPDATE_ASCENDING:
                captionTemplateDTOs.sort(Comparator.comparing(CaptionTemplateDTO::getModifiedDate)
                        .thenComparing(CaptionTemplateDTO::getTitle));
                break;
            case UPDATE_DESCENDING:
                captionTemplateDTOs.sort(Comparator.comparing(CaptionTemplateDTO::getModifiedDate, Comparator.reverseOrder())
                        .thenComparing(CaptionTemplateDTO::getTitle));
                break;
            default:
        }

        return captionTemplateDTOs;
    }

    /**
     * copyToRealmOrUpdate replaces a stored row that has the same primary key id, so this method
     * both inserts new templates and saves edits.
     */
    public void add(CaptionTemplateDTO templateDTO) {
        final CaptionTemplateRealmObject realmObject = templateDTO.toRealmObject();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRealm.copyToRealmOrUpdate(realmObject);
            }
        });
    }

    /**
     * Deletes the row outright, unlike the DELETED sync status that getDisplayTemplates filters
     * on. The row is looked up before the transaction begins.
     */
    public void remove(CaptionTemplateDTO templateDTO) {
        final CaptionTemplateRealmObject realmObject = mRealm.where(CaptionTemplateRealmObject.class)
                .equalTo(RealmKey.id, templateDTO.getId())
                .findFirst();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realmObject.deleteFromRealm();
            }
        });
    }

    /**
     * Check if another caption with the same title exists
     *
     * @param captionTemplateDTO  Content to update
     * @param newDto              Creating content
     * @param categoryForUpdating update category
     * @return result
     */
    public boolean existsSameTitleCaption(CaptionTemplateDTO captionTemplateDTO, CaptionTemplateDTO newDto, EnumProcessingCategory categoryForUpdating) {
        boolean isExistCaption = false;
        // When editing, the template itself is excluded so that keeping its own title is not a
        // clash. On create or copy, the new DTO's id is excluded instead.
        // A new template has no source template, so the source's id is read only when editing.
        String exactId;// Define the ID of an extraneous caption
        if (categoryForUpdating == EnumProcessingCategory.NEW_CREATE || categoryForUpdating == EnumProcessingCategory.COPY_CAPTION) {
            exactId = newDto.getId();
        } else {
            exactId = captionTemplateDTO.getId();
        }
        // The title match is exact and case-sensitive. For example, when editing template A and
        // keeping its title "Trip", exactId is A's id, so A does not count against itself. The
        // result is true only if another template of the same user is titled "Trip".
        CaptionTemplateRealmObject realmObject = mRealm.where(CaptionTemplateRealmObject.class)
                .equalTo(RealmKey.userId, newDto.getUserId())
                .notEqualTo(RealmKey.id, exactId)
                .equalTo(RealmKey.title, newDto.getTitle())
                .findFirst();
        if (realmObject != null) {
            isExistCaption = true;
        }
        return isExistCaption;
    }

    /**
     * Field names of CaptionTemplateRealmObject used in queries. Each string must match a field
     * name exactly, or the query fails at runtime.
     */
    private static class RealmKey {
        public static final String createdDate = "createdDate";
        public static final String id = "id";
        public static final String status = "status";
        public static final String title = "title";
        public static final String userId = "userId";
    }
}
