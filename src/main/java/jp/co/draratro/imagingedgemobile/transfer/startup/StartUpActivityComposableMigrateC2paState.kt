package jp.co.draratro.imagingedgemobile.transfer.startup

import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

// migration for C2PA state, then mark it as done
internal suspend fun migrateC2paStateInBackground() {
    val photoFileObserver = PhotoFileObserver.getInstance()
    photoFileObserver.migrationForC2pa()
    // The flag is cleared only after migrationForC2pa returns, so if that call throws, the
    // migration runs again on the next start.
    ServalPreferenceUtil.setNeedMigrationForC2pa(false)
}
