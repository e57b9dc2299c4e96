/*
 * Wraps a row view as a RecyclerView holder, with no binding or clicks.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
