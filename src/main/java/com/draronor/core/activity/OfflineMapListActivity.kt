/*
 * Shows the saved offline map areas in a list and lets the user download their tiles, rename them
 * or delete them. An injected presenter supplies the maps and does the work, and showMaps builds a
 * new RecyclerView adapter each time a list arrives. Local broadcasts with the downloadcomplete
 * and downloadprogressing actions update the isDownloading flag and the hashes of maps shown as
 * downloading, then request the list again. While isDownloading is set, starting another download
 * or opening a row's rename/delete menu shows a please-wait dialog instead. The receiver
 * registered in onCreate is unregistered in onDestroy, where the presenter is also shut down.
 */
package com.draronor.core.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draronor.core.R
import com.draronor.core.activity.base.InterstitialOnBackActivity
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.service.foreground.DownloadTilesService
import com.draronor.core.util.offline.OfflineMap
import com.kochava.base.ReferralReceiver

import org.koin.android.ext.android.getKoin

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OfflineMapListActivity : InterstitialOnBackActivity(), IOfflineMapListView {

    private lateinit var adapter: OfflineMapListAdapter
    /**
     * Resolved from the root Koin scope on first use, so the presenter is only looked up when
     * onCreate first touches it.
     */
    private val presenter: IOfflineMapListPresenter by lazy {
        getKoin().scopeRegistry.rootScope.get<IOfflineMapListPresenter>()
    }
    private lateinit var recycler: RecyclerView
    /**
     * Hashes of maps reported as in progress. Each adapter gets the list that is current when it
     * is built, so replacing the list later only shows up in adapters built after that.
     */
    private var downloadingMapHashcodes: ArrayList<Int> = arrayListOf()

    /**
     * Gate shared by every download and edit action; it is set by the progress broadcast and by
     * download(), and cleared only by the complete broadcast.
     */
    private var isDownloading: Boolean = false

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val kochavaBroadcastReceiver = ReferralReceiver()
            kochavaBroadcastReceiver.onReceive(context, getIntent())
            intent?.apply {
                // Actions other than the two registered in onCreate are ignored, and a null intent
                // does nothing.
                when (this.action) {
                    "downloadcomplete" -> handleDownloadComplete()

                    "downloadprogressing" -> handleDownloadInProgress(this)
                }
            }
        }
    }

    private fun handleDownloadInProgress(intent: Intent) {
        isDownloading = true
        // Rows are matched by OfflineMap.hashCode(). A broadcast without the extra yields 0, and
        // the check below keeps the same hash from being added twice on repeated progress updates.
        val hashCode = intent.getIntExtra("maphash", 0)
        if (!downloadingMapHashcodes.contains(hashCode)) {
            downloadingMapHashcodes.add(hashCode)
        }
        presenter.requestMaps()
    }

    private fun handleDownloadComplete() {
        isDownloading = false
        // A fresh list replaces the old one, so every row stops showing the downloading text once
        // the next adapter is built.
        downloadingMapHashcodes = arrayListOf()
        presenter.requestMaps()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_list)

        presenter.setView(this)

        val intentFilter = IntentFilter().apply {
            addAction("downloadcomplete")
            addAction("downloadprogressing")
        }
        // Must stay paired with the unregister call in onDestroy, or the receiver keeps a
        // reference to a destroyed activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)

        recycler = findViewById(R.id.maps_recycler)
        recycler.layoutManager = LinearLayoutManager(this)

        findViewById<RelativeLayout>(R.id.download_button).setOnClickListener {
            handleDownloadNewMapClick()
        }
    }

    private fun handleDownloadNewMapClick() {
        if (!isDownloading) {
            val intent = Intent(this, MappingActivity::class.java)
            intent.putExtra("extradownloadbutton", true)
            startActivity(intent)
        } else {
            showPleaseWaitDialog()
        }
    }

    private fun download(
            map: OfflineMap,
            overwrite: Boolean,
            holder: OfflineMapListAdapter.ViewHolder
    ) {
        // The service reads the map's name, corner bounds, initial zoom and the overwrite flag
        // from these extras, so the keys must match what the service expects.
        val intent = Intent(this, DownloadTilesService::class.java).apply {
            putExtra("name ", map.name)
            putExtra("northe", map.ne)
            putExtra("southw", map.sw)
            putExtra("z0om", map.initialZoom)
            putExtra("overright", overwrite)
            putExtra("saveaamp", false)
        }

        // From Android O on, a background-capable service has to be started as a foreground
        // service, and it must then call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        // Only this holder's views change. The next bind of that row sets the progress bar back to
        // GONE.
        holder.progressBar.visibility = View.VISIBLE
        holder.downloadButton.visibility = View.INVISIBLE
        isDownloading = true
    }

    override fun onResume() {
        super.onResume()

        // The list is requested again on every resume.
        presenter.requestMaps()
    }

    override fun showMaps(maps: List<OfflineMap>) {
        // Posts to the main thread when called from elsewhere, because the adapter and the
        // recycler may only be touched on the UI thread.
        runOnUiThread {
            adapter = OfflineMapListAdapter(downloadingMapHashcodes, maps, presenter, getClickListener(), this)
            recycler.adapter = adapter
        }
    }

    /**
     * One listener routes both row buttons by view id, so each button's id must be one of the two
     * handled here.
     */
    private fun getClickListener(): OnMapClickListener {
        return object : OnMapClickListener {
            override fun onMapClick(v: View, map: OfflineMap, holder: OfflineMapListAdapter.ViewHolder) {

                when (v.id) {
                    R.id.advanced_button -> handleAdvancedButtonClick(v, map)

                    R.id.download_button -> handleDownloadButtonClick(map, holder)
                }
            }
        }
    }

    private fun handleDownloadButtonClick(map: OfflineMap, holder: OfflineMapListAdapter.ViewHolder) {
        if (!isDownloading) {
            download(map, false, holder)
        } else {
            showPleaseWaitDialog()
        }
    }

    private fun showPleaseWaitDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(R.string.offline_maps_list_pleasewait_title)
        dialogBuilder.setMessage(R.string.offline_maps_list_pleasewait_message)
        val okLabel = resources.getString(R.string.action_ok).toUpperCase()
        // The empty handler only dismisses the dialog.
        dialogBuilder.setNegativeButton(okLabel) { _, _ -> }
        dialogBuilder.show()
    }

    private fun showOverwriteDialog(map: OfflineMap, holder: OfflineMapListAdapter.ViewHolder) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.offline_maps_list_overwrite_title)
        builder.setMessage(R.string.offline_maps_list_overwrite_message)
        // No keeps the existing tiles (overwrite false), Yes overwrites them (true), and Cancel,
        // with a null listener, just closes the dialog.
        builder.setNegativeButton(resources.getString(R.string.action_no).toUpperCase()) { _, _ ->
            download(map, false, holder)
        }
        builder.setNeutralButton(resources.getString(R.string.action_cancel).toUpperCase(), null)
        builder.setPositiveButton(resources.getString(R.string.action_yes).toUpperCase()) { _, _ ->
            download(map, true, holder)
        }
        builder.show()
    }

    private fun rename(map: OfflineMap) {
        // The cast requires the root view of dialog_offline_map_name to be an EditText.
        val input = layoutInflater.inflate(R.layout.dialog_offline_map_name, null) as EditText
        input.isCursorVisible = true
        input.isSelected = true

        if (input.requestFocus()) {
            val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }

        // EditText.text takes an Editable, so the name is wrapped in a SpannableStringBuilder.
        input.text = SpannableStringBuilder(map.name)
        // Posted so the cursor lands at the end of the name after the text has been laid out; for
        // a name of 8 characters, the selection is set to 8.
        input.post { input.setSelection(input.text.length) }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.name_offline_map_area)
        builder.setView(input)
        builder.setPositiveButton(resources.getString(R.string.action_ok).toUpperCase()) { _, _ ->
            presenter.rename(map, input.text.toString())
            presenter.requestMaps()
        }
        builder.setNegativeButton(resources.getString(R.string.action_cancel).toUpperCase(), null)
        builder.show()
    }

    private fun delete(map: OfflineMap, removeMap: Boolean) {
        // The map name is put in place of the literal %s, so "Delete %s?" with the name Lake
        // becomes "Delete Lake?".
        val message: String = if (removeMap) {
            getString(R.string.offline_maps_list_remove_title)
                    .replace("%s", map.name)
        } else {
            getString(R.string.offline_maps_list_delete_title)
                    .replace("%s", map.name)
        }

        val builder = AlertDialog.Builder(this).apply {
            setTitle(message)
            setMessage(R.string.offline_maps_list_remove_message)
            setNegativeButton(getString(R.string.action_cancel).toUpperCase(), null)
            setPositiveButton(getString(R.string.action_ok).toUpperCase()) { _, _ ->
                Thread {
                    presenter.delete(map, removeMap)
                    runOnUiThread { presenter.requestMaps() }
                }.start()
            }
        }
        builder.show()
    }

    private fun handleAdvancedButtonClick(view: View, map: OfflineMap) {
        if (isDownloading) {
            showPleaseWaitDialog()
            return
        }

        val remove = getString(R.string.action_delete)
        val popup = PopupMenu(this, view).apply {
            menu.apply {
                // Item ids 0 and 1 are what the click listener below switches on, so they must
                // stay in step.
                add(0, 0, 0, getString(R.string.offline_maps_list_rename_action))
                add(0, 1, 0, remove)
            }
            show()
        }

        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                0 -> rename(map)

                1 -> delete(map, true)
            }
            // Returning true marks the click as handled for every item.
            true
        }
    }

    private interface OnMapClickListener {
        fun onMapClick(v: View, map: OfflineMap, holder: OfflineMapListAdapter.ViewHolder)
    }

    private class OfflineMapListAdapter(
            private val downloadingMaps: List<Int>,
            private var mapList: List<OfflineMap>,
            private val presenter: IOfflineMapListPresenter,
            private val itemClickListener: OnMapClickListener,
            context: Context
    ) : RecyclerView.Adapter<OfflineMapListAdapter.ViewHolder>() {

        /**
         * A weak reference, so the adapter does not keep the activity alive; once the context is
         * cleared, binding leaves rows unfilled.
         */
        private val contextReference: WeakReference<Context?> = WeakReference(context)

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.activity_offline_map_list_item, viewGroup, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = mapList.count()

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val context = contextReference.get()

            context?.let {
                // Integer division truncates, so 5,242,880 bytes gives 5 MB and 1,572,864 bytes
                // gives 1 MB.
                val sizeInMb: Int = presenter.getSizeInBytes(mapList[i]) / 1024 / 1024

                viewHolder.title.text = mapList[i].name
                viewHolder.size.text = "$sizeInMb MB"

                viewHolder.progressBar.visibility = View.GONE

                // The listener captures position i and the holder as they were when bound. This
                // stays correct only because a new adapter is built for every list.
                viewHolder.advancedButton.setOnClickListener { v ->
                    itemClickListener.onMapClick(v, mapList[i], viewHolder)
                }

                // Rows with every tile present get the downloaded icon and no click handler, so
                // only incomplete maps can start a download.
                if (presenter.hasAllTiles(mapList[i])) {
                    viewHolder.downloadButton.setImageDrawable(it.getDrawable(R.drawable.ic_downloaded_2))
                    viewHolder.downloadButton.setOnClickListener(null)
                } else {
                    viewHolder.downloadButton.setImageDrawable(it.getDrawable(R.drawable.ic_cloud_download_opaque))
                    viewHolder.downloadButton.setOnClickListener { button2 ->
                        itemClickListener.onMapClick(button2, mapList[i], viewHolder)
                    }
                }

                // The hash test uses the same OfflineMap.hashCode() that handleDownloadInProgress
                // stored from the broadcast.
                if (downloadingMaps.contains(mapList[i].hashCode())) {
                    viewHolder.date.text = it.getString(R.string.offline_maps_list_item_downloading)
                } else {
                    val downloadedText = String.format(
                            it.getString(R.string.offline_maps_list_item_downloaded),
                            mapList[i].time.timestampToDateString().toString()
                    )
                    viewHolder.date.text = downloadedText
                }
            }
        }

        private fun Long.timestampToDateString(): String {
            // time is in seconds, so it is multiplied by 1000 for Date; a value of 60 becomes
            // Date(60000). The output is formatted in the device's default time zone with US month
            // names.
            return SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date(this * 1000))
        }

        /**
         * Inner so it can be named as OfflineMapListAdapter.ViewHolder by the activity's click and
         * download code, which change its progressBar and downloadButton directly.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val date: TextView = view.findViewById(R.id.date)
            val size: TextView = view.findViewById(R.id.size)
            val title: TextView = view.findViewById(R.id.title)
            val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
            val advancedButton: TextView = view.findViewById(R.id.advanced_button)
            val downloadButton: ImageView = view.findViewById(R.id.download_button)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        // Called after the receiver is removed, so no broadcast can reach the presenter once it
        // has been shut down.
        presenter.shutdown()
    }

}
