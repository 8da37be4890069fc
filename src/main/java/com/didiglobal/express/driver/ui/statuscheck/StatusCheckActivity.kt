/*
 * Runs a status check in order: first the network, then account and car, showing each result on
 * its item and on the progress view. On create, the items slide in from the right edge one after
 * another. Checks run on every resume and skip cases already in completedCases, so a return to the
 * screen retries only the cases that did not pass. The network check is local and stops the rest
 * when it fails; account and car share one driver-status request, guarded by checking. Progress
 * goes to 20 after the network passes and to 60 after the account result, and the recheck button
 * clears all state and starts over.
 */
package com.didiglobal.express.driver.ui.statuscheck

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import com.didi.sdk.messagecenter.MessageCenter
import com.didichuxing.kop.ErrorBean
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.databinding.ActivityStatusCheckBinding
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.http.EDHttpListener
import com.didiglobal.express.driver.http.response.LoginGetDriverStatusApiResponse
import com.didiglobal.express.driver.manager.API
import com.didiglobal.express.driver.manager.DriverManager
import com.didiglobal.express.driver.ui.base.BaseActivity
import com.didiglobal.express.driver.util.NetworkUtil
import com.didiglobal.express.driver.utils.ToastUtils
import com.didiglobal.express.driver.utils.UIUtils

class StatusCheckActivity : BaseActivity() {
    lateinit var binding: ActivityStatusCheckBinding

    /**
     * Screen width, used as the starting translationX so items begin off screen to the right.
     */
    private var translationOffset = 0F

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Slides the view from translationOffset to 0 while fading it in over 350 ms; the end callback
     * chains the network, account and car slide-ins.
     */
    private fun animateItemIn(view: View, callback: (() -> Unit)? = null) {
        val translation = ObjectAnimator.ofFloat(view, "translationX", translationOffset, 0F)
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F)
        AnimatorSet().apply {
            play(translation).with(alpha)
            duration = 350
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    callback?.invoke()
                }
            })
            start()
        }
    }

    /**
     * Cases that passed; runPendingChecks skips them and resetAndRecheck clears them.
     */
    private val completedCases = mutableListOf<CheckCase>()
    /**
     * Set when the status request starts and cleared only by resetAndRecheck, so later resumes do
     * not send the request again.
     */
    private var checking = false

    private fun startAccountAnimation() {
        animateItemIn(binding.itemAccount) {
            startCarAnimation()
        }
    }

    private fun startCarAnimation() {
        animateItemIn(binding.itemCar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translationOffset =
            UIUtils.getScreenWidth(this).toFloat()
        binding = ActivityStatusCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener(::onBackClick)
        binding.progressView.setRecheckListener(this::resetAndRecheck)
        with(binding) {
            itemNetwork.setCase(CheckCase.NETWORK)

            itemCar.setCase(CheckCase.CAR)
            // itemNetwork gets no offset here because animateItemIn starts its slide from
            // translationOffset.
            itemCar.translationX = translationOffset

            itemAccount.translationX = translationOffset
            itemAccount.setCase(CheckCase.ACCOUNT)
        }

        // Items start as WAITING until a check reports.
        resetItems()
        animateItemIn(binding.itemNetwork) {
            startAccountAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        runPendingChecks()
    }

    fun runPendingChecks() {
        // Cases run in enum declaration order, and the break ends the loop only when the network
        // fails. CAR and ACCOUNT both call requestDriverStatus, but the checking flag makes the
        // second call return at once, so one request covers both.
        for (case in CheckCase.values()) {
            if (completedCases.contains(case)) continue
            when (case) {
                CheckCase.NETWORK -> {
                    if (checkNetwork()) break
                }
                CheckCase.CAR, CheckCase.ACCOUNT -> requestDriverStatus()
            }
        }
    }

    /**
     * Clearing checking and completedCases lets every case run again.
     */
    private fun resetAndRecheck() {
        checking = false
        completedCases.clear()
        resetItems()
        runPendingChecks()
    }

    fun requestDriverStatus() {
        if (checking) return
        checking = true
        binding.itemAccount.showStatus(CheckStatus.CHECKING)
        binding.itemCar.showStatus(CheckStatus.CHECKING)
        API.fetchLoginDriverStatus(object : EDHttpListener<LoginGetDriverStatusApiResponse>() {
            override fun onSuccess(response: LoginGetDriverStatusApiResponse?) {
                if (response == null) {
                    binding.itemAccount.showStatus(CheckStatus.FAILED)
                    binding.itemCar.showStatus(CheckStatus.FAILED)
                    binding.progressView.completeCheck(false)
                    return
                }

                var accountSucceeded = false
                // The account passes only when accountState equals 10.
                if (response.accountState == 10) {
                    accountSucceeded = true
                    completedCases.add(CheckCase.ACCOUNT)
                    TraceHelper.trackAccountSucceed(
                        DriverManager.getInstance().isOnlineAndNotBusy,
                        PrivacyService.getInstance().longUid
                    )
                } else {
                    TraceHelper.trackAccountFail(
                        DriverManager.getInstance().isOnlineAndNotBusy,
                        PrivacyService.getInstance().longUid
                    )
                }
                val accountStatus = if (accountSucceeded) CheckStatus.SUCCEED else CheckStatus.FAILED
                binding.itemAccount.showStatus(accountStatus)
                // The count reaches 60 whether or not the account passed.
                binding.progressView.setProgress(60)

                var carSucceeded = false
                // The car passes when carType is positive and not 6 and vehicleBizType is
                // positive. For example, carType 3 with vehicleBizType 1 passes, while carType 6
                // fails.
                if (response.carType > 0
                    && response.carType != 6
                    && response.vehicleBizType > 0
                ) {
                    carSucceeded = true
                    completedCases.add(CheckCase.CAR)
                    TraceHelper.trackCarSucceed(
                        DriverManager.getInstance().isOnlineAndNotBusy,
                        PrivacyService.getInstance().longUid
                    )
                } else {
                    TraceHelper.trackCarFail(
                        DriverManager.getInstance().isOnlineAndNotBusy,
                        PrivacyService.getInstance().longUid
                    )
                }
                // The second argument is true only when carType is 0.
                binding.itemCar.showStatus(
                    if (carSucceeded) CheckStatus.SUCCEED else CheckStatus.FAILED,
                    response.carType == 0
                )
                // Progress reaches 100 only when both cases pass; otherwise the progress view
                // shows its end state with recheck.
                binding.progressView.completeCheck(carSucceeded && accountSucceeded)
            }

            override fun onFailure(errorBean: ErrorBean<*>?) {
                // A toast appears only when the error carries a message.
                errorBean?.msg?.let {
                    ToastUtils.show(this@StatusCheckActivity, it)
                }
                binding.itemAccount.showStatus(CheckStatus.FAILED)
                binding.itemCar.showStatus(CheckStatus.FAILED)
                binding.progressView.completeCheck(false)
            }
        }, false)
    }

    /**
     * 检测网络状态。检测未通过时返回true。
     */
    fun checkNetwork(): Boolean {
        binding.itemNetwork.showStatus(CheckStatus.CHECKING)
        val isNetworkAvaliable = NetworkUtil.isNetworkAvailable(this@StatusCheckActivity)
        if (!isNetworkAvaliable) {
            binding.itemNetwork.showStatus(CheckStatus.FAILED)
            binding.itemAccount.showNetworkErrorHint()
            binding.itemCar.showNetworkErrorHint()
            binding.progressView.completeCheck(false)
            TraceHelper.trackNetworkOff(
                DriverManager.getInstance().isOnlineAndNotBusy,
                PrivacyService.getInstance().longUid
            )
            return true
        }

        // Even with a network available, a disconnected MessageCenter fails the check; here
        // itemNetwork is passed false as the second argument.
        if (!MessageCenter.isConnected()) {
            binding.itemAccount.showNetworkErrorHint()
            binding.itemCar.showNetworkErrorHint()
            binding.itemNetwork.showStatus(CheckStatus.FAILED, false)
            binding.progressView.completeCheck(false)
            TraceHelper.trackNetworkOff(
                DriverManager.getInstance().isOnlineAndNotBusy,
                PrivacyService.getInstance().longUid
            )
            return true
        }

        // Recorded so that later resumes do not run the network check again.
        completedCases.add(CheckCase.NETWORK)
        binding.itemNetwork.showStatus(CheckStatus.SUCCEED)
        binding.progressView.setProgress(20)
        TraceHelper.trackNetworkOn(
            DriverManager.getInstance().isOnlineAndNotBusy,
            PrivacyService.getInstance().longUid
        )
        return false
    }

    private fun resetItems() {
        binding.run {
            itemNetwork.showStatus(CheckStatus.WAITING)
            itemAccount.showStatus(CheckStatus.WAITING)
            itemCar.showStatus(CheckStatus.WAITING)
        }
    }
}
