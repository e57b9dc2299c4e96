/*
 * Reads the orientation value stored in an ARW photo, either from its local path or, for a
 * non-local photo, from an in-memory copy of the document.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import java.io.IOException
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.ips.metadata.arw.ArwFormatException
import jp.co.draratro.ips.metadata.arw.TiffFormatException
import jp.co.draratro.ips.metadata.arw.readArwOrientation
import kotlinx.io.Source
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

object ArwOrientationReader {
    @Throws(ArwFormatException::class, TiffFormatException::class, IOException::class)
    fun readArwOrientation(photoFile: PhotoFile): Int {
        val source: Source? = if (photoFile.isLocalFile) {
            SystemFileSystem.source(Path(photoFile.filePath)).buffered()
        } else {
            ArwJpegReaderWrapper.createSource(photoFile.documentFile.uri)
        }

        // When the document cannot be opened the source is null and 0 is returned. Format and IO
        // errors still propagate.
        return source?.readArwOrientation() ?: 0
    }
}
