/*
 * Connects the dictionaries stored through DictionaryDAO to CloudSyncHelper's generic sync, using
 * container "userdata", prefix "dictionary" and extension "json". The first use of the object
 * reads every dictionary, its words and their shortcuts into one snapshot. That snapshot then
 * serves the object list, serialization and change checks. Cloud bytes are decoded as UTF-8 JSON
 * into a JsonParserItem marked synchronized, and local dictionaries are encoded as a Gson
 * "TransferGlossary" lexicon. hasChanged compares the snapshot with fresh DAO reads.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist

import com.google.gson.GsonBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.GsonUTCDateAdapter
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams
import jp.co.draratro.imagingedgemobile.transfer.common.dictionary.JsonParserItem
import jp.co.draratro.imagingedgemobile.transfer.common.dictionary.ParseJsonLexicon
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.ShortcutDTO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO
import java.nio.charset.StandardCharsets
import java.util.Date

class DictionaryCloudSyncParam(private val mDictionaryDAO: DictionaryDAO) : CloudSyncHelper.CloudSyncParams<JsonParserItem> {

    override fun getContainer(): String = "userdata"
    override fun getPrefix(): String = "dictionary"
    override fun getExtension(): String = "json"

    /**
     * Written as the version field of every serialized lexicon.
     */
    private val dictionaryVersion = 1.0

    /**
     * Computed once on first access and never refreshed, so it keeps the DAO contents from that
     * moment. It issues one word query per dictionary and one shortcut query per word.
     */
    private val allLocalDictionaries: List<Pair<DictionaryDTO, List<Pair<WordDTO, List<ShortcutDTO>>>>> by lazy {
        DebugLogger.d("DictionaryCloudSyncParam, allLocalDictionaries")
        mDictionaryDAO.allDictionaryList.map { dictionary ->
            dictionary to mDictionaryDAO.getWordListAll(dictionary.id).map { word ->
                val wordDTO = WordDTO(word)
                wordDTO to mDictionaryDAO.getShortcutsIn(wordDTO.id)
            }
        }
    }

    /**
     * Yields one entry per snapshot dictionary, in DAO order, carrying its id, sync date and
     * status.
     */
    override fun getLocalObjectInfoList(): List<CloudSyncHelper.LocalObjectInfo> {
        val list = mutableListOf<CloudSyncHelper.LocalObjectInfo>()
        for (localInfo in allLocalDictionaries) {
            val objectInfo = CloudSyncHelper.LocalObjectInfo(
                localInfo.first.id,
                localInfo.first.syncDate,
                localInfo.first.status
            )
            list.add(objectInfo)
        }
        return list
    }

    /**
     * The request's uuid becomes the item id. The cloud lastModified overwrites the parsed
     * syncDate, so the stored date matches the cloud copy.
     */
    override fun convertCloudToLocal(params: GetObjectParams, value: ByteArray): JsonParserItem {
        val item = JsonParserItem(params.uuid, String(value, StandardCharsets.UTF_8))
        item.dictionaryDTO.syncDate = params.lastModified
        item.dictionaryDTO.status = CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED
        return item
    }

    override fun convertLocalToCloud(uuid: String): ByteArray {
        // An id not in the snapshot gives an empty byte array rather than an error.
        val localData = allLocalDictionaries.firstOrNull { it.first.id == uuid } ?: return byteArrayOf()
        val localDictionary = localData.first
        val localWords = localData.second
        val lexicon = ParseJsonLexicon.Lexicon()
        lexicon.format = "TransferGlossary"
        lexicon.version = dictionaryVersion
        lexicon.title = localDictionary.title
        val genre = ParseJsonLexicon.genre()
        genre.genre_group_id = localDictionary.genreGroupId
        genre.genre_group_name = localDictionary.genreGroupName
        // Genre id and name are copied, and the genre is attached, only when a group name exists.
        // Otherwise the lexicon carries no genre from this dictionary.
        if (genre.genre_group_name != null) {
            genre.genre_id = localDictionary.genreId
            genre.genre_name = localDictionary.genreName
            lexicon.genre = genre
        }
        val localJsonWords = localWords.map { wordData ->
            val localWord = wordData.first
            val localShortcuts = wordData.second
            val word = ParseJsonLexicon.word()
            word.word = localWord.word
            word.kana = localWord.kana
            // Each word gets its own fresh list, so a word with no shortcuts still has an empty
            // list rather than null.
            word.shortcuts = mutableListOf<String>()
            if (localShortcuts.isNotEmpty()) {
                for (index in localShortcuts.indices) {
                    word.shortcuts.add(localShortcuts[index].shortcut)
                }
            }
            word
        }
        lexicon.words = localJsonWords
        // Registers GsonUTCDateAdapter for every Date field in the lexicon.
        val gson =
            GsonBuilder().registerTypeAdapter(Date::class.java, GsonUTCDateAdapter()).create()
        return gson.toJson(lexicon).toByteArray(StandardCharsets.UTF_8)
    }

    /**
     * Returns true as soon as the snapshot and the current DAO disagree. This covers a dictionary
     * missing on either side, fields that differ per isSame, or unequal word or shortcut counts.
     * It also covers a word or shortcut id with no DAO match. For example, a snapshot word with 2
     * shortcuts against 3 in the DAO returns true.
     */
    fun hasChanged(id: String): Boolean {
        val localData = allLocalDictionaries.firstOrNull { it.first.id == id } ?: return true
        val localDictionary = localData.first
        val localWords = localData.second
        val remoteDictionary = mDictionaryDAO.getDictionary(id) ?: return true
        if (!localDictionary.isSame(remoteDictionary)) return true
        // Words and shortcuts are matched by id, not position, so reordering alone does not count
        // as a change.
        val remoteWords = mDictionaryDAO.getWordListAll(id).map { WordDTO(it) }
        if (localWords.size != remoteWords.size) {
            return true
        }
        for (wordData in localWords) {
            val word = wordData.first
            val shortcuts = wordData.second
            val remoteWord = remoteWords.firstOrNull { it.id == word.id } ?: return true
            if (!word.isSame(remoteWord)) return true
            val remoteShortcuts = mDictionaryDAO.getShortcutsIn(word.id)
            if (shortcuts.size != remoteShortcuts.size) {
                return true
            }
            for (shortcut in shortcuts) {
                val remoteShortcut =
                    remoteShortcuts.firstOrNull { it.id == shortcut.id } ?: return true
                if (!shortcut.isSame(remoteShortcut)) return true
            }
        }
        return false
    }
}
