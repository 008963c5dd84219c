/*
 * Shows the user's offline map areas in a list and lets them rename, delete, refresh or cancel
 * each one. onCreate binds the layout, attaches the adapter to the RecyclerView and subscribes to
 * two view model streams: a migration flag that swaps a spinner for the list, and the list items
 * that feed the adapter and the empty-list message. A tap on a row's more-options button reaches
 * handleAdvancedButtonClick. It builds a popup menu based on the item's state and sends each
 * choice to a helper, which calls the view model either directly or after a confirmation dialog.
 * The download button opens the mapping screen instead.
 */
package com.draronor.core.mvvm.offlinemaps

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.R
import com.draronor.core.activity.base.BillingActivity
import com.draronor.core.databinding.ActivityOfflineListBinding
import com.draronor.core.databinding.DialogOfflineMapNameBinding
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.util.AirshipUtils
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import org.koin.androidx.viewmodel.ext.android.viewModel

class OfflineMapListActivity : BillingActivity() {

    lateinit var viewBinding: ActivityOfflineListBinding
    private val viewModel: OfflineMapListViewModel by viewModel()

    /**
     * Only clicks on the view with id moreOptionsButton do anything; clicks on any other view in
     * the row fall through the when and are ignored, and the holder is not used.
     */
    private val itemClickListener = object : OfflineMapListAdapter.ItemClickListener {
        override fun onMapClick(
            v: View,
            listItem: OfflineMapListViewModel.OfflineListItem,
            holder: OfflineMapListAdapter.ViewHolder
        ) {
            when (v.id) {
                R.id.moreOptionsButton -> {
                    handleAdvancedButtonClick(v, listItem)
                }
            }
        }
    }

    /**
     * One adapter is shared by the whole screen, so every row reports clicks to the same
     * itemClickListener.
     */
    private val adapter by lazy { OfflineMapListAdapter(itemClickListener) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityOfflineListBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        AirshipUtils.logEvent(
            AirshipUtils.EventName.TOOL_VIEWED, hashMapOf(
                Pair(AirshipUtils.EventPropertyName.TOOL, AirshipUtils.ToolType.OFFLINE_MAPS))
        )

        setSupportActionBar(viewBinding.toolbar)

        viewBinding.toolbar.setNavigationOnClickListener {
            finish()
        }

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter

        viewBinding.downloadButton.setOnClickListener {
            handleDownloadNewMapClick()
        }

        // While the flag is true, the spinner shows and both the list and the empty message are
        // hidden; when it turns false the reverse holds. collectLatest drops an older value if a
        // newer one arrives first.
        lifecycleScope.launch {
            viewModel.isMigratingFromSharedPrefs.collectLatest {
                viewBinding.loadingSpinner.visibility =
                    if (it) View.VISIBLE else View.GONE

                viewBinding.recyclerView.visibility =
                    if (!it) View.VISIBLE else View.GONE

                viewBinding.emptyListMessageTextView.visibility =
                    if (it) View.GONE else View.VISIBLE
            }
        }

        // A null list leaves the adapter's current rows in place, but both null and empty lists
        // set the message text, while a non-empty list clears it to null so the still-visible view
        // shows nothing.
        viewModel.listItems.observe(this) {
            if (it != null) {
                adapter.submitList(it)
            }
            viewBinding.emptyListMessageTextView.text =
                if (it?.isNotEmpty() == true) {
                    null
                } else {
                    getString(R.string.offline_maps_empty_list_message)
                }
        }
    }

    private fun handleDownloadNewMapClick() {
        val intent = Intent(this, MappingActivity::class.java)
        // The flag travels under this literal key, so the receiving screen only sees it if it
        // reads the same string.
        intent.putExtra("extradownloadbutton", true)
        startActivity(intent)
    }

    /**
     * Opens a dialog prefilled with the current name and passes the edited name to
     * viewModel.rename in a coroutine when Rename is pressed.
     */
    private fun rename(map: OfflineMapListViewModel.OfflineListItem) {

        var recommendedNameSpannable =
            SpannableStringBuilder(map.name)

        // This local binding shadows the activity's viewBinding field, so every viewBinding
        // reference below means the dialog's layout.
        val viewBinding = DialogOfflineMapNameBinding.inflate(layoutInflater)

        viewBinding.editText.isCursorVisible = true
        viewBinding.editText.isSelected = true
        if (viewBinding.editText.requestFocus()) {
            val mImm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            mImm.showSoftInput(viewBinding.editText, InputMethodManager.SHOW_IMPLICIT)
        }

        viewBinding.editText.setText(recommendedNameSpannable)

        // Posting defers setSelection until the view has processed setText, so the cursor lands
        // after the last character; for a name of 4 characters it goes to index 4.
        viewBinding.editText.post {
            // Ensure that the cursor is at the end of the text if
            // it's not give focus to otherwise
            val edittextLength = viewBinding.editText.text?.length ?: 0
            viewBinding.editText.setSelection(edittextLength)
        }

        // Seeds the error from the starting name: an empty name shows the resource error string,
        // any other name clears it with "".
        viewBinding.root.error =
            if (recommendedNameSpannable.isEmpty()) {
                getString(R.string.offline_maps_change_map_name_error)
            } else {
                ""
            }

        val renameActionStr = getString(R.string.action_rename).uppercase(Locale.getDefault())

        val cancelActionStr = getString(R.string.action_cancel).uppercase(Locale.getDefault())

        val dialog: AlertDialog =
            AlertDialog.Builder(this)
                .setTitle(R.string.name_offline_map_area)
                .setView(viewBinding.root)
                .setPositiveButton(renameActionStr) { _dialog, _which ->
                    lifecycleScope.launch {
                        // trimEnd strips only trailing whitespace: "Lake  " becomes "Lake", while
                        // " Lake" keeps its leading space.
                        val newName = viewBinding.editText.text.toString().trimEnd()
                        viewModel.rename(map, newName)
                    }
                }
                .setNegativeButton(cancelActionStr, null)
                .create()

        // The watcher is added after setText, so the prefilled name does not trigger it; it runs
        // only on edits the user makes after the dialog is shown.
        viewBinding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Rename is enabled only while the field has at least one character; clearing it
                // disables the button and sets the blank-name error.
                val enabled = !s.isNullOrEmpty()
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = enabled

                if (s.isNullOrEmpty()) {
                    viewBinding.root.error = "Name cannot be blank"
                } else {
                    viewBinding.root.error = ""
                }
            }

            override fun afterTextChanged(s: Editable?) { }
        })

        // Ensure that the soft input settings are set for this dialog's edittext
        if (viewBinding.editText.requestFocus()) {
            dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )

            val mImm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            mImm.showSoftInput(viewBinding.editText, InputMethodManager.SHOW_IMPLICIT)
        }

        dialog.show()

        // This must run after show(), because the dialog's buttons only exist once it is shown; it
        // disables Rename when the starting name is empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = recommendedNameSpannable.isNotEmpty()
    }

    private fun delete(map: OfflineMapListViewModel.OfflineListItem) {
        // The literal %s in the title is replaced with the map name, so a title "Remove %s?" with
        // name "Lake" reads "Remove Lake?".
        val title = getString(R.string.offline_maps_list_remove_title)
            .replace(
                "%s",
                map.name
            )

        val cancelActionStr = getString(R.string.action_cancel).uppercase(Locale.getDefault())

        val deleteActionStr = getString(R.string.action_delete).uppercase(Locale.getDefault())

        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(R.string.offline_maps_list_remove_message)
            .setNegativeButton(cancelActionStr, null)
            .setPositiveButton(deleteActionStr) { _dialog, _which ->
                lifecycleScope.launch {
                    viewModel.delete(map)
                }
            }
            .show()
    }

    /**
     * Cancel uses the same viewModel.delete as delete, but with no confirmation dialog.
     */
    private fun cancel(map: OfflineMapListViewModel.OfflineListItem) {
        lifecycleScope.launch {
            viewModel.delete(map)
        }
    }

    private fun refresh(map: OfflineMapListViewModel.OfflineListItem) {
        // Only the item's id is passed on, not the whole item.
        viewModel.refresh(map.id)
    }

    private fun handleAdvancedButtonClick(
        advancedButton: View,
        item: OfflineMapListViewModel.OfflineListItem
    ) {
        val popupMenu = PopupMenu(this, advancedButton).apply {
            run {
                // Fresh ids are generated each time the menu opens. The listener compares against
                // these locals, so a click matches only an entry added in this call, and ids that
                // were never added cannot match.
                val renameId = View.generateViewId()
                val deleteId = View.generateViewId()
                val refreshId = View.generateViewId()
                val cancelId = View.generateViewId()

                // Finished items offer rename, delete and refresh; items in any other state offer
                // only cancel.
                if (item.state == OfflineMapListViewModel.OfflineListItemState.Finished) {
                    menu.add(
                        Menu.NONE,
                        renameId,
                        0,

                        getString(R.string.action_rename)
                    )
                    menu.add(
                        Menu.NONE, deleteId, 0,

                        getString(R.string.action_delete)
                    )
                    menu.add(
                        Menu.NONE, refreshId, 0,

                        getString(R.string.action_refresh)
                    )
                } else {
                    menu.add(
                        Menu.NONE, cancelId, 0,  getString(R.string.action_cancel)
                    )
                }

                setOnMenuItemClickListener {
                    when (it.itemId) {
                        renameId -> {
                            rename(item)
                        }

                        deleteId -> {
                            delete(item)
                        }

                        refreshId -> {
                            refresh(item)
                        }

                        cancelId -> {
                            cancel(item)
                        }
                    }
                    // Returns true for every click, including ids that matched no branch, so the
                    // menu treats each click as handled.
                    return@setOnMenuItemClickListener true
                }
            }
        }

        popupMenu.show()
    }
}
