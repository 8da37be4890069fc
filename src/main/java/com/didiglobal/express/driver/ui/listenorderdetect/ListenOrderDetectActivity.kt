/*
 * Runs a device check before order listening. It fetches check data from the server, rebuilds one
 * group's items from this phone's own permission and settings state, and counts the problems. It
 * then either animates the check item by item or shows the results at once. loadData is the single
 * entry point: onCreate, both recheck buttons, the error page retry and onResume all go through
 * it. loadData resets groupInfos, answers and completedTotal, which the adapter and the animation
 * callbacks then fill and read. The header shows the progress view while the animation runs and a
 * green or red result header afterwards. errorView covers the page on network or request failure.
 */
package com.didiglobal.express.driver.ui.listenorderdetect

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.didichuxing.kop.ErrorBean
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.http.EDHttpListener
import com.didiglobal.express.driver.manager.API
import com.didiglobal.express.driver.ui.base.BaseActivity
import com.didiglobal.express.driver.ui.listenorderdetect.adapter.DetectGroupAdapter
import com.didiglobal.express.driver.ui.listenorderdetect.bean.Answer
import com.didiglobal.express.driver.ui.listenorderdetect.bean.DetectDataBean
import com.didiglobal.express.driver.ui.listenorderdetect.bean.GroupInfo
import com.didiglobal.express.driver.ui.listenorderdetect.bean.GroupStatus
import com.didiglobal.express.driver.ui.listenorderdetect.bean.TargetInfo
import com.didiglobal.express.driver.utils.DensityUtil
import java.util.HashMap

// 听单检测页面
// 状态机：顶部卡片由 progressView / resultOkHeader / resultErrorHeader 三者之一控制可见性
class ListenOrderDetectActivity : BaseActivity() {

    private var progressView: DetectProgressView? = null
    private var viewMargin300: View? = null
    private var viewMargin160: View? = null
    private var recyclerView: ListView? = null
    private var adapter: DetectGroupAdapter? = null
    private var checkingBg: ImageView? = null
    private var reCheckBtn: TextView? = null
    private var errRecheckBtn: TextView? = null
    private var resultOkHeader: RelativeLayout? = null
    private var resultErrorHeader: RelativeLayout? = null
    private var errorCountText: TextView? = null

    // 异常页
    private var errorView: RelativeLayout? = null
    private var errorText: TextView? = null
    private var actionButton: TextView? = null

    // 状态
    var isPaused = false
    /**
     * Set when the user leaves for the system settings page. The next onResume passes it to
     * loadData as initialLoad, so the animation replays, and then clears it.
     */
    var openSettingsOnResume = false
    /**
     * Running sum of answers from targets whose highlight has finished, shown in the progress
     * view. loadData resets it to zero.
     */
    var completedTotal = 0
    /**
     * The same list instance is handed to the adapter on every refresh. loadData clears and
     * refills it, so the adapter always reads the newest groups.
     */
    val groupInfos = mutableListOf<GroupInfo>()
    /**
     * Collects every answer of every target in onDetectDataLoaded. Its size is the final count
     * shown once the animation ends.
     */
    val answers = mutableListOf<Answer>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 由系统恢复重建时直接关闭
        if (savedInstanceState != null) {
            finish()
            return
        }
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // This assignment replaces the previous flags. The content lays out under a transparent
        // status bar with light-status-bar icons.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        setContentView(R.layout.activity_listen_order_detect)
        initViews()
        TraceHelper.trackListenOrderSw()
        loadData(true)
    }

    private fun initViews() {
        recyclerView = findViewById(R.id.recyclerview)
        progressView = findViewById(R.id.progress_bar)
        viewMargin300 = findViewById(R.id.view_margin_300)
        viewMargin160 = findViewById(R.id.view_margin_160)
        checkingBg = findViewById(R.id.checking_bg)
        resultOkHeader = findViewById(R.id.result_ok_header)
        resultErrorHeader = findViewById(R.id.result_error_header)
        reCheckBtn = findViewById(R.id.re_check_btn)
        errRecheckBtn = findViewById(R.id.err_recheck_btn)

        errorCountText = findViewById(R.id.tv_error_count)

        errorView = findViewById(R.id.error_view)
        // Only visibility is touched when show is false, so errorText and actionButton may still
        // be unset here.
        showErrorView(false, false)
        errorText = findViewById(R.id.tv_error)
        actionButton = findViewById(R.id.btn_action)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        adapter = DetectGroupAdapter(this)
        recyclerView?.setAdapter(adapter)

        // Matches the loading header that the first loadData(true) shows.
        viewMargin300?.visibility = View.VISIBLE

        errRecheckBtn?.setOnClickListener {
            TraceHelper.trackListenOrderAgain(true)
            loadData(true)
        }
        reCheckBtn?.setOnClickListener {
            TraceHelper.trackListenOrderAgain(false)
            loadData(true)
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        // isPaused is set on the first pause and never cleared, so every resume after that
        // reloads. The resume right after onCreate does not reload, because onCreate already
        // requested the data.
        if (isPaused) {
            loadData(openSettingsOnResume)
            openSettingsOnResume = false
        }
    }

    /**
     * @param initialLoad true=播放检测动画；false=直接展示检测结果
     */
    private fun loadData(initialLoad: Boolean) {
        // 网络异常优先提示
        if (DispatchManager.isNetworkUnavailable(this)) {
            showErrorView(true, true)
            return
        }
        // Shared state is reset before the request. The success callback refills it.
        groupInfos.clear()
        answers.clear()
        completedTotal = 0

        API.fetchDetectData(this, object : EDHttpListener<DetectDataBean>() {
            override fun onSuccess(result: DetectDataBean) {
                // prepareBean returns null only when the result itself is null.
                var bean = prepareBean(result)
                if (bean != null) {
                    bean.groupInfos?.let { groupInfos.addAll(it) }
                    adapter?.setGroupInfos(groupInfos)
                    if (initialLoad) onDetectDataLoaded(bean) else showCompleted(bean)
                }
                // The error view is hidden and the result is reported even when bean is null.
                showErrorView(false, false)
                reportResult(bean)
            }

            override fun onFailure(error: ErrorBean<*>?) {
                showErrorView(true, false)
            }
        })
    }

    private fun prepareBean(bean: DetectDataBean?): DetectDataBean? {
        // 按本机状态重新组装 1002 分组的检测项，再统计异常数量
        filterGroup(bean)
        // filterGroup accepts null, so it can run before this null check.
        bean ?: return null
        bean.groupInfos?.forEach { groupInfo ->
            val targetInfos = groupInfo.targetInfos
            groupInfo.expend = true

            targetInfos?.forEach { targetInfo ->
                val size = targetInfo.answers?.size ?: 0
                // Error counts equal answer counts. For example, targets with 2 and 0 answers get
                // errorCount 2 and 0, the group's count rises by 2, and that is added to the
                // bean's total.
                groupInfo.errorCount += size
                targetInfo.errorCount = size
            }
            bean.errorCount += groupInfo.errorCount
        }

        return bean
    }

    /** 找到 groupId 为 1002 的分组并重新组装其检测项 */
    private fun filterGroup(bean: DetectDataBean?) {
        // Only the first group whose groupId is 1002 is rebuilt. Every other group keeps the
        // answers the server sent.
        bean?.groupInfos?.firstOrNull { it.groupId == 1002 }?.let {
            filterAnswers(it)
        }
    }

    /** 单个目标检测动画 */
    private fun highlightTarget(
        step: Int,
        targets: List<TargetInfo>,
        detectData: DetectDataBean, delayMs: Long
    ) {
        // A step at or past the end of targets changes nothing.
        if (step < targets.size) {
            val targetInfo = targets[step]
            detectData.groupInfos?.forEach { group ->
                group.targetInfos?.let { items ->
                    for (item in items) {
                        // Targets are matched by targetId across all groups. The break leaves only
                        // the current group's loop, so later groups are searched too.
                        if (targetInfo.targetId == item.targetId) {
                            item.status = GroupStatus.STATUS_CHECKING
                            adapter?.setGroupInfos(groupInfos)
                            recyclerView?.smoothScrollBy(DensityUtil.INSTANCE.dpToPx(20f), delayMs.toInt())
                            // After delayMs the item switches to its result state and adds its
                            // answer count to completedTotal, and the adapter is refreshed.
                            Handler().postDelayed({
                                item.status = GroupStatus.STATUS_RESULT
                                completedTotal += item.answers?.size ?: 0
                                progressView?.setResultText(completedTotal)
                                adapter?.setGroupInfos(groupInfos)
                            }, delayMs)
                            break
                        }
                    }
                }
            }
        }
        targets.forEach { item -> item.answers?.size }
    }

    /** 首次检测 */
    private fun onDetectDataLoaded(detectData: DetectDataBean) {
        // Switches the header to the loading state. The error count is not used in this state.
        updateHeader(true, 0)

        var targets: MutableList<TargetInfo> = mutableListOf()
        detectData.groupInfos?.forEach { group ->
            group.targetInfos?.forEach { item ->
                item.status = GroupStatus.STATUS_NONE
                targets.add(item)
                item.answers?.let { answers.addAll(it) }
            }
        }
        val step = detectData.checkSum
        // Integer division. With checkSum 5, this gives 3000 / 5 / 2 = 300 ms, used both as the
        // scroll duration and as the delay before an item shows its result.
        val delayMs = 3000L / step / 2
        // Each non-final step highlights one target. The end step switches to the result view and
        // scrolls back to the top.
        progressView?.startLoading(step, 3000L) { currentStep, end ->
            if(end){
                showCompleted(detectData)
                progressView?.setShadowVisible(false)
                // Replaces the running completedTotal with the total number of answers collected.
                progressView?.setResultText(answers.size)
                recyclerView?.post {
                    recyclerView?.smoothScrollToPosition(0, 0)
                }
            }else{
                progressView?.setShadowVisible(true)
                highlightTarget(currentStep, targets, detectData, delayMs)
            }
        }
    }

    private fun showCompleted(detectData: DetectDataBean) {
        // The header colour follows bean.errorCount. Every group and target then moves to the
        // answer-showing state, expanded.
        updateHeader(false, detectData.errorCount)
        detectData.groupInfos?.forEach { group ->
            group.status = GroupStatus.STATUS_SHOW_ANSWERS
            group.expend = true
            group.targetInfos?.forEach { item ->
                item.status = GroupStatus.STATUS_SHOW_ANSWERS
            }
        }
        // groupInfos holds the same group objects as detectData, because loadData added them from
        // the bean.
        adapter?.setGroupInfos(groupInfos)
    }

    /** 按本机状态重新组装检测项的 answers */
    private fun filterAnswers(fatherGroup: GroupInfo) {
        // Each target is re-added in its original order, and the group's list is replaced at the
        // end.
        val targetInfos: MutableList<TargetInfo> = mutableListOf()
        // 按 answerId 索引所有 answers
        val answerMap = HashMap<Any, Answer>()
        // If two answers share an answerId, the later one wins.
        fatherGroup.targetInfos?.forEach {
            it.answers?.forEach { an -> answerMap[an.answerId] = an }
        }

        fatherGroup.targetInfos?.forEach { targetInfo: TargetInfo ->
            when (targetInfo.targetId) {
                10004 -> {
                    var anwers: MutableList<Answer> = mutableListOf()
                    // If permissions are missing and location is unavailable, both answers are
                    // kept and resultStatus becomes 2. With neither problem, the list is empty and
                    // resultStatus becomes 1.
                    if (!DispatchManager.hasAllLocationPermissions(this)){
                        answerMap[100009]?.let {
                            anwers.add(it)
                        }
                    }
                    if (!DispatchManager.isLocationAvailable(this)) {
                        answerMap[100010]?.let {
                            anwers.add(it)
                        }
                    }
                    targetInfo.resultStatus = if (anwers.isEmpty()) 1 else 2
                    targetInfo.answers = anwers
                }
                10005 -> {
                    // This target keeps its server answers and is always marked 1. Target ids not
                    // listed here are left unchanged.
                    targetInfo.resultStatus = 1
                }
                10007 -> {
                    var anwers: MutableList<Answer> = mutableListOf()
                    // Answers are added in this order: power save, do-not-disturb, then missing
                    // notification permission.
                    if (DispatchManager.isPowerSaveMode(this)) {
                        answerMap[100013]?.let {
                            anwers.add(it)
                        }
                    }
                    if (DispatchManager.isDoNotDisturbEnabled(this)) {
                        answerMap[100012]?.let {
                            anwers.add(it)
                        }
                    }
                    if (!DispatchManager.hasNotificationPermission(this)) {
                        answerMap[100014]?.let {
                            anwers.add(it)
                        }
                    }
                    targetInfo.resultStatus = if (anwers.isEmpty()) 1 else 2
                    targetInfo.answers = anwers
                }
            }
            targetInfos.add(targetInfo)
        }
        fatherGroup.targetInfos = targetInfos
    }

    private fun reportResult(detectData: DetectDataBean?) {
        // Both outcomes of the upload are ignored.
        API.uploadDetectResult(this, detectData, object : EDHttpListener<Boolean>() {
            override fun onSuccess(result: Boolean?) {}

            override fun onFailure(error: ErrorBean<*>?) {}
        })
    }

    /**
     * 切换头部
     * @param inLoading true=正在检测(progress动画态) / false=检测完成(结果头部静态态)
     */
    private fun updateHeader(inLoading: Boolean, errorNums: Int) {
        // True shows the progress header. False hides it and picks the result header from
        // errorNums.
        if (inLoading) {
            viewMargin300?.visibility = View.VISIBLE
            progressView?.visibility = View.VISIBLE
            checkingBg?.visibility = View.VISIBLE

            viewMargin160?.visibility = View.GONE
            resultOkHeader?.visibility = View.GONE
            resultErrorHeader?.visibility = View.GONE
        } else {
            viewMargin300?.visibility = View.GONE
            progressView?.visibility = View.GONE
            checkingBg?.visibility = View.GONE

            viewMargin160?.visibility = View.VISIBLE
            // 检测结果有异常时显示红色头部,否则显示绿色头部
            if (errorNums > 0) {
                resultOkHeader?.visibility = View.GONE
                resultErrorHeader?.visibility = View.VISIBLE
                // For example, errorNums 3 shows the red header with the text 3.
                errorCountText?.text = errorNums.toString()
            } else {
                resultOkHeader?.visibility = View.VISIBLE
                resultErrorHeader?.visibility = View.GONE
            }
        }
    }

    /** 切换异常页显示 */
    private fun showErrorView(show: Boolean, networkError: Boolean) {
        errorView?.setVisibility(if (show) View.VISIBLE else View.GONE)
        if (!show) return
        // A network error sends the user to system settings and flags an animated reload on
        // return. Any other error retries right away with the animation.
        if (networkError) {
            errorText?.setText("您的网络异常，请检查网络设置")
            actionButton?.setText("去设置")
            actionButton?.setOnClickListener {
                // 跳转到系统飞行模式设置页
                startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
                // onResume reads this flag when the user comes back from the settings page.
                openSettingsOnResume = true
            }
        } else {
            errorText?.setText("系统异常，请点击重试")
            actionButton?.setText("点击重试")
            // 重试
            actionButton?.setOnClickListener { loadData(true) }
        }
    }

    companion object {
        /** 启动检测页 */
        fun start(context: Context) {
            val intent = Intent(context, ListenOrderDetectActivity::class.java)
            // NEW_TASK lets this start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
