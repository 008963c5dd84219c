/*
 * Holds featured content for the UI; featuredContentDB stays null until getFeaturedContent points
 * it at the repository's LiveData, so that call must come before observing.
 */
package com.draronor.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draronor.core.data.room.entity.FeaturedContentEntity
import com.draronor.core.repository.FeaturedContentRepository

class FeaturedContentViewModel(private val featuredContentRepository: FeaturedContentRepository) :
    ViewModel() {

    var featuredContentDB: LiveData<List<FeaturedContentEntity>>? = null
    val featuredContentPhoneHome = MutableLiveData<ArrayList<FeaturedContentEntity>>()

    fun getFeaturedContent() {
        featuredContentDB = featuredContentRepository.featuredContent
    }
}
