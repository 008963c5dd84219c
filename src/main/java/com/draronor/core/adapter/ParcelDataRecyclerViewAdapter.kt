/*
 * Shows one parcel's details as the only row of a RecyclerView, because getItemCount returns 1.
 * Each bind clears a table and refills it with owner, address, area and perimeter rows. Rows are
 * gated by subscription status and remaining parcel credits, and locked fields use a separate
 * layout with a lock. Units follow mbIsImperial: acres and miles, or hectares and kilometres.
 * Non-pro users also get upgrade text, a learn-more button and, once setParcelAvailabilityModel
 * has supplied data, a county availability section. Setting that data triggers a full rebind.
 */
package com.draronor.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.model.ParcelAvailabilityModel
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.delegate.SubscriptionDelegate
import java.text.NumberFormat
import java.util.Locale

/**
 * Only parcelAvailabilityModel has a setter here, so the parcel, unit choice and credit count stay
 * fixed for the adapter's lifetime. A change to any of them needs a new adapter.
 */
class ParcelDataRecyclerViewAdapter(
    private var parcelInfoModel: ParcelInfoModel,
    private val mbIsImperial: Boolean,
    private val onAddShapeClickListener: OnAddShapeClickListener?,
    private val subscriptonDelegate: SubscriptionDelegate,
    private var parcelAvailabilityModel: ParcelAvailabilityModel?,
    private var remainingParcel: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both the add-shape button and the learn-more button call this with the bound parcel.
     */
    interface OnAddShapeClickListener {
        fun onAddShapeSelected(parcelInfoModel: ParcelInfoModel)
    }

    /**
     * notifyDataSetChanged rebinds the single row, so the county section appears or refreshes for
     * non-pro users without rebuilding the adapter.
     */
    fun setParcelAvailabilityModel(model: ParcelAvailabilityModel) {
        parcelAvailabilityModel = model
        notifyDataSetChanged()
    }

    /**
     * The holder caches nothing, so onBindViewHolder looks up every view with findViewById on each
     * bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.parcel_data_layout, parent, false)
        return object : RecyclerView.ViewHolder(view) {
            val layout = view
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context

        val topLayout = holder.itemView.findViewById<TableLayout>(R.id.metadataTableLayout)

        // This colour tints the content text of locked rows built by createDetailRowWithLock.
        val lockColor = ResourcesCompat.getColor(context.resources, R.color.pro_only, context.theme)
        val hasDraronorPro = subscriptonDelegate.isPro()
        // Pro counts as having credits. For example, with remainingParcel at 0 and no pro, this is
        // false and area, perimeter and owner rows show as locked.
        val hasParcelCreditsAvailable = remainingParcel > 0 || hasDraronorPro

        val areaStr: String
        val perimeterStr: String
        // Values are formatted to two decimals with the default locale, so a converted 2.4711
        // shows as "2.47 Acres". Some locales use a comma separator.
        if (mbIsImperial) {
            areaStr = "%.2f Acres".format(
                UnitType(parcelInfoModel.area, UnitType.METER_SQUARE).tryConversionTo(UnitType.ACRE)
            )
            perimeterStr = "%.2f miles".format(
                UnitType(parcelInfoModel.perimeter, UnitType.METER).tryConversionTo(UnitType.MILES)
            )
        } else {
            // The metric area suffix is appended after formatting, but the output has the same
            // "value unit" shape as the imperial strings.
            areaStr = "%.2f".format(UnitType(parcelInfoModel.area, UnitType.METER_SQUARE).tryConversionTo(UnitType.HECTARE)) + " hectares"
            perimeterStr = "%.2f km".format(UnitType(parcelInfoModel.perimeter, UnitType.METER).tryConversionTo(UnitType.KILOMETER))
        }

        // These use exact zero comparison. In every branch below, a zero area or perimeter drops
        // its row entirely rather than showing "0.00".
        val area0 = parcelInfoModel.area == 0.0
        val perim0 = parcelInfoModel.perimeter == 0.0

        // The holder may be rebound, so existing rows must be cleared first or each bind would
        // append duplicates.
        topLayout.removeAllViews()

        // Pro users always get all three text rows, with a placeholder string when a value is
        // null.
        if (hasDraronorPro) {
            val owner = parcelInfoModel.owner ?: context.resources.getString(R.string.parcel_field_unavailable)
            topLayout.addView(createDetailRow(context, "Owner", owner))

            val address = parcelInfoModel.propertyAddress ?: context.resources.getString(R.string.parcel_field_unavailable)
            topLayout.addView(createDetailRow(context, "Property Address", address))

            val mailingAddress = parcelInfoModel.mailingAddress ?: context.resources.getString(R.string.parcel_field_unavailable)
            topLayout.addView(createDetailRow(context, "Mailing Address", mailingAddress))

            if (!area0) topLayout.addView(createDetailRow(context, "Area", areaStr))
            if (!perim0) topLayout.addView(createDetailRow(context, "Perimeter", perimeterStr))
        } else {
            // For non-pro users, a row appears only when the value exists. Owner is readable with
            // credits, but both address rows stay locked regardless of credits.
            if (parcelInfoModel.owner != null) {
                if (!hasParcelCreditsAvailable) {
                    topLayout.addView(createDetailRowWithLock(context, "Owner", context.getString(R.string.parcel_upgrade_to_view), lockColor))
                } else {
                    val owner = parcelInfoModel.owner ?: context.resources.getString(R.string.parcel_field_unavailable)
                    topLayout.addView(createDetailRow(context, "Owner", owner))
                }
            }
            if (parcelInfoModel.propertyAddress != null) {
                topLayout.addView(createDetailRowWithLock(context, "Property Address", context.getString(R.string.parcel_upgrade_to_view), lockColor))
            }
            if (parcelInfoModel.mailingAddress != null) {
                topLayout.addView(createDetailRowWithLock(context, "Mailing Address", context.getString(R.string.parcel_upgrade_to_view), lockColor))
            }

            // Area and perimeter unlock with credits alone, matching the owner row's rule.
            if (!hasParcelCreditsAvailable) {
                if (!area0) topLayout.addView(createDetailRowWithLock(context, "Area", context.getString(R.string.parcel_upgrade_to_view), lockColor))
                if (!perim0) topLayout.addView(createDetailRowWithLock(context, "Perimeter", context.getString(R.string.parcel_upgrade_to_view), lockColor))
            } else {
                if (!area0) topLayout.addView(createDetailRow(context, "Area", areaStr))
                if (!perim0) topLayout.addView(createDetailRow(context, "Perimeter", perimeterStr))
            }
        }

        // The button needs both a WKT shape and a listener. The listener is a non-null val, so the
        // smart cast lets the click handler call it directly.
        if (parcelInfoModel.wkt != null && onAddShapeClickListener != null) {
            holder.itemView.findViewById<Button>(R.id.addShapeButton).visibility = View.VISIBLE
            holder.itemView.findViewById<Button>(R.id.addShapeButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onAddShapeClickListener.onAddShapeSelected(parcelInfoModel)
                }
            })
        } else {
            holder.itemView.findViewById<Button>(R.id.addShapeButton).visibility = View.GONE
        }

        // This block runs after the WKT check, so for non-pro users it overrides that result and
        // hides add-shape no matter what geometry exists.
        if (!hasDraronorPro) {
            holder.itemView.findViewById<Button>(R.id.addShapeButton).visibility = View.GONE

            holder.itemView.findViewById<Button>(R.id.learnMoreButton).visibility = View.VISIBLE
            holder.itemView.findViewById<Button>(R.id.learnMoreButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Learn-more reuses the add-shape callback, so the listener receives the same
                    // parcel for both buttons and cannot tell them apart.
                    onAddShapeClickListener?.onAddShapeSelected(parcelInfoModel)
                }
            })

            holder.itemView.findViewById<TextView>(R.id.upgradeDraronorProText).visibility = View.VISIBLE
            holder.itemView.findViewById<Button>(R.id.addShapeButton).visibility = View.GONE

            // Without availability data the whole county section is hidden rather than shown
            // empty.
            if (this.parcelAvailabilityModel != null) {
                holder.itemView.findViewById<LinearLayout>(R.id.parcelCountySection).visibility = View.VISIBLE
                val countyString = context.resources.getString(R.string.parcel_county_state)
                val countyCountString = context.resources.getString(R.string.parcel_county_count)

                // The property is a mutable var, so the compiler will not smart-cast it even
                // though it was null-checked just above.
                val availabilityModel = this.parcelAvailabilityModel!!
                holder.itemView.findViewById<TextView>(R.id.parcelCountyNameAndState).text = countyString.format(availabilityModel.countyName, availabilityModel.stateAbbr)
                // Locale.US fixes the grouping, so 12345 parcels always render as "12,345"
                // regardless of device locale.
                val formattedCount = NumberFormat.getNumberInstance(Locale.US).format(availabilityModel.parcelCount)
                holder.itemView.findViewById<TextView>(R.id.parcelCount).text = countyCountString.format(formattedCount)

                // ownerInfo only selects which availability message to show. It does not change
                // which detail rows are locked above.
                if (availabilityModel.ownerInfo) {
                    holder.itemView.findViewById<TextView>(R.id.parcelDetailsAvailable).text = context.resources.getString(R.string.parcel_county_available_true)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.parcelDetailsAvailable).text = context.resources.getString(R.string.parcel_county_available_false)
                }
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.parcelCountySection).visibility = View.GONE
            }
        } else {
            // Pro users get no upsell text, county section or learn-more button.
            holder.itemView.findViewById<TextView>(R.id.upgradeDraronorProText).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.parcelCountySection).visibility = View.GONE
            holder.itemView.findViewById<Button>(R.id.learnMoreButton).visibility = View.GONE
            holder.itemView.findViewById<Button>(R.id.addShapeButton).visibility = View.VISIBLE
        }

        // The disclaimer dialog has only an OK button with a null listener, which just dismisses
        // it.
        holder.itemView.findViewById<ImageView>(R.id.disclaimer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AlertDialog.Builder(holder.itemView.context)
                    .setTitle(R.string.parcel_disclaimer_title)
                    .setMessage(R.string.legal_parcel)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        })
    }

    /**
     * The header regex turns whitespace before "(" into a line break, so "Area (ha)" becomes
     * "Area" and "(ha)" on two lines. The row is inflated without a parent and added to the table
     * by the caller.
     */
    private fun createDetailRow(context: Context, headerText: String?, contentText: String): TableRow {
        val row = View.inflate(context, R.layout.metadata_tablerow, null) as TableRow
        row.findViewById<TextView>(R.id.headerView).text = headerText?.replace("\\s+\\(".toRegex(), "\n(")
        row.findViewById<TextView>(R.id.contentView).text = contentText
        return row
    }

    /**
     * This does the same as the two-argument form, and additionally tints the content text with
     * textColor.
     */
    private fun createDetailRow(context: Context, headerText: String?, contentText: String, textColor: Int): TableRow {
        val row = View.inflate(context, R.layout.metadata_tablerow, null) as TableRow
        row.findViewById<TextView>(R.id.headerView).text = headerText?.replace("\\s+\\(".toRegex(), "\n(")
        row.findViewById<TextView>(R.id.contentView).text = contentText
        row.findViewById<TextView>(R.id.contentView).setTextColor(textColor)
        return row
    }

    /**
     * This uses the lock-row layout but fills header and content exactly like createDetailRow.
     */
    private fun createDetailRowWithLock(context: Context, headerText: String?, contentText: String, textColor: Int): TableRow {
        val row = View.inflate(context, R.layout.metadata_tablerow_with_lock, null) as TableRow
        row.findViewById<TextView>(R.id.headerView).text = headerText?.replace("\\s+\\(".toRegex(), "\n(")
        row.findViewById<TextView>(R.id.contentView).text = contentText
        row.findViewById<TextView>(R.id.contentView).setTextColor(textColor)
        return row
    }

    /**
     * The adapter always presents exactly one parcel, so everything above binds position 0.
     */
    override fun getItemCount(): Int {
        return 1
    }
}
