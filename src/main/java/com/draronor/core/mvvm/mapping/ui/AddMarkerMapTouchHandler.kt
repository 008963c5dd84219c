/*
 * Turns a short tap on the map into a new marker while the activity is in ADD_MARKER mode, and
 * leaves every drag to the map. A DOWN records the press point and allows placement. A MOVE that
 * strays more than 75 px from that point stops placement. An UP that is still a tap posts the
 * placement to the main thread 100 ms later. The pending post is shared state, and the next DOWN
 * clears it. Each gesture must begin with DOWN so the press point and the flag are fresh.
 */
package com.draronor.core.mvvm.mapping.ui

import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import com.google.android.gms.maps.GoogleMap
import com.draronor.core.ui.view.TouchableWrapper
import kotlin.math.sqrt

/**
 * Places a marker where the user taps the map while in ADD_MARKER mode. Drags stay with the map.
 */
internal class AddMarkerMapTouchHandler(
    private val activity: MappingActivity
) : TouchableWrapper.Handler {
    /**
     * The press point in view pixels; MOVE measures the drag from it.
     */
    private var previousDownX = 0f
    private var previousDownY = 0f
    /**
     * True only between a DOWN and the first MOVE or other action that rules out a tap.
     */
    private var canPlaceMarker = false
    /**
     * Main-looper handler that holds the delayed placement, so removeCallbacksAndMessages(null)
     * can drop it.
     */
    private var handler = Handler(Looper.getMainLooper())
    // Acts only in ADD_MARKER mode with a map present; otherwise returns false so the map
    // receives the touch unchanged.
    override fun dispatchTouchEvent(
        wrapper: TouchableWrapper,
        event: MotionEvent
    ) = activity.googleMap?.takeIf { activity.currentMapSelectionMode == MappingActivity.MapSelectionMode.ADD_MARKER }
        ?.run<GoogleMap, Boolean> {
            val x = event.x
            val y = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    previousDownX = x
                    previousDownY = y
                    canPlaceMarker = true
                    // A new press within 100 ms of the previous release cancels that release's
                    // pending placement, so a quick double tap places one marker, not two.
                    handler.removeCallbacksAndMessages(null)
                    // DOWN and MOVE return false so the map still sees the gesture and can pan
                    // or zoom.
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = previousDownX - x
                    val dy = previousDownY - y
                    // Straight-line distance from the press point, e.g. dx 60 and dy 45 give
                    // 75, which is still a tap.
                    val dist = sqrt(dx * dx + dy * dy)
                    // A drag beyond this distance is a pan, not a tap
                    if (dist > 75f) {
                        canPlaceMarker = false
                    }
                    false
                }
                MotionEvent.ACTION_UP -> {
                    // Cleared on release; the next DOWN sets the point again before any MOVE reads
                    // it.
                    previousDownX = 0f
                    previousDownY = 0f
                    // Consumed only when the gesture stayed a tap; the marker is placed 100 ms
                    // later at the release position.
                    if (canPlaceMarker) {
                        // x and y are the release position, captured now, so the delay does not
                        // change where the marker goes.
                        handler.postDelayed({
                            // If the map is gone or has no projection by the time this runs,
                            // nothing is added.
                            activity.googleMap?.projection?.fromScreenLocation(Point(x.toInt(), y.toInt()))
                                ?.also {
                                    // The new marker is set at the point first, then the
                                    // add-marker flow starts for it.
                                    activity.addNewMapObjectMarker(it)
                                    activity.addMarker()
                                }
                        }, 100)

                        true
                    } else {
                        false
                    }
                }
                else -> {
                    // Any other action, such as a cancel, rules out a tap until the next DOWN.
                    canPlaceMarker = false
                    false
                }
            }
        }
        ?: false
}
