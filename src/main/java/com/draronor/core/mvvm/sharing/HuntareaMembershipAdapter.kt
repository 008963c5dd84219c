/*
 * Shows a list of section headers and member rows, and lets a user with a managing rank change
 * other members' ranks through a spinner. Each list passes through submitList, which finds the
 * viewer's own rank by myUserId and stores it in myRank. Each member row reads myRank and
 * profileId when it is bound, and shows a read-only rank label, an editable spinner or a progress
 * bar. A spinner pick goes out through Listener together with that row's item. DIFF_CALLBACK
 * matches members by userId plus huntareaRemoteId and matches headers by their text.
 */
package com.draronor.core.mvvm.sharing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.draronor.core.R
import com.draronor.core.adapter.spinner.PermissionAdapter
import com.draronor.core.adapter.spinner.PermissionWithRemoveAdapter
import com.draronor.core.data.room.entity.HuntareaRank
import com.draronor.core.databinding.ItemProfilePermissionBinding
import com.draronor.core.databinding.ItemProfileSectionHeaderBinding
import com.draronor.core.repository.HuntareaMembershipRepository
import com.draronor.core.viewmodel.HuntareaMembershipViewModel

/**
 * myUserId only picks out the viewer's own row in each submitted list. It is not compared against
 * rows when they are bound.
 */
class HuntareaMembershipAdapter(
    private val myUserId: Int,
    private val listener: Listener,
) : ListAdapter<HuntareaMembershipViewModel.ListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Called once per spinner selection that happens while a bound row's listener is attached. It
     * receives that row's item and the chosen rank.
     */
    interface Listener {
        fun onChangePermission(model: HuntareaMembershipViewModel.ListItem.UserItem, newRank: HuntareaRank)
    }

    /**
     * Compared against each row's userRemoteId when the row is bound. A matching row is never
     * editable. The value is read only at bind time.
     */
    var profileId: Int? = null

    /**
     * The layout resource ids double as view types. Any item that is not a SectionHeader gets the
     * permission row layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is HuntareaMembershipViewModel.ListItem.SectionHeader -> R.layout.item_profile_section_header
            else -> R.layout.item_profile_permission
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_profile_section_header -> {
                val itemBinding = ItemProfileSectionHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                SectionHeaderViewHolder(itemBinding)
            }
            else -> {
                val itemBinding = ItemProfilePermissionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ProfilePermissionViewHolder(itemBinding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reads from currentList and casts by holder type. This relies on getItemViewType having
        // chosen the holder from the same item.
        val item = currentList[position]
        when (holder) {
            is SectionHeaderViewHolder -> holder.bind(item as HuntareaMembershipViewModel.ListItem.SectionHeader)
            is ProfilePermissionViewHolder -> {
                item as HuntareaMembershipViewModel.ListItem.UserItem
                holder.bind(item, object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                        // The selected spinner item is read back as a HuntareaRank and reported
                        // with the row's model. The view is null when the spinner has no selected
                        // view laid out, and is not used.
                        listener.onChangePermission(item, parent.selectedItem as HuntareaRank)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                })
            }
        }
    }

    override fun submitList(list: MutableList<HuntareaMembershipViewModel.ListItem>?) {
        // The current user's rank is recomputed before the list reaches the diff, so rows bound
        // for this list see the matching rank. It becomes null when the list is null or the user
        // is absent, and then no row is editable. The diff rebinds only rows whose own item
        // changed, so every row is rebound when this rank changes.
        val oldRank = myRank
        myRank = list?.mapNotNull { it as? HuntareaMembershipViewModel.ListItem.UserItem }
            ?.find { it.userId == myUserId }
            ?.rankId
        super.submitList(list)
        if (myRank != oldRank) notifyDataSetChanged()
    }

    /**
     * Does the same rank refresh as the single-argument overload and passes commitCallback through
     * unchanged.
     */
    override fun submitList(
        list: MutableList<HuntareaMembershipViewModel.ListItem>?,
        commitCallback: Runnable?
    ) {
        val oldRank = myRank
        myRank = list?.mapNotNull { it as? HuntareaMembershipViewModel.ListItem.UserItem }
            ?.find { it.userId == myUserId }
            ?.rankId
        super.submitList(list, commitCallback)
        if (myRank != oldRank) notifyDataSetChanged()
    }

    /**
     * Holds 1 or 2 for a viewer who can manage others. Every other value, including null, makes
     * all rows read-only.
     */
    private var myRank: Int? = null

    inner class ProfilePermissionViewHolder(private val itemBinding: ItemProfilePermissionBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * Built on first access, which happens in init, so each holder gets its own spinner
         * adapter.
         */
        private val permissionSpinnerAdapter: PermissionAdapter by lazy {
            PermissionWithRemoveAdapter(
                LayoutInflater.from(itemView.context)
            )
        }

        init {
            // spinner setup
            itemBinding.spinnerPermission.adapter = permissionSpinnerAdapter
        }

        fun bind(
            model: HuntareaMembershipViewModel.ListItem.UserItem,
            itemSelectedListener: AdapterView.OnItemSelectedListener,
        ) {
            // Example: with myRank 2, a row of rank 3 and a userRemoteId that differs from
            // profileId, canChange is true. A row of rank 1 stays read-only for any viewer.
            val canManage = myRank == 1 || myRank == 2
            val isOwnRank = model.rankId == 1
            val isNotProfile = profileId != model.userRemoteId
            val canChange = canManage && !isOwnRank && isNotProfile

            // The listener from the previous bind still captures the old item. Detaching it while
            // the new rank is applied keeps that selection from being reported against the wrong
            // member.
            itemBinding.spinnerPermission.onItemSelectedListener = null
            // Spinner position is rankId minus 2, so rank 2 maps to position 0 and rank 3 to
            // position 1.
            itemBinding.spinnerPermission.setSelection(model.rankId - 2, false)
            itemBinding.spinnerPermission.onItemSelectedListener = itemSelectedListener
            // These three visibilities exclude each other. While a row is syncing only the
            // progress bar shows. Otherwise the row shows either the label or the spinner,
            // depending on canChange.
            itemBinding.rankName.visibility = if (!canChange && !model.isSyncing) View.VISIBLE else View.GONE
            itemBinding.spinnerPermission.visibility = if (canChange && !model.isSyncing) View.VISIBLE else View.GONE
            itemBinding.progressBar.visibility = if (model.isSyncing) View.VISIBLE else View.GONE

            // Gives null for an id that is missing from ranksMap. The label then shows empty text
            // in the hint colour.
            val rankName = rankNameFromId(model.rankId)
            itemBinding.rankName.text = rankName
            itemBinding.rankName.setTextColor(ContextCompat.getColor(itemBinding.root.context, if (rankName == "owner") R.color.tactical_green else R.color.hint_text))

            // Load the profile thumbnail if present
            itemBinding.profileImageView.setImageResource(R.drawable.blank_profile_image)
            val image = model.thumbnail
            // The placeholder was set before this check, so a recycled row never keeps the
            // previous member's photo when the thumbnail is null or blank.
            if (image != null && image.isNotBlank()) {
                // A value that starts with "http", in any case, is used as-is. Any other value is
                // treated as a path and given a host prefix.
                var url = image
                // build flavor
                if ("store".equals("staging", ignoreCase = true) && !url.startsWith("http", ignoreCase = true)) {
                    url = "https://v3.staging-host.example/$url"
                }else if(!url.startsWith("http", ignoreCase = true)){
                    url = "https://images.cdn.example/$url"
                }
                // The request runs asynchronously and writes into the image view once it loads,
                // replacing the placeholder.
                Coil.imageLoader(
                    itemBinding.profileImageView.context
                )
                    .enqueue(
                        ImageRequest.Builder(
                            itemBinding.profileImageView.context
                        ).data(url)
                            .target(itemBinding.profileImageView).build()
                    )
            }

            // The first name is used only when a last name exists. For example, " Ann " with " Lee
            // " gives "Ann Lee", but "Ann" with a blank last name falls back to the email.
            var name = model.lastName.trim()
            if (model.lastName.trim().isNotBlank()) {
                name = "${model.firstName.trim()} $name"
            }
            if (name.isBlank()) {
                name = model.email
            }
            itemBinding.name.text = name
            // The email line is hidden only when the email is already shown as the name.
            itemBinding.email.visibility = if (name == model.email) View.GONE else View.VISIBLE
            itemBinding.email.text = model.email
        }

        /**
         * Looks up the rank's display name in the repository's shared map. Its "owner" value also
         * picks the green label colour.
         */
        private fun rankNameFromId(id: Int): String? =
            HuntareaMembershipRepository.ranksMap[id]
    }

    /**
     * Binds the header text straight onto the root view of the binding.
     */
    inner class SectionHeaderViewHolder(private val itemBinding: ItemProfileSectionHeaderBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(header: HuntareaMembershipViewModel.ListItem.SectionHeader) {
            itemBinding.root.text = header.text
        }
    }

    companion object {
        private const val KEY_RANK = "rank"

        val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<HuntareaMembershipViewModel.ListItem>() {

                // A header and a member row are never the same item. The same userId counts as a
                // different item under a different huntareaRemoteId.
                override fun areItemsTheSame(
                    oldItem: HuntareaMembershipViewModel.ListItem,
                    newItem: HuntareaMembershipViewModel.ListItem
                ): Boolean = when {
                    oldItem is HuntareaMembershipViewModel.ListItem.SectionHeader && newItem is HuntareaMembershipViewModel.ListItem.SectionHeader -> {
                        oldItem.text == newItem.text
                    }
                    oldItem is HuntareaMembershipViewModel.ListItem.UserItem && newItem is HuntareaMembershipViewModel.ListItem.UserItem -> {
                        oldItem.userId == newItem.userId && oldItem.huntareaRemoteId == newItem.huntareaRemoteId
                    }
                    else -> false
                }

                // Non-member pairs report equal contents. Headers can only match by identical text
                // anyway, so they are never rebound by this check.
                override fun areContentsTheSame(
                    oldItem: HuntareaMembershipViewModel.ListItem,
                    newItem: HuntareaMembershipViewModel.ListItem
                ): Boolean =
                    when {
                        // photo and thumbnail are both compared. A change to either one rebinds
                        // the row, though bind only loads the thumbnail.
                        oldItem is HuntareaMembershipViewModel.ListItem.UserItem && newItem is HuntareaMembershipViewModel.ListItem.UserItem -> {
                            oldItem.firstName == newItem.firstName &&
                                    oldItem.lastName == newItem.lastName &&
                                    oldItem.email == newItem.email &&
                                    oldItem.photo == newItem.photo &&
                                    oldItem.thumbnail == newItem.thumbnail &&
                                    oldItem.rankId == newItem.rankId &&
                                    oldItem.isSyncing == newItem.isSyncing
                        }

                        else -> true
                    }

                override fun getChangePayload(
                    oldItem: HuntareaMembershipViewModel.ListItem,
                    newItem: HuntareaMembershipViewModel.ListItem
                ): Any? {
                    val diff = mutableListOf<String>()
                    return if (oldItem is HuntareaMembershipViewModel.ListItem.UserItem && newItem is HuntareaMembershipViewModel.ListItem.UserItem) {
                        if (oldItem.isSyncing != newItem.isSyncing || oldItem.rankId != newItem.rankId) diff.add(KEY_RANK) else null
                    } else {
                        super.getChangePayload(oldItem, newItem)
                    }
                }

            }
    }

}
