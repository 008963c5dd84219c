/*
 * Edits a hunt-area record through a form: the fields are filled from a HuntAreaExt when the view
 * is built and copied back into it when the data property is read. pData is the shared state: the
 * setter stores a record before the view exists, findViewsAndAttachClickListeners passes it to
 * loadUI, and the getter runs validate to refresh it from the widgets, creating a record from
 * stored preferences when none was set. Photos returned to onActivityResult are copied into app
 * storage, named on the record and shown as a thumbnail. The founded date travels through the date
 * button's tag as epoch milliseconds, with 0L meaning unset.
 */
package com.draronor.core.fragment.action

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.android.volley.toolbox.NetworkImageView
import com.draronor.core.R
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.BmpUtil
import com.draronor.core.data.util.Installation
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
import timber.log.Timber

class HuntAreaActionFragment : HSActionFragment() {

    /**
     * Inflated in onCreateView; every other view field is found from it, so none of them may be
     * read before onCreateView has run.
     */
    private lateinit var rootView: View
    private lateinit var localImage: ImageView
    private lateinit var remoteImage: NetworkImageView
    private lateinit var canEdit: View
    private lateinit var name: TextView
    private lateinit var actionAdvanced: View
    private lateinit var actionAdvancedArrow: ImageView
    private lateinit var containerAdvanced: ViewGroup
    private lateinit var controlHuntAreaPhoto: View
    private lateinit var phone: TextView
    private lateinit var email: TextView
    private lateinit var dateFounded: Button
    private lateinit var description: TextView
    private lateinit var address: TextView
    private lateinit var city: TextView
    private lateinit var state: TextView
    private lateinit var country: TextView
    private lateinit var checkPublic: RadioButton
    private lateinit var checkPrivate: RadioButton
    private lateinit var checkPersonal: RadioButton
    private lateinit var checkGroup: RadioButton
    /**
     * Read only in the REQUEST_TAKE_PHOTO branch; as a lateinit, reading it unassigned throws, and
     * that branch's catch turns the failure into a toast.
     */
    private lateinit var imageUri: Uri

    /**
     * File name stored as the record's localImage after a camera result; if it is null,
     * setLocalPhoto shows an empty thumbnail.
     */
    private var imageName: String? = null
    /**
     * The record being edited; null until it is set through data or created by validate.
     */
    private var pData: HuntAreaExt? = null

    /**
     * Reading returns the record only after validate has copied the form into it; if any step of
     * validate throws, for example before the views exist, the getter returns null.
     */
    var data: HuntAreaExt?
        get() =
            if (validate()) {
                pData
            } else {
                null
            }
        set(data) {
            if (data != null) {
                pData = data
            }
        }

    // Copies the form fields into pData, creating it first if needed
    private fun validate(): Boolean {
        var valid = false
        try {
            // A new record takes the profile and user ids from the "sync_file" preferences, either
            // of which may be null, plus the installation UUID.
            if (pData == null) {
                val sp = requireContext().getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                val profileId = sp.getString("profile_id", null)
                val userId = sp.getString("user_id", null)
                val app_id = Installation.getUUID(requireContext())
                pData = HuntAreaExt(profileId, app_id, userId)
            }
            pData?.name = name.text.toString()
            pData?.phone = phone.text.toString()
            pData?.email = email.text.toString()
            // Defaults to now: the tag holds 0L while no date has been picked, so an untouched
            // field saves the current time rather than zero.
            var foundedDate = System.currentTimeMillis()
            val foundedDateTag = dateFounded.tag
            if (foundedDateTag != null && foundedDateTag != 0L) {
                foundedDate = (foundedDateTag as Long)
            }
            pData?.msFoundedDate = foundedDate
            pData?.description = description.text.toString()
            pData?.address = address.text.toString()
            pData?.city = city.text.toString()
            pData?.state = state.text.toString()
            pData?.country = country.text.toString()
            // Only the private and group buttons are read; the public and personal buttons are
            // their partners, kept opposite by the click listeners.
            pData?.iPrivate = if (checkPrivate.isChecked()) 1 else 0
            pData?.isClub = if (checkGroup.isChecked()) 1 else 0
            // Reached only after every field has been copied; an exception part way through leaves
            // pData partly updated and returns false.
            valid = true
        } catch (e: Exception) {
            Timber.e(e)
        }

        return valid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(layoutID, container, false)

        findViewsAndAttachClickListeners()

        return rootView
    }

    private fun findViewsAndAttachClickListeners() {
        localImage = rootView!!.findViewById(R.id.localImage)
        remoteImage = rootView!!.findViewById(R.id.network_image)
        canEdit = rootView!!.findViewById(R.id.frame_view_only)
        name = rootView!!.findViewById<View>(R.id.input_name) as EditText
        actionAdvanced = rootView!!.findViewById(R.id.action_expand_advanced)
        actionAdvancedArrow = rootView!!.findViewById(R.id.action_expand_advanced_arrow)
        containerAdvanced = rootView!!.findViewById(R.id.container_hunt_area_advanced)
        controlHuntAreaPhoto = rootView!!.findViewById(R.id.control_hunt_area_photo)
        phone = rootView!!.findViewById<View>(R.id.input_phone) as EditText
        email = rootView!!.findViewById<View>(R.id.input_email) as EditText
        dateFounded = rootView!!.findViewById(R.id.input_date_founded)
        // 0L marks no date. pickDate casts the tag to Long, so the tag must always hold a Long.
        dateFounded.setTag(0L)
        dateFounded.setOnClickListener { pickDate(dateFounded) }
        description = rootView!!.findViewById<View>(R.id.input_description) as EditText
        address = rootView!!.findViewById<View>(R.id.input_address) as EditText
        city = rootView!!.findViewById<View>(R.id.input_city) as EditText
        state = rootView!!.findViewById<View>(R.id.input_state) as EditText
        country = rootView!!.findViewById<View>(R.id.input_country) as EditText
        checkPublic = rootView!!.findViewById(R.id.check_public)
        checkPrivate = rootView!!.findViewById(R.id.check_private)
        checkPersonal = rootView!!.findViewById(R.id.check_personal)
        checkGroup = rootView!!.findViewById(R.id.check_group)

        // Clicking either button of a pair sets its partner to the opposite of the clicked
        // button's state, which lets the two act as one choice.
        checkPublic.setOnClickListener { checkPrivate.setChecked(!checkPublic.isChecked()) }
        checkPrivate.setOnClickListener { checkPublic.setChecked(!checkPrivate.isChecked()) }

        checkPersonal.setOnClickListener { checkGroup.setChecked(!checkPersonal.isChecked()) }
        checkGroup.setOnClickListener { checkPersonal.setChecked(!checkGroup.isChecked()) }

        // A local copy lets the null check smart-cast; a record set before the view was created is
        // shown here.
        val data = pData
        if (data != null) {
            loadUI(data)
        }

        // The current visibility picks the direction; the arrow turns 90 degrees while open and
        // back to 0 while closed.
        actionAdvanced.setOnClickListener { v ->
            if (containerAdvanced.getVisibility() == View.VISIBLE) {
                collapse(containerAdvanced)
                actionAdvancedArrow.setRotation(0f)
            } else {
                expand(containerAdvanced)
                actionAdvancedArrow.setRotation(90f)
            }
        }
    }

    private fun loadUI(model: HuntAreaExt) {
        var logoImage = model.logoImage
        val id = model.id
        // The remote logo is used only for a saved record (id above zero) with a non-empty logo
        // value; a value that is not a full web URL is treated as a path and prefixed with the
        // media host.
        if (id > 0L && logoImage != null && logoImage.length != 0) {
            if (!Patterns.WEB_URL.matcher(logoImage).matches()) {
                logoImage = "https://media.app-host.example/" + logoImage
            }
            localImage!!.setVisibility(View.INVISIBLE)
            remoteImage!!.setImageUrl(logoImage, imageLoader)
            remoteImage!!.setVisibility(View.VISIBLE)
            controlHuntAreaPhoto!!.setVisibility(View.VISIBLE)
        }
        name!!.setText(model.name)
        phone!!.setText(model.phone)
        email!!.setText(model.email)
        // A date of zero or less counts as unset: the text is cleared and the tag reset to 0L, so
        // validate will later store the current time.
        if (model.msFoundedDate > 0) {
            val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            dateFounded!!.setText(df.format(model.msFoundedDate))
            dateFounded!!.setTag(model.msFoundedDate)
        } else {
            dateFounded!!.setText("")
            dateFounded!!.setTag(0L)
        }
        description!!.setText(model.description)
        address!!.setText(model.address)
        city!!.setText(model.city)
        state!!.setText(model.state)
        country!!.setText(model.country)
        // Any non-zero iPrivate or isClub selects the private or group button; validate writes
        // back only 1 or 0, so a stored 2 comes back as 1.
        checkPublic!!.setChecked(model.iPrivate == 0)
        checkPrivate.setChecked(model.iPrivate != 0)
        checkPersonal.setChecked(model.isClub == 0)
        checkGroup.setChecked(model.isClub != 0)

        val userLevel = model.userLevel
        // Editing is allowed only when the user level equals "owner" or "admin", ignoring case;
        // any other level makes the form read-only.
        val enabled = userLevel.equals("owner", ignoreCase = true) || userLevel.equals("admin", ignoreCase = true)
        if (!enabled) {
            // canEdit is cast to TextView to show the view-only notice naming the area, with "This
            // Area" used when the name is null or empty.
            val title = if (model.name.isNullOrEmpty()) "This Area" else model.name
            (canEdit!! as TextView).text = getString(R.string.hunt_area_view_permission, title)
            canEdit!!.visibility = View.VISIBLE
        }
        // Every input and toggle follows the same flag, so a read-only user sees the values but
        // cannot change them; validate still reads them.
        name!!.isEnabled = enabled
        phone!!.isEnabled = enabled
        email!!.isEnabled = enabled
        dateFounded!!.isEnabled = enabled
        description!!.isEnabled = enabled
        address!!.isEnabled = enabled
        city!!.isEnabled = enabled
        state!!.isEnabled = enabled
        country!!.isEnabled = enabled
        checkPublic!!.isEnabled = enabled
        checkPrivate!!.isEnabled = enabled
        checkPersonal!!.isEnabled = enabled
        checkGroup!!.isEnabled = enabled
    }

    private fun pickDate(buttonView: View?) {
        val myCalendar = Calendar.getInstance()
        // A positive tag opens the dialog on the stored date; otherwise the calendar keeps the
        // current moment.
        val time = buttonView?.tag as Long
        if (time > 0) {
            myCalendar.setTimeInMillis(time)
        }
        // Only year, month and day are replaced, so the saved millis keep the calendar's time of
        // day, taken from the stored value or from when the dialog opened.
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val myFormat = "yyyy-MM-dd"
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            val time = myCalendar.time.time
            (buttonView as Button).text = sdf.format(time)
            // The new millis go into the tag, which validate reads as msFoundedDate.
            buttonView.tag = time
        }
        // DatePickerDialog and Calendar.MONTH are both zero-based, so the month passes through
        // unchanged in both directions.
        DatePickerDialog(requireActivity(), date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val c: Context? = context
        // Gallery result: the picked content is copied into app storage. result holds the saved
        // file name and stays null on any failure, which the finally block reports with a toast.
        if (requestCode == REQUEST_GALLERY_PHOTO && resultCode == Activity.RESULT_OK) {
            var result: String? = null
            try {
                val imageUri = data?.data
                val imageStream = c!!.getContentResolver().openInputStream(imageUri!!)
                result = saveSelectedPhoto(imageStream)
            } catch (e: Exception) {
                Timber.e(e)
            } finally {
                if (result == null) {
                    Toast.makeText(c, "Failed to load photo, try again?", Toast.LENGTH_LONG).show()
                }
            }
            if (result != null) {
                // With no record yet, validate creates one from the current form so the photo name
                // has a record to be stored on.
                if (pData == null) validate()
                pData?.localImage = result
                setLocalPhoto()
            }
        }
        // Camera result: the content resolver is told that imageUri changed, and imageName is
        // recorded as the local image.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                val imageUri = this.imageUri
                c!!.getContentResolver().notifyChange(imageUri, null)
                pData?.localImage = imageName
                setLocalPhoto()
            } catch (e: Exception) {
                Toast.makeText(c, "Failed to load photo, try again?", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun setLocalPhoto() {
        val c: Context? = context
        remoteImage!!.setVisibility(View.INVISIBLE)
        try {
            // localImage is a bare file name resolved against the app's external Pictures
            // directory, the same directory saveSelectedPhoto writes to.
            val fullPath = if (pData?.localImage != null) File(c!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), pData?.localImage) else null
            // The thumbnail lives in the companion object and is shared by every instance, so the
            // old bitmap is only dropped, not recycled, before a new one replaces it.
            thumbBitmap = null
            if (fullPath != null) {
                thumbBitmap = BmpUtil.decodeThumbnail(fullPath.absolutePath, 300, 300)
            }
            localImage!!.setImageBitmap(thumbBitmap)
            localImage!!.setVisibility(View.VISIBLE)
        } catch (e: Exception) {
            localImage!!.setImageBitmap(null)
            localImage!!.setVisibility(View.INVISIBLE)
        }

    }



    private fun saveSelectedPhoto(inStream: InputStream?): String? {
        val c: Context? = context
        // The name is JPEG_ plus a timestamp to the second, and the stream opens with append
        // false, so a second pick within the same second replaces that file.
        val file = File(c!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "JPEG_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())}.jpg")
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            bis = BufferedInputStream(inStream)
            bos = BufferedOutputStream(FileOutputStream(file, false))
            // Copies in 1024-byte chunks until read returns -1 at end of stream. A null input
            // stream makes the first read throw an IOException, so null is returned.
            val buf = ByteArray(1024)
            var len = bis.read(buf)
            while (len != -1) {
                bos.write(buf, 0, len)
                len = bis.read(buf)
            }
            // Only the bare name is returned; callers rebuild the path against the same directory.
            // The finally block still runs before the caller receives it, so the file is flushed
            // and closed by then.
            return file.name
        } catch (e: IOException) {
            Timber.e(e)
        } finally {
            try {
                bis?.close()
                bos?.close()
            } catch (e: IOException) {
                Timber.e(e)
            }
        }
        return null
    }

    private val layoutID: Int
        get() = R.layout.fragment_action_hunt_area

    companion object {
        /**
         * These request codes tell gallery results from camera results in onActivityResult.
         */
        private val REQUEST_GALLERY_PHOTO = 8008
        private val REQUEST_TAKE_PHOTO = 8018
        internal var thumbBitmap: Bitmap? = null

        fun expand(v: View?) {
            v?.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // For a measured height of 400, the height is 200 at the halfway point; at the end it
            // switches to WRAP_CONTENT so later content changes can resize the view.
            val targetHeight = v?.measuredHeight ?: 0

            // The view is made visible at 1 pixel high so the animation grows it from almost
            // nothing.
            v?.layoutParams?.height = 1
            v?.visibility = View.VISIBLE
            val a = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    v?.getLayoutParams()?.height = if (interpolatedTime == 1f)
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    else
                        (targetHeight * interpolatedTime).toInt()
                    v?.requestLayout()
                }

                // Returning true tells the animation framework that the view's bounds change while
                // the animation runs.
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            a.duration = 200
            v?.startAnimation(a)

        }

        fun collapse(v: View?) {

            // Shrinks linearly from the last measured height: from 400, a quarter of the way
            // through leaves 300. At the end the view becomes GONE, keeping its last reduced
            // height, which expand overwrites when the section is reopened.
            val initialHeight = v?.measuredHeight ?: 0

            val a = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    if (interpolatedTime == 1f) {
                        v?.visibility = View.GONE
                    } else {
                        v?.layoutParams?.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                        v?.requestLayout()
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            a.duration = 200
            v?.startAnimation(a)
        }
    }
}
