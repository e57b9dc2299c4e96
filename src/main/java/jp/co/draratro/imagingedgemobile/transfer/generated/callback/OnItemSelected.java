/*
 * Bridges the data binding adapter's item-selected callback to Listener. It passes the
 * AdapterView, the selected row view, the position and the row id through unchanged, prefixed with
 * the source id chosen at construction.
 */
package jp.co.draratro.imagingedgemobile.transfer.generated.callback;

public final class OnItemSelected implements androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected {
    final Listener mListener;
    final int mSourceId;
    public OnItemSelected(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onItemSelected(android.widget.AdapterView arg0, android.view.View arg1, int arg2, long arg3) {
        mListener._internalCallbackOnItemSelected(mSourceId , arg0, arg1, arg2, arg3);
    }
    public interface Listener {
        void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView arg0, android.view.View arg1, int arg2, long arg3);
    }
}
