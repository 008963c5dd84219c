/*
 * Shows a list of section cards in a RecyclerView, each with an image, a subtitle, an optional
 * premium tag, an optional extra-info block and a click action. Callers submit SectionItem lists,
 * and DIFF_CALLBACK works out the changes. An item whose equals fields differ counts as a
 * different item, while a change in only the info fields or the lock state redraws the same card.
 * bind resets each recycled view in a fixed order: local image, then text and extras, then any
 * remote image, then any subtitle override.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import coil.size.Scale
import com.draronor.core.databinding.HomeSectionItemBinding

/**
 * isHorizontallyScrolling is read on every bind, so changing it affects only cards bound after the
 * change.
 */
class HomeSectionAdapter(var isHorizontallyScrolling: Boolean) :
    ListAdapter<HomeSectionAdapter.SectionItem, HomeSectionAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SectionItem>() {
            override fun areItemsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
                // Item identity comes from SectionItem.equals, so a new subtitle, image or URL is
                // handled as a remove and an insert, not as an update in place.
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
                return oldItem.infoTopDrawable == newItem.infoTopDrawable
                        && oldItem.infoTopText == newItem.infoTopText
                        && oldItem.infoBottomDrawable == newItem.infoBottomDrawable
                        && oldItem.infoBottomImageViewRotation == newItem.infoBottomImageViewRotation
                        && oldItem.infoBottomText == newItem.infoBottomText
                        && oldItem.isLocked == newItem.isLocked
            }
        }
    }

    class SectionItem(
        val subtitleResource: String, @DrawableRes val imageResource: Int?,
        val remoteImageUrl: String? = null,
        val subtitleText: String? = null,
        var isLocked: Boolean = false,
        var premiumLabelText: String? = null,
        @DrawableRes val infoTopDrawable: Int = 0,
        val infoTopText: String? = null,
        @DrawableRes val infoBottomDrawable: Int = 0,
        val infoBottomImageViewRotation: Float = 0.0f,
        val infoBottomText: String? = null,
        val onClick: () -> Unit
    ) {
        companion object {
            /**
             * Gives an item with an empty subtitle, no image and a click handler that does
             * nothing.
             */
            fun Default(): SectionItem {
                return SectionItem("", null) {}
            }
        }

        // Compares content only, so items with different onClick lambdas are still equal.
        override fun equals(other: Any?): Boolean {
            return other is SectionItem
                    && this.subtitleResource == other.subtitleResource
                    && this.imageResource == other.imageResource
                    && this.remoteImageUrl == other.remoteImageUrl
                    && this.subtitleText == other.subtitleText
                    && this.isLocked == other.isLocked
                    && this.premiumLabelText == other.premiumLabelText
        }

        // Uses the same fields as equals.
        override fun hashCode(): Int {
            // Uses the usual multiply-by-31 scheme; imageResource goes in as its raw Int and each
            // null field adds 0.
            var result = subtitleResource.hashCode()
            result = 31 * result + (imageResource ?: 0)
            result = 31 * result + (remoteImageUrl?.hashCode() ?: 0)
            result = 31 * result + (subtitleText?.hashCode() ?: 0)
            result = 31 * result + isLocked.hashCode()
            result = 31 * result + (premiumLabelText?.hashCode() ?: 0)
            return result
        }
    }

    inner class ViewHolder(private val viewBinding: HomeSectionItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(sectionItem: SectionItem) {
            if (isHorizontallyScrolling) {
                // The card is set to two fifths of the screen width, so 2.5 cards fit across: a
                // 1080 px wide screen gives 1080 / 2.5 = 432 px.
                val w: Float = viewBinding.root.context.resources.displayMetrics.widthPixels / 2.5f
                val layoutParams = viewBinding.root.layoutParams
                layoutParams.width = w.toInt()
                viewBinding.root.layoutParams = layoutParams
            }

            // Cancels any Coil request still running for this recycled view, so an image loading
            // for an earlier item cannot land on this one.
            viewBinding.sectionItemImage.dispose()
            sectionItem.imageResource?.let { viewBinding.sectionItemImage.setImageResource(it) }
                ?: viewBinding.sectionItemImage.setImageDrawable(null)
            // subtitleResource is a String, so this sets the text directly; it is not looked up as
            // a resource id.
            viewBinding.sectionItemSubTitle.setText(sectionItem.subtitleResource)
            viewBinding.premiumTagView.isVisible = sectionItem.isLocked
            sectionItem.premiumLabelText?.let { viewBinding.premiumTextView.text = it }
            viewBinding.sectionItemCardView.setOnClickListener { sectionItem.onClick() }

            // The extra-info block is shown if either text is present, and hidden entirely when
            // both are null.
            if (sectionItem.infoTopText != null || sectionItem.infoBottomText != null) {
                viewBinding.extraInfo.visibility = View.VISIBLE
                if (sectionItem.infoTopText != null) {
                    viewBinding.infoTopTextView.visibility = View.VISIBLE
                } else {
                    viewBinding.infoTopTextView.visibility = View.GONE
                }
                viewBinding.infoTopTextView.text = sectionItem.infoTopText
                // A drawable id of 0 (the default) sets no left drawable.
                viewBinding.infoTopTextView.setCompoundDrawablesWithIntrinsicBounds(
                    sectionItem.infoTopDrawable,
                    0,
                    0,
                    0
                )

                // The bottom image is shown only for a positive drawable id; with the default 0,
                // setImageResource below clears the image.
                if (sectionItem.infoBottomDrawable > 0) {
                    viewBinding.infoBottomImageView.visibility = View.VISIBLE
                } else {
                    viewBinding.infoBottomImageView.visibility = View.GONE
                }
                viewBinding.infoBottomImageView.setImageResource(sectionItem.infoBottomDrawable)
                // The rotation is in degrees, so a value such as 180 turns the icon upside down.
                viewBinding.infoBottomImageView.rotation = sectionItem.infoBottomImageViewRotation
                viewBinding.infoBottomTextView.text = sectionItem.infoBottomText
            } else {
                viewBinding.extraInfo.visibility = View.GONE
            }

            // overwrite with downloaded image, if available
            if (!sectionItem.remoteImageUrl.isNullOrEmpty()) {
                viewBinding.sectionItemImage.load(sectionItem.remoteImageUrl!!) {
                    crossfade(false)
                    scale(Scale.FIT)
                }
               }

            // A non-empty subtitleText replaces the subtitle set from subtitleResource above.
            if (!sectionItem.subtitleText.isNullOrEmpty())
            {
                viewBinding.sectionItemSubTitle.setText(sectionItem.subtitleText)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewBinding =
            HomeSectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
