/*
 * Forwards each text-change notification to Listener, together with the source id fixed at
 * construction. The changed CharSequence and its three integer arguments pass through untouched,
 * letting one Listener handle many text fields.
 */
package jp.co.draratro.imagingedgemobile.transfer.generated.callback;

public final class OnTextChanged implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged {
    final Listener mListener;
    final int mSourceId;
    public OnTextChanged(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
        mListener._internalCallbackOnTextChanged(mSourceId , arg0, arg1, arg2, arg3);
    }
    public interface Listener {
        void _internalCallbackOnTextChanged(int sourceId , java.lang.CharSequence arg0, int arg1, int arg2, int arg3);
    }
}
