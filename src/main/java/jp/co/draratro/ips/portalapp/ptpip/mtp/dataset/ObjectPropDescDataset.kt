/*
 * Decodes and holds an MTP object property description: the property code, its data type, get/set
 * access, default value, group code and a form flag, followed by whatever extra fields that form
 * carries. valueOf reads the fixed header from the buffer in order, then switches on the form flag
 * to read the trailing fields. It then calls the secondary constructor for that form, which sets
 * the matching optional fields and leaves the rest null. toString renders the header and then only
 * the fields the form uses.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp.dataset

import java.nio.ByteBuffer
import java.security.InvalidParameterException

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.mtp.MtpUtils
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumDataType
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumFormFlag
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumGetSet
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

class ObjectPropDescDataset {
    val objectPropCode: EnumObjectPropCode
    val dataType: EnumDataType
    val getSet: EnumGetSet
    /**
     * Decoded with dataType, so its stored kind (Byte, Short, array, String and so on) follows
     * from that type.
     */
    val defaultValue: ObjectPropValue
    /**
     * A 32-bit value, printed by toString as eight hex digits, for example 0x00000001.
     */
    val groupCode: Int
    val formFlag: EnumFormFlag
    /**
     * Through the secondary constructors, minValue, maxValue and stepSize are set only for Range
     * and supportedValues only for Enumeration. maxLength and lengthOfFixedLengthArray are set
     * only by the length constructor, and regEx only by the string constructor; every other field
     * stays null.
     */
    val minValue: ObjectPropValue?
    val maxValue: ObjectPropValue?
    val stepSize: ObjectPropValue?
    val supportedValues: Array<ObjectPropValue>?
    val maxLength: Int?
    val lengthOfFixedLengthArray: Int?
    val regEx: String?

    @Suppress("LongParameterList")
    constructor(objectPropCode: EnumObjectPropCode,
                dataType: EnumDataType,
                getSet: EnumGetSet,
                defaultValue: ObjectPropValue,
                groupCode: Int,
                formFlag: EnumFormFlag,
                minValue: ObjectPropValue?,
                maxValue: ObjectPropValue?,
                stepSize: ObjectPropValue?,
                supportedValues: Array<ObjectPropValue>?,
                maxLength: Int?,
                lengthOfFixedLengthArray: Int?,
                regEx: String?) {
        // Stores every argument as given and does not check that the optional fields agree with
        // formFlag.
        this.objectPropCode = objectPropCode
        this.dataType = dataType
        this.getSet = getSet
        this.defaultValue = defaultValue
        this.groupCode = groupCode
        this.formFlag = formFlag
        this.minValue = minValue
        this.maxValue = maxValue
        this.stepSize = stepSize
        this.supportedValues = supportedValues
        this.maxLength = maxLength
        this.lengthOfFixedLengthArray = lengthOfFixedLengthArray
        this.regEx = regEx
    }

    /**
     * Enumeration form: the flag is fixed here and only supportedValues is kept.
     */
    constructor(objectPropCode: EnumObjectPropCode,
                dataType: EnumDataType,
                getSet: EnumGetSet,
                defaultValue: ObjectPropValue,
                groupCode: Int,
                supportedValues: Array<ObjectPropValue>)
        : this(objectPropCode, dataType, getSet, defaultValue, groupCode, EnumFormFlag.Enumeration, null, null, null, supportedValues, null, null, null)

    /**
     * Range form: the flag is fixed and the three bounds are kept; the other optional fields are
     * null.
     */
    constructor(objectPropCode: EnumObjectPropCode,
                dataType: EnumDataType,
                getSet: EnumGetSet,
                defaultValue: ObjectPropValue,
                groupCode: Int,
                minValue: ObjectPropValue,
                maxValue: ObjectPropValue,
                stepSize: ObjectPropValue)
        : this(objectPropCode, dataType, getSet, defaultValue, groupCode, EnumFormFlag.Range, minValue, maxValue, stepSize, null, null, null, null)

    /**
     * Length-based forms: the caller chooses the flag, and valueOf passes -1 for whichever length
     * the form does not use.
     */
    constructor(objectPropCode: EnumObjectPropCode,
                dataType: EnumDataType,
                getSet: EnumGetSet,
                defaultValue: ObjectPropValue,
                groupCode: Int,
                formFlag: EnumFormFlag,
                maxLength: Int,
                lengthOfFixedLengthArray: Int)
        : this(objectPropCode, dataType, getSet, defaultValue, groupCode, formFlag, null, null, null, null, maxLength, lengthOfFixedLengthArray, null)

    /**
     * Regular-expression form: only regEx is kept, under the flag the caller passes.
     */
    constructor(objectPropCode: EnumObjectPropCode,
                dataType: EnumDataType,
                getSet: EnumGetSet,
                defaultValue: ObjectPropValue,
                groupCode: Int,
                formFlag: EnumFormFlag,
                regEx: String)
        : this(objectPropCode, dataType, getSet, defaultValue, groupCode, formFlag, null, null, null, null, null, null, regEx)

    override fun toString(): String {
        var text = objectPropCode.toString() + ", " + dataType + ", " + getSet + ", " +
                defaultValue + ", " + StringUtils.format("0x%08X", groupCode) + ", " + formFlag
        // Appends only the fields belonging to the current form, so a None or DateTime description
        // prints just the header.
        when (formFlag) {
            EnumFormFlag.Range -> text += ", " + minValue + ", " + maxValue + ", " + stepSize + "}"
            EnumFormFlag.Enumeration -> {
                if (supportedValues == null) {
                    text = ""
                } else {
                    // Builds "[ a, b ]" style text; two values v1 and v2 give "[ v1, v2 ]", and an
                    // empty array gives "[  ]".
                    val str = StringBuilder("[ ")
                    val len = supportedValues.size
                    for (i in 0 until len) {
                        str.append(supportedValues[i])
                        // Adds the separator after every element except the last.
                        if (i != supportedValues.size-1) {
                            str.append(", ")
                        }
                    }
                    str.append(" ]")
                    text += ", $str"
                }
            }
            // Both forms carry only a maximum length, so they print the same field.
            EnumFormFlag.ByteArray, EnumFormFlag.LongString -> text += ", " + maxLength
            EnumFormFlag.FixedLengthArray -> text += ", " + lengthOfFixedLengthArray
            EnumFormFlag.RegularExpression -> text += ", $regEx"
            else -> {}
        }
        return text
    }

    companion object {
        /**
         * Reads the dataset from the buffer's current position in the buffer's configured byte
         * order and leaves the position just past the dataset. A short buffer surfaces as the
         * ByteBuffer's underflow exception.
         */
        @JvmStatic
        fun valueOf(buffer: ByteBuffer): ObjectPropDescDataset {
            var minValue: ObjectPropValue?
            var maxValue: ObjectPropValue?
            var stepSize: ObjectPropValue?
            val act_objectPropCode = EnumObjectPropCode.valueOf(buffer.short.toInt())
            val act_dataType = EnumDataType.valueOf(buffer.short.toInt())
            // Access mode is a single byte.
            val act_getSet = EnumGetSet.valueOf(buffer.get().toInt())
            // The default value's width depends on the data type, so it can only be read after
            // dataType.
            val act_defaultValue = ObjectPropValue.valueOf(buffer, act_dataType)
            val act_groupCode = buffer.int
            val act_formFlag = EnumFormFlag.valueOf(buffer.get().toInt())
            return when (act_formFlag) {
                // These forms carry no trailing fields; -1 fills both length slots of the length
                // constructor.
                EnumFormFlag.None, EnumFormFlag.DateTime -> ObjectPropDescDataset(act_objectPropCode,
                    act_dataType, act_getSet, act_defaultValue, act_groupCode, act_formFlag, -1, -1)
                EnumFormFlag.Range -> {
                    // Minimum, maximum and step follow in that order, each encoded with the
                    // property's own data type.
                    minValue = ObjectPropValue.valueOf(buffer, act_dataType)
                    maxValue = ObjectPropValue.valueOf(buffer, act_dataType)
                    stepSize = ObjectPropValue.valueOf(buffer, act_dataType)
                    return ObjectPropDescDataset(act_objectPropCode, act_dataType, act_getSet, act_defaultValue, act_groupCode, minValue, maxValue, stepSize)
                }
                EnumFormFlag.Enumeration -> {
                    // The count is an unsigned 16-bit value; masking turns 0xFFFF into 65535
                    // rather than -1. The values are then read one after another.
                    val len = buffer.short.toInt() and 0xFFFF
                    val supportedValues = Array(len) { ObjectPropValue.valueOf(buffer, act_dataType) }
                    return ObjectPropDescDataset(act_objectPropCode, act_dataType, act_getSet, act_defaultValue, act_groupCode, supportedValues)
                }
                EnumFormFlag.ByteArray, EnumFormFlag.LongString -> {
                    // A 32-bit maximum length; the fixed-length slot is set to -1.
                    val maxLen = buffer.int
                    return ObjectPropDescDataset(act_objectPropCode, act_dataType, act_getSet, act_defaultValue, act_groupCode, act_formFlag, maxLen, -1)
                }
                EnumFormFlag.FixedLengthArray -> {
                    // A 32-bit fixed array length; the maximum-length slot is set to -1.
                    val fixedLen = buffer.int
                    return ObjectPropDescDataset(act_objectPropCode, act_dataType, act_getSet, act_defaultValue, act_groupCode, act_formFlag, -1, fixedLen)
                }
                EnumFormFlag.RegularExpression -> {
                    // The pattern is read as a string using the property's data type, and the
                    // value of the when expression is returned.
                    val regularExpression = MtpUtils.getStringValue(act_dataType, buffer)
                    ObjectPropDescDataset(act_objectPropCode, act_dataType, act_getSet, act_defaultValue, act_groupCode, act_formFlag, regularExpression)
                }
                else -> throw InvalidParameterException("Unknown FormFlag: $act_formFlag")
            }
        }
    }
}
