/*
 * Runs every caption template DAO call inside withContext on the dispatcher from
 * asRealmDispatcher, so callers suspend while the DAO work runs there. init must finish before
 * add, remove, getTemplateList or onDestroy, since the DAO is a lateinit field set only in init;
 * calling them earlier throws UninitializedPropertyAccessException. Each method logs the current
 * thread name before delegating.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.asRealmDispatcher
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDAO
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO
import kotlinx.coroutines.withContext

/**
 * CaptionTemplateDAO wrapper
 */
internal class CaptionTemplateDAOWrapper {

    // thread use for Realm execution
    private val mRealmDispatcher = asRealmDispatcher()

    // template dao
    private lateinit var mTemplateDAO: CaptionTemplateDAO

    /**
     * initialize class
     */
    suspend fun init() = withContext(mRealmDispatcher) {
        DebugLogger.d(Thread.currentThread().name)
        // Built inside the dispatcher, so the DAO is created in the same context where all later
        // calls on it run.
        mTemplateDAO = CaptionTemplateDAO()
    }

    /**
     * add template
     */
    suspend fun add(template: CaptionTemplateDTO) = withContext(mRealmDispatcher) {
        DebugLogger.d(Thread.currentThread().name)
        mTemplateDAO.add(template)
    }

    /**
     * remove template
     */
    suspend fun remove(template: CaptionTemplateDTO) = withContext(mRealmDispatcher) {
        DebugLogger.d(Thread.currentThread().name)
        mTemplateDAO.remove(template)
    }

    /**
     * destroy class
     */
    suspend fun onDestroy() = withContext(mRealmDispatcher) {
        DebugLogger.d(Thread.currentThread().name)
        mTemplateDAO.onDestroy()
    }

    /**
     * get template list
     */
    suspend fun getTemplateList(): List<CaptionTemplateDTO> {
        return withContext(mRealmDispatcher) {
            DebugLogger.d(Thread.currentThread().name)
            // The list from the DAO is the value of the withContext block, which is returned to
            // the caller.
            mTemplateDAO.getTemplateList()
        }
    }
}
