/*
 * Shows the list of locked bundles and lets the user add, edit, unlock or clear them. The list is
 * read once from LockBundleSp when the screen is created and then held in LockBundleAdapter. After
 * that, each handler applies its change to both the adapter and LockBundleSp, so the two stay in
 * step only because every handler updates both. Row clicks arrive from the adapter as positions,
 * are resolved to a model with getBundle, and open a BundleDialog whose callback performs the
 * change. Duplicate names are refused by asking LockBundleSp.hasDebugLock before a lock is added
 * or renamed.
 */
package com.draberio.bundle.manager.env.lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draberio.bundle.manager.R
import com.draberio.bundle.manager.model.DRNLockBundleModel
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.showShortToast

class BundleLockConfigActivity : AppCompatActivity() {

    private lateinit var btnAddBundle: Button
    private lateinit var ivBack: ImageView
    private lateinit var rvLockBundle: RecyclerView
    private lateinit var btnClearAll: Button
    private lateinit var lockAdapter: LockBundleAdapter

    companion object {
        /**
         * Needs no extras, since all data is loaded from LockBundleSp in onCreate.
         */
        fun start(context: Context) {
            val starter = Intent(context, BundleLockConfigActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drn_bundle_activity_bundle_lock_config)

        // initView must run first. It assigns rvLockBundle, which initRecyclerView uses, and
        // reading a lateinit property before it is assigned throws.
        initView()
        initRecyclerView()
    }

    /**
     * 初始化RecyclerView
     */
    fun initRecyclerView() {
        lockAdapter = LockBundleAdapter()

        // toMutableList gives the adapter its own list, which the adapter then edits in place as
        // rows are added or removed.
        val locked = LockBundleSp.getLockedBundles()
        // No notify call is needed here because the adapter is not yet attached to the
        // RecyclerView.
        lockAdapter.setLockBundles(locked.toMutableList())
        lockAdapter.setOnEditClickListener(object : OnEditClickListener {
            override fun onEditClick(position: Int) {
                LogUtils.logInfo("lock bundle onEditClick position = $position")
                handleEditBundle(position)
            }
        })

        lockAdapter.setOnUnlockClickListener(object : OnUnlockClickListener {
            override fun onUnlockClick(position: Int) {
                LogUtils.logInfo("lock bundle onUnlockClick position = $position")
                handleUnlockBundle(position)
            }
        })

        rvLockBundle.layoutManager = LinearLayoutManager(this)
        rvLockBundle.adapter = lockAdapter
    }

    /**
     * 处理解锁
     */
    private fun handleUnlockBundle(position: Int) {
        // Returns without showing a dialog if the position is past the end of the list.
        val model = lockAdapter.getBundle(position) ?: return
        BundleDialog.showUnlockBundleDialog(this, model.name, model.version, object : BundleDialog.DialogCallback {
            override fun onConfirm(bundleName: String?, bundleVersion: String?) {
                // The lock is removed by the model's name, not by the name returned from the
                // dialog, and the row at the clicked position is removed from the adapter.
                LockBundleSp.removeLock(model.name)
                lockAdapter.removeBundle(position)
                this@BundleLockConfigActivity.showShortToast("解锁了${bundleName}: $bundleVersion")
            }
        })
    }


    /**
     * 处理修改
     */
    private fun handleEditBundle(position: Int) {
        val model = lockAdapter.getBundle(position) ?: return
        BundleDialog.showAddBundleDialog(this, model.name, model.version, object : BundleDialog.DialogCallback {
            override fun onConfirm(bundleName: String?, bundleVersion: String?) {
                // The dialog already refuses empty values, but the callback parameters are
                // nullable, so they are checked again here.
                if (bundleName.isNullOrEmpty() || bundleVersion.isNullOrEmpty()) {
                    LogUtils.logError("handleEditBundle, bundleName或者bundleVersion是空， return")
                    return
                }

                // Three cases. If the name and version are unchanged, nothing happens. If only the
                // version changes, e.g. a/1 to a/2, lockBuild("a", "2") is called. If the name
                // changes, e.g. a/1 to b/1, the edit is refused with a toast when b is already
                // locked; otherwise the lock on a is removed and b/1 is locked.
                if (model.name != bundleName || model.version != bundleVersion) {
                    if (model.name == bundleName) {
                        LockBundleSp.lockBuild(bundleName, bundleVersion)
                    } else {
                        if (isBundleLocked(bundleName)) {
                            val info = "bundleName=${bundleName}已经锁定了，不需要重复锁定！"
                            LogUtils.logError(info)
                            this@BundleLockConfigActivity.showShortToast(info)
                            return
                        }
                        // 名称改变时移除旧名称的锁定
                        LockBundleSp.removeLock(model.name)
                        LockBundleSp.lockBuild(bundleName, bundleVersion)
                    }
                    LogUtils.logInfo("handleEditBundle, 锁包信息已改变，bundleName = $bundleName,bundleVersion = $bundleVersion")
                    // The row is replaced with a new model only after storage is updated. A
                    // refused rename returns before this point, so the list keeps the old values.
                    lockAdapter.updateBundle(position, DRNLockBundleModel().apply {
                        this.name = bundleName
                        this.version = bundleVersion
                    })
                } else {
                    LogUtils.logInfo("handleEditBundle, 没有变动")
                }

            }
        })
    }


    /**
     * 初始化View
     */
    private fun initView() {
        btnAddBundle = findViewById(R.id.btn_add_bundle)
        btnClearAll = findViewById(R.id.btn_clear_all)
        rvLockBundle = findViewById(R.id.rv_bundle_info)
        ivBack = findViewById(R.id.iv_back)

        //添加要锁定的bundle信息
        btnAddBundle.setOnClickListener { _: View? ->
            BundleDialog.showAddBundleDialog(this, "", "", object : BundleDialog.DialogCallback {
                override fun onConfirm(bundleName: String?, bundleVersion: String?) {
                    // Null values become empty strings, although the save dialog only calls back
                    // with non-empty ones.
                    val bundleInfo = DRNLockBundleModel().apply {
                        this.name = bundleName ?: ""
                        this.version = bundleVersion ?: ""
                    }

                    // A name that is already locked is not added again, even with a different
                    // version; the user has to edit the existing row instead.
                    if (isBundleLocked(bundleInfo.name)) {
                        val info = "bundleName=${bundleInfo.name}已经锁定了，不需要重复锁定！"
                        LogUtils.logError(info)
                        this@BundleLockConfigActivity.showShortToast(info)
                    } else {
                        // The row is appended to the adapter and the lock is stored in the same
                        // callback, so the list and storage gain the same entry.
                        lockAdapter.addBundle(bundleInfo)
                        LockBundleSp.lockBuild(bundleInfo.name, bundleInfo.version)
                    }
                }
            })
        }

        //删除所有的锁包信息
        btnClearAll.setOnClickListener { _: View? ->
            BundleDialog.showClearAllDialog(this, object : BundleDialog.DialogCallback {
                override fun onConfirm(bundleName: String?, bundleVersion: String?) {
                    // Empties the visible list and calls LockBundleSp.clearDebugLocks for the
                    // stored locks.
                    lockAdapter.clearBundles()
                    LockBundleSp.clearDebugLocks()
                }
            })
        }

        //处理返回
        ivBack.setOnClickListener { _: View? -> finish() }
    }

    /**
     * 要锁定的bundle信息是否已经存在
     */
    private fun isBundleLocked(bundleName: String): Boolean {
        // Checks storage, not the adapter's list, so the answer reflects what LockBundleSp holds.
        val isLocked = LockBundleSp.hasDebugLock(bundleName)
        LogUtils.logInfo("bundleName=$bundleName, isLocked=$isLocked")
        return isLocked
    }
}
