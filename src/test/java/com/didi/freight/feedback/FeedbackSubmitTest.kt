package com.didi.freight.feedback

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.didi.freight.feedback.bean.SelectedPhotoBean
import com.didi.freight.feedback.mvp.FeedbackContract
import com.didi.freight.feedback.mvp.FeedbackPresenterImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The feedback screen opens and answers its Submit and Back taps, and a submit goes to the host's
 * http callback only when valid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackSubmitTest {
    private var requested: Map<String, Any>? = null
    private var successShown = false
    private val view = object : FeedbackContract.FeedbackView {
        override fun showSubmitSuccess() {
            successShown = true
        }

        override fun hideLoading() {}
    }

    @Before
    fun setUp() {
        FeedbackApp.initDefault(RuntimeEnvironment.getApplication())
        FeedbackApp.setLoginState(true)
        FeedbackApp.httpCallback = object : HttpCallback {
            override fun request(map: Map<String, Any>, callback: HttpResultCallback) {
                requested = map
                callback.onResult(0, true, "succ")
            }
        }
    }

    @Test
    fun screenShowsFormWithUploadSlotAndAnswersItsTaps() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val question = activity.findViewById<EditText>(R.id.questionEt)
        assertEquals(1, activity.findViewById<GridView>(R.id.photoGridView).adapter.count)

        // A tap on Submit reaches the presenter, which asks for a photo before sending.
        question.setText("the order list does not load")
        activity.findViewById<View>(R.id.submitBtn).performClick()
        val toastText = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_text_info)
        assertEquals("请上传问题凭证", toastText.text.toString())

        question.setText("")
        activity.findViewById<View>(R.id.backImage).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun validSubmitSendsQuestionAndJoinedUrls() {
        val presenter = FeedbackPresenterImpl(RuntimeEnvironment.getApplication(), view)
        val photos = listOf(SelectedPhotoBean(remoteUrl = "u1", type = "photo"), SelectedPhotoBean(remoteUrl = "u2", type = "photo"))
        presenter.submit("the order list does not load", photos, "123")
        ShadowLooper.idleMainLooper()

        assertEquals("the order list does not load", requested!!["question"])
        assertEquals("u1;u2", requested!!["picUrl"])
        assertEquals(true, successShown)
    }

    @Test
    fun submitBeforeTheHostCallbackIsSetDoesNotBlockLaterSubmits() {
        val callback = FeedbackApp.httpCallback
        FeedbackApp.httpCallback = null
        val presenter = FeedbackPresenterImpl(RuntimeEnvironment.getApplication(), view)
        val photo = listOf(SelectedPhotoBean(remoteUrl = "u1", type = "photo"))
        presenter.submit("the order list does not load", photo, null)

        FeedbackApp.httpCallback = callback
        presenter.submit("the order list does not load", photo, null)
        assertEquals("u1", requested!!["picUrl"])
    }

    @Test
    fun invalidSubmitsAreStoppedBeforeTheRequest() {
        val presenter = FeedbackPresenterImpl(RuntimeEnvironment.getApplication(), view)
        val photo = listOf(SelectedPhotoBean(remoteUrl = "u1", type = "photo"))
        presenter.submit("too short", photo, null)
        presenter.submit("long enough question text", emptyList(), null)
        presenter.submit("question with emoji \uD83D\uDE00 inside", photo, null)
        FeedbackApp.setLoginState(false)
        presenter.submit("long enough question text", photo, null)
        assertNull(requested)
    }
}
