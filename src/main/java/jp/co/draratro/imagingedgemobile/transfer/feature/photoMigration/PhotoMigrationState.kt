package jp.co.draratro.imagingedgemobile.transfer.feature.photoMigration

/**
 * Photo migration state
 */
sealed class PhotoMigrationState {
    /**
     * Depict state of migration completed.
     * @param succeedCount transferred image count
     * @param failedCount untransferred image count
     */
    data class Completed(
        val succeedCount: Int = 0,
        val failedCount: Int = 0,
    ) : PhotoMigrationState()

    /**
     * Depict state of migrating
     * @param progress progress quantity
     * @param total image quantity
     */
    data class Migrating(val progress: Int, val total: Int) : PhotoMigrationState()

    /**
     * Depict state of low storage.
     */
    data object LowStorage : PhotoMigrationState()
}
