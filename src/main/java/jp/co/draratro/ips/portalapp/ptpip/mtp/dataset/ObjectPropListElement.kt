/*
 * Represents one entry of an object property list: an object handle, a property code, the value's
 * data type and the decoded value. valueOf reads those four parts in order from the buffer, and
 * every construction writes the entry to the debug log.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp.dataset

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumDataType
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

class ObjectPropListElement(val objectHandle: Int, val objectPropCode: EnumObjectPropCode, val dataType: EnumDataType, val value: ObjectPropValue) {
    init {
        // Runs for every instance, including those built by valueOf, so each decoded entry is
        // logged here as well as by any caller's own trace.
        AdbLog.debug(toString())
    }

    override fun toString(): String {
        var text = StringUtils.format("0x%08X", objectHandle)
        text += ", " + objectPropCode + ", " + dataType + ", " + value
        return text
    }

    companion object {
        @JvmStatic
		fun valueOf(buffer: ByteBuffer): ObjectPropListElement {
            // Reads a 32-bit handle, then a 16-bit code and a 16-bit type; the value's width
            // depends on that type.
            val act_objectHandle = buffer.int
            val act_objectPropCode = EnumObjectPropCode.valueOf(buffer.short.toInt())
            val act_dataType = EnumDataType.valueOf(buffer.short.toInt())
            val act_value = ObjectPropValue.valueOf(buffer, act_dataType)
            return ObjectPropListElement(act_objectHandle, act_objectPropCode, act_dataType, act_value)
        }
    }
}
