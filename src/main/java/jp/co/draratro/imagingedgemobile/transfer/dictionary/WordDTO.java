/*
 * Holds one dictionary word as a plain Java object apart from Realm, and converts it to and from
 * WordRealmObject. A new word gets a random UUID id, a created date of now, a last-used date at
 * the epoch and a score of zero. The WordRealmObject constructor copies every stored field, and
 * toRealmObject builds a fresh unmanaged object carrying the same values. Only the word, kana and
 * last-used date can change after construction.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

public class WordDTO {
    private String mId;
    private String mParentId;
    private String mWord;
    private String mKana;
    private Date mLastUsedDate;
    private Date mCreatedDate;
    private String mCreatedBy;
    private int mScore;

    /**
     * Creates a user-made word with no word or kana; both stay null until setWord and setKana are
     * called.
     */
    public WordDTO(String parentId) {
        mId = UUID.randomUUID().toString();
        mParentId = parentId;
        // A last-used date of time zero, the epoch, marks a word that has never been used.
        mLastUsedDate = new Date(0);
        mCreatedDate = new Date();
        mCreatedBy = EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER.toString();
        mScore = 0;
    }

    public WordDTO(String parentId, String word, String kana, EnumDictionaryCreatedBy createdBy) {
        mId = UUID.randomUUID().toString();
        mParentId = parentId;
        mWord = word;
        mKana = kana;
        mLastUsedDate = new Date(0);
        mCreatedDate = new Date();
        // The creator is stored as the enum's toString text, so a null createdBy throws a
        // NullPointerException here.
        mCreatedBy = createdBy.toString();
        mScore = 0;
    }

    public WordDTO(WordRealmObject wordRealmObject) {
        mId = wordRealmObject.getId();
        mParentId = wordRealmObject.getParentId();
        mWord = wordRealmObject.getWord();
        mKana = wordRealmObject.getKana();
        mLastUsedDate = wordRealmObject.getLastUsedDate();
        mCreatedDate = wordRealmObject.getCreatedDate();
        mCreatedBy = wordRealmObject.getCreatedBy();
        mScore = wordRealmObject.getScore();
    }

    public int getScore() {
        return mScore;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public Date getCreatedDate() {
        return mCreatedDate;
    }

    /**
     * The returned object is new and unmanaged, so its shortcuts list is the empty list from the
     * WordRealmObject constructor, not any list already stored for this id.
     */
    public WordRealmObject toRealmObject() {
        WordRealmObject wordRealmObject = new WordRealmObject();
        wordRealmObject.setId(mId);
        wordRealmObject.setParentId(mParentId);
        wordRealmObject.setLastUsedDate(mLastUsedDate);
        wordRealmObject.setCreatedDate(mCreatedDate);
        wordRealmObject.setWord(mWord);
        wordRealmObject.setKana(mKana);
        wordRealmObject.setCreatedBy(mCreatedBy);
        wordRealmObject.setScore(mScore);
        return wordRealmObject;
    }

    /**
     * Compares only id, word and kana, with null-safe equality. A copy that differs only in
     * last-used date, score or creator still counts as the same, while an edited word or kana does
     * not.
     */
    public boolean isSame(WordDTO target) {
        if (target == null) {
            return false;
        }
        return Objects.equals(mId, target.mId) && Objects.equals(mWord, target.mWord) && Objects.equals(mKana, target.mKana);
    }

    public String getParentId() {
        return mParentId;
    }

    public String getId() {
        return mId;
    }

    public String getWord() {
        return mWord;
    }

    public void setWord(String word) {
        mWord = word;
    }

    public Date getLastUsedDate() {
        return mLastUsedDate;
    }

    public void setLastUsedDate(Date lastUsedDate) {
        mLastUsedDate = lastUsedDate;
    }

    public String getKana() {
        return mKana;
    }

    public void setKana(String kana) {
        mKana = kana;
    }
}
