/*
 * Lets the user edit one task record: the fragment inflates its layout, fills the inputs from
 * pData and copies them back into that same object when data is read. A photo comes from the
 * camera or the gallery and is stored as a file in the app's external pictures directory. Its file
 * name goes into localPhoto and the file is shown as a thumbnail; otherwise a remote photoUrl is
 * loaded into a NetworkImageView. setupUI reads pData only once, while the view is being built, so
 * data must be set before onCreateView runs to appear in the inputs. The units preference is read
 * in onCreate into pbImperial.
 */
package com.draronor.core.fragment.action

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import com.android.volley.toolbox.NetworkImageView
import com.draronor.core.R
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.util.BmpUtil
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

open class TaskActionFragment : HSActionFragment() {
    /**
     * The task being edited; every method reads or mutates this one object in place, and the
     * setter only swaps the reference.
     */
    protected var pData: TaskModel? = null

    private lateinit var mRootView: View
    /**
     * Camera file name, kept from takePhotoAction until onActivityResult rebuilds the same path
     * from it.
     */
    private var mImageName: String? = null
    /**
     * Reading copies the inputs into pData through validate and stamps timeUpdated with the
     * current time. Before onCreateView, accessing mRootView throws inside validate, which is
     * caught, so the getter returns null.
     */
    var data: TaskModel?
        get() = if (validate()) {
            val cal = Calendar.getInstance()
            pData?.timeUpdated = cal.timeInMillis
            pData
        } else {
            null
        }
        set(edit) {
            pData = edit
        }
    /**
     * Current thumbnail, recycled before each replacement so only one decoded bitmap is held.
     */
    private var thumbBitmap: Bitmap? = null
    private var photoLocal: ImageView? = null
    private var photoRemote: NetworkImageView? = null
    protected var pbImperial = true
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sp = PreferenceManager.getDefaultSharedPreferences(requireActivity().application)
        // True when the stored units value equals KEY_IMPERIAL, and also when nothing is stored,
        // because that key is the default.
        pbImperial = sp.getString(Installation.USER_PREF_UNITS, UnitType.KEY_IMPERIAL) == UnitType.KEY_IMPERIAL
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(
                getLayoutID(),
                container, false)
        // Must follow the inflate, since setupUI looks up every view through mRootView.
        setupUI()

        return mRootView
    }

    private fun setupUI() {
        photoLocal = mRootView.findViewById(R.id.localImage)
        photoRemote = mRootView.findViewById(R.id.network_image)
        // These buttons show their value as text and keep a raw value in their tag, which the
        // pickers read back.
        mRootView.findViewById<View>(R.id.frame_input_date).setOnClickListener { pickDateDialog(it) }
        mRootView.findViewById<View>(R.id.frame_input_time).setOnClickListener { pickTimeDialog(it) }
        mRootView.findViewById<View>(R.id.actionPhoto).setOnClickListener {
            AlertDialog.Builder(activity)
                    .setMessage("Replace current photo")
                    .setNegativeButton("Gallery") { dialog, _ ->
                        dialog.dismiss()
                        galleryPhotoAction()
                    }
                    .setPositiveButton("Take Photo") { dialog, _ ->
                        dialog.dismiss()
                        takePhotoAction()
                    }
                    .show()
        }
        (mRootView.findViewById<View>(R.id.frame_input_date) as Button)
                .text = pData?.day
        (mRootView.findViewById<View>(R.id.frame_input_time) as Button)
                .text = pData?.time
        (mRootView.findViewById<View>(R.id.input_title) as TextView)
                .text = pData?.name
        (mRootView.findViewById<View>(R.id.input_comment) as TextView)
                .text = pData?.comment
        (mRootView.findViewById<View>(R.id.input_complete) as CheckBox)
                .isChecked = pData?.status != "0"
        val remotePhoto = pData?.photoUrl
        val localPhoto = pData?.localPhoto
        // A local file takes precedence over the remote URL, so a freshly picked photo hides the
        // server copy.
        if (localPhoto != null && localPhoto.isNotEmpty()) {
            photoRemote?.visibility = View.INVISIBLE
            try {
                // localPhoto is a bare file name resolved against the pictures directory; any
                // decode failure clears and hides the local view.
                val photoFile = File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), localPhoto)
                if (thumbBitmap != null) {
                    thumbBitmap!!.recycle()
                }
                thumbBitmap = BmpUtil.decodeThumbnail(photoFile.absolutePath, 300, 300)
                photoLocal?.setImageBitmap(thumbBitmap)
                photoLocal?.visibility = View.VISIBLE
            } catch (e: Exception) {
                photoLocal?.setImageBitmap(null)
                photoLocal?.visibility = View.INVISIBLE
            }

        } else if (!remotePhoto.isNullOrEmpty()) {
            var mediaUrl: String? = remotePhoto
            // Values that are not full web URLs are treated as a path and prefixed with a fixed
            // media host.
            if (!Patterns.WEB_URL.matcher(mediaUrl!!).matches()) {
                mediaUrl = "https://media.photos.example/$mediaUrl"
            }
            photoLocal?.visibility = View.INVISIBLE
            photoRemote?.setImageUrl(mediaUrl, imageLoader)
            photoRemote?.visibility = View.VISIBLE
        }
    }

    /**
     * Copies every input back into pData and returns false only if a lookup or cast throws. When
     * pData is null it still returns true and nothing is written.
     */
    protected fun validate(): Boolean {

        try {
            pData?.day = (mRootView.findViewById<View>(R.id.frame_input_date) as Button)
                    .text.toString()
            pData?.time = (mRootView.findViewById<View>(R.id.frame_input_time) as Button)
                    .text.toString()
            pData?.name = (mRootView.findViewById<View>(R.id.input_title) as TextView)
                    .text.toString()
            pData?.comment = (mRootView.findViewById<View>(R.id.input_comment) as TextView)
                    .text.toString()
            // Status is stored as the string "1" or "0", the same value setupUI compares against
            // to set the checkbox.
            pData?.status = if ((mRootView.findViewById<View>(R.id.input_complete) as CheckBox).isChecked) "1" else "0"
            return true
        } catch (e: Exception) {
            Timber.d(e)
            return false
        }
    }

    private fun takePhotoAction() { // Take photo from camera
        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Names look like TASK_yyyyMMdd_HHmmss.jpg, with a local-time timestamp to the second.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        mImageName = "TASK_$timeStamp.jpg"
        val storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFile = File(storageDir, mImageName)
        // The camera app writes the full image to this content URI. The authority string is built
        // the same way in onActivityResult, so both resolve the same file.
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(requireActivity(),
                        requireActivity().applicationContext.packageName + ".provider", imageFile))
        startActivityForResult(takePhotoIntent, REQUEST_TAKE_PHOTO)
    }

    private fun galleryPhotoAction() {
        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Asks the picker to offer only images already on the device.
        pickPhoto.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        startActivityForResult(pickPhoto, REQUEST_GALLERY_PHOTO)
    }

    protected fun getLayoutID(): Int {
        return R.layout.fragment_action_task
    }

    private fun pickDateDialog(v: View) {
        val cal = Calendar.getInstance()
        // A missing tag counts as 0, so the dialog opens on today; a stored tag is epoch millis
        // from an earlier pick.
        val aTime = v.tag as Long? ?: 0L
        if (aTime > 0) {
            cal.timeInMillis = aTime
        }
        // Only year, month and day change, so the time of day from cal stays. Month is zero-based
        // here, so month index 0 prints as 01.
        val date = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            cal.set(year, month, day)
            //noinspection SpellCheckingInspection
            val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            val _date = cal.timeInMillis
            val out = dateFormat.format(_date)
            (v as Button).text = out
            // The tag holds the full epoch millis, so reopening the dialog starts on the chosen
            // day.
            v.tag = _date
        }
        DatePickerDialog(requireActivity(), date,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickTimeDialog(v: View) {
        val cal = Calendar.getInstance()
        // The tag holds the chosen time as milliseconds since midnight
        val aTime = v.tag as Long? ?: 0L
        // Rebuilds today's midnight and adds the stored offset, so the dialog opens on the earlier
        // pick.
        if (aTime > 0) {
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            cal.timeInMillis = cal.timeInMillis + aTime
        }
        val time = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, hour)
            cal.set(Calendar.MINUTE, minute)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            //noinspection SpellCheckingInspection
            val dateFormat = SimpleDateFormat("hh:mm a", Locale.US)
            val out = dateFormat.format(cal.timeInMillis)
            (v as Button).text = out
            // The offset from midnight, for example 14:30 gives 14*3600000 + 30*60000 = 52200000
            // ms, while the text reads 02:30 PM.
            v.tag = hour.toLong() * 60 * 60 * 1000 + minute.toLong() * 60 * 1000
        }
        // false selects the 12-hour picker, which matches the hh:mm a text format.
        TimePickerDialog(activity, time,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), false).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The gallery URI is copied into an app-owned file, so localPhoto names a file in the same
        // directory as camera shots.
        if (requestCode == REQUEST_GALLERY_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                val selectedImageURI = data!!.data
                val imageStreamIn = requireActivity().contentResolver.openInputStream(selectedImageURI!!)
                val photoName = saveSelectedPhoto(imageStreamIn)
                pData?.localPhoto = photoName
            } catch (e: Exception) {
                Toast.makeText(activity,
                        "Failed to load photo, try again?", Toast.LENGTH_LONG)
                        .show()
                Timber.d(e)
            }

        }
        // The camera has already written to the file named by mImageName, so only the name is
        // recorded and observers of the URI are notified.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                val activity = requireActivity()
                val storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                val imageFile = File(storageDir, mImageName)
                val photoUri = FileProvider.getUriForFile(
                        activity,
                        activity.applicationContext.packageName + ".provider", imageFile)
                activity.contentResolver.notifyChange(photoUri, null)
                pData?.localPhoto = mImageName
            } catch (e: Exception) {
                Toast.makeText(activity,
                        "Failed to load photo, try again?", Toast.LENGTH_LONG)
                        .show()
                Timber.d(e)
            }

        }
        // Runs for every result that leaves a local photo set, including cancelled ones. Without a
        // local photo the current image views are left as they are.
        if (!pData?.localPhoto.isNullOrEmpty()) {
            setLocalPhotoUI()
        }
    }

    /**
     * Same thumbnail steps as setupUI's local branch, run after a new photo is picked.
     */
    private fun setLocalPhotoUI() {
        photoRemote?.visibility = View.INVISIBLE
        try {
            // The outer check in onActivityResult ensures localPhoto is non-empty here.
            val photoFile = File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), pData!!.localPhoto)
            if (thumbBitmap != null) {
                thumbBitmap!!.recycle()
            }
            thumbBitmap = BmpUtil.decodeThumbnail(photoFile.absolutePath, 300, 300)
            photoLocal?.setImageBitmap(thumbBitmap)
            photoLocal?.visibility = View.VISIBLE
        } catch (e: Exception) {
            photoLocal?.setImageBitmap(null)
            photoLocal?.visibility = View.INVISIBLE
        }

    }

    /**
     * Copies the stream into a new timestamped file in 1024-byte chunks, overwriting any file with
     * that name, and returns the bare name for localPhoto.
     */
    private fun saveSelectedPhoto(inStream: InputStream?): String {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "TASK_$timeStamp.jpg"
        val path = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val photoFile = File(path, imageFileName)
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            bis = BufferedInputStream(inStream)
            bos = BufferedOutputStream(FileOutputStream(photoFile, false))

            val buf = ByteArray(1024)
            // read returns -1 at end of stream, which ends the loop; each write uses only the len
            // bytes just read.
            var len = bis.read(buf)
            while (len != -1) {
                bos.write(buf, 0, len)
                len = bis.read(buf)
            }
        } catch (e: IOException) {
            Timber.d(e)
        } finally {
            try {
                bis?.close()
                bos?.close()
            } catch (e: IOException) {
                Timber.d(e)
            }

        }
        return imageFileName
    }

    /**
     * Request codes that let onActivityResult tell a gallery result from a camera result.
     */
    companion object {
        // Request codes
        private const val REQUEST_GALLERY_PHOTO = 9008
        private const val REQUEST_TAKE_PHOTO = 9018
    }

}
