/*
 * Shows a hunt area invitation as an editable form. onCreateView inflates the layout, and setupUI
 * finds every field, wires the date picker, the paired radio buttons and the advanced-section
 * toggle, then binds the model if one was set beforehand. loadUI parses the invite's embedded hunt
 * area JSON and copies its values into the views, keeping the founding date in milliseconds in the
 * date button's tag. pickDateDialog reads that tag to open on the stored date and writes the
 * chosen date back to both text and tag, while the companion's expand and collapse animate a
 * view's height over 200 ms.
 */
package com.draronor.core.fragment.action

import android.app.DatePickerDialog
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.android.volley.toolbox.NetworkImageView
import com.draronor.core.R
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.HuntAreaRequestModel
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import android.widget.ImageView

open class HuntAreaInviteActionFragment : HSActionFragment() {

    private lateinit var mRootView: View
    /**
     * Request model behind the form; stays uninitialized until data is assigned a non-null value.
     */
    private lateinit var pData: HuntAreaRequestModel

    // View references
    private lateinit var textInviteDetails: TextView
    private lateinit var remoteImage: NetworkImageView
    private lateinit var vName: TextView
    private lateinit var vActionAdvanced: View
    private lateinit var vActionAdvancedArrow: ImageView
    private lateinit var vContainerAdvanced: ViewGroup
    private lateinit var vControlHuntAreaPhoto: View
    private lateinit var vPhone: TextView
    private lateinit var vEmail: TextView
    private lateinit var vDateFounded: Button
    private lateinit var vDescription: TextView
    private lateinit var vAddress: TextView
    private lateinit var vCity: TextView
    private lateinit var vState: TextView
    private lateinit var vCountry: TextView
    private lateinit var vCheckPublic: RadioButton
    private lateinit var vCheckPrivate: RadioButton
    private lateinit var vCheckPersonal: RadioButton
    private lateinit var vCheckGroup: RadioButton

    /**
     * Returns pData when validate passes, which in the shown code it always does, otherwise null.
     * The setter ignores null, so a model once set can't be cleared, and it only stores the value:
     * the views show it only if it is set before onCreateView runs setupUI.
     */
    var data: HuntAreaRequestModel?
        get() = if (validate()) {
            pData
        } else {
            null
        }
        set(value) {
            if (value != null) {
                pData = value
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(layoutID, container, false)

        // Setup
        setupUI()

        return mRootView
    }

    protected val layoutID: Int
        get() = R.layout.fragment_action_hunt_area_invite

    private fun setupUI() {
        // Init
        textInviteDetails = mRootView.findViewById(R.id.text_invite_details)
        remoteImage = mRootView.findViewById(R.id.network_image)
        vName = mRootView.findViewById<View>(R.id.input_name) as EditText
        vActionAdvanced = mRootView.findViewById(R.id.action_expand_advanced)
        vActionAdvancedArrow = mRootView.findViewById(R.id.action_expand_advanced_arrow)
        vContainerAdvanced = mRootView.findViewById(R.id.container_hunt_area_advanced)
        vControlHuntAreaPhoto = mRootView.findViewById(R.id.control_hunt_area_photo)
        vPhone = mRootView.findViewById<View>(R.id.input_phone) as EditText
        vEmail = mRootView.findViewById<View>(R.id.input_email) as EditText
        vDateFounded = mRootView.findViewById(R.id.input_date_founded)
        // The tag holds the founding date in epoch milliseconds, with 0 meaning none chosen;
        // pickDateDialog casts it straight to Long, so it must be set before any click.
        vDateFounded.tag = 0L
        vDateFounded.setOnClickListener {
            pickDateDialog(vDateFounded)
        }
        vDescription = mRootView.findViewById<View>(R.id.input_description) as EditText
        vAddress = mRootView.findViewById<View>(R.id.input_address) as EditText
        vCity = mRootView.findViewById<View>(R.id.input_city) as EditText
        vState = mRootView.findViewById<View>(R.id.input_state) as EditText
        vCountry = mRootView.findViewById<View>(R.id.input_country) as EditText
        vCheckPublic = mRootView.findViewById(R.id.check_public)
        vCheckPrivate = mRootView.findViewById(R.id.check_private)
        vCheckPersonal = mRootView.findViewById(R.id.check_personal)
        vCheckGroup = mRootView.findViewById(R.id.check_group)

        // Ensure mutually exclusive relationships
        vCheckPublic.setOnClickListener {
            vCheckPrivate.isChecked = !vCheckPublic.isChecked
        }
        vCheckPrivate.setOnClickListener {
            vCheckPublic.isChecked = !vCheckPrivate.isChecked
        }
        vCheckPersonal.setOnClickListener {
            vCheckGroup.isChecked = !vCheckPersonal.isChecked
        }
        vCheckGroup.setOnClickListener {
            vCheckPersonal.isChecked = !vCheckGroup.isChecked
        }

        // Bind model to UI
        if (::pData.isInitialized) {
            loadUI(pData)
        }

        // Advanced expanders
        vActionAdvanced.setOnClickListener {
            // Visibility decides the direction; the arrow turns to 90 degrees while the section is
            // open and back to 0 when it collapses.
            if (vContainerAdvanced.visibility == View.VISIBLE) {
                collapse(vContainerAdvanced)
                vActionAdvancedArrow.rotation = 0f
            } else {
                expand(vContainerAdvanced)
                vActionAdvancedArrow.rotation = 90f
            }
        }
    }

    private fun loadUI(model: HuntAreaRequestModel) {
        // Get JSON Object
        var huntAreaModel: HuntAreaModel? = null
        // A missing or malformed hunt area JSON leaves every view as laid out, since the method
        // returns before touching any of them.
        try {
            val jsonHuntArea = model.jsonHuntarea
            if (jsonHuntArea != null) {
                huntAreaModel = HuntAreaModel(JSONObject(jsonHuntArea))
            }
        } catch (e: JSONException) {
            Timber.d(e)
            huntAreaModel = null
        }
        if (huntAreaModel == null) {
            return
        }

        // Header
        textInviteDetails.text = String.format(
            Locale.US, getString(R.string.hunt_area_invite_details), huntAreaModel!!.name,
            model.rankName
        )

        // Logo
        var logoImage = huntAreaModel.logoImage
        val id = huntAreaModel.id
        // The logo and photo control are made visible only for a positive id and a non-empty logo;
        // a value that already matches a web URL is used as is, and anything else is treated as a
        // path on the media host.
        if (id > 0 && !logoImage.isNullOrEmpty()) {
            logoImage = if (Patterns.WEB_URL.matcher(logoImage).matches()) {
                logoImage
            } else {
                "https://media.sample-host.example/$logoImage"
            }
            remoteImage.setImageUrl(
                logoImage,
                imageLoader
            )
            remoteImage.visibility = View.VISIBLE
            vControlHuntAreaPhoto.visibility = View.VISIBLE
        }

        // Default Info
        vName.text = huntAreaModel.name
        vPhone.text = huntAreaModel.phone
        vEmail.text = huntAreaModel.email
        // A positive millisecond value is shown as yyyy-MM-dd, so 1 March 2010 shows 2010-03-01,
        // and it is kept in the tag so the picker opens on it; otherwise text and tag are reset to
        // empty and 0.
        if (huntAreaModel.msFoundedDate > 0) {
            val dateGreg = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            vDateFounded.text = dateGreg.format(huntAreaModel.msFoundedDate)
            vDateFounded.tag = huntAreaModel.msFoundedDate
        } else {
            vDateFounded.text = ""
            vDateFounded.tag = 0L
        }
        vDescription.text = huntAreaModel.description
        vAddress.text = huntAreaModel.address
        vCity.text = huntAreaModel.city
        vState.text = huntAreaModel.state
        vCountry.text = huntAreaModel.country

        // Settings
        vCheckPublic.isChecked = huntAreaModel.iPrivate == 0
        vCheckPrivate.isChecked = huntAreaModel.iPrivate != 0
        vCheckPersonal.isChecked = huntAreaModel.isClub == 0
        vCheckGroup.isChecked = huntAreaModel.isClub != 0
    }

    private fun pickDateDialog(buttonView: View?) {
        val cal = Calendar.getInstance()
        // With no stored date the calendar keeps the current date and time.
        val tag = buttonView?.tag as Long
        if (tag > 0) {
            cal.timeInMillis = tag
        }

        val dateListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                cal[year, monthOfYear] = dayOfMonth
                val dateGreg = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val formatDate = dateGreg.format(cal.timeInMillis)
                val button = buttonView as Button
                button.text = formatDate
                button.tag = cal.timeInMillis
            }

        // Needs the fragment to be attached to an activity at the moment the button is clicked.
        val datePickerDialog = DatePickerDialog(
            activity!!, dateListener, cal[Calendar.YEAR],
            cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog.show()
    }

    private fun validate(): Boolean {
        return true
    }

    companion object {
        fun expand(v: View?) {
            // Measured once up front to get the height the view grows towards.
            v?.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val targetHeight = v?.measuredHeight ?: 0

            // The height is shrunk to 1 pixel before the view is made visible, so it appears at
            // almost no height and grows from there.
            v?.layoutParams?.height = 1
            v?.visibility = View.VISIBLE
            val animation: Animation = object : Animation() {
                override fun applyTransformation(
                    interpolatedTime: Float,
                    t: Transformation
                ) {
                    // Height follows the animation fraction, so a target of 400 px gives 200 px
                    // halfway through; on the last frame it switches to WRAP_CONTENT so later
                    // content changes can resize the view.
                    v?.layoutParams?.height =
                        if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight
                                * interpolatedTime).toInt()
                    v?.requestLayout()
                }

                // Returning true tells the framework that this animation changes the view's
                // bounds.
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            animation.duration = 200
            v?.startAnimation(animation)
        }

        fun collapse(v: View?) {
            // Starts from the last measured height, so the view should have been laid out while
            // visible.
            val initialHeight = v?.measuredHeight ?: 0
            val animation: Animation = object : Animation() {
                override fun applyTransformation(
                    interpolatedTime: Float,
                    t: Transformation
                ) {
                    // The height shrinks linearly, so 400 px a quarter of the way through becomes
                    // 300 px. On the final frame the view is hidden with GONE instead of being set
                    // to zero, and its layout height stays at the last shrunk value until expand
                    // resets it.
                    if (interpolatedTime == 1f) {
                        v?.visibility = View.GONE
                    } else {
                        v?.layoutParams?.height =
                            initialHeight - (initialHeight * interpolatedTime).toInt()
                        v?.requestLayout()
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            animation.duration = 200
            v?.startAnimation(animation)
        }
    }
}
