/*
 * Runs the feedback form, which takes a question text, an optional phone number and up to four
 * uploaded photos or videos, and hands them to the presenter on submit. Tapping the trailing "+"
 * cell checks media permissions, then picks a source (a photo/video dialog when the remote toggle
 * is on, otherwise the album) and launches the picker through ActivityLauncher. onPickResult turns
 * the returned Uri into a File, compresses and uploads it with ImageUploadUtil, and on success
 * appends a SelectedPhotoBean to selectedPhotos. selectedPhotos is the shared state:
 * refreshPhotoList gives the grid a copy of it plus a placeholder, grid positions index straight
 * into it, and submit and the back check both read it.
 */
package com.didi.freight.feedback

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.freight.feedback.bean.SelectedPhotoBean
import com.didi.freight.feedback.mvp.FeedbackContract
import com.didi.freight.feedback.mvp.FeedbackPresenterImpl
import com.didi.freight.feedback.net.ImageUploadUtil
import com.didi.freight.feedback.util.ActivityLauncher
import com.didi.freight.feedback.util.FeedbackOmegaUtil
import com.didi.freight.feedback.util.ImageUtils
import com.didi.freight.feedback.util.LogUtilFeedback
import com.didi.freight.feedback.util.UIThreadUtil
import com.didi.freight.feedback.util.UriUtils
import com.didi.freight.feedback.widget.FeedbackCommonDialog
import com.didi.freight.feedback.widget.FeedbackToastUtils
import com.didi.freight.feedback.widget.PhotoVideoDialog
import com.didi.freight.feedback.widget.ProcessDialog
import java.io.File
import java.util.LinkedList

/**
 * 问题反馈页面
 */
class FeedbackActivity : AppCompatActivity(), View.OnClickListener, FeedbackContract.FeedbackView {
    /**
     * File Uri of the temp image created on every launchImagePicker call; onPickResult falls back
     * to it when the result intent carries no data Uri, as with a camera capture.
     */
    private var cameraImageUri: Uri? = null

    /**
     * 添加手机号
     */
    private lateinit var phoneViewGroup: ViewGroup

    /**
     * 输入的问题的编辑框
     */
    private lateinit var questionEditText: EditText

    /**
     * 记录输入字数的文本
     */
    private lateinit var textCountView: TextView

    /**
     * 照片
     */
    private lateinit var photoGridView: GridView

    /**
     * 手机号的Editext
     */
    private lateinit var phoneEditText: EditText

    /**
     * logtag
     */
    private val logTag: String = "FeedbackActivity"

    /**
     * 本页的Presenter
     */
    private lateinit var presenter: FeedbackContract.FeedbackPresenter

    /**
     * 已选图片信息列表, 包含已加载未上传的数据
     */
    private var selectedPhotos: LinkedList<SelectedPhotoBean> = LinkedList()

    /**
     * 选取照片
     */
    private var selectPhotoAdapter: SelectPhotoAdapter? = null

    /**
     * 对话框
     */
    private var feedbackDialog: FeedbackCommonDialog? = null

    /**
     * 处理进度的progressdialog
     */
    private var processDialog: ProcessDialog? = null

    /**
     * 存储权限
     */
    private val REQUEST_STORAGE_PERMISSION = 1
    /**
     * Request code passed by requestMediaPermissions and matched in onRequestPermissionsResult to
     * resume the media flow.
     */
    private val REQUEST_MEDIA_PERMISSION = 2

    /**
     * Order matters: every view field is lateinit, so all findViewById calls must run before
     * initView and setupPhotoGrid read them, or an UninitializedPropertyAccessException is thrown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏
        StatusBarLightingCompat.i(this, true, Color.parseColor("#FFFFFF"))
        //加载视图
        setContentView(R.layout.feedback_activity_feedback)
        //初始化处理类
        presenter = FeedbackPresenterImpl(this, this)
        // 初始化上一界面传递过来的数据
        presenter.restoreState(intent.extras)
        //初始化控件
        photoGridView = findViewById(R.id.photoGridView)
        phoneEditText = findViewById(R.id.phoneEt)
        questionEditText = findViewById(R.id.questionEt)
        textCountView = findViewById(R.id.textCountTv)
        phoneViewGroup = findViewById(R.id.phoneViewGroup)
        //初始化View的ViewGroup
        initView()
        //初始化 照片列表，默认加一个+的
        setupPhotoGrid()
        FeedbackOmegaUtil.trackEvent("freight_hyopen_feedback_page_sw")
    }

    /**
     * 初始化View的ViewGroup
     */
    private fun initView() {

        // The phone input row is hidden only for the driver app type and shown for every other
        // type.
        if (FeedbackApp.appType == AppType.FREIGHT_DRIVER) {
            phoneViewGroup.visibility = View.GONE
        } else {
            phoneViewGroup.visibility = View.VISIBLE
        }

        // After each edit the counter shows the current length over 200, e.g. 37 characters gives
        // "37/200"; this watcher only displays the count and does not cut the text.
        questionEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val editStr = questionEditText.text.toString()
                val questionLength = editStr.length
                val textDesc = "$questionLength/200"
                textCountView.text = textDesc
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * 显示提交成功的对话框
     */
    override fun showSubmitSuccess() {
        // The dialog is kept in a field so the yes-button listener can dismiss it and clear the
        // reference before finishing the page.
        feedbackDialog = FeedbackCommonDialog(this)
            .setTitle("问题反馈成功")
            .setMessage("您的问题已反馈成功，后续平台将基于您的建议进行优化")
            .setYesButton("返回上一级页面", View.OnClickListener {
                if (feedbackDialog != null) {
                    feedbackDialog?.dismiss()
                    feedbackDialog = null
                }
                //关闭当前页面
                finish()
            })
        (feedbackDialog as FeedbackCommonDialog).show()
    }


    /**
     * Collects only the permissions not yet granted; if none remain it goes straight to
     * chooseMediaSource, otherwise it requests just the missing ones and the flow resumes in
     * onRequestPermissionsResult.
     */
    private fun requestMediaPermissions() {
        val permissions = getRequiredPermissions()
        val deniedPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission)
            }
        }
        if (deniedPermissions.isEmpty()) {
            chooseMediaSource() // 已有权限，直接弹窗/跳转
        } else {
            ActivityCompat.requestPermissions(this, deniedPermissions.toTypedArray(), REQUEST_MEDIA_PERMISSION)
        }
    }

    /**
     * The temp file and cameraImageUri are set before launching so the result handler has a
     * fallback Uri. With both flags the chooser shows the album as the main intent and the camera
     * as an extra choice; with one flag that intent is used alone. needAlbum is passed on as the
     * compress flag, so album photos are compressed before upload.
     */
    private fun launchImagePicker(needCamera: Boolean, needAlbum: Boolean) {
        val photoFile = ImageUtils.createTempImageFile()
        val cameraIntent = if (needCamera) ImageUtils.buildImageCaptureIntent(this, photoFile) else Intent()
        cameraImageUri = Uri.fromFile(photoFile)
        val albumIntent = Intent(Intent.ACTION_PICK, null).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        val finalIntent = if (needCamera && needAlbum) {
            Intent(Intent.ACTION_CHOOSER).apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(cameraIntent))
                putExtra(Intent.EXTRA_INTENT, albumIntent)
            }
        } else if (needCamera) {
            cameraIntent
        } else if (needAlbum) {
            albumIntent
        } else null
        ActivityLauncher.from(this).launch(finalIntent, object : ActivityLauncher.Callback {
            override fun onResult(resultCode: Int, data: Intent?) {
                onPickResult(resultCode, data, "photo", needAlbum)
            }
        })
    }

    /**
     * Video leads to chooseVideo; photo opens the album picker only, with no camera option.
     */
    private fun showPhotoVideoDialog() {
        val dialog = PhotoVideoDialog(this)
        dialog.setVideoCallback(object : PhotoVideoDialog.SingleCallback {
            override fun onResult(result: String?) {
                LogUtilFeedback.logTrace(logTag, "选择了 视频")
                chooseVideo()
            }
        })
        dialog.setPhotoCallback(object : PhotoVideoDialog.SingleCallback {
            override fun onResult(result: String?) {
                LogUtilFeedback.logTrace(logTag, "选择了 图片")
                launchImagePicker(needCamera = false, needAlbum = true)
            }
        })
        dialog.show()
    }

    private fun chooseMediaSource() {
        // The dialog with a video option appears only when the toggle check returns exactly true;
        // a false result or a null callback falls back to the photo album.
        if (FeedbackApp.apolloCallback?.checkToggle("freight_feedback_video_enable") == true) {
            showPhotoVideoDialog()
        }else{
            launchImagePicker(needCamera = false, needAlbum = true)
        }
    }

    /**
     * 拉起图库选视频
     */
    private fun chooseVideo() {
        // Video results go to onPickResult with type "video" and the compress flag false.
        LogUtilFeedback.logTrace(logTag, "enter chooseVideo()")
        val intentChooseVideo = Intent(Intent.ACTION_PICK, null)
        intentChooseVideo.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
        ActivityLauncher.from(this).launch(intentChooseVideo, object : ActivityLauncher.Callback {
            override fun onResult(resultCode: Int, data: Intent?) {
                onPickResult(resultCode, data, "video", false)
            }
        })
    }

    private fun handleBackPressed() {
        val question = questionEditText.text.toString().trim()
        // The text is trimmed, so whitespace-only input counts as empty; the page closes without
        // asking only when there is no text and no uploaded item. Items still uploading are not in
        // selectedPhotos yet and do not count.
        if (question.isEmpty() && selectedPhotos.size == 0) {
            finish()
        } else {
            AlertDialog.Builder(this)
                .setTitle("是否确认返回?")
                .setMessage("您当前填写的内容还未提交,退出后将不会保存")
                .setCancelable(false)
                .setPositiveButton("确认退出") { dialog, which ->
                    dialog?.dismiss()
                    finish()
                }
                .setNegativeButton("继续填写") { dialog, which ->
                    dialog?.dismiss()
                }
                .show()
        }
    }

    /**
     * 处理图片和视频的ActivityResult
     * @param data 选择的链接
     * @param type 文件类型, 目前支持 video 和 photo 两种.
     */
    private fun onPickResult(resultCode: Int, data: Intent?, type: String, dealCompress: Boolean) {
        // Any result other than RESULT_OK, including a cancelled picker, ends here with nothing
        // added.
        if (resultCode != RESULT_OK) {
            LogUtilFeedback.logTrace(logTag, "dealPhotoOrVideoActivityResult(), 处理结果不OK")
            return
        }

        var array: Array<Uri?>?

        // 拍照返回时data为空, 使用拍照前创建的cameraImageUri
        var result: String? = null
        // When the intent has a data Uri, the clip items are collected first, but a non-null
        // dataString then replaces them with that single parsed Uri.
        if (data != null && data.data != null) {
            result = data.dataString
            val clipData = data.clipData
            array = clipData?.let {
                Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
            }

            if (result != null) {
                array = arrayOf(Uri.parse(result))
            }

            if (array != null) {
                LogUtilFeedback.logTrace(logTag, "处理ActivityResult结果:长度:${array.size}\t 具体内容是:$array")
            }
        } else {
            // No data Uri: the Uri recorded by launchImagePicker is used instead.
            array = arrayOf(cameraImageUri)
        }

        // Only the first Uri is converted and uploaded; further selected items are ignored.
        if (array != null && array.isNotEmpty()) {
            val targetFile: File = UriUtils.uri2File(this, array[0])

            LogUtilFeedback.logTrace(logTag, "返回结果存在:targetFile:${targetFile.absolutePath}")
            // Photos pass the compress flag on. Code 0 means failure; any other code, null
            // included, adds a bean with the thumbnail url and id, no full url, and the url id.
            if (TextUtils.equals(type, "photo")) {
                // 图片 进行压缩加上传
                ImageUploadUtil.compressImageAndUpload(this, targetFile, dealCompress, object : ImageUploadUtil.UploadPhotoListener{
                    override fun onUploadResult(thumbUrl: String?, thumbId: String?, url: String?, urlId: String?, code: Int?) {
                        if (code == 0) {
                            FeedbackToastUtils.showToastText(this@FeedbackActivity, "上传失败，请重试")
                        }else{
                            val bean = SelectedPhotoBean( thumbUrl, thumbId, null, urlId, "photo")
                            selectedPhotos.add(bean)
                            refreshPhotoList()
                            LogUtilFeedback.logTrace(logTag, "图片 压缩上传成功的回调: $bean")
                        }
                    }

                })
            } else {
                //弹出處理進度的progressdialog
                processDialog = ProcessDialog(this)
                // The progress dialog is shown only for videos.
                processDialog?.showDialog()
                val timeStart = System.currentTimeMillis()
                ImageUploadUtil.compressVideoAndUpload(this, targetFile, object : ImageUploadUtil.UploadPhotoListener {

                    override fun onUploadResult(thumbUrl: String?, thumbId: String?, url: String?, urlId: String?, code: Int?) {
                        //先关闭progressdialog
                        UIThreadUtil.getInstance().runOnUiThread {
                            if (processDialog != null) {
                                processDialog?.dismissDialog()
                                processDialog = null
                            }
                        }
                        // Code -1 means the video is too large (over 20M per the toast), 0 means
                        // the upload failed, and any other value adds a video bean with the full
                        // url and logs the elapsed time from timeStart.
                        when (code) {
                            -1 -> FeedbackToastUtils.showToastText(this@FeedbackActivity, "视频大小限制20M以内")
                            0 -> FeedbackToastUtils.showToastText(this@FeedbackActivity, "上传失败，请重试")
                            else -> {
                                val bean = SelectedPhotoBean(thumbUrl, thumbId, url, urlId, "video")
                                selectedPhotos.add(bean)
                                refreshPhotoList()
                                LogUtilFeedback.logTrace(logTag, "video 压缩上传成功的回调:$bean")
                                LogUtilFeedback.logTrace(logTag, "video 压缩+上传  共计耗时:${System.currentTimeMillis() - timeStart}")
                            }
                        }
                    }
                })

            }
        } else {
            LogUtilFeedback.logWarning(logTag, "dealPhotoOrVideoActivityResult(), result结果不太对")
        }
    }

    /**
     * API 33 and above asks for the separate image and video read permissions, API 29 to 32 only
     * for external storage read, and older versions for both storage read and write.
     */
    private fun getRequiredPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * 初始化照片控件
     */
    private fun setupPhotoGrid() {
        // 添加一个加号 用于添加图片
        val selectedPhotoLists = LinkedList<SelectedPhotoBean>()
        // The adapter starts with one empty bean, which the grid shows as the "+" add cell.
        selectedPhotoLists.add(SelectedPhotoBean())

        selectPhotoAdapter = SelectPhotoAdapter(this, selectedPhotoLists)
        selectPhotoAdapter!!.setListeners(
                object : SelectPhotoAdapter.ItemListener {
                    override fun onClick(position: Int) {
                        LogUtilFeedback.logTrace(logTag, "普通，点击位置: $position")
                        // The placeholder is always the last cell, so a position below
                        // selectedPhotos.size is a real item and anything else is "+"; e.g. with 2
                        // items the grid has 3 cells and tapping index 2 starts the picker.
                        if (position >= selectedPhotos.size) {
                            //去拉起链接选择框
                            requestMediaPermissions()
                        } else {
                            val bean = selectedPhotos[position]
                            LogUtilFeedback.logTrace(logTag, "普通, 点击位置是: $bean")
                            // 跳转到详情页
                            val bundle = Bundle()
                            // The preview page receives the tapped bean as a Serializable under
                            // "key_preview_data".
                            bundle.putSerializable("key_preview_data", bean)
                            val intent = Intent(this@FeedbackActivity, FeedbackPreviewActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                },
                object : SelectPhotoAdapter.DeleteListener {
                    override fun onDelete(position: Int) {
                        LogUtilFeedback.logTrace(logTag, "Delete, 点击位置:$position")
                        // The grid index equals the list index, so the item is removed by position
                        // and the grid is rebuilt.
                        selectedPhotos.removeAt(position)
                        refreshPhotoList()
                    }
                }
        )
        photoGridView.adapter = selectPhotoAdapter
    }

    /**
     * 刷新照片列表, 包括加入+图片
     */
    private fun refreshPhotoList() {
        // The adapter gets a fresh copy, never selectedPhotos itself, so later changes to the list
        // reach the grid only through this method.
        val selectedPhotoLists = LinkedList<SelectedPhotoBean>()
        selectedPhotoLists.addAll(selectedPhotos)

        // The "+" cell is added only below four items: 3 items give 4 cells including "+", while 4
        // items give 4 cells with no "+", which stops further picks.
        if (selectedPhotos.size < 4) {
            selectedPhotoLists.add(SelectedPhotoBean())
        }
        selectPhotoAdapter?.setData(selectedPhotoLists)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Question and phone are trimmed and passed with the live selectedPhotos list; any
            // validation and the later callbacks such as showSubmitSuccess come from the
            // presenter.
            R.id.submitBtn -> {
                LogUtilFeedback.logTrace(logTag, "点击提交按钮")
                //去提交啊
                val question = questionEditText.text.toString().trim()
                val phone = phoneEditText.text.toString().trim()
                presenter.submit(question, selectedPhotos, phone)
                FeedbackOmegaUtil.trackEvent("freight_hyopen_feedback_submit_ck")
            }
            R.id.backImage -> handleBackPressed()
            else -> {}
        }
    }

    /**
     * The back key is routed to handleBackPressed and consumed by returning true, so the default
     * back handling does not also close the page; other keys fall through to the superclass.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                handleBackPressed()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 申请权限之后的回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result must be granted; a single denial shows a toast and stops, otherwise the
        // media source choice continues.
        if (requestCode == REQUEST_MEDIA_PERMISSION) {
            // 检查是否有任一权限被拒绝
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    FeedbackToastUtils.showToastText(this@FeedbackActivity, "需要媒体访问权限才能选择照片和视频")
                    return
                }
            }
            // 权限已授予，可以执行选择照片/视频的操作
            chooseMediaSource()
        }else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // This branch requires both the first and second results to be granted before
            // continuing to the media source choice.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                LogUtilFeedback.logTrace(logTag, "获取权限")
                chooseMediaSource()
            } else {
                FeedbackToastUtils.showToastText(this, "请在设置中打开存储权限")
            }
        }
        return
    }

    /**
     * Here hiding the loading state closes the whole page.
     */
    override fun hideLoading() {
        finish()
    }

    /**
     * Exposes the tag used for this page's log lines.
     */
    fun getLogTag():String {
        return logTag
    }
}
