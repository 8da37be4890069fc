/*
 * Checks a feedback form and sends it through the host's HTTP callback, then reports the outcome
 * to the view and to event tracking. restoreState reads launch parameters from a Bundle. submit
 * runs its checks in order: re-entry, text, attachments, login, then characters. It then joins the
 * attachment URLs, builds the request map, records a "submit" event and sends the request. The
 * submitting flag stays set from dispatch until onResult, so taps in between are dropped.
 */
package com.didi.freight.feedback.mvp

import android.content.Context
import android.os.Bundle
import com.didi.freight.feedback.FeedbackApp
import com.didi.freight.feedback.HttpCallback
import com.didi.freight.feedback.HttpResultCallback
import com.didi.freight.feedback.bean.FeedbackParams
import com.didi.freight.feedback.bean.SelectedPhotoBean
import com.didi.freight.feedback.util.FeedbackOmegaUtil
import com.didi.freight.feedback.util.LogUtilFeedback
import com.didi.freight.feedback.widget.FeedbackToastUtils
import java.io.Serializable

class FeedbackPresenterImpl(
    val context: Context,
    val mView: FeedbackContract.FeedbackView
) : FeedbackContract.FeedbackPresenter {

    /**
     * Set only once a request is actually dispatched, and cleared only in onResult.
     */
    private var submitting = false
    private var params: FeedbackParams? = null

    override fun restoreState(data: Bundle?) {
        if (data == null) {
            return
        }

        val obj: Serializable? = data.getSerializable("key_start_feedback_activity_param")
        // The safe cast gives null when the extra is missing or of another type, and it overwrites
        // any earlier params.
        this.params = obj as? FeedbackParams

        LogUtilFeedback.logTrace(TAG, "unwrapExtras(), 解开后的数据是: $params")
    }

    /**
     * 点击提交按钮
     *
     * @param content 内容
     * @param selectedList 包含图片或者视频对应的实体类
     * @param contact 选填写，用户的联系方式
     */
    override fun submit(content: String?, selectedList: List<SelectedPhotoBean>,
                        contact: String?) {

        if (submitting) {
            LogUtilFeedback.logTrace(TAG, "当前正在提交中")
            return
        }

        if (content.isNullOrEmpty()) {
            FeedbackToastUtils.showToastText(context, "请填写问题描述")
            return
        }

        // Length counts UTF-16 units, so one emoji counts as two characters here.
        if (content.length < 10) {
            FeedbackToastUtils.showToastText(context, "请填写不低于10个字的问题描述")
            return
        }

        if (selectedList.isEmpty()) {
            FeedbackToastUtils.showToastText(context, "请上传问题凭证")
            return
        }

        if (FeedbackApp.isLogin().not()) {
            FeedbackToastUtils.showToastText(context, "当前用户未登录,请在登录后再反馈问题")
            return
        }

        // 校验特殊符号、表情
        if(hasInvalidChars(content)){
            FeedbackToastUtils.showToastText(context, "提交内容包含特殊符号或表情，请修改后提交")
            return
        }

        // 提交用户填写信息
        val sb = StringBuilder()
        val size = selectedList.size
        // Joins URLs with ";" and no trailing separator, e.g. [a, b, c] gives "a;b;c", and a
        // single item gives just "a".
        for (i in 0 until size) {
            val item = selectedList[i]
            sb.append(item.remoteUrl)
            if (i < selectedList.size - 1) {
                sb.append(";")
            }
        }
        val url = sb.toString()
        LogUtilFeedback.logTrace(TAG, "图片的url: $sb")

        val param = HashMap<String, Any>()
        param["question"] = content
        param["picUrl"] = url
        param["osType"] = 2
        // Phone is sent only when non-null, so an empty string is still sent.
        contact?.let {
            param["phone"] = contact
        }

        val map = HashMap<String, Any>()
        map["ac"] = 0 // 0-提交  1-提交返回
        map["em"] = 0
        // This "submit" event is recorded before the callback check, so it fires even when no
        // request goes out.
        FeedbackOmegaUtil.trackEvent("tech_freight_feedback_request", map)


        val httpCallback: HttpCallback? = FeedbackApp.httpCallback

        if (httpCallback != null) {
            submitting = true
            httpCallback.request(param, object : HttpResultCallback{
                override fun onResult(errno: Int, success: Boolean, errmsg: String?) {
                    LogUtilFeedback.logTrace(TAG, "提交按钮, onSuccess() -> 返回内容: $errno, $errmsg ")
                    submitting = false

                    // A non-zero errno calls no view method; errno 0 with success false only hides
                    // the loading state.
                    if(errno == 0) {
                        if(success) {
                            mView.showSubmitSuccess()
                        } else {
                            mView.hideLoading()
                        }
                    }

                    val map = HashMap<String, Any>()
                    map["ac"] = 1 // 0-提交  1-提交返回
                    if( errmsg != null ) {
                        map["em"] = errmsg
                    }
                    // result depends only on errno, not on success.
                    map["result"] = if(errno == 0) 1 else -1
                    map["en"] = errno
                    FeedbackOmegaUtil.trackEvent("tech_freight_feedback_request", map)
                }
            })
        } else {
            // Nothing is sent, submitting stays false and the user sees no toast.
            LogUtilFeedback.logWarning(TAG, "宿主App没有实现网络接口回调类")
        }
    }

    /*-------------------------------------以下是校验字符是否合法-------------------------------------*/

    fun hasInvalidChars(`val`: String): Boolean {
        val len = `val`.length
        for (i in 0 until len) {
            // For a surrogate pair such as U+1F600, index i yields the full code point, truncated
            // by toChar to 0xF600. That value is accepted, but index i+1 yields the lone low
            // surrogate 0xDE00, which is rejected.
            if (!isValidChar(`val`.codePointAt(i).toChar())) {
                return true
            }
        }
        return false
    }

    fun isValidChar(c: Char): Boolean {
        // Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD, and rejects other control
        // characters such as 0x01, all surrogates, and 0xFFFE and 0xFFFF.
        return c.toInt() == 0x0
                || c.toInt() == 0x9 // \t
                || c.toInt() == 0xA // \n
                || c.toInt() == 0xD // \r
                || c.toInt() in 0x20..0xD7FF
                || c.toInt() in 0xE000..0xFFFD
                || c.toInt() in 0x10000..0x10FFFF
    }

    companion object{
        const val TAG = "FeedbackPresenterImpl"
    }
}
