package jp.co.draratro.imagingedgemobile.transfer.dictionary

/**
 * Sync job status
 */
enum class SyncJobStatus {
    /**
     * Only two states exist; no separate finished or failed state.
     */
    IDLE,
    PROCESSING
}
