/*
 * Exercises the group board and the news feed: posting a message with a gallery photo, liking and
 * commenting on it, cancelling the camera, and paging the feed. Each test logs in a fresh user and
 * creates a hunt area synced through Session so the board has a current area. It presets the
 * tutorial flags and drives the activity through its views, delivering picker and camera results
 * through Robolectric's activity shadow. send() posts through the board's input and waits for the
 * posted toast. inRow() finds a view inside the row that holds a given message.
 */
package com.draronor.core.social

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draronor.core.R
import com.draronor.core.mvvm.groupboard.GroupBoardActivity
import com.draronor.core.mvvm.newsfeedactivity.NewsFeedActivity
import com.draronor.core.task.BoardPostTask
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
@Config(shadows = [SystemJobs::class])
class GroupBoardTest {

    @Before fun start() = Session.start()

    @After fun end() = Session.end()

    private fun send(board: GroupBoardActivity, text: String) {
        board.findViewById<EditText>(R.id.inputText).setText(text)
        board.findViewById<View>(R.id.imageSend).performClick()
        // Waits for the app's own confirmation rather than the server log, so the post is handled
        // end to end.
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "Message posted" }
        // Without this reset the next send would see this toast and return before its own post
        // finished.
        ShadowToast.reset()
    }

    /** The text of this view id in the board row whose body is this message. */
    private fun <T : View> inRow(body: String, id: Int): T {
        // Starts at the shown body text and climbs parents until an ancestor holds the id, so the
        // view found belongs to that message's row and not to another. If no ancestor holds it,
        // the climb reaches the window root and the cast throws.
        var row: View = Screen.views(TextView::class.java).first { it.id == R.id.text_body && it.text == body }
        while (row.findViewById<View>(id) == null) row = row.parent as View
        return row.findViewById(id)
    }

    @Test
    fun membersPostWithAPhotoLikeAndReplyOnTheBoardAndTheFeedShowsIt() {
        Session.login(Session.newUser("poster"))
        // The board is tied to a current hunt area, so one is created and synced first.
        Session.syncedHuntArea("Creek Bottom")
        // Both flags are preset because this test opens the board and then the feed.
        Session.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit()
            .putBoolean("tutorial_group_board", true).putBoolean("tutorial_news_feed", true).commit()
        val board = Session.launch(GroupBoardActivity::class.java)
        Session.settle()

        // A photo picked from the gallery goes with the message.
        board.findViewById<View>(R.id.actionPhoto).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // In the photo dialog the negative button leads to the gallery, as the ACTION_PICK check
        // below shows; settle(300) lets the pick intent start.
        Session.settle(300)
        // Reading nextStartedActivityForResult consumes that recorded start, so it must happen
        // once per pick.
        val pick = shadowOf(board).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A real 40×30 JPEG is written to the cache dir so the returned URI points to a file that
        // decodes.
        val photo = File(board.cacheDir, "buck.jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // RESULT_OK with the file URI in the data is delivered to the request, as a gallery app
        // would return it.
        shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        send(board, "Big buck on the creek camera")
        Session.waitFor { Screen.shows("Big buck on the creek camera") }
        // The image frame shown in this message's row proves the photo went out with the post.
        assertTrue(inRow<View>("Big buck on the creek camera", R.id.frame_network_image).isShown)

        inRow<View>("Big buck on the creek camera", R.id.ic_thumb_up).performClick()
        // Both conditions are required: the server saw exactly one like toggle, and the row's like
        // count now reads 1.
        Session.waitFor { BackendServer.start().requestCount("board/toggle_like") == 1 && inRow<TextView>("Big buck on the creek camera", R.id.text_likes).text.contains("1") }

        // Opening the comments makes the next send post a reply through the same input and send
        // button.
        inRow<View>("Big buck on the creek camera", R.id.ic_comments).performClick()
        Session.settle()
        send(board, "Saw him too")
        Session.waitFor { inRow<TextView>("Big buck on the creek camera", R.id.text_comments).text.contains("1") }

        Session.close(board)
        val feed = Session.launch(NewsFeedActivity::class.java)
        // The feed shows the post after the board is gone, so it comes from the server, not from
        // the board's screen.
        Session.waitFor { Screen.shows("Big buck on the creek camera") }
        Session.close(feed)
    }

    @Test
    fun aCameraClosedWithoutAPhotoLeavesNoPhotoToReplace() {
        Session.login(Session.newUser("camera"))
        Session.syncedHuntArea("Cedar Swamp")
        Session.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_group_board", true).commit()
        val board = Session.launch(GroupBoardActivity::class.java)
        Session.settle()
        val photo = board.findViewById<View>(R.id.actionPhoto)
        // A zero width would mean the button is never laid out, so a click test on it would prove
        // nothing.
        assertTrue(photo.isShown && photo.width > 0)

        photo.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Here the positive button leads to the camera, as the ACTION_IMAGE_CAPTURE check
        // confirms.
        Session.settle(300)
        val camera = shadowOf(board).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // A cancelled capture returns no data intent.
        shadowOf(board).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)

        photo.performClick()
        // The dialog still offers to add a photo, so the cancelled capture left no photo behind to
        // replace.
        assertEquals("Add a photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        Session.close(board)
    }

    @Test
    fun theFeedLoadsItsNextPageWhenScrolledToTheEnd() {
        Session.login(Session.newUser("pager"))
        // Posts need the server id, so the synced area's remoteID is used, not its local id.
        val area = Session.syncedHuntArea("Long Valley").remoteID
        Session.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_news_feed", true).commit()
        // With the hunt area's own item, one more than a page of 25.
        for (n in 1..25) {
            // Posts are sent one at a time, each waited on through the task's callback, so they
            // reach the server in order.
            var posted = false
            // The callback hands its result back unchanged after recording it.
            BoardPostTask(Session.app).apply { onPostExecuteCallback = { posted = it; it } }
                .execute(BoardPostTask.MessageModel().apply { huntAreaID = area; message = "Note $n." })
            Session.waitFor { posted }
        }
        val feed = Session.launch(NewsFeedActivity::class.java)
        // "Note 25." is the last post made; seeing it means the first page is drawn.
        Session.waitFor { Screen.shows("Note 25.") }
        // With 26 items and pages of 25, no second page may be fetched before any scrolling.
        assertFalse(BackendServer.start().requests().any { it.contains("offset=25") })
        val list = feed.findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling repeats each round because every pass may only draw a few more rows. The wait
        // ends when the request at offset 25 went out and the adapter holds all 26 items (25 on
        // the first page plus 1 on the next).
        Session.waitFor {
            list.scrollBy(0, 5000)
            BackendServer.start().requests().any { it.contains("activity_items_limited?offset=25") } && list.adapter!!.itemCount == 26
        }
        // The last item at position 25 must actually come into view, not just be in the adapter.
        Session.waitFor { list.scrollBy(0, 5000); list.findViewHolderForAdapterPosition(25)?.itemView?.isShown == true }
        Session.close(feed)
    }
}
