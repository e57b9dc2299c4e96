package jp.co.draratro.ips.metadata.arw

/** Undefined (raw bytes) */
const val TiffUndefined: Int = 0x07

/** Short (2 bytes) */
const val TiffShort: Int = 0x03

/** Long (4 bytes) */
const val TiffLong: Int = 0x04
