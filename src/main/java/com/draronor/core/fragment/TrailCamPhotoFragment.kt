/*
 * Shows one trail-camera photo and its recorded conditions as a single scrolling list. The
 * fragment reads a serialized TrailCamPhotoEntity from its arguments in onCreate, inflates its
 * view binding in onCreateView, and in onViewCreated gives the entity to TrailCamDetailsAdapter.
 * The adapter puts the photo at position 0 and follows it with one label/value row per entry of
 * its photoDetails table. Each row's value comes from that entry's lambda applied to the same
 * entity. The binding is held only between onCreateView and onDestroyView.
 */
package com.draronor.core.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Scale
import com.draronor.core.R
import com.draronor.core.data.room.entity.TrailCamPhotoEntity
import com.draronor.core.data.util.WindUtil
import com.draronor.core.databinding.FragmentTrailCamPhotoBinding
import com.draronor.core.databinding.TrailCamDetailsHeaderBinding
import com.draronor.core.databinding.TrailCamDetailsItemBinding
import java.text.SimpleDateFormat

class TrailCamPhotoFragment : Fragment() {

    private var _viewBinding: FragmentTrailCamPhotoBinding? = null
    /**
     * Non-null accessor that throws if read before onCreateView or after onDestroyView, so use it
     * only while the view exists.
     */
    private val viewBinding get() = _viewBinding!!
    lateinit var trailCamPhotoEntity: TrailCamPhotoEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is non-null, so the fragment must be created with arguments holding an entity
        // under TRAIL_CAM_PHOTO_ENTITY, or this throws. Because onCreate runs before
        // onViewCreated, the lateinit is set by the time the adapter is built.
        trailCamPhotoEntity = (arguments?.getSerializable(TRAIL_CAM_PHOTO_ENTITY) as TrailCamPhotoEntity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentTrailCamPhotoBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.recyclerView.setHasFixedSize(true)
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        viewBinding.recyclerView.adapter = TrailCamDetailsAdapter(trailCamPhotoEntity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the destroyed view hierarchy while the fragment
        // instance itself may live on.
        _viewBinding = null
    }

    companion object {
        /**
         * Bundle key under which callers must put the serialized entity.
         */
        const val TRAIL_CAM_PHOTO_ENTITY = "TRAIL_CAM_PHOTO_ENTITY"
    }

    /**
     * Adapter for displaying a Trail Cam photo object
     */
    class TrailCamDetailsAdapter(private val trailCamPhotoEntity: TrailCamPhotoEntity) : RecyclerView.Adapter<TrailCamDetailsAdapter.TrailCamViewHolder>() {

        companion object {
            /**
             * Values returned by getItemViewType and used by onCreateViewHolder to pick a layout.
             */
            const val HEADER_ITEM = 0
            const val NORMAL_ITEM = 1
        }

        /**
         * Ordered table of detail rows, where list order is display order. Adapter position p
         * shows entry p - 1, and getItemCount reads this list's size, so adding an entry adds a
         * row with no other change.
         */
        private val photoDetails = listOf(
            PhotoDetailProperty(R.string.trailcam_photo_details_date_taken) { context, camDetails ->
                SimpleDateFormat("M/d/yy, h:mma").format(camDetails.takenDate)
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_condition) { context, camDetails ->
                camDetails.weathertext ?: ""
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_illumination) { context, camDetails ->
                val illumination = camDetails.illumination
                // A missing illumination value shows an en dash instead of a percentage.
                if (illumination == null) {
                    "\u2013"
                } else {
                    // The fraction is scaled to a percent with no decimals. For example, 0.456
                    // becomes 45.6 and prints "46%", and width 2 pads 0.05 to " 5%".
                    String.format("%2.0f%%", (illumination * 100))
                }
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_moon_phase) { context, camDetails ->
                val moonphaseStringResource = camDetails.moonphaseStringResource
                // A resource id of 0 means no moon phase, which shows a hyphen rather than calling
                // getString.
                if (moonphaseStringResource != 0) {
                    context.getString(moonphaseStringResource)
                } else {
                    "-"
                }
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_pressure) { context, camDetails ->
                String.format("%.2f inHg", camDetails.pressure)
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_temperature) { context, camDetails ->
                "${camDetails.temperature} \u00B0F"
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_visibility) { context, camDetails ->
                String.format("%.2f mi", camDetails.visibility)
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_wind) { context, camDetails ->
                val compassDegree = WindUtil.degreeToCompass(camDetails.windbearing.toDouble())
                // Speed is shown to two decimals, so 7.5 gives "7.50", and it is prefixed with the
                // compass text from WindUtil.
                val windSpeed = String.format("%.2f", camDetails.windspeed)
                "$compassDegree $windSpeed mph"
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_wind_gust) { context, camDetails ->
                String.format("%.2f mph", camDetails.windgust)
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_sunrise) { context, camDetails ->
                camDetails.formattedSunrise
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_sunset) { context, camDetails ->
                camDetails.formattedSunset
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_moonrise) { context, camDetails ->
                camDetails.formattedMoonrise
            },
            PhotoDetailProperty(R.string.trailcam_photo_details_moonset) { context, camDetails ->
                camDetails.formattedMoonset
            }
        )

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TrailCamViewHolder {
            val inflater = LayoutInflater.from(parent.context)

            // Any view type other than HEADER_ITEM gets a label/value row layout.
            return if (viewType == HEADER_ITEM) {
                val headerViewBinding = TrailCamDetailsHeaderBinding.inflate(inflater, parent, false)
                HeaderViewHolder(headerViewBinding)
            } else {
                val itemViewBinding = TrailCamDetailsItemBinding.inflate(inflater, parent, false)
                TrailCamDetailsViewHolder(itemViewBinding)
            }
        }

        // Add one to account for header
        override fun getItemCount(): Int = photoDetails.size + 1

        /**
         * The branch is chosen by the holder's class, which was fixed in onCreateViewHolder from
         * the view type of this position.
         */
        override fun onBindViewHolder(holder: TrailCamViewHolder, position: Int) {
            if (holder is HeaderViewHolder) {
                holder.bind (trailCamPhotoEntity.photoUrl)
            } else if (holder is TrailCamDetailsViewHolder) {

                // Account for header when fetching properties
                val photoDetail = photoDetails[position - 1]
                holder.bind(photoDetail, trailCamPhotoEntity)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Only the first position is the photo header, and every later position is a detail
            // row.
            return if (position == 0) HEADER_ITEM else NORMAL_ITEM
        }

        /**
         * Shared base class that lets the adapter declare a single holder type for both the header
         * and the detail rows.
         */
        abstract class TrailCamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            abstract fun getViewType(): Int

        }

        class HeaderViewHolder(private val viewBinding: TrailCamDetailsHeaderBinding) : TrailCamViewHolder(viewBinding.root) {

            fun bind(photoUrl: String?) {
                val imageView = viewBinding.trailCamPhotoImage

                // The placeholder drawable shows until the image loads. Scale.FIT keeps the whole
                // photo inside the view, and crossfade is off, so the image replaces the
                // placeholder at once.
                imageView.load(photoUrl) {
                    placeholder(R.drawable.image_placeholder)
                    scale(Scale.FIT)
                    crossfade(false)
                }

            }

            override fun getViewType(): Int = HEADER_ITEM
        }

        class TrailCamDetailsViewHolder(private val viewBinding: TrailCamDetailsItemBinding) : TrailCamViewHolder(viewBinding.root) {

            fun bind(photoDetail: PhotoDetailProperty, trailCamPhotoEntity: TrailCamPhotoEntity) {
                // The label is a string resource id. The value comes from the property's lambda
                // with this row's context. The background uses the holder's adapter position at
                // bind time, so position 1, the first detail row, is dark grey, and position 2 is
                // grey.
                viewBinding.labelTextView.setText(photoDetail.label)
                viewBinding.dataTextView.text = photoDetail.getData(itemView.context, trailCamPhotoEntity)

                // Set background on every other row
                viewBinding.root.background = ColorDrawable(if (position % 2 == 1) Color.DKGRAY else Color.GRAY)
            }

            /**
             * Returns the same constant that getItemViewType gives for every non-zero position.
             */
            override fun getViewType(): Int = NORMAL_ITEM

        }

        /**
         * Data model for displaying a property of
         * a Trail Cam photo details object
         */
        class PhotoDetailProperty(
            val label: Int,
            val getData: (Context, TrailCamPhotoEntity) -> String
        )

    }

}
