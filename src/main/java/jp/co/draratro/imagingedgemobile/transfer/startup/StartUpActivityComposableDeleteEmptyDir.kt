package jp.co.draratro.imagingedgemobile.transfer.startup

import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil

// remove empty directories under the current photo directory
internal suspend fun deleteEmptyDirInBackground() {
    // Only empty directories under the current photo directory are removed; files are left in
    // place.
    FileUtil.deleteEmptyDir(FilePathUtil.currentPhotoDirPath)
}
