/*
 * Turns a stored IPTC value into one line of display text. getValueText sends array-type tags to
 * getFieldArraysValue, which looks up the matching model list in the preset and writes each
 * recognized model's fields joined by spaces, with commas between entries. Every other tag is read
 * through IptcFieldEditor.getValue.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ArtworkOrObjectModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.CopyrightOwnerModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageCreatorModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageRegistryEntryModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LicensorModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LocationShownModel
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor

/**
 * This is IptcMeta Display Model Text Utils.
 */
class IptcMetaDisplayTextUtils {
    companion object {
        /**
         * Placed only between entries, never after the last one, and with no following space.
         */
        private const val MODEL_SEPARATE = ","

        /**
         * Get the display text of the value for the tag
         *
         * @param iptcData IptcData
         * @param iptcTag  IptcTag
         * @return display text, empty when the tag is null
         */
        fun getValueText(iptcData: IptcData, iptcTag: IptcTag?): String {
            // A null tag gives an empty string rather than an error.
            if (iptcTag == null) {
                return ""
            }
            // Tags flagged by isMainTitleArraysTag are flattened here from their model lists; all
            // other tags go to IptcFieldEditor.getValue.
            return if (IptcCommonFunction.isMainTitleArraysTag(iptcTag)) {
                getFieldArraysValue(iptcData, iptcTag)
            } else IptcFieldEditor.getValue(iptcData, iptcTag)
        }

        private fun getFieldArraysValue(iptcData: IptcData, iptcTag: IptcTag): String {
            var str = ""
            // Null for any tag outside the six mapped in getIptcSetArraysList, which gives an
            // empty string, the same as an empty list does.
            val list: List<Any?>? = getIptcSetArraysList(iptcData, iptcTag)
            // Is set data
            if (list != null && list.isNotEmpty()) {
                // Only recognized, non-last entries advance the index
                var i = 0
                for (obj in list) {
                    if (obj is CopyrightOwnerModel) {
                        val model = obj as CopyrightOwnerModel
                        // Name then id, one space apart; ImageCreatorModel uses the same shape.
                        str += model.name + " " + model.id
                        if (!isLastIndex(i, list)) {
                            str += MODEL_SEPARATE
                            i++
                        }
                    } else if (obj is ImageCreatorModel) {
                        val model = obj as ImageCreatorModel
                        str += model.name + " " + model.id
                        if (!isLastIndex(i, list)) {
                            str += MODEL_SEPARATE
                            i++
                        }
                    } else if (obj is LocationShownModel) {
                        val model = obj as LocationShownModel
                        // Location fields in a fixed order from sublocation to locationId, so
                        // empty fields still leave their separating spaces.
                        str += model.sublocation + " " + model.city + " " + model.state + " " + model.country +
                                " " + model.countryCode + " " + model.worldRegion + " " + model.locationId
                        if (!isLastIndex(i, list)) {
                            str += MODEL_SEPARATE
                            i++
                        }
                    } else if (obj is ImageRegistryEntryModel) {
                        val model = obj as ImageRegistryEntryModel
                        str += model.orgId + " " + model.imageId + " " + model.role
                        if (!isLastIndex(i, list)) {
                            str += MODEL_SEPARATE
                            i++
                        }
                    } else if (obj is LicensorModel) {
                        val model = obj as LicensorModel
                        // Every licensor field goes into one line, including the address and both
                        // telephone/type pairs; no field is skipped when empty.
                        str += model.id + " " + model.name + " " + model.url + " " + model.streetAddress +
                                " " + model.extendedAddress + " " + model.city + "  " + model.region +
                                "  " + model.postalCode + " " + model.country + " " + model.email + " " +
                                model.telephone1 + " " + model.type1 + " " + model.telephone2 + " " +
                                model.type2
                        if (!isLastIndex(i, list)) {
                            str += MODEL_SEPARATE
                            i++
                        }
                    } else if (obj is ArtworkOrObjectModel) {
                        val model = obj as ArtworkOrObjectModel
                        // Every artwork field is appended in a fixed order from title to
                        // physicalDesc, giving one long space-separated line per object.
                        str += model.title + " " + model.creator + " " + model.creatorId + " " +
                                model.dateCreated + " " + model.circaDateCreated + " " +
                                model.stylePeriod + " " + model.source + " " +
                                model.srcInventoryNum + " " + model.srcInventoryURL + " " +
                                model.notice + " " + model.ownerName + " " + model.ownerId + " " +
                                model.licensorName + " " + model.licensorId + " " +
                                model.contentDesc + " " + model.contributionDesc + " " +
                                model.physicalDesc
                        if (!isLastIndex(i, list)) {
                            str += MODEL_SEPARATE
                            i++
                        }
                    }
                }
            }
            return str
        }

        private fun isLastIndex(index: Int, list: List<*>): Boolean {
            // Compares the running count, not the list position. It is only called after the
            // non-empty check, so size - 1 is never -1 here.
            return index == list.size - 1
        }

        /**
         * Maps each array tag to its list in iptcData.iptcPreset: LOCATION_SHOWN comes from
         * locationsTaken, ARTWORK_OR_OBJECT from modelsPropertiesAndArtwork, and the four others
         * from licensing.
         */
        private fun getIptcSetArraysList(iptcData: IptcData, tag: IptcTag): List<*>? {
            return when (tag) {
                IptcTag.LOCATION_SHOWN -> iptcData.iptcPreset.locationsTaken.locationShown
                IptcTag.COPYRIGHT_OWNERS -> iptcData.iptcPreset.licensing.copyrightOwners
                IptcTag.IMAGE_CREATORS -> iptcData.iptcPreset.licensing.imageCreators
                IptcTag.IMAGE_REGISTRY_ENTRIES -> iptcData.iptcPreset.licensing.entries
                IptcTag.LICENSORS -> iptcData.iptcPreset.licensing.licensors
                IptcTag.ARTWORK_OR_OBJECT -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                else -> null
            }
        }
    }
}
