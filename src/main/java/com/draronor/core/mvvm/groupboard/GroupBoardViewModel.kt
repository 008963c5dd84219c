/*
 * Forwards group board reads and writes to GroupBoardRepository, and the current hunt area query
 * to HuntAreaRepository, and keeps no state of its own.
 */
package com.draronor.core.mvvm.groupboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.draronor.core.data.model.GBMessageModel
import com.draronor.core.data.model.GBMessageModelExt
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.mvvm.Resource
import com.draronor.core.repository.GroupBoardRepository
import com.draronor.core.repository.HuntAreaRepository

class GroupBoardViewModel(private val groupBoardRepository: GroupBoardRepository, private val huntAreaRepository: HuntAreaRepository) :
    ViewModel() {

    fun currentHuntArea(): LiveData<HuntAreaExt> = huntAreaRepository.currentHuntArea()

    /**
     * Returns nothing to the caller, unlike posting and liking, which each return a LiveData with
     * the outcome.
     */
    fun fetchGroupBoards() {
        groupBoardRepository.fetchGroupBoards()
    }

    /**
     * replyId and imageName may both be null, and each is passed on unchanged.
     */
    fun boardPost(message: String, replyId: Long?, imageName: String?): LiveData<Resource<Void?>> {
        return groupBoardRepository.postToBoard(message, replyId, imageName)
    }

    fun boardToggleLike(model: GBMessageModel): LiveData<Resource<Void?>> {
        return groupBoardRepository.toggleLike(model)
    }

    fun messages(): LiveData<List<GBMessageModelExt>> {
        return groupBoardRepository.messages()
    }
}
