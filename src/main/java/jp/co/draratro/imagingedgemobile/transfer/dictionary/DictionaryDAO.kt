/*
 * Stores caption dictionaries, their words and each word's shortcut spellings in Realm, scoped to
 * the signed-in user's id, and keeps a per-dictionary cloud sync status and timestamps. Each DAO
 * opens its own Realm instance when constructed and releases it in onDestroy, so all calls belong
 * on the creating thread and before onDestroy. Writes run inside executeTransaction and hand the
 * transaction's Realm to companion helpers. Edits to words, shortcuts or genre pass through
 * changeModifiedStatus, so a dictionary not in ADDED state becomes MODIFIED for the next sync.
 * Lookups for transfer (findWords, textOptDictionary) read only selected, non-DELETED
 * dictionaries.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary

import android.content.Context
import android.text.TextUtils
import com.draratro.imagingedge.textopt.TextOptDictionary
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.Date
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncType
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.DictionarySyncDateRealmObject
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper

/**
 * Object access model for dictionary
 */
class DictionaryDAO {
    /**
     * Realm instances are confined to the thread that opened them, so this DAO must be used on one
     * thread and closed through onDestroy when done.
     */
    private val mRealm: Realm = Realm.getDefaultInstance()

    /**
     * Maximum count of words returned by [findWords].
     */
    var searchWordCount: Long = DEFAULT_FIND_WORDS_LIMIT

    /**
     * Generate a dictionary object that pass to TextOpt
     */
    val textOptDictionary: TextOptDictionary
        get() {
            // When no dictionary is selected, the freshly constructed object is returned with
            // whatever vocabularies and genreId it starts with.
            val dic = TextOptDictionary()

            val allDictionaryList = selectedDictionaryList
            if (allDictionaryList.isEmpty()) {
                return dic
            }

            // The set stops repeats and empty genres are skipped, so dictionaries with genres "A",
            // "B", "A" and "" produce the string "A,B".
            val genreIdBuilder = StringBuilder()
            val genreIds = mutableSetOf<String>()

            val list = mutableListOf<TextOptDictionary.Vocabulary>()
            for (dict in allDictionaryList) {
                // Words come from each dictionary's linked words list, not from a parentId query,
                // so only linked words reach the vocabulary.
                val vocabularies: MutableList<TextOptDictionary.Vocabulary> = getVocabularies(dict)
                if (vocabularies.isNotEmpty()) {
                    list.addAll(vocabularies)
                }

                // Build genre ids
                val genreId = dict.genreId
                if (!TextUtils.isEmpty(genreId) && !genreIds.contains(genreId)) {
                    if (genreIdBuilder.isNotEmpty()) {
                        genreIdBuilder.append(",")
                    }
                    genreIdBuilder.append(genreId)
                    genreIds.add(genreId)
                }
            }
            dic.vocabularies = list
            dic.genreId = genreIdBuilder.toString()
            return dic
        }

    /**
     * Clean all IO resource, call this when you no longer use DAO
     */
    fun onDestroy() {
        mRealm.close()
    }

    // region CRUD for TABLE Dictionary
    fun getDictionary(dictionaryId: String?): DictionaryDTO? {
        // Only dictionaries owned by the current user match, so an id belonging to another user
        // returns null just like an unknown id.
        val realmObject: DictionaryRealmObject? = mRealm.where(DictionaryRealmObject::class.java)
            .equalTo(RealmKey.userId, AuthUtil.getUserId())
            .equalTo(RealmKey.id, dictionaryId)
            .findFirst()
        return realmObject?.let {
            DictionaryDTO(it)
        }
    }

    val activeDictionaryListAsync: List<DictionaryDTO>
        get() {
            // DELETED dictionaries are excluded; the results are requested asynchronously and then
            // mapped to DTOs immediately.
            val list: List<DictionaryDTO> = mRealm.where(DictionaryRealmObject::class.java)
                .equalTo(RealmKey.userId, AuthUtil.getUserId())
                .beginGroup()
                .notEqualTo(
                    RealmKey.status,
                    CloudSyncHelper.EnumObjectSyncStatus.DELETED.id
                )
                .endGroup()
                .findAllAsync()
                .sort(RealmKey.title, Sort.ASCENDING, RealmKey.id, Sort.ASCENDING)
                .map {
                    DictionaryDTO(it)
                }
            // sortedBy is stable, so dictionaries with equal titles keep the id order from the
            // Realm sort.
            return list.sortedBy {
                it.title
            }
        }

    /**
     * Includes DELETED dictionaries, which getSelectDictionaryTitle therefore counts as well.
     */
    val allDictionaryList: List<DictionaryDTO>
        get() {
            return mRealm.where(DictionaryRealmObject::class.java)
                .equalTo(RealmKey.userId, AuthUtil.getUserId())
                .findAll()
                .sort(RealmKey.title, Sort.ASCENDING, RealmKey.id, Sort.ASCENDING)
                .map {
                    DictionaryDTO(it)
                }
        }

    /**
     * Returns live, managed results; callers iterate them directly, so they stay valid only while
     * this DAO's Realm is open.
     */
    val selectedDictionaryList: RealmResults<DictionaryRealmObject>
        get() {
            return mRealm.where(DictionaryRealmObject::class.java)
                .equalTo(RealmKey.userId, AuthUtil.getUserId())
                .equalTo(RealmKey.select, true)
                .beginGroup()
                .notEqualTo(
                    RealmKey.status,
                    CloudSyncHelper.EnumObjectSyncStatus.DELETED.id
                )
                .endGroup()
                .findAll()
        }

    /**
     * Counts the same set activeDictionaryListAsync lists: the user's dictionaries whose status is
     * not DELETED.
     */
    val activeDictionaryCount: Long
        get() {
            return mRealm.where(DictionaryRealmObject::class.java)
                .equalTo(RealmKey.userId, AuthUtil.getUserId())
                .beginGroup()
                .notEqualTo(
                    RealmKey.status,
                    CloudSyncHelper.EnumObjectSyncStatus.DELETED.id
                )
                .endGroup()
                .count()
        }

    /**
     * A new id is stored with status ADDED; an existing one only takes the DTO's title and select
     * flag and is marked modified.
     */
    fun addOrUpdateDictionary(dto: DictionaryDTO) {
        mRealm.executeTransaction { realm ->
            mergeDictionary(
                realm,
                dto
            )
        }
    }

    /**
     * Removes the dictionary row together with its words and their shortcuts; an unknown id
     * changes nothing.
     */
    fun deleteDictionaryTrue(uuid: String) {
        mRealm.executeTransaction { realm ->
            deleteDictionaryImpl(
                realm,
                uuid
            )
        }
    }

    /**
     * Soft delete: sets status DELETED and lastUpdate to now while leaving syncDate as it was, so
     * the row stays until deleteDictionaryTrue removes it.
     */
    fun deleteDictionaryPre(dictionaryId: String?) {
        changeStatus(
            dictionaryId,
            CloudSyncHelper.EnumObjectSyncStatus.DELETED,
            null,
            Date()
        )
    }

    /**
     * The DTO's own id is excluded so saving a dictionary under its current title is not a clash;
     * DELETED dictionaries are ignored and the title match is case-sensitive.
     */
    fun existSameTitle(dto: DictionaryDTO): Boolean {
        return mRealm.where(DictionaryRealmObject::class.java)
            .equalTo(RealmKey.userId, AuthUtil.getUserId())
            .notEqualTo(RealmKey.id, dto.id)
            .equalTo(RealmKey.title, dto.title)
            .beginGroup()
            .notEqualTo(
                RealmKey.status,
                CloudSyncHelper.EnumObjectSyncStatus.DELETED.id
            )
            .endGroup()
            .count() > 0
    }

    // endregion

    // region CRUD for TABLE Word
    fun getWordListAll(dictionaryId: String?): RealmResults<WordRealmObject> {
        // Selects words by parent id only, with no user filter, ordered by word text ascending.
        return mRealm.where(WordRealmObject::class.java)
            .equalTo(RealmKey.parentId, dictionaryId)
            .findAll()
            .sort(RealmKey.word)
    }

    fun getWordListFilterAsync(
        dictionaryId: String?,
        filter: String?
    ): RealmResults<WordRealmObject> {
        val query = mRealm.where(WordRealmObject::class.java)
            .equalTo(RealmKey.parentId, dictionaryId)
        // A null or empty filter returns every word of the dictionary; otherwise a word matches
        // when its text or any of its shortcuts contains the filter, ignoring case.
        if (filter != null && !TextUtils.isEmpty(filter)) {
            query.beginGroup()
                .contains(RealmKey.word, filter, Case.INSENSITIVE)
                .or()
                .contains("shortcuts.shortcut", filter, Case.INSENSITIVE) // Shortcuts
                .endGroup()
        }

        return query.findAllAsync()
            .sort(RealmKey.word)
    }

    /**
     * Returns the managed object itself, which is only usable while this DAO's Realm stays open.
     */
    fun getWord(wordId: String?): WordRealmObject? =
        mRealm.where(WordRealmObject::class.java)
            .equalTo(RealmKey.id, wordId)
            .findFirst()

    fun getWordCount(dictionaryId: String?): Long {
        return mRealm.where(WordRealmObject::class.java)
            .equalTo(RealmKey.parentId, dictionaryId)
            .count()
    }

    /**
     * The word is saved first, then linked into its parent's words list unless already present, so
     * repeated saves never duplicate the link; with no parent the word is still stored but only
     * logged.
     */
    fun addOrUpdateWord(dto: WordDTO, isForceMerge: Boolean) {
        mRealm.executeTransaction { realm ->
            val wordRealmObject = mergeWord(
                realm,
                dto,
                isForceMerge
            )
            val parent: DictionaryRealmObject? =
                realm.where(DictionaryRealmObject::class.java)
                    .equalTo(RealmKey.id, dto.parentId)
                    .findFirst()
            if (parent != null) {
                if (!parent.words.contains(wordRealmObject)) {
                    parent.words.add(wordRealmObject)
                }
            } else {
                DebugLogger.e("DictionaryRealmObject is null.")
            }
        }
    }

    /**
     * Every case-insensitive match in every selected dictionary gets the same timestamp, which
     * findWords then uses to rank recent words first; dictionary sync status is not touched.
     */
    fun updateWordLastUseDate(word: String?) {
        mRealm.executeTransaction { realm ->
            val date = Date()
            for (dictionary in selectedDictionaryList) {
                val wordList = mRealm.where(WordRealmObject::class.java)
                    .equalTo(RealmKey.parentId, dictionary.id)
                    .equalTo(RealmKey.word, word, Case.INSENSITIVE)
                    .findAll()
                for (wordRealmObject in wordList) {
                    wordRealmObject.lastUsedDate = date // update lastUsedDate
                }
            }
        }
    }

    /**
     * Delete a word and all shortcut of that word from db
     * Mark parent dictionary modified after delete word
     */
    fun removeWord(wordId: String?) {
        // Shortcuts are deleted before the word because Realm does not cascade deletes through
        // links.
        mRealm.executeTransaction { realm ->
            val wordRealmObject: WordRealmObject? =
                realm.where(WordRealmObject::class.java)
                    .equalTo(RealmKey.id, wordId)
                    .findFirst()
            wordRealmObject?.let {
                it.shortcuts?.run {
                    deleteAllFromRealm()
                }
            }
            // parentId is read before deleteFromRealm because a deleted Realm object can no longer
            // be accessed.
            val parentId = wordRealmObject?.parentId
            wordRealmObject?.deleteFromRealm()

            val objectId: DictionaryRealmObject? =
                realm.where(DictionaryRealmObject::class.java).equalTo(RealmKey.id, parentId).findFirst()
            // If the word or its dictionary is missing, objectId is null and changeModifiedStatus
            // writes nothing.
            changeModifiedStatus(objectId, null, Date())
        }
    }
    // endregion

    // region CRUD for TABLE Shortcut (Spelling)
    fun getShortcutsIn(wordId: String?): List<ShortcutDTO> {
        // Ordered by sequence, the position assigned when the shortcuts were saved.
        return mRealm.where(ShortcutRealmObject::class.java)
            .equalTo(RealmKey.parentId, wordId)
            .findAll()
            .sort(RealmKey.sequence)
            .map {
                ShortcutDTO(it)
            }
    }

    fun getShortcutCount(wordId: String?): Long {
        return mRealm.where(ShortcutRealmObject::class.java)
            .equalTo(RealmKey.parentId, wordId)
            .count()
    }

    /**
     * @param listShortcutDTO list of [ShortcutDTO]
     */
    fun addOrUpdateShortcutList(listShortcutDTO: List<ShortcutDTO>) {
        // The counter follows list position, so the list's order becomes the stored sequence; it
        // advances for every DTO, including ones whose parent word is missing.
        mRealm.executeTransaction { realm ->
            var i = 0
            for (dto in listShortcutDTO) {
                val shortcutRealmObject: ShortcutRealmObject =
                    realm.copyToRealmOrUpdate(dto.toRealmObject(i++))
                val parentId = dto.parentId
                val parent: WordRealmObject? =
                    realm.where(WordRealmObject::class.java).equalTo(RealmKey.id, parentId).findFirst()
                if (parent != null) {
                    // The dictionary is marked modified only when a shortcut is newly linked;
                    // re-saving a shortcut already in the word's list leaves the status unchanged.
                    if (!parent.shortcuts.contains(shortcutRealmObject)) {
                        parent.shortcuts.add(shortcutRealmObject)

                        // mark parent modified.
                        val objectId: DictionaryRealmObject? =
                            realm.where(DictionaryRealmObject::class.java).equalTo(
                                RealmKey.id,
                                parent.parentId
                            )
                                .findFirst()
                        changeModifiedStatus(objectId, null, Date())
                    }
                } else {
                    DebugLogger.e("WordRealmObject is null.")
                }
            }
        }
    }

    /**
     * Remove shortcut from db
     * Mark parent dictionary modified after delete shortcut
     *
     * @param dto [ShortcutDTO]
     */
    fun removeShortcut(dto: ShortcutDTO) {
        // An unknown shortcut id deletes nothing, but the parent word lookup and status change
        // still run.
        mRealm.executeTransaction { realm ->
            val shortcutRealmObject: ShortcutRealmObject? =
                realm.where(ShortcutRealmObject::class.java)
                    .equalTo(RealmKey.id, dto.id).findFirst()
            shortcutRealmObject?.deleteFromRealm()

            val wordParent: WordRealmObject? =
                realm.where(WordRealmObject::class.java)
                    .equalTo(RealmKey.id, dto.parentId)
                    .findFirst()

            // mark parent modified.
            val objectId: DictionaryRealmObject? =
                realm.where(DictionaryRealmObject::class.java).equalTo(
                    RealmKey.id,
                    wordParent?.parentId
                )
                    .findFirst()
            // With no parent word, wordParent?.parentId is null, no dictionary is found and no
            // status changes.
            changeModifiedStatus(objectId, null, Date())
        }
    }

    /**
     * Exact, case-sensitive match within one word's shortcuts.
     */
    fun existSameShortcutInSameWord(parentId: String?, shortcut: String?): Boolean {
        return mRealm.where(ShortcutRealmObject::class.java)
            .equalTo(RealmKey.parentId, parentId)
            .equalTo(RealmKey.shortcut, shortcut)
            .count() > 0
    }
    // endregion

    // region CRUD for Transfer
    fun findWords(word: String): List<WordDTO> {
        // Searches the words of the selected dictionaries and returns at most searchWordCount
        // DTOs.
        val list: MutableList<WordDTO> = mutableListOf()
        val dictionaryIds: MutableList<String> = mutableListOf()

        for (dictionary in selectedDictionaryList) {
            val id = dictionary.id
            dictionaryIds.add(id)
        }
        // With nothing selected the empty list is returned before the query, so the in() clause
        // never gets an empty array.
        if (dictionaryIds.isEmpty()) {
            return list
        }
        // A word matches when its shortcut, text or kana contains the input, ignoring case;
        // distinct on word keeps one result per word text across dictionaries; ranking is most
        // recently used first, then alphabetical.
        val resultList = mRealm.where(WordRealmObject::class.java)
            .`in`(RealmKey.parentId, dictionaryIds.toTypedArray())
            .beginGroup()
            .contains("shortcuts.shortcut", word, Case.INSENSITIVE) // Shortcuts
            .or()
            .contains(RealmKey.word, word, Case.INSENSITIVE)
            .or()
            .contains(RealmKey.kana, word, Case.INSENSITIVE)
            .endGroup()
            .distinct(RealmKey.word)
            .findAll()
            .sort(RealmKey.lastUsedDate, Sort.DESCENDING, RealmKey.word, Sort.ASCENDING)
        // Takes the smaller of the result size and the cap: 3 matches with a cap of 10 give 3, 25
        // matches give 10.
        val lim = if (resultList.size < searchWordCount) {
            resultList.size
        } else {
            searchWordCount.toInt()
        }

        for (idx in 0 until lim) {
            val dto = WordDTO(resultList[idx])
            list.add(dto)
        }
        return list
    }

    // endregion

    // region Select dict
    fun setDictionaryGenre(
        dictionaryId: String?,
        genreGroupId: String?,
        genreGroupName: String?,
        genreId: String?,
        genreName: String?
    ) {
        // If the dictionary is not found for this user, no genre field is written and
        // changeModifiedStatus receives null, so nothing changes.
        mRealm.executeTransaction { realm ->
            val objectId = realm.where(DictionaryRealmObject::class.java)
                .equalTo(RealmKey.userId, AuthUtil.getUserId())
                .equalTo(RealmKey.id, dictionaryId)
                .findFirst()
            objectId?.genreGroupId = genreGroupId
            objectId?.genreGroupName = genreGroupName
            objectId?.genreId = genreId
            objectId?.genreName = genreName
            changeModifiedStatus(objectId, null, Date())
        }
    }

    /**
     * Builds a selection label from every dictionary of the user, including DELETED ones.
     */
    fun getSelectDictionaryTitle(context: Context): String {
        val titleBuilder = StringBuilder()
        var hasAllSelected = true
        var hasOneSelected = false

        for (dictionaryDTO in allDictionaryList) {
            // For A selected, B not, C selected, hasAllSelected ends false, hasOneSelected true
            // and the label is "A,C".
            hasAllSelected = hasAllSelected and dictionaryDTO.isSelect
            hasOneSelected = hasOneSelected or dictionaryDTO.isSelect
            if (dictionaryDTO.isSelect) {
                if (titleBuilder.isNotEmpty()) {
                    titleBuilder.append(",")
                }

                titleBuilder.append(dictionaryDTO.title)
            }
        }

        // With no dictionaries at all hasOneSelected stays false, so the unselected label wins
        // over the select-all label.
        return if (!hasOneSelected) {
            context.getString(R.string.str_common_label_unselected)
        } else if (hasAllSelected) {
            context.getString(R.string.str_common_label_select_all)
        } else {
            titleBuilder.toString()
        }
    }

    /**
     * Changes only the select flag; the sync status is left alone, so selection is not recorded as
     * a modification.
     */
    fun changeSelect(uuid: String?, isSelected: Boolean) {
        mRealm.executeTransaction { realm ->
            val dict: DictionaryRealmObject? =
                realm.where(DictionaryRealmObject::class.java)
                    .equalTo(RealmKey.userId, AuthUtil.getUserId())
                    .equalTo(RealmKey.id, uuid)
                    .findFirst()
            dict?.isSelect = isSelected
        }
    }

    /**
     * Applies to every dictionary of the user, DELETED ones included.
     */
    fun changeSelectAll(isSelected: Boolean) {
        mRealm.executeTransaction { realm ->
            for (realmObject in realm.where(DictionaryRealmObject::class.java)
                .equalTo(
                    RealmKey.userId,
                    AuthUtil.getUserId()
                )
                .findAll()) {
                realmObject.isSelect = isSelected
            }
        }
    }

    // endregion

    // region Cloud sync
    fun addCloudDictionary(
        dic: DictionaryDTO,
        words: List<WordDTO>,
        shortcuts: List<ShortcutDTO>
    ) {
        // Replaces the local copy with the cloud copy in one transaction; deleting the old rows
        // first keeps stale words and shortcuts from surviving, and the old select flag is carried
        // over (true when there was no local copy).
        mRealm.executeTransaction { realm ->
            // preserve old dict select status if exist
            val isSelect = deleteDictionaryImpl(realm, dic.id)
            // insert new dict
            addCloudDictionary(
                realm,
                dic,
                words,
                shortcuts,
                isSelect
            )
        }
    }

    /**
     * Reuses the user's record for this sync type when present, otherwise builds a new one, then
     * stamps it with the current time.
     */
    fun updateLastCloudSyncDate() {
        mRealm.executeTransaction { realm ->
            var syncDate: DictionarySyncDateRealmObject =
                realm.where(DictionarySyncDateRealmObject::class.java)
                    .equalTo(RealmKey.userId, AuthUtil.getUserId()).and()
                    .equalTo(RealmKey.syncType, CloudSyncType.CAPTION_DICTIONARY.ordinal)
                    .findFirst()
                    ?: DictionarySyncDateRealmObject(CloudSyncType.CAPTION_DICTIONARY.ordinal)
            syncDate.syncDate = Date()
            realm.insertOrUpdate(syncDate)
        }
    }

    /**
     * Returns null when no sync record exists yet for the user.
     */
    fun getLastCloudSyncDate(): Date? {
        val syncDate: DictionarySyncDateRealmObject? =
            mRealm.where(
                DictionarySyncDateRealmObject::class.java
            )
                .equalTo(RealmKey.userId, AuthUtil.getUserId())
                .and()
                .equalTo(RealmKey.syncType, CloudSyncType.CAPTION_DICTIONARY.ordinal)
                .findFirst()
        return if (syncDate != null) syncDate.syncDate else null
    }
    // endregion

    fun changeStatus(
        dictionaryId: String?,
        status: CloudSyncHelper.EnumObjectSyncStatus,
        syncDate: Date?,
        lastUpdate: Date?
    ) {
        // A dictionary not found for this user makes the call a no-op; null dates leave the stored
        // ones unchanged.
        mRealm.executeTransaction { realm ->
            val dict: DictionaryRealmObject? =
                realm.where(DictionaryRealmObject::class.java)
                    .equalTo(RealmKey.userId, AuthUtil.getUserId())
                    .equalTo(RealmKey.id, dictionaryId).findFirst()
            changeStatus(dict, status, syncDate, lastUpdate)
        }
    }

    fun changeStatus(
        dictionaryId: String?,
        lastUpdate: Date
    ) {
        mRealm.executeTransaction { realm ->
            val dict: DictionaryRealmObject? = realm.where(DictionaryRealmObject::class.java)
                .equalTo(RealmKey.userId, AuthUtil.getUserId())
                .equalTo(RealmKey.id, dictionaryId).findFirst()
            // An ADDED dictionary stays ADDED so it is still treated as new; any other status
            // becomes MODIFIED_NO_CHANGE, and syncDate is left untouched.
            val status: CloudSyncHelper.EnumObjectSyncStatus =
                if (dict != null && dict.status == CloudSyncHelper.EnumObjectSyncStatus.ADDED.id) {
                    CloudSyncHelper.EnumObjectSyncStatus.ADDED
                } else {
                    CloudSyncHelper.EnumObjectSyncStatus.MODIFIED_NO_CHANGE
                }
            changeStatus(dict, status, null, lastUpdate)
        }
    }

    @Suppress("unused")
    private object RealmKey {
        // Dictionary
        const val userId = "userId"
        const val title = "title"
        const val id = "id"
        const val createdDate = "createdDate"
        const val createdBy = "createdBy"
        const val status = "status"
        const val select = "select"
        const val words = "words"

        // Word
        const val word = "word"
        const val kana = "kana"
        const val parentId = "parentId"
        const val lastUsedDate = "lastUsedDate"

        // Shortcut
        const val shortcuts = "shortcuts"
        const val shortcut = "shortcut"
        const val sequence = "sequence"

        // Sync
        const val syncType = "syncType"
    }

    companion object {
        private const val DEFAULT_FIND_WORDS_LIMIT = 10L

        /**
         * Builds one vocabulary entry per linked word, in list order, carrying the word's text,
         * kana and score.
         */
        private fun getVocabularies(dictionary: DictionaryRealmObject): MutableList<TextOptDictionary.Vocabulary> {
            val vocabularies = ArrayList<TextOptDictionary.Vocabulary>(dictionary.words.size)
            for (word in dictionary.words) {
                val v = TextOptDictionary.Vocabulary(
                    word.word,
                    word.kana,
                    word.score
                )
                vocabularies.add(v)
            }
            return vocabularies
        }

        /**
         * @param realm All executions for this method will written in 1 transaction
         */
        private fun mergeDictionary(realm: Realm, dictionaryDto: DictionaryDTO): DictionaryRealmObject {
            // New dictionaries get status ADDED written onto the caller's DTO before copying; for
            // existing ones only title and select are taken from the DTO and the other fields are
            // ignored.
            val objectId: DictionaryRealmObject? =
                realm.where(DictionaryRealmObject::class.java)
                    .equalTo(RealmKey.id, dictionaryDto.id).findFirst()
            val objectRet: DictionaryRealmObject
            if (objectId == null) {
                // new
                dictionaryDto.status = CloudSyncHelper.EnumObjectSyncStatus.ADDED
                objectRet = realm.copyToRealmOrUpdate(dictionaryDto.toRealmObject())
            } else {
                // update
                objectId.title = dictionaryDto.title
                objectId.isSelect = dictionaryDto.isSelect
                changeModifiedStatus(objectId, null, Date())
                objectRet = objectId
            }
            return objectRet
        }

        /**
         * Delete dictionary with its words and shortcuts from DB
         * @return true if dict is selected/default value of select status
         */
        private fun deleteDictionaryImpl(realm: Realm, uuid: String): Boolean {
            val dict: DictionaryRealmObject? =
                realm.where(DictionaryRealmObject::class.java).equalTo(RealmKey.id, uuid).findFirst()
            // Defaults to true so a dictionary first received from the cloud starts out selected.
            var isSelect = true
            if (dict != null) {
                isSelect = dict.isSelect
                deleteDictionaryFromRealm(dict)
            }
            return isSelect
        }

        /**
         * @param realm All executions for this method will written in 1 transaction
         */
        private fun mergeWord(realm: Realm, wordDto: WordDTO, isForceMerge: Boolean): WordRealmObject {
            // The dictionary is marked modified when the word is new, its text or kana changed, or
            // the caller forces it; a change to lastUsedDate alone, with isForceMerge false,
            // leaves the status as it was.
            var wordRealmObject: WordRealmObject? =
                realm.where(WordRealmObject::class.java)
                    .equalTo(RealmKey.id, wordDto.id).findFirst()
            var forceMerge = isForceMerge
            if (wordRealmObject == null) {
                // new
                wordRealmObject = realm.copyToRealmOrUpdate(wordDto.toRealmObject())
                forceMerge = true
            } else {
                // update
                if (wordDto.word != wordRealmObject.word) {
                    wordRealmObject.word = wordDto.word
                    forceMerge = true
                }
                if (wordDto.kana != wordRealmObject.kana) {
                    wordRealmObject.kana = wordDto.kana
                    forceMerge = true
                }
                wordRealmObject.lastUsedDate = wordDto.lastUsedDate
            }

            if (forceMerge) {
                val objectId: DictionaryRealmObject? =
                    realm.where(DictionaryRealmObject::class.java)
                        .equalTo(RealmKey.id, wordDto.parentId)
                        .findFirst()
                changeModifiedStatus(objectId, null, Date())
            }
            return wordRealmObject
        }

        /**
         * @param realm All executions for this method will written in 1 transaction
         */
        private fun deleteDictionaryFromRealm(realmObject: DictionaryRealmObject) {
            // Deletes shortcuts of each word, then the words, then the dictionary, since Realm
            // removes no linked objects by itself; it must run inside a write transaction.
            val wordRealmList = realmObject.words
            wordRealmList?.run {
                for (wordRealmObject: WordRealmObject in this) {
                    wordRealmObject.shortcuts.run {
                        this.deleteAllFromRealm()
                    }
                }
                this.deleteAllFromRealm()
            }
            realmObject.deleteFromRealm()
        }

        private fun changeStatus(
            dict: DictionaryRealmObject?,
            status: CloudSyncHelper.EnumObjectSyncStatus,
            syncDate: Date?,
            lastUpdate: Date?
        ) {
            // A null dictionary makes every write a no-op through the safe calls; null dates keep
            // the existing values.
            dict?.status = status.id
            if (syncDate != null) {
                dict?.syncDate = syncDate
            }
            if (lastUpdate != null) {
                dict?.lastUpdate = lastUpdate
            }
        }

        /**
         * Except status=add, other status will change to MODIFIED
         */
        private fun changeModifiedStatus(dictionary: DictionaryRealmObject?, syncDate: Date?, lastUpdate: Date?) {
            // ADDED is kept so a dictionary never uploaded still syncs as new; any other status
            // becomes MODIFIED, and a null dictionary changes nothing.
            if (dictionary?.status != CloudSyncHelper.EnumObjectSyncStatus.ADDED.id) {
                changeStatus(
                    dictionary,
                    CloudSyncHelper.EnumObjectSyncStatus.MODIFIED,
                    syncDate,
                    lastUpdate
                )
            }
        }

        /**
         * Add dictionary with its words and shortcuts
         *
         * @param realm All executions for this method will written in 1 transaction
         */
        private fun addCloudDictionary(
            realm: Realm,
            dic: DictionaryDTO,
            words: List<WordDTO>,
            shortcuts: List<ShortcutDTO>,
            isSelected: Boolean
        ) {
            // Words are linked before the shortcuts because each shortcut finds its parent word by
            // id in the same transaction.
            val dictionaryRealmObject: DictionaryRealmObject = realm.copyToRealmOrUpdate(dic.toRealmObject())
            dictionaryRealmObject.isSelect = isSelected
            for (dto: WordDTO in words) {
                val wordRealmObject: WordRealmObject = realm.copyToRealmOrUpdate(dto.toRealmObject())
                dictionaryRealmObject.words.add(wordRealmObject)
            }

            // The sequence counter runs across the whole shortcut list, not per word: shortcuts at
            // positions 0 and 2 for word X get 0 and 2, which still keeps their order under
            // getShortcutsIn.
            var i = 0
            for (dto: ShortcutDTO in shortcuts) {
                val parentId = dto.parentId
                val shortcutRealmObject: ShortcutRealmObject = realm.copyToRealmOrUpdate(dto.toRealmObject(i++))
                val objectId: WordRealmObject? = realm.where(WordRealmObject::class.java)
                    .equalTo(
                        RealmKey.id,
                        parentId
                    ).findFirst()
                // A shortcut whose parent word is not found is stored but left unlinked.
                objectId?.shortcuts?.add(shortcutRealmObject)
            }
        }
    }
}
