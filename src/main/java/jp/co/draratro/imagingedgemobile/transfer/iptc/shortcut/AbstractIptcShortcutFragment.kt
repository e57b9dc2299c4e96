/*
 * Serves as the common base of the shortcut list pages. onCreate builds the custom-field use case,
 * which reports back to this fragment, along with the shortcut use case and customInfo from the
 * stored custom setting. onCreateView then inflates a RecyclerView and passes it to the subclass
 * through setRecyclerViewAdapter, so subclasses can rely on those fields when filling the list.
 * name() keys this fragment's entries in DialogManager, which is resumed and paused together with
 * the fragment.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomUseCase

/**
 * This is the abstract class for composing shortcut fragment.
 */
abstract class AbstractIptcShortcutFragment : Fragment(), IptcFieldCustomUseCase.IUseCaseOutput {
    protected var customUseCase: IptcFieldCustomUseCase? = null
    protected var shortcutUseCase: IptcShortcutUseCase? = null
    protected var recyclerView: RecyclerView? = null
    protected var customInfo: IptcFieldCustomInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        customUseCase = IptcFieldCustomUseCase(context, this)
        shortcutUseCase = IptcShortcutUseCase(context)
        // Build customInfo from stored setting
        customInfo = IptcFieldCustomInfo(customUseCase?.loadIptcCustomInfo())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root is cast straight to RecyclerView, so the layout must keep a RecyclerView
        // as its root.
        val v = inflater.inflate(R.layout.iptc_shortcut_list, container, false) as RecyclerView
        v.setHasFixedSize(true)
        v.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView = v
        setRecyclerViewAdapter(recyclerView!!)
        return recyclerView
    }

    abstract fun name(): String
    abstract fun setRecyclerViewAdapter(recyclerView: RecyclerView?)

    override fun onResume() {
        super.onResume()
        // Passes name() as the key for this page's dialogs, the same key IptcShortcutComposable
        // uses when it calls putDialog.
        DialogManager.getInstance().onResume(activity, name())
    }

    override fun onPause() {
        super.onPause()
        DialogManager.getInstance().onPause()
    }

    /**
     * Reset the scroll state to the head of list.
     */
    fun resetScroll() {
        // Does nothing before the view has been created.
        recyclerView?.scrollToPosition(0)
    }
}
