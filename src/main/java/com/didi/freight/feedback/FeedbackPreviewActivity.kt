/*
 * Shows one selected photo or video full screen and closes when tapped. onCreate reads a
 * serialized SelectedPhotoBean from the intent extras, then branches on its type. For a video it
 * hides the ImageView and plays the local path through the VideoView. For a photo it hides the
 * VideoView and loads the local path with Glide. A missing bean, or a photo bean without a local
 * path, makes the activity finish.
 */
package com.didi.freight.feedback

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.freight.feedback.bean.SelectedPhotoBean
import com.didi.freight.feedback.util.LogUtilFeedback

class FeedbackPreviewActivity : AppCompatActivity() {

    companion object {
        //预览页面数据的字段(将SelectedPhotoBean对象序列化后传递给本页面)
        const val KEY_PREVIEW_DATA = "key_preview_data"
        const val TAG = "PreviewActivity"
    }

    private var photoBean: SelectedPhotoBean? = null

    private lateinit var image: ImageView

    private lateinit var mVideoView: VideoView

    /**
     * Parses localPath as a Uri and starts playback. Any exception from parsing or playing is
     * logged with its stack trace instead of crashing the page.
     */
    fun playVideo() {
        try {
            LogUtilFeedback.logTrace(TAG, "视频播放, 转化的地址是: ${Uri.parse(photoBean?.localPath)}")
            //将uri和video绑定
            mVideoView.setVideoURI(Uri.parse(photoBean?.localPath))
            mVideoView.start()
        } catch (e: Exception) {
            LogUtilFeedback.logWarning(TAG, "视频播放出现 异常: ${Log.getStackTraceString(e)}")
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //设置透明状态栏, 使图片沉浸式显示
        StatusBarLightingCompat.i(this, true, android.graphics.Color.parseColor("#00000000"))

        setContentView(R.layout.feedback_activity_preview)
        image = findViewById(R.id.previewImage)
        mVideoView = findViewById(R.id.videoView)

        val bundle: Bundle? = intent.extras
        photoBean =
            bundle?.getSerializable(KEY_PREVIEW_DATA) as? SelectedPhotoBean

        LogUtilFeedback.logTrace(TAG, "预览界面收到的服务是: $photoBean")

        if (photoBean == null) {
            finish()
        }

        //这里需要使用Glide进行图片的加载和显示
        if (photoBean?.type == FeedbackConsts.TYPE_VIDEO) {
            image.visibility = View.GONE
            mVideoView.visibility = View.VISIBLE
            playVideo()
        } else if (photoBean?.type == FeedbackConsts.TYPE_PHOTO) {
            image.visibility = View.VISIBLE
            mVideoView.visibility = View.GONE
            photoBean?.localPath?.let {
                val drawable = Glide.with(this).load(it)
                drawable.into(image) ?: finish()
            } ?: finish()
        }

        //点击后直接Finish
        val layout = findViewById<LinearLayout>(R.id.previewLayout)
        layout.setOnClickListener {
            LogUtilFeedback.logTrace(TAG, "点击 页面Finish")
            finish()
        }
    }
}
