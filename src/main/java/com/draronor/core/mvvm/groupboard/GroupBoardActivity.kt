/*
 * Shows a hunt area's group board as a refreshable list, and lets the user post a message, or a
 * comment on a focused message, with an optional photo. In onCreate the activity may open the
 * tutorial, builds the list and input handlers, restores pending photo state and then observes two
 * view-model streams: the message list fills the adapter, and each hunt-area emission starts a new
 * fetch. Sends and like toggles each get a fresh LiveData from the view model, watched until it
 * reports Success or Error. A photo is first a file in the app's external Pictures folder. The
 * camera writes it there, or the gallery stream is copied there, and only its name in mImageName
 * goes with the post. Two action modes, discussion and photo, attach and detach fragments; while
 * discussion mode is open, mFocusedMessage turns a send into a comment.
 */
package com.draronor.core.mvvm.groupboard

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.adapter.GroupBoardAdapter
import com.draronor.core.data.model.GBMessageModel
import com.draronor.core.data.model.GBMessageModelExt
import com.draronor.core.data.util.BmpUtil
import com.draronor.core.databinding.ActivityGroupBoardBinding
import com.draronor.core.fragment.action.GBCommentsActionFragment
import com.draronor.core.fragment.action.PhotoActionFragment
import com.draronor.core.fragment.dialog.HSProgressDialog
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.tutorial.TutorialActivity

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Implements OnRefreshListener, so a swipe on the list calls onRefresh.
 */
class GroupBoardActivity: HuntAreaActivity(), SwipeRefreshLayout.OnRefreshListener
{
    // Holds a fragment only while the photo action mode is open. onDestroyActionMode removes that
    // fragment and clears the field.
    private var mActionPhoto: PhotoActionFragment? = null
    private lateinit var mAdapter: GroupBoardAdapter
    // Non-null only while the discussion action mode is open. The send button passes its id as the
    // parent message id, and while it is set the photo name is kept after a successful send.
    var mFocusedMessage: GBMessageModel? = null
    private var mGBCommentsAction: GBCommentsActionFragment? = null
    // A bare file name inside the app's external Pictures folder, not a full path. It is passed to
    // boardPost and saved across activity recreation.
    var mImageName: String? = null
    // Content URI handed to the camera as its output target. It is saved in the bundle so the
    // camera result can still use it after recreation.
    private var mImageUri: Uri? = null
    // The camera's target file name. It becomes mImageName only once the camera returns a photo.
    private var mPendingImageName: String? = null
    var mProgressDialog: HSProgressDialog? = null

    override val analyticsScreenName: String = "Group Board"

    private val viewModel: GroupBoardViewModel by viewModel()
    internal val viewBinding: ActivityGroupBoardBinding by lazy { ActivityGroupBoardBinding.inflate(layoutInflater) }

    companion object
    {
        // The two request codes let onActivityResult tell a gallery result from a camera result.
        private const val REQUEST_GALLERY_PHOTO = 8008
        private const val REQUEST_TAKE_PHOTO = 8018
        // Lives in the companion, so it is shared by every instance. setLocalPhotoUI recycles it
        // before decoding a new one, so this class keeps at most one thumbnail.
        internal var thumbBitmap: Bitmap? = null
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Check if the first time the tutorial is used
        val sharedPreferences = getSharedPreferences("automatic_tutorial_tracking", MODE_PRIVATE)
        val tutorialSeen = sharedPreferences.getBoolean("tutorial_group_board", false)
        // The tutorial starts before super.onCreate. This activity still finishes its own setup
        // and sits beneath the tutorial.
        if (!tutorialSeen)
        {
            val tutorialIntent = Intent(this, TutorialActivity::class.java)
            tutorialIntent.putExtra("ACTION_VIEW_ID", R.id.action_tutorial_group_board)
            startActivity(tutorialIntent)
        }

        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        onSetupUI()

        // Restoring must follow setContentView and onSetupUI, because setLocalPhotoUI writes into
        // the inflated binding. The pending name is restored as well, because the camera result
        // may arrive after recreation.
        if (savedInstanceState != null)
        {
            mImageName = savedInstanceState.getString("gb_image_name")
            mPendingImageName = savedInstanceState.getString("gb_pending_image_name")
            mImageUri = savedInstanceState.getParcelable("gb_image_uri")
            if (mImageName != null) setLocalPhotoUI()
        }

        // Posted to the view's queue so the spinner turns on after the layout is attached, not
        // during inflation.
        viewBinding.swipeRefreshLayout.post {
            viewBinding.swipeRefreshLayout.isRefreshing = true
        }

        // A null list leaves the spinner running but is still handed to the adapter. The empty
        // state then depends only on adapter.itemCount. INVISIBLE keeps the list's space in the
        // layout, unlike GONE.
        viewModel.messages().observe(this) { messages ->
            if (messages != null)
            {
                viewBinding.swipeRefreshLayout.post {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                }
            }
            mAdapter.messages = messages

            if (mAdapter.itemCount > 0)
            {
                viewBinding.statusNoData.visibility = View.GONE
                viewBinding.swipeRefreshLayout.visibility = View.VISIBLE
            }
            else
            {
                viewBinding.statusNoData.visibility = View.VISIBLE
                viewBinding.swipeRefreshLayout.visibility = View.INVISIBLE
            }
        }

        // observe changes to hunt area
        viewModel.currentHuntArea().observe(this) { huntArea ->
            if (huntArea == null) return@observe

            // Hides the notice when isClub is positive, and shows it for 0 or less. Every non-null
            // emission, including the first one after observing, shows the spinner and fetches
            // again.
            if (huntArea.isClub>0) {
                viewBinding.frameNotGroupHuntArea.visibility = View.GONE
            }
            else
            {
                viewBinding.frameNotGroupHuntArea.visibility = View.VISIBLE
            }
            viewBinding.swipeRefreshLayout.isRefreshing = true
            viewModel.fetchGroupBoards()
        }

        noBackground = true
    }

    // The pending camera name is saved along with the chosen name. The camera app can run long
    // enough for this activity to be destroyed before its result comes back.
    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        outState.putString("gb_image_name", mImageName)
        outState.putString("gb_pending_image_name", mPendingImageName)
        outState.putParcelable("gb_image_uri", mImageUri)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        menuInflater.inflate(R.menu.menu_group_board, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        if (item.itemId == R.id.action_tutorial_group_board)
        {
            val tutorialIntent = Intent(this, TutorialActivity::class.java)
            tutorialIntent.putExtra("ACTION_VIEW_ID", R.id.action_tutorial_group_board)
            startActivity(tutorialIntent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSetupUI()
    {
        super.onSetupUI()
        val manager = LinearLayoutManager(this)
        viewBinding.recycler.layoutManager = manager
        viewBinding.recycler.itemAnimator = DefaultItemAnimator()
        // The adapter gets the profile id, or an empty string when there is none. The listener
        // casts GBMessageModelExt to GBMessageModel, so the adapter's models must really be
        // GBMessageModel or the cast throws.
        mAdapter = GroupBoardAdapter(authorizationDelegate.profileId ?: "", object : GroupBoardAdapter.ActionListener {
            override fun onToggleLike(model: GBMessageModelExt)
            {
                actionToggleLike(model as GBMessageModel)
            }

            override fun onCommentClick(model: GBMessageModelExt)
            {
                actionCommentClick(model)
            }

            override fun onPhotoClick(url_full_size: String)
            {
                actionPhotoClick(url_full_size)
            }
        })
        viewBinding.recycler.adapter = mAdapter
        viewBinding.swipeRefreshLayout.setOnRefreshListener(this)
        viewBinding.actionPhoto.setOnClickListener {
            // The prompt changes once a photo name is set. A photo taken or picked replaces
            // mImageName.
            AlertDialog.Builder(this)
                .setMessage(if (!mImageName.isNullOrEmpty()) "Replace current photo" else "Add a photo")
                .setNegativeButton("Gallery") { dialog, _ ->
                    dialog.dismiss()
                    // The negative button opens the gallery picker and the positive button opens
                    // the camera. Neither changes mImageName until a result comes back.
                    actionGalleryPhoto()
                }
                .setPositiveButton("Take Photo") { dialog, _ ->
                    dialog.dismiss()
                    actionTakePhoto()
                }.show()
        }

        viewBinding.imageSend.setOnClickListener {
            val msgInput = viewBinding.inputText.text.toString()

            // Empty text sends nothing, so a photo alone cannot be posted.
            if (msgInput.isNotEmpty())
            {
                // Check if is a message or a comment
                var messageId: Long? = null
                if (mFocusedMessage != null)
                {
                    messageId = mFocusedMessage!!.id
                }

                // Send message through viewModel
                val boardPost = viewModel.boardPost(msgInput, messageId, mImageName)

                // Each send gets its own LiveData. The observer removes itself on Success or Error
                // and stays attached through Loading. Each Loading result stores a new progress
                // dialog in mProgressDialog, and only the newest one is dismissed later.
                boardPost.observe(this@GroupBoardActivity, object : Observer<Resource<Void?>> {

                    override fun onChanged(resource: Resource<Void?>)
                    {
                        when (resource)
                        {
                            is Resource.Loading ->
                            {
                                mProgressDialog = HSProgressDialog().apply {
                                    isCancelable = false
                                    message = "Sending message..."
                                }
                                val f = supportFragmentManager.beginTransaction()
                                mProgressDialog?.show(f, "progress_send_group_message")
                            }

                            is Resource.Success ->
                            {
                                mProgressDialog?.dismiss()
                                viewBinding.inputText.setText("")

                                // A comment keeps the chosen photo, so it can still go with a
                                // later post. A new top-level message clears both the name and the
                                // thumbnail.
                                if (mFocusedMessage == null) // It's a new message not a comment, so clear photo
                                {
                                    mImageName = null
                                    viewBinding.actionPhoto.setImageBitmap(null)
                                }
                                Toast.makeText(this@GroupBoardActivity, "Message posted", Toast.LENGTH_LONG).show()

                                // Refetches the board, so the new post shows up in the list.
                                onRefresh()
                                boardPost.removeObserver(this)
                            }
                            is Resource.Error ->
                            {
                                mProgressDialog?.dismiss()
                                Toast.makeText(this@GroupBoardActivity, "Failed to send message", Toast.LENGTH_LONG).show()
                                boardPost.removeObserver(this);
                            }
                        }
                    }
                })
            }
        }
    }

    // Called by the swipe gesture and after each successful send or like. It shows the spinner
    // until the messages observer gets a non-null list.
    override fun onRefresh()
    {
        viewBinding.swipeRefreshLayout.isRefreshing = true
        viewModel.fetchGroupBoards()
    }

    private fun actionTakePhoto()
    {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Names use second resolution, for example GB_yyyyMMdd_HHmmss.jpg. Two captures in the
        // same second target the same file.
        val TIME_STAMP_FORMAT = "yyyyMMdd_HHmmss"
        val sdf = SimpleDateFormat(TIME_STAMP_FORMAT, Locale.US)
        val dateStamp = sdf.format(Date())
        // The name goes into the pending field only. If the user cancels the camera, mImageName
        // and the current thumbnail stay as they were.
        mPendingImageName = "GB_$dateStamp.jpg"
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), mPendingImageName)
        // The authority is the package name plus ".provider", and it must match a FileProvider
        // declared for this app. Otherwise getUriForFile throws.
        mImageUri = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", file)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri)
        startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO)
    }

    private fun actionGalleryPhoto()
    {
        val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // EXTRA_LOCAL_ONLY asks the picker to offer only images already on the device.
        i.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        startActivityForResult(i, REQUEST_GALLERY_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // On a gallery result, the selected content is copied into the app's own Pictures folder,
        // and that copy's name becomes mImageName. A missing data URI makes the !! throw, which
        // the catch turns into the same failure toast.
        if (requestCode == REQUEST_GALLERY_PHOTO && resultCode == RESULT_OK)
        {
            try
            {
                val photoUriData = data?.data
                photoUriData!!.let {
                    val photoUrl = contentResolver.openInputStream(it)
                    val imgName = saveSelectedPhoto(photoUrl)

                    if (imgName == null)
                        Toast.makeText(this, "Failed to load photo, try again?", Toast.LENGTH_LONG).show()
                    else
                    {
                        mImageName = imgName
                        setLocalPhotoUI()
                    }
                }
            }
            catch (ex: Exception)
            {
                Timber.e(ex)
                Toast.makeText(this, "Failed to load photo, try again?", Toast.LENGTH_LONG).show()
            }
        }

        // On a camera result, the photo is already at mImageUri, so the pending name is promoted
        // to mImageName. A null mImageUri throws at !!, lands in the catch and leaves mImageName
        // unchanged.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK)
        {
            try
            {
                contentResolver.notifyChange(mImageUri!!, null)
                mImageName = mPendingImageName
                setLocalPhotoUI()
            }
            catch (ex: java.lang.Exception)
            {
                Toast.makeText(this, "Failed to load photo, try again?", Toast.LENGTH_LONG).show()
            }
        }
    }

    // Copies the stream to a new timestamped file in 1024-byte chunks until read returns -1. It
    // returns the file name, or null on an IOException during the copy. Both streams are closed in
    // finally, and an error while closing is only logged. The name still comes back after such a
    // close error.
    private fun saveSelectedPhoto(inStream: InputStream?): String?
    {
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null

        val TIME_STAMP_FORMAT = "yyyyMMdd_HHmmss"
        val sdf = SimpleDateFormat(TIME_STAMP_FORMAT, Locale.US)
        val dateStamp = sdf.format(Date())
        val imgName = "GB_$dateStamp.jpg"
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imgName)

        try
        {
            bis = BufferedInputStream(inStream)
            // Append is false, so a file from the same second is overwritten, not extended.
            bos = BufferedOutputStream(FileOutputStream(file, false))
            val buf = ByteArray(1024)
            var len = bis.read(buf)

            while (len != -1)
            {
                bos.write(buf, 0, len)
                len = bis.read(buf)
            }
        }
        catch (ex: IOException)
        {
            Timber.d(ex)
            return null
        }
        finally
        {
            try
            {
                bis?.close()
                bos?.close()
            }
            catch (ex: IOException)
            {
                Timber.d(ex)
            }
        }
        return imgName
    }

    // Builds the button thumbnail from the file named by mImageName, asking for a 300 by 300
    // decode. The old shared bitmap is recycled before the decode. Any exception, including a
    // missing file, shows the camera icon.
    private fun setLocalPhotoUI()
    {
        try
        {
            val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), mImageName)
            thumbBitmap?.recycle()
            val imgPath = file.absolutePath
            thumbBitmap = BmpUtil.decodeThumbnail(imgPath, 300, 300)
            viewBinding.actionPhoto.setImageBitmap(thumbBitmap)
        }
        catch (ex: java.lang.Exception)
        {
            viewBinding.actionPhoto.setImageResource(R.drawable.ic_camera)
        }
    }

    // Called both from the list adapter and from the comments fragment's listener. It uses the
    // same self-removing observer pattern as sending, and each Success refreshes the board.
    internal fun actionToggleLike(model: GBMessageModel)
    {
        val boardToggleLike = viewModel.boardToggleLike(model)

        boardToggleLike.observe(this, object : Observer<Resource<Void?>> {
            override fun onChanged(resource: Resource<Void?>)
            {
                when (resource)
                {
                    is Resource.Loading ->
                    {
                        mProgressDialog = HSProgressDialog().apply {
                            isCancelable = false
                            message = "Toggling like..."
                        }
                        val f = supportFragmentManager.beginTransaction()
                        mProgressDialog?.show(f, "progress_toggle_like")
                    }
                    is Resource.Success ->
                    {
                        mProgressDialog?.dismiss()
                        Toast.makeText(this@GroupBoardActivity, "Success!", Toast.LENGTH_LONG).show()
                        onRefresh()
                        boardToggleLike.removeObserver(this)
                    }
                    is Resource.Error ->
                    {
                        mProgressDialog?.dismiss()
                        Toast.makeText(this@GroupBoardActivity, "Failed to toggle like", Toast.LENGTH_LONG).show()
                        boardToggleLike.removeObserver(this)
                    }
                }
            }
        })
    }

    private fun actionCommentClick(model: GBMessageModelExt)
    {
        // The discussion action mode focuses the tapped message, so the send button posts comments
        // to it. The photo button is disabled while the mode is open, and the comments fragment
        // fills container_action_fragment.
        startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean
            {
                // The cast requires the tapped model to be a GBMessageModel.
                mFocusedMessage = model as GBMessageModel
                mode.title = "Discussion"
                mode.menuInflater.inflate(R.menu.actionmode_discussion, menu)
                viewBinding.frameIcCamera.visibility = View.INVISIBLE
                viewBinding.actionPhoto.isClickable = false
                mGBCommentsAction = GBCommentsActionFragment()
                mGBCommentsAction!!.parentModel = model
                mGBCommentsAction!!.actionListener = object : GBCommentsActionFragment.ActionListener {
                    override fun onToggleLike(model: GBMessageModel)
                    {
                        actionToggleLike(model)
                    }
                }

                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
                    .replace(R.id.container_action_fragment, mGBCommentsAction!!).commit()
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode)
            {
                // Clearing the focus first means any later send is a top-level message again.
                // Hiding the keyboard needs the focused view's window token, so it is skipped when
                // nothing has focus.
                mFocusedMessage = null

                if (currentFocus != null)
                {
                    val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                }

                viewBinding.frameIcCamera.visibility = View.VISIBLE
                viewBinding.actionPhoto.isClickable = true
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
                    .remove(mGBCommentsAction!!).commit()
                mGBCommentsAction = null
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean
            {
                // Returning false leaves every menu item click unhandled by this callback.
                return false
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean
            {
                // Returning false tells the framework the menu was not changed.
                return false
            }
        })
    }

    private fun actionPhotoClick(url_full_size: String)
    {
        // The photo action mode shows the full-size image URL in a PhotoActionFragment inside
        // container_action_photo. Closing the mode removes the fragment and clears the field.
        startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean
            {
                mode.title = "Photo"
                mActionPhoto = PhotoActionFragment()
                mActionPhoto!!.urlFullSize = url_full_size

                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
                    .replace(R.id.container_action_photo, mActionPhoto!!).commit()
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode)
            {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
                    .remove(mActionPhoto!!).commit()
                mActionPhoto = null
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean
            {
                return false
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean
            {
                return false
            }
        })
    }
}
