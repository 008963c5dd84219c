package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.mvvm.mapping.ui.MapObject

/**
 * Held as a val in an object, so the lambda is built once and the same instance is reused on every
 * use. (The name must differ from the ComposableSingletons class the Compose compiler generates for
 * SharedObjectSaveComposable.kt.)
 */
internal object SharedObjectSaveComposableSamples {
  // Sample content: a marker shared into five hunt areas, the last three with view-only access
  @OptIn(ExperimentalMaterial3Api::class)
  val fiveHuntAreas: @Composable () -> Unit = {
    Box(modifier = Modifier.height(440.dp).padding(16.dp, 16.dp)) {
      // Areas 1 and 2 keep the default userLevel, giving a mix of access levels. The three
      // trailing callbacks do nothing, so interacting with this sample changes nothing.
      SharedObjectSaveComposable(MapObject.SharedObject(MarkerModel()), listOf(HuntAreaExt("1","1","1").apply{id=1L;name="Hunt Area 1"},HuntAreaExt("1","1","1").apply{id=2L;name="Hunt Area 2"},HuntAreaExt("1","1","1").apply{id=3L;name="Hunt Area 3";userLevel="view"},HuntAreaExt("1","1","1").apply{id=4L;name="Hunt Area 4";userLevel="view"},HuntAreaExt("1","1","1").apply{id=5L;name="Hunt Area 5";userLevel="view"}), rememberBottomSheetScaffoldState(), { _: HuntAreaExt -> }, { _: String -> }, {})
    }
  }
}
