/*
 * Displays a list of label/value fields as RecyclerView rows and reports taps on a link in a row's
 * value back to the caller. Lists handed to ListAdapter are diffed with DIFF_CALLBACK,
 * onCreateViewHolder inflates a row binding, and onBindViewHolder passes the item at that position
 * to ViewHolder.bind. bind writes both texts and installs a click handler. The handler looks for
 * the first URLSpan in the value text and passes its URL, together with the row's label text, to
 * urlClickListener.
 */
package com.draronor.core.adapter

import android.text.SpannableString
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.gson.VectorQueryModel
import com.draronor.core.databinding.VectorQueryFieldItemBinding

class VectorQueryFieldAdapter(
            private val urlClickListener: (url: String, label: String) -> Unit,
) :
            ListAdapter<VectorQueryModel.Field, VectorQueryFieldAdapter.ViewHolder>(
                        DIFF_CALLBACK
                        ) {

            companion object {
                        val DIFF_CALLBACK: DiffUtil.ItemCallback<VectorQueryModel.Field> =
                                    object : DiffUtil.ItemCallback<VectorQueryModel.Field>() {
                                                // Identity is label plus displayValue, so a field
                                                // whose value changes is treated by DiffUtil as one
                                                // item removed and another inserted, not as one item
                                                // updated.
                                                override fun areItemsTheSame(
                                                            oldItem: VectorQueryModel.Field,
                                                            newItem: VectorQueryModel.Field,
                                                        ): Boolean =
                                                            oldItem.label == newItem.label &&
                                                                        oldItem.displayValue ==
                                                                                    newItem.displayValue

                                                // This compares the same two properties as
                                                // areItemsTheSame, so any pair matched as the same
                                                // item also counts as having equal contents.
                                                override fun areContentsTheSame(
                                                            oldItem: VectorQueryModel.Field,
                                                            newItem: VectorQueryModel.Field,
                                                        ): Boolean =
                                                            oldItem.label == newItem.label &&
                                                                        oldItem.displayValue ==
                                                                                    newItem.displayValue
                                                }
            }

            override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int,
                        ): ViewHolder {
                        val binding =
                                    VectorQueryFieldItemBinding.inflate(
                                                        LayoutInflater.from(parent.context),
                                                        parent,
                                                        false,
                                                        )
                        return ViewHolder(binding)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                        val field = getItem(position)
                        holder.bind(field)
            }

            inner class ViewHolder(val viewBinding: VectorQueryFieldItemBinding) :
                        RecyclerView.ViewHolder(viewBinding.root) {

                        /**
                         * Each call replaces the previous click listener, so a recycled holder
                         * only ever reports its current row.
                         */
                        fun bind(field: VectorQueryModel.Field) {
                                    // Put parens part on new line
                                    viewBinding.keyTextView.text =
                                                field.label?.replace(Regex("\\s+\\("), "\n(")

                                    // A null, empty or whitespace-only value shows an em dash
                                    // rather than an empty cell.
                                    viewBinding.valueTextView.text =
                                                field.displayValue?.takeIf { it.isNotBlank() } ?: "—"

                                    viewBinding.valueTextView.setOnClickListener {
                                                // The view's text is read at click time, and
                                                // SpannableString keeps the spans it carries, so
                                                // links attached to the displayed text are visible
                                                // to getSpans.
                                                val spannable =
                                                            SpannableString(
                                                                        viewBinding.valueTextView
                                                                                    .text
                                                                        )
                                                val urlSpans =
                                                            spannable.getSpans(
                                                                        0,
                                                                        spannable.length,
                                                                        URLSpan::class.java,
                                                                        )
                                                // Only the first URLSpan is reported, and a tap with
                                                // no URLSpan does nothing. The label passed on is
                                                // the displayed key text, including any inserted
                                                // line break, or "" when it is null.
                                                urlSpans.firstOrNull()?.let { span ->
                                                            val label =
                                                                        this@ViewHolder
                                                                                    .viewBinding
                                                                                    .keyTextView
                                                                                    .text
                                                                                    ?.toString() ?:
                                                                                    ""
                                                            urlClickListener.invoke(span.url, label)
                                                }
                                    }
                        }
            }
}
