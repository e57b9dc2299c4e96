/*
 * Decodes an audio parameter block from a ByteBuffer as four consecutive 32-bit ints: codec, bit
 * depth, sampling rate and channel count. Each is read at the buffer's current position, so the
 * position advances 16 bytes in total, in the byte order the caller gave the buffer.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.audio.EnumContentAudioCodec
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.audio.EnumContentNumberOfChannels

data class AudioParam(
    val audioCodec: EnumContentAudioCodec,
    val audioBitDepth: Int,
    val samplingRate: Int,
    val numberOfChannels: EnumContentNumberOfChannels,
) {
    companion object {
        fun parse(data: ByteBuffer): AudioParam? = with(data) {
            try {
                // The nested lets fix the read order to match the byte layout, and valueOf maps
                // the raw codec and channel ints to enum entries.
                EnumContentAudioCodec.valueOf(getInt()).let { audioCodec ->
                    getInt().let { audioBitDepth ->
                        getInt().let { samplingRate ->
                            EnumContentNumberOfChannels.valueOf(getInt()).let { numberOfChannels ->
                                AudioParam(
                                    audioCodec = audioCodec,
                                    audioBitDepth = audioBitDepth,
                                    samplingRate = samplingRate,
                                    numberOfChannels = numberOfChannels,
                                )
                            }
                        }
                    }
                }
            } catch (e: IndexOutOfBoundsException) {
                // A null result here makes ContentFile.parse return null for the whole file entry.
                AdbAssert.shouldNeverReachHereThrow(e)
                null
            }
        }
    }
}
