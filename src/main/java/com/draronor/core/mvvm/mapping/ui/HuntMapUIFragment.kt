package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel

open class HuntMapUIFragment : HuntMapRenderFeaturesFragment() {

    interface OnBottomNavItemClickListener {
        fun onBottomNavItemClick()
    }

    interface OnHuntZoneClickListener {
        fun onHuntZoneClick()
    }

    interface OnMarkerSelectedListener {
        fun markerSelected(model: MarkerModel)
    }

    interface OnSightingMarkerSelectedListener {
        fun sightingSelected(model: SightingModel)
    }

    interface OnLineSelectedListener {
        fun lineSelected(model: LineModel)
    }

    interface OnShapeSelectedListener {
        fun shapeSelected(model: ShapeModel)
    }
}
