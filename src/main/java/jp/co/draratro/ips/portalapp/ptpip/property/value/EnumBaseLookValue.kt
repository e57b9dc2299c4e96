package jp.co.draratro.ips.portalapp.ptpip.property.value

/**
 * Base Look Value.
 */

class EnumBaseLookValue private constructor(
    override val value: Long,
    val offset: Long = value shr 8,
    private val string: String = createString(value, offset)
) : AbstractMutableCandidates.IDeviceProperty {
    // DeviceProperty

    override fun toString(): String {
        return string
    }

    /**
     * True only when value is below 256. For example, 0x05 is a preset and 0x0103 is not.
     */
    fun isPreset(): Boolean {
        return offset == 0L
    }

    /**
     * Drops the offset bits. For example, 0x0103 gives 3.
     */
    val valueWithoutOffset: Long
        get() = value and 0xFFL

    /**
     * The companion holds the candidate list, so every caller shares one set of candidates.
     */
    companion object : AbstractMutableCandidates<EnumBaseLookValue>() {
        /** The offset user.  */
        const val OFFSET_USER = (1 shl 8).toLong()

        /**
         * Each access builds a new instance, and this class does not override equals. Compare by
         * value rather than by ==.
         */
        @JvmStatic
        override fun getUndefined(): EnumBaseLookValue =
                EnumBaseLookValue(0x00000000L, 0L, "Undefined")

        /**
         * Create value string
         */
        private fun createString(value: Long, offset: Long): String {
            // Only the low byte is shown. 0x0103 gives "User3", and 0x0203 also gives "User3", so
            // parse returns whichever comes first.
            return  if (offset == 0L) "Preset" + (value and 0xFFL) else "User" + (value and 0xFFL)
        }

        /**
         * Set possible values.
         *
         * @param candidates possible values.
         *
         * @see .setValues
         */
        @JvmStatic
        override fun setCandidates(candidates: List<Long>) {
            val temp = ArrayList<EnumBaseLookValue>()
            for (it in candidates)                {
                val offset = it shr 8
                val string = createString(it, offset)
                temp.add(EnumBaseLookValue(it, offset, string))
            }
            // An empty list leaves the candidates unavailable, so lookups return undefined.
            setValues(temp.toList())
            setAvailable(temp.isNotEmpty())
        }

        /**
         * Set possible values.
         *
         * @param candidatesMap possible values.
         *
         * @see .setValues
         */
        @JvmStatic
        override fun setCandidates(candidatesMap: Map<Long, String>) {
            val temp = ArrayList<EnumBaseLookValue>()
            for (it in candidatesMap.keys)                {
                // Keeps the caller's label instead of the generated one. The order follows the
                // map's key iteration.
                temp.add(EnumBaseLookValue(it, it shr 8, candidatesMap[it]!!))
            }
            setValues(temp.toList())
            setAvailable(temp.isNotEmpty())
        }

        /**
         * Returns value defined by a specified string. If a value can't be found, undefined value will
         * be returned.
         *
         * @param string string
         * @return value
         */
        @JvmStatic
        override fun parse(string: String): EnumBaseLookValue {
            // overrides AbstractMutableCandidates.parse(String)
            return super.parse(string)
        }

        /**
         * Returns value defined by a specified value. If a value can't be found, undefined value will
         * be returned.
         *
         * @param value value
         * @return value
         */
        @JvmStatic
        override fun valueOf(value: Long): EnumBaseLookValue {
            // overrides AbstractMutableCandidates.valueOf(long)
            return super.valueOf(value)
        }
    }
}
