/*
 * Groups everything the hunt map shows into one snapshot: markers, lines, shapes, harvest and
 * sighting records, trail camera statuses, open and completed tasks, and the current trip with its
 * trace line.
 */
package com.draronor.core.data.model.instance

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.model.traceline.TripModel
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI

/**
 * Only curTrip and traceLine may be null; every list must be supplied, though it can be empty.
 * Harvests and sightings share one model type, so the field decides which is which.
 */
data class HuntMapInstance(
        var markers: List<MarkerModel>,
        var lines: List<LineModel>,
        var shapes: List<ShapeModel>,
        var harvests: List<SightingModel>,
        var sightings: List<SightingModel>,
        var commandTrailCams: List<CommandDeviceStatusUI>,
        var tasksOutstanding: List<TaskModel>,
        var tasksComplete: List<TaskModel>,
        var curTrip: TripModel?,
        var traceLine: List<LatLng>?
)
