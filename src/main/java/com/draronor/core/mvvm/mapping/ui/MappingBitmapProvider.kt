package com.draronor.core.mvvm.mapping.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.draronor.core.util.extensions.px

object MappingBitmapProvider {


    /**
     * Generates a custom *directional cone* bitmap marker to represent user heading.
     *
     * This function draws a semi-transparent radial gradient arc that projects in the direction
     * the user is facing, and accounts for heading accuracy to represent uncertainty in bearing.
     *
     * Design highlights:
     * - **Semi-transparent center → full fade at the edges.**
     * - **Angular sweep matches heading accuracy** (`±`accuracy to both sides).
     * - All colors/alphas are derived from the blue `#5284ED`.
     *
     * @param headingAccuracy Degrees of uncertainty (e.g., ±45° = 90° total sweep).
     * @return A [BitmapDescriptor] usable as a Google Maps `Marker` icon.
     */
    fun generateDirectionalConeMarker(headingAccuracy: Double): BitmapDescriptor {
        val baseRadius = 6.dp.px.toFloat()
        // The outer radius includes the base radius, so the cone reaches 48dp beyond the inner
        // half-circle.
        val circleRadius = 48.dp.px + baseRadius
        val coneAngleRad = Math.toRadians(headingAccuracy).toFloat()

        val center = PointF(circleRadius, circleRadius)
        val centerX = center.x
        val centerY = center.y

        val coneBounds = RectF(
            0f,
            0f,
            circleRadius * 2,
            circleRadius * 2,
        )

        val path =
            Path().apply {
                moveTo(centerX + baseRadius, centerY)

                // A −180° sweep from 0° traces the upper half of the small circle. This leaves a
                // rounded base around the centre.
                arcTo(
                    RectF(
                        centerX - baseRadius,
                        centerY - baseRadius,
                        centerX + baseRadius,
                        centerY + baseRadius,
                    ),
                    0f,
                    -180f,
                )

                // Angles run clockwise from +x with y down, so 270° points straight up. This works
                // out to 270 − accuracy. For example, accuracy 45 gives 225.
                val topAngle = Math.toDegrees((-Math.PI.toFloat() / 2 - coneAngleRad).toDouble()).toFloat() + 360
                // This equals 2 × accuracy, so the sweep is centred on 270°. For example, accuracy
                // 45 gives a sweep of 90, spanning 225° to 315°, so the cone always points up the
                // bitmap.
                val sweepAngle = (270f - topAngle) * 2

                arcTo(
                    RectF(
                        centerX - circleRadius,
                        centerY - circleRadius,
                        centerX + circleRadius,
                        centerY + circleRadius,
                    ),
                    topAngle,
                    sweepAngle,
                )

                lineTo(centerX + baseRadius, centerY)
                close()
            }

        val bitmap =
            Bitmap.createBitmap(
                coneBounds.width().toInt(),
                coneBounds.height().toInt(),
                Bitmap.Config.ARGB_8888,
            )
        val canvas = Canvas(bitmap)
        // Clipping first lets the full circle below paint only the cone area.
        canvas.clipPath(path)

        val startColor = Color.parseColor("#5284ED")

        val gradient =
            RadialGradient(
                centerX,
                centerY,
                circleRadius,
                intArrayOf(
                    ColorUtils.setAlphaComponent(startColor, 216),
                    ColorUtils.setAlphaComponent(startColor, 127),
                    ColorUtils.setAlphaComponent(startColor, 0),
                ),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP,
            )

        val paint =
            Paint().apply {
                isAntiAlias = true
                isDither = true
                shader = gradient
            }

        canvas.drawCircle(centerX, centerY, circleRadius, paint)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
