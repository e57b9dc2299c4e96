/*
 * Carries a single non-null LinearLayout, fixed at construction, for code in the same package.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * Holds the root LinearLayout of a binding's layout.
 */
final class LinearLayoutHolder {
    @NonNull
    final LinearLayout mLayout;

    LinearLayoutHolder(@NonNull LinearLayout layout) {
        mLayout = layout;
    }
}
