/*
 * Reports whether locally stored hunt areas exist without remote IDs, loading them on the IO
 * dispatcher.
 */
package com.draronor.core.mvvm.splash

import androidx.lifecycle.ViewModel
import com.draronor.core.repository.HuntAreaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SplashScreenViewModel(
    private val huntAreaRepository: HuntAreaRepository
) : ViewModel() {

    // True if any stored hunt area has no remote ID
    suspend fun isUnauthorizedUserWithHuntAreas() : Boolean {
        return withContext(Dispatchers.IO) {
            val huntAreas = huntAreaRepository.loadHuntAreas()
            // Null and blank IDs both count. An empty list gives false.
            return@withContext huntAreas.any { it.remoteID.isNullOrBlank() }
        }
    }
}
