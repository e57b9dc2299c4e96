/*
 * Holds a decoded MTP object property list, a flat array of entries that each pair an object
 * handle and a property code with a value. valueOf reads a 32-bit count, rejects counts the
 * remaining bytes cannot hold, and then decodes each entry in order. The lookups scan linearly and
 * return the first entry that matches both keys.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp.dataset

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode

import kotlin.jvm.JvmStatic

class ObjectPropListDataset(val elements: Array<ObjectPropListElement>) {

    /**
     * Returns the first element matching both handle and code, or null if none does.
     */
    operator fun get(objectHandle: Int, objectPropCode: EnumObjectPropCode): ObjectPropListElement? {
        for (i in elements.indices) {
            if (elements[i].objectHandle == objectHandle && elements[i].objectPropCode == objectPropCode) {
                return elements[i]
            }
        }
        return null
    }

    /**
     * Like get, but a miss returns emptyValue(), whose isValid is false, instead of null.
     */
    fun getValue(objectHandle: Int, objectPropCode: EnumObjectPropCode): ObjectPropValue {
        for (i in elements.indices) {
            if (elements[i].objectHandle == objectHandle && elements[i].objectPropCode == objectPropCode) {
                return elements[i].value
            }
        }
        return ObjectPropValue.emptyValue()
    }

    val isEmpty: Boolean
        get() = elements.isEmpty()

    override fun toString(): String {
        // Default object text (class name and hash code), followed by the element count.
        var text = super.toString()
        text += ", size=" + elements.size
        return text
    }

    companion object {
        private const val MIN_ELEMENT_SIZE = 8

        @JvmStatic
        fun valueOf(buffer: ByteBuffer): ObjectPropListDataset {
            val len = buffer.int
            // Each element holds at least an object handle, a property code and a data type.
            if (len < 0 || len > buffer.remaining() / MIN_ELEMENT_SIZE) {
                throw BufferUnderflowException()
            }
            // Each element consumes its own bytes, so the elements must be read in order.
            val elements = Array(len) { ObjectPropListElement.valueOf(buffer) }
            for (i in 0 until len) {
                AdbLog.trace(elements[i])
            }
            return ObjectPropListDataset(elements)
        }
    }
}
