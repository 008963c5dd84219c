/*
 * A view model with no fields or methods, so it keeps no state.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels

import androidx.lifecycle.ViewModel

class FilterSheetTrailCamsViewModel: ViewModel()
