/*
 * Builds the group board for the current hunt area. It loads top-level posts and their replies
 * from the local database into a LiveData list, and refreshes that list through a background fetch
 * task. fetchGroupBoards shows local rows first when the list is null or empty, then reloads after
 * the task delivers. Author details come from a profile cache that is shared across loads. Post
 * and like results each reuse a single LiveData, so a new call replaces the state left by the
 * previous one.
 */
package com.draronor.core.repository

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.GBMessageModel
import com.draronor.core.data.model.GBMessageModelExt
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.GBMessageORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.task.BoardGetTask
import com.draronor.core.task.BoardPostTask
import com.draronor.core.task.BoardToggleLike
import java.util.Locale

class GroupBoardRepository(
        private val context: Context,
        private val authorizationDelegate: AuthorizationDelegate,
        private val huntAreaRepository: HuntAreaRepository
) {

    private val messageLiveData: MutableLiveData<List<GBMessageModelExt>> = MutableLiveData()
    private val boardPostLiveData: MutableLiveData<Resource<Void?>> = MutableLiveData()
    private val boardToggleLikeLiveData: MutableLiveData<Resource<Void?>> = MutableLiveData()
    /**
     * Caches profiles by author id. A null stored for an author not found is treated as a miss, so
     * that author is looked up again. Entries are never removed here.
     */
    private val profileIdMap: MutableMap<String, ProfileModel?> = LinkedHashMap()

    fun messages(): LiveData<List<GBMessageModelExt>> {
        return messageLiveData
    }

    fun fetchGroupBoards() {
        // Fills the list from local rows before the remote fetch finishes, so the board is not
        // blank meanwhile. A list that already has items is left as it is until the task delivers.
        if (messages().value == null || messages().value?.isEmpty() == true) {
            loadAllMessagesForCurrentHuntArea()
        }
        val args = Bundle()
        // Session values and the current hunt area id go to the task. The id is null when no hunt
        // area is selected.
        args.putString("profile_id", authorizationDelegate.profileId)
        args.putString("csrf", authorizationDelegate.csrf)
        args.putString("sessionid", authorizationDelegate.sessionId)
        args.putString(
                "huntarea_id",
                huntAreaRepository.currentHuntArea().value?.remoteID
        )
        args.putBoolean("priorityLocal", false)
        val boardGetTask = BoardGetTask(context)
        boardGetTask.actionListener = object : BoardGetTask.OnActionListener {
            override fun onDeliverResult(data: Cursor?) {
                // The delivered cursor is not read. The list is rebuilt from the database instead.
                loadAllMessagesForCurrentHuntArea()
            }
        }
        boardGetTask.execute(args)
    }

    fun postToBoard(
            message: String,
            replyId: Long?,
            imageName: String?
    ): LiveData<Resource<Void?>> {
        // Setting value requires the main thread, so postToBoard must be called there. The
        // callbacks use postValue, which works from any thread.
        boardPostLiveData.value = Resource.Loading()
        val boardPostTask = BoardPostTask(context)
        // The callback returns success unchanged after publishing Success or Error.
        boardPostTask.onPostExecuteCallback = { success ->
            if (success) {
                boardPostLiveData.postValue(Resource.Success())
            } else {
                boardPostLiveData.postValue(Resource.Error<Void?>("error"))
            }
            success
        }

        val messageModel = BoardPostTask.MessageModel()
        messageModel.message = message
        messageModel.huntAreaID =
                huntAreaRepository.currentHuntArea().value?.remoteID
                        .toString()
        // A reply never carries an image. For example, replyId 42 gives replyToID "42", and
        // imageName is ignored.
        if (replyId != null) {
            messageModel.replyToID = replyId.toString()
        } else {
            messageModel.imageFile = imageName
        }
        boardPostTask.execute(messageModel)
        return boardPostLiveData
    }

    fun toggleLike(model: GBMessageModel): LiveData<Resource<Void?>> {
        // Same flow as postToBoard: Loading, then Success or Error from the task's callback.
        boardToggleLikeLiveData.value = Resource.Loading()
        val boardToggleLike = BoardToggleLike(context)
        boardToggleLike.onPostExecuteCallback = { success ->
            if (success) {
                boardToggleLikeLiveData.postValue(Resource.Success())
            } else {
                boardToggleLikeLiveData.postValue(Resource.Error<Void?>("error"))
            }
            success
        }
        boardToggleLike.execute(model)
        return boardToggleLikeLiveData
    }

    /**
     * When there is no current hunt area or its id is blank, the database is not opened and an
     * empty list is posted.
     */
    private fun loadAllMessagesForCurrentHuntArea() {
        val hunt = huntAreaRepository.currentHuntArea().value
        val threads: MutableList<GBMessageModelExt> = ArrayList()
        val id = hunt?.remoteID
        if (id != null && id.isNotBlank()) {
            val db: SQLiteDatabase = DraroNorDB(context).readableDatabase
            val orm = GBMessageORM(db)
            // Top-level posts only; replies are loaded per post below
            val cursor = orm.getCursorAll(
                    GBMessageORM.COL_HUNTAREA_ID +
                            " = " +
                            DatabaseUtils.sqlEscapeString(id) +
                            " AND ( " +
                            GBMessageORM.COL_REPLY_TO_ID +
                            " IS NULL OR " +
                            GBMessageORM.COL_REPLY_TO_ID +
                            " = '' ) ORDER BY " +
                            GBMessageORM.COL_DATE_POSTED +
                            " DESC"
            )
            // With no top-level posts for the area an empty list is posted, so observers do not
            // keep a list that may belong to another hunt area.
            if (cursor.count == 0) {
                cursor.close()
                messageLiveData.postValue(threads)
                return
            }
            // Each row is read before moveToNext, so getCursorAll must return a cursor already on
            // its first row once count is nonzero.
            do {
                val message = GBMessageModelExt(cursor)
                setProfileInfo(db, message)
                threads.add(message)
                // Replies are matched on the parent post's id, newest first. Replies are not
                // searched for their own replies, so threads are one level deep.
                val replyCursor =
                        orm.getCursorAll(
                                GBMessageORM.COL_REPLY_TO_ID +
                                        " = " +
                                        DatabaseUtils.sqlEscapeString(message.id.toString()) +
                                        " ORDER BY " +
                                        GBMessageORM.COL_DATE_POSTED +
                                        " DESC"
                        )
                val replies = ArrayList<GBMessageModelExt>()
                // children is set before it is filled, so a post with no replies gets an empty
                // list rather than null.
                message.children = replies
                if (replyCursor.count != 0) {
                    do {
                        val replyMessage =
                                GBMessageModelExt(replyCursor)
                        setProfileInfo(db, replyMessage)
                        replies.add(replyMessage)
                    } while (replyCursor.moveToNext())
                }
                replyCursor.close()
            } while (cursor.moveToNext())
            cursor.close()
        }
        messageLiveData.postValue(threads)
    }

    private fun setProfileInfo(
            db: SQLiteDatabase,
            message: GBMessageModelExt
    ) {
        // A message with no author id keeps its author fields untouched.
        val authorId = message.authorId ?: return
        // Only the first message by an author queries ProfileORM. Later messages by the same
        // author read the cache, unless the first query found nothing.
        if (profileIdMap[authorId] == null) {
            val orm = ProfileORM(db)
            val sProfileWhere =
                    String.format(
                            Locale.US,
                            "%s = %s",
                            ProfileORM.COL_ID,
                            DatabaseUtils.sqlEscapeString(authorId)
                    )
            val profile = orm.findWhere(sProfileWhere)
            profileIdMap[authorId] = profile
        }
        // Copies five profile fields onto the message. Nothing is copied when no profile was
        // found.
        profileIdMap[authorId]?.let {
            message.authorFirstName = it.firstName
            message.authorLastName = it.lastName
            message.authorPhoto = it.photo
            message.authorThumbnail = it.thumbnail
            message.authorEmail = it.email
        }
    }
}
