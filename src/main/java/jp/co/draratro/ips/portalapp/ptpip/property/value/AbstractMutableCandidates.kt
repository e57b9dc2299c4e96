package jp.co.draratro.ips.portalapp.ptpip.property.value

/**
 * Utility class to hande candidates
 */
abstract class AbstractMutableCandidates<T : AbstractMutableCandidates.IDeviceProperty> {
    /**
     * Starts null. Availability is tracked separately, so a list can be set while lookups still
     * report undefined.
     */
    private var candidateValues: List<T>? = null
    private var available = false

    protected fun getValues(): List<T>? {
        return candidateValues
    }

    protected fun setValues(values: List<T>?) {
        candidateValues = values
    }

    protected fun isAvailable(): Boolean {
        return available
    }

    protected fun setAvailable(isAvailable: Boolean) {
        available = isAvailable
    }

    abstract fun getUndefined(): T

    abstract fun setCandidates(candidates: List<Long>)

    abstract fun setCandidates(candidatesMap: Map<Long, String>)
    //////////////////////////////////////////////////////////////////////////////////////////////
    // IDeviceProperty
    //////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Common value interface
     */
    interface IDeviceProperty {
        /**
         * Get raw value
         *
         * @return value
         */
        val value: Long

        /**
         * Get value string
         *
         * @return string
         */
        override fun toString(): String
    }

    /**
     * Remove possible values
     */
    fun removeCandidates() {
        // Both are cleared, so later valueOf and parse calls return undefined and size is 0.
        available = false
        candidateValues = null
    }

    /**
     * Returns possible values
     *
     * @return possible values
     */
    fun values(): List<T> {
        // Throws on a null or empty list. Check isCandidatesAvailable or size before calling.
        if (candidateValues == null || candidateValues!!.isEmpty()) {
            throw IllegalArgumentException("Candidates Null")
        }
        return candidateValues!!
    }

    val isCandidatesAvailable: Boolean
        /**
         * Returns whether candidates are available or not.
         *
         * @return true if candidates are available. false otherwise.
         */
        get() = available

    /**
     * Returns 0 for a null or empty list instead of throwing like values().
     */
    val size: Int
        /**
         * Returns size of possible values
         *
         * @return size of possible values
         */
        get() = if (candidateValues == null || candidateValues!!.isEmpty()) 0 else candidateValues!!.size

    /**
     * Returns value defined by a specified value. If a value can't be found, undefined value will
     * be returned.
     *
     * @param value value
     * @return value
     */
    open fun valueOf(value: Long): T {
        // Search is skipped while unavailable, so undefined is returned even if a list was set.
        if (available) {
            for (it in values()) {
                if (it!!.value == value) {
                    return it
                }
            }
        }
        return getUndefined()
    }

    /**
     * Returns value defined by a specified string. If a value can't be found, undefined value will
     * be returned.
     *
     * @param string string
     * @return value
     */
    open fun parse(string: String): T {
        // Matches the exact, case-sensitive toString() text. The first match in list order wins.
        if (available) {
            for (it in values()) {
                if (it.toString() == string) {
                    return it
                }
            }
        }
        return getUndefined()
    }
}
