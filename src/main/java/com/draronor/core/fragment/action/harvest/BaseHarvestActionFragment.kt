/*
 * Shows the harvest form on top of the sighting form, fills its weapon spinner, name field and
 * photo from pData, and lets the user replace the photo from the gallery or the camera. The photo
 * button opens a dialog that calls ACTION_gallery_photo or ACTION_take_photo. Each of these starts
 * an activity whose result comes back in onActivityResult, which stores the file name in
 * pData.localPhoto and calls UI_setLocalPhoto. The camera path shares imageUri and mImageName
 * between the launch and the result, so the result is only read correctly if the fragment was not
 * recreated in between. validate copies the name and the weapon choice back into pData, and the
 * length and weight helpers convert between stored inches or pounds and the metric display.
 */
package com.draronor.core.fragment.action.harvest

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider

import com.android.volley.toolbox.NetworkImageView
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.R
import com.draronor.core.adapter.spinner.WeaponTypeAdapter
import com.draronor.core.data.legacy.weapons.WeaponsModel
import com.draronor.core.data.util.UnitType
import com.draronor.core.fragment.action.BaseSightingActionFragment
import com.draronor.core.net.APIMap

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class BaseHarvestActionFragment : BaseSightingActionFragment() {
    private var mWeaponAdapter: WeaponTypeAdapter? = null

    /**
     * Set only by ACTION_take_photo. Reading it before that throws, because it is lateinit.
     */
    protected lateinit var imageUri: Uri
    /**
     * Generated file name of the photo being taken. It is copied into pData.localPhoto once the
     * camera returns RESULT_OK.
     */
    private var mImageName: String? = null
    /**
     * Assigned in onCreateView. setupUI, validate and the photo helpers look their widgets up
     * through it, so they must run after creation.
     */
    private lateinit var mRootView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base fragment is assumed to return a non-null view. The !! throws otherwise.
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!
        // The views are filled from pData on every creation, restored or not, as the sighting form
        // does, so the spinner always has its adapter and the photo button its listener.
        setupUI()
        return mRootView
    }

    /**
     * Formats a stored length for display with one decimal, converting inches to centimetres when
     * pbImperial is false. For example, "12.345" in imperial mode becomes "12.3". Text that does
     * not parse, such as "abc", is logged and returned unchanged.
     */
    protected fun getLength(parseLength: String): String {
        var parseLength = parseLength
        try {
            val length = if (pbImperial) parseLength.toDouble() else UnitType(parseLength.toDouble(), UnitType.INCHES).tryConversionTo(UnitType.CENTIMETER)
            parseLength = String.format("%.1f", length)
        } catch (e: Exception) {
            Log.e(TAG, "FAILED TO PARSE LENGTH: $parseLength")
        }
        return parseLength
    }

    /**
     * Same as getLength for weight, from pounds to kilograms in metric mode. An unparseable or
     * empty string is returned as given.
     */
    protected fun getWeight(parseWeight: String): String {
        var parseWeight = parseWeight
        try {
            val weight = if (pbImperial) parseWeight.toDouble() else UnitType(parseWeight.toDouble(), UnitType.POUNDS).tryConversionTo(UnitType.KILOGRAMS)
            parseWeight = String.format("%.1f", weight)
        } catch (e: Exception) {
            Log.e(TAG, "FAILED TO PARSE WEIGHT: $parseWeight")
        }
        return parseWeight
    }

    /**
     * Reverse of getLength and getWeight for saving: a metric entry is stored in inches or
     * pounds. Text that does not parse is stored as entered.
     */
    protected fun storedLength(length: String): String =
        if (pbImperial) length
        else length.toDoubleOrNull()?.let { UnitType(it, UnitType.CENTIMETER).tryConversionTo(UnitType.INCHES).toString() } ?: length

    /**
     * Unlike the display helpers, the converted value is written with Double.toString and is not
     * rounded to one decimal.
     */
    protected fun storedWeight(weight: String): String =
        if (pbImperial) weight
        else weight.toDoubleOrNull()?.let { UnitType(it, UnitType.KILOGRAMS).tryConversionTo(UnitType.POUNDS).toString() } ?: weight

    /**
     * The adapter must be attached before setSelection, because the position comes from
     * mWeaponAdapter. The selection is only set when pData already holds a non-empty weapon type
     * ID.
     */
    private fun setupUI() {
        //WEAPON SELECTION
        mWeaponAdapter = WeaponTypeAdapter(requireActivity(), requireActivity().layoutInflater)
        val spinner = mRootView.findViewById<View>(R.id.input_weapon) as Spinner
        spinner.adapter = mWeaponAdapter
        if (pData.weaponTypeID != null && pData.weaponTypeID!!.isNotEmpty()) {
            (mRootView.findViewById<View>(R.id.input_weapon) as Spinner).setSelection(mWeaponAdapter!!.getPositionOfTypeID(pData.weaponTypeID!!))
        }

        //THE REST
        (mRootView.findViewById<View>(R.id.input_name) as TextView).text = pData.title
        var photoURL: String? = pData.photoUrl
        val localPhotoURL = pData.localPhoto
        // A local photo file takes precedence over the server photoUrl, so a freshly picked photo
        // shows even if a server copy exists.
        if (localPhotoURL != null && localPhotoURL.isNotEmpty()) {
            //Load local photo
            val mImageNetwork = mRootView.findViewById<View>(R.id.network_image)
            mImageNetwork.visibility = View.INVISIBLE
            // A safe cast is used, so a layout whose localImage is not an ImageView skips the
            // Glide load but still makes the view visible.
            val imageLocal = mRootView.findViewById<View>(R.id.localImage) as? ImageView
            try {
                val pictures = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                val imageBitmap = File(pictures, localPhotoURL)
                if (imageLocal != null) {
                    Glide.with(mRootView).load(imageBitmap).into(imageLocal)
                }
                mRootView.findViewById<View>(R.id.localImage).visibility = View.VISIBLE
            } catch (e: Exception) {
                (mRootView.findViewById<View>(R.id.localImage) as ImageView).setImageBitmap(null)
                mRootView.findViewById<View>(R.id.localImage).visibility = View.INVISIBLE
            }
        } else if (photoURL != null && photoURL.isNotEmpty()) {
            //attempt to load image async
            if (!Patterns.WEB_URL.matcher(photoURL).matches()) {
                photoURL = APIMap.URL_BASE_DRARONOR_MEDIA_HOST + photoURL
            }
            mRootView.findViewById<View>(R.id.localImage).visibility = View.INVISIBLE
            Glide.with(mRootView).load(photoURL).into(mRootView.findViewById<View>(R.id.network_image) as NetworkImageView)
            mRootView.findViewById<View>(R.id.network_image).visibility = View.VISIBLE
        }
        // The negative button opens the gallery and the positive button opens the camera. Both
        // dismiss the dialog before launching.
        mRootView.findViewById<View>(R.id.button_select_photo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("Replace current photo")
                        .setNegativeButton("Gallery", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                di.dismiss()
                                ACTION_gallery_photo()
                            }
                        })
                        .setPositiveButton("Take Photo", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                di.dismiss()
                                ACTION_take_photo()
                            }
                        })
                        .show()
            }
        })
    }

    /**
     * Field values are only copied into pData when the base validation passes. Any exception while
     * reading the views turns the result into false.
     */
    override fun validate(): Boolean {
        var status = super.validate()
        if (status) {
            try {
                pData.title = (mRootView.findViewById<View>(R.id.input_name) as TextView).text.toString()
                // The selected item may be null when the spinner is empty. In that case the weapon
                // fields in pData are left untouched.
                val weapon = (mRootView.findViewById<View>(R.id.input_weapon) as Spinner).selectedItem as WeaponsModel?
                if (weapon != null) {
                    val profileId = weapon.profileId
                    // The locker flag is 1 when the weapon carries a non-empty profileId and 0
                    // otherwise. The type and subtype IDs are copied in both branches.
                    if (profileId != null && profileId.length > 0) {
                        pData.setLocker(1)
                        pData.weaponTypeID = weapon.weaponTypeId
                        pData.weaponSubTypeID = weapon.weaponSubtypeId
                    } else {
                        pData.setLocker(0)
                        pData.weaponTypeID = weapon.weaponTypeId
                        pData.weaponSubTypeID = weapon.weaponSubtypeId
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                status = false
            }
        }
        return status
    }

    /**
     * The file name holds a timestamp to the second, so one name is made per launch. EXTRA_OUTPUT
     * makes the camera write the full image into that file instead of returning it in the result
     * Intent.
     */
    internal fun ACTION_take_photo() {
        val context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        mImageName = "HARVEST_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
        val image = File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), mImageName!!)
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared by the app for getUriForFile to succeed.
        imageUri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", image)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    /**
     * EXTRA_LOCAL_ONLY asks the picker to offer only images already on the device.
     */
    internal fun ACTION_gallery_photo() {
        val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        startActivityForResult(photoPickerIntent, REQUEST_GALLERY_PHOTO)
    }

    /**
     * Results with other request codes are only passed to super. A cancelled result for either
     * photo request changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity

        if (requestCode == REQUEST_GALLERY_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                var result: String? = null
                try {
                    val selectedImage = data?.data
                    // The picked content is copied into the app's pictures directory, so pData
                    // keeps a file name rather than the content URI. A missing Intent, URI or
                    // stream throws here, leaves result null and ends in the toast.
                    result = saveSelectedPhoto(context!!.contentResolver.openInputStream(selectedImage!!)!!)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } finally {
                    if (result != null) {
                        pData.localPhoto = result
                        UI_setLocalPhoto()
                    } else {
                        Toast.makeText(context, "Failed to load photo, try again?", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera wrote straight to imageUri, so only the file name needs storing. A
                // recreated fragment has no imageUri; reading it then fails into the toast below.
                try {
                    val takenPhotoUri = imageUri
                    context!!.contentResolver.notifyChange(takenPhotoUri, null)
                    pData.localPhoto = mImageName
                    UI_setLocalPhoto()
                } catch (e: Exception) {
                    Toast.makeText(context, "Failed to load photo, try again?", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Views are found through the fragment's current view, but Glide is bound to mRootView. Both
     * must refer to the same created layout.
     */
    private fun UI_setLocalPhoto() {
        val context: Context? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context
        } else {
            activity
        }

        //HIDE NETWORK
        val mImageNetwork = view!!.findViewById<NetworkImageView>(R.id.network_image)
        mImageNetwork?.visibility = View.INVISIBLE

        //SHOW LOCAL
        try {
            val pictures = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // The path is rebuilt from the pictures directory and the stored name, the same way
            // setupUI does, so pData.localPhoto must be a bare file name.
            val imageBitmap = File(pictures, pData.localPhoto!!)
            Glide.with(mRootView).load(imageBitmap).into(view!!.findViewById<AppCompatImageView>(R.id.localImage))
            view!!.findViewById<AppCompatImageView>(R.id.localImage)?.visibility = View.VISIBLE
        } catch (e: Exception) {
            (mRootView.findViewById<View>(R.id.localImage) as ImageView).setImageBitmap(null)
            mRootView.findViewById<View>(R.id.localImage).visibility = View.INVISIBLE
        }
    }

    /**
     * The stream is copied in 1024-byte chunks to a new timestamped JPEG name, and that name is
     * returned rather than the full path. An IOException returns null after the finally block
     * closes both streams. Other exceptions propagate to onActivityResult.
     */
    private fun saveSelectedPhoto(inStream: InputStream): String? {
        //SETUP STREAM
        val context: Context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context!! else activity!!
        val retVal = "HARVEST_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
        val image = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), retVal)
        var stream: BufferedInputStream? = null
        var out: BufferedOutputStream? = null
        try {
            stream = BufferedInputStream(inStream)
            // Passing false truncates any existing file with the same name instead of appending to
            // it.
            out = BufferedOutputStream(FileOutputStream(image, false))
            val data = ByteArray(1024)
            var count: Int = stream.read(data)
            while (count != -1) {
                out.write(data, 0, count)
                count = stream.read(data)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            try {
                stream?.close()
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return retVal
    }

    /**
     * The two request codes tell onActivityResult which launch a result belongs to, and TAG labels
     * the parse-failure logs.
     */
    companion object {
        private const val REQUEST_GALLERY_PHOTO = 8008
        private const val REQUEST_TAKE_PHOTO = 8018
        internal var thumbBitmap: Bitmap? = null
        private const val TAG = "BaseHarvestAction"
    }
}
