/*
 * Builds import action log entries for "other" imports and sends each one as a separate coroutine
 * on the IO dispatcher, so callers never wait for logging. Each single-item method reads the
 * item's UUID and import target, works out the file type from the display name, and calls
 * ActionImport.sendLog with a status. The OLD_TTAD helpers pair a main item with an optional
 * companion that shares its UUID. The same pair is then passed to the start, end, error and cancel
 * helpers, and a null companion is skipped by the single-item null guards.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction

import java.util.UUID

import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreDataItem
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionFileType
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ActionImportOtherSendUtil {
    /**
     * Logs ENQUEUE for one item and sends no size, device or error details. A null item sends
     * nothing, which lets the pair helpers pass a missing companion without checking it.
     */
    fun sendActionEnqueue(item: ActionOtherSendItem?) {
        if (item == null) {
            return
        }

        // The scope is created for this call and the job is not kept, so a log cannot be cancelled
        // or awaited. Separate calls also run on their own, so the order in which their logs are
        // sent is not fixed by this code.
        CoroutineScope(Dispatchers.IO).launch {
            val actionLogUuid = item.actionLogUuid

            val method = EnumMethod.getEnum(item.importTarget)
            // The type comes from the display name, and `!!` throws inside the coroutine if that
            // name is null. If the name gives no known type, the coroutine returns and nothing is
            // logged.
            val type = EnumCustomActionFileType.getEnum(item.targetItem.displayName!!)
            if (type == null) {
                return@launch
            }

            ActionImport().sendLog(
                EnumCustomActionStatus.ENQUEUE,
                actionLogUuid,
                method,
                type,
                null,
                null,
                null,
                null,
                null
            )
        }
    }

    fun sendActionStart(item: ActionOtherSendItem?) {
        if (item == null) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val actionLogUuid = item.actionLogUuid

            val method = EnumMethod.getEnum(item.importTarget)
            val type = EnumCustomActionFileType.getEnum(item.targetItem.displayName!!)
            if (type == null) {
                return@launch
            }

            ActionImport().sendLog(
                EnumCustomActionStatus.START,
                actionLogUuid,
                method,
                type,
                null,
                null,
                null,
                null,
                null
            )
        }
    }

    /**
     * Both the item and the path info must be non-null. A null audio path in sendActionOldTTADEnd
     * therefore drops the companion's END log.
     */
    fun sendActionEnd(item: ActionOtherSendItem?, filePathInfo: ImportingFilePathInfo?) {
        if (item == null || filePathInfo == null) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val actionLogUuid = item.actionLogUuid

            val method = EnumMethod.getEnum(item.importTarget)
            val type = EnumCustomActionFileType.getEnum(item.targetItem.displayName!!)
            if (type == null) {
                return@launch
            }

            val size = item.targetItem.size
            val deviceModelName = filePathInfo.modelName
            val lensName = filePathInfo.lensModel

            // The C2PA state is read from the imported file's path only for types flagged with
            // hasC2paStatus, and it stays null for all other types.
            var c2paApplyStatus: EnumC2paStatus? = null
            if (type.hasC2paStatus) {
                val authState = C2paUtil.getAuthState(filePathInfo.filePath)
                c2paApplyStatus = EnumC2paStatus.getEnum(authState)
            }

            ActionImport().sendLog(
                EnumCustomActionStatus.END,
                actionLogUuid,
                method,
                type,
                size,
                deviceModelName,
                lensName,
                c2paApplyStatus,
                null
            )
        }
    }

    /**
     * ERROR logs carry the file size and the given description but no device or lens data.
     */
    fun sendActionError(item: ActionOtherSendItem?, errorDescription: EnumImportErrorDescription) {
        if (item == null) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val actionLogUuid = item.actionLogUuid

            val method = EnumMethod.getEnum(item.importTarget)
            val type = EnumCustomActionFileType.getEnum(item.targetItem.displayName!!)
            if (type == null) {
                return@launch
            }

            val size = item.targetItem.size

            ActionImport().sendLog(
                EnumCustomActionStatus.ERROR,
                actionLogUuid,
                method,
                type,
                size,
                null,
                null,
                null,
                errorDescription
            )
        }
    }

    /**
     * CANCEL logs carry only the file size beyond the common fields.
     */
    fun sendActionCancel(item: ActionOtherSendItem?) {
        if (item == null) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val actionLogUuid = item.actionLogUuid

            val method = EnumMethod.getEnum(item.importTarget)
            val type = EnumCustomActionFileType.getEnum(item.targetItem.displayName!!)
            if (type == null) {
                return@launch
            }

            val size = item.targetItem.size

            ActionImport().sendLog(
                EnumCustomActionStatus.CANCEL,
                actionLogUuid,
                method,
                type,
                size,
                null,
                null,
                null,
                null
            )
        }
    }

    /**
     * Makes one UUID per map entry and queues ENQUEUE logs for both items. It returns the pairs in
     * entry order so the caller can pass each pair to the later stage helpers. For example, two
     * entries with values (a, null) give two pairs with distinct UUIDs and three ENQUEUE logs.
     */
    fun sendActionOldTTADEnqueue(
        targetItems: Map<MediaStoreDataItem, MediaStoreDataItem?>,
    ): List<Pair<ActionOtherSendItem, ActionOtherSendItem?>> {
        val actionOtherSendItemList =
            mutableListOf<Pair<ActionOtherSendItem, ActionOtherSendItem?>>()

        targetItems.entries.forEachIndexed { index, entry ->
            val key = entry.key
            val value = entry.value

            // Both items of a pair share one action log UUID
            val actionLogUuid = UUID.randomUUID().toString()
            val keyActionItem =
                ActionOtherSendItem(actionLogUuid, key, EnumImportOther.OLD_TTAD)

            if (value != null) {
                val valueActionItem =
                    ActionOtherSendItem(actionLogUuid, value, EnumImportOther.OLD_TTAD)
                actionOtherSendItemList.add(Pair(keyActionItem, valueActionItem))
            } else {
                actionOtherSendItemList.add(Pair(keyActionItem, null))
            }

            // Each loop adds exactly one pair, so index also points to the pair just built. A null
            // second item is ignored by sendActionEnqueue.
            ActionImportOtherSendUtil.sendActionEnqueue(actionOtherSendItemList[index].first)
            ActionImportOtherSendUtil.sendActionEnqueue(actionOtherSendItemList[index].second)
        }

        return actionOtherSendItemList
    }

    /**
     * Sends START for the main item and for the companion, if there is one.
     */
    fun sendActionOldTTADStart(pair: Pair<ActionOtherSendItem, ActionOtherSendItem?>) {
        sendActionStart(pair.first)
        sendActionStart(pair.second)
    }

    /**
     * The main item uses filePathInfo, and the companion uses audioPathInfo, so each END log reads
     * its own file's model, lens and C2PA data.
     */
    fun sendActionOldTTADEnd(
        pair: Pair<ActionOtherSendItem, ActionOtherSendItem?>,
        filePathInfo: ImportingFilePathInfo,
        audioPathInfo: ImportingFilePathInfo?,
    ) {
        sendActionEnd(pair.first, filePathInfo)
        sendActionEnd(pair.second, audioPathInfo)
    }

    /**
     * Both items get the same error description.
     */
    fun sendActionOldTTADError(
        pair: Pair<ActionOtherSendItem, ActionOtherSendItem?>,
        errorDescription: EnumImportErrorDescription,
    ) {
        sendActionError(pair.first, errorDescription)
        sendActionError(pair.second, errorDescription)
    }

    /**
     * Sends CANCEL for both items, and a null companion is skipped.
     */
    fun sendActionOldTTADCancel(pair: Pair<ActionOtherSendItem, ActionOtherSendItem?>) {
        sendActionCancel(pair.first)
        sendActionCancel(pair.second)
    }

}
