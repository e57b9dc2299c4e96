/*
 * Holds the action log UUID, the MediaStore item and the import target that one import action log
 * is built from.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction

import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreDataItem
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther

class ActionOtherSendItem(
    var actionLogUuid: String,
    var targetItem: MediaStoreDataItem,
    var importTarget: EnumImportOther,
)
