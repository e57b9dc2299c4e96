package jp.co.draratro.imagingedgemobile.transfer.startup

import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver

// migration of content storage: update relative paths
internal suspend fun checkContentStorageMigrationInBackground() {
    // Gets the shared observer instance and has it update the stored relative paths of content.
    val photoFileObserver = PhotoFileObserver.getInstance()
    photoFileObserver.updateRelativePath()
}
