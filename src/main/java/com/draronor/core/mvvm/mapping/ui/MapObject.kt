/*
 * Wraps a map model with the state its bottom sheet needs. isNew picks the add flow over the edit
 * flow. isEditing and isDetailsExpanded are Compose states, and each instance gets its own false
 * state unless the caller passes one. Each sealed subclass pairs one kind of model with the sheet
 * it opens, while SharedObject carries any Model. The two height getters size the scaffold's sheet
 * for whichever subclass is selected.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.Polygon
import com.draronor.core.data.Model
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel

//Shared Map Data Sealed Class
sealed class MapObject(open val model: Model,
                       open val isNew: Boolean,
                       open val isEditing: MutableState<Boolean>,
                       open val isDetailsExpanded: MutableState<Boolean>) {
    /**
     * startDestination is the route the marker's sheet opens at. It is empty for ordinary markers,
     * and the activity sets it to the command gallery route when a command device marker is
     * selected.
     */
    data class Marker(override val model: MarkerModel,
                      override val isNew: Boolean,
                      override val isEditing: MutableState<Boolean> = mutableStateOf(false),
                      override val isDetailsExpanded: MutableState<Boolean> = mutableStateOf(false),
                      val startDestination: String = ""):
        MapObject(model, isNew, isEditing, isDetailsExpanded)

    data class Line(override val model: LineModel,
                    override val isNew: Boolean,
                    override val isEditing: MutableState<Boolean> = mutableStateOf(false),
                    override val isDetailsExpanded: MutableState<Boolean> = mutableStateOf(false)):
        MapObject(model, isNew, isEditing, isDetailsExpanded)

    /**
     * vectorQueryPolygon is a query rectangle drawn on the map for this shape. The add-shape
     * sheet's dismiss action removes it, so it is only held while that sheet is open.
     */
    data class Shape(override val model: ShapeModel, val vectorQueryPolygon: Polygon? = null,
                     override val isNew: Boolean,
                     override val isEditing: MutableState<Boolean> = mutableStateOf(false),
                     override val isDetailsExpanded: MutableState<Boolean> = mutableStateOf(false)):
        MapObject(model, isNew, isEditing, isDetailsExpanded)

    data class Sighting(override val model: SightingModel,
                        override val isNew: Boolean,
                        override val isEditing: MutableState<Boolean> = mutableStateOf(false),
                        override val isDetailsExpanded: MutableState<Boolean> = mutableStateOf(false)):
        MapObject(model, isNew, isEditing, isDetailsExpanded)

    /**
     * A shared object is never new, and its editing and details states always start false. Any
     * Model subtype is accepted, and the activity later branches on the concrete model type.
     */
    data class SharedObject(override val model: Model):
        MapObject(model, false, mutableStateOf(false), mutableStateOf(false))

    /**
     * Sheet peek height per object kind; for example, a sighting peeks at 550 dp and a shared
     * object at 280 dp. The when is exhaustive over the sealed subclasses, so adding a subclass
     * will not compile until it gets a height here.
     */
    val bottomSheetPeekHeight: Dp get() {
        return when (this) {
            is Marker -> 400.dp
            is Line -> 400.dp
            is Shape -> 460.dp
            is Sighting -> 550.dp
            is SharedObject -> 280.dp
        }
    }

    /**
     * Fully expanded sheet height. Sightings get Dp.Infinity instead of a fixed size, and shared
     * objects stop lower, at 420 dp.
     */
    val bottomSheetFullHeight: Dp get() {
        return when (this) {
            is Marker -> 575.dp
            is Line -> 575.dp
            is Shape -> 575.dp
            is Sighting -> (Dp.Infinity)
            is SharedObject -> 420.dp
        }
    }
}
