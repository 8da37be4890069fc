/*
 * Builds the three AlertDialogs used by the bundle lock screen (clear all, add or edit a lock, and
 * unlock) and reports each positive click through DialogCallback.onConfirm. Each public show
 * method inflates or builds a dialog, fills it with the values passed in, and routes each button
 * to a private handler; the negative handlers only dismiss. The save handler reads and trims the
 * two EditTexts and calls back only when both are non-empty. The unlock handler passes back the
 * trimmed TextView values, and the clear handler calls onConfirm with its default arguments.
 * Nothing is kept between calls, so every dialog stands on its own.
 */
package com.draberio.bundle.manager.env.lock

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draberio.bundle.manager.R
import com.draberio.bundle.manager.util.LogUtils

class BundleDialog {

    /**
     * One callback serves all three dialogs. The clear-all dialog relies on both parameters
     * defaulting to empty strings, while the add and unlock dialogs pass the values read from
     * their views.
     */
    interface DialogCallback {
        fun onConfirm(bundleName: String? = "", bundleVersion: String? = "")
    }

    companion object {

        /**
         * 清除锁包信息弹窗
         */
        fun showClearAllDialog(context: Context, callback: DialogCallback) {
            // AlertDialog closes itself after either button is pressed, so the positive handler
            // does not need to dismiss it.
            AlertDialog.Builder(context)
                .setTitle("确认要删除所有的锁包信息吗？")
                .setNegativeButton("取消") { dialog, which ->
                    dismissClearDialog(dialog, which)
                }
                .setPositiveButton(
                    "删除"
                ) { dialog, which ->
                    onClearAllConfirmed(callback, dialog, which)
                }.show()
        }

        /**
         * 添加要锁定bundle信息弹窗
         */
        fun showAddBundleDialog(
            context: Context,
            bundleName: String = "",
            bundleVersion: String = "",
            callback: DialogCallback
        ) {
            // Inflated with a null parent because AlertDialog attaches the view itself through
            // setView.
            val dialogView: View = LayoutInflater.from(context)
                .inflate(R.layout.drn_bundle_dialog_add_bundle, null)
            val nameInput = dialogView.findViewById<EditText>(R.id.et_bundle_name)
            val versionInput = dialogView.findViewById<EditText>(R.id.et_bundle_version)

            // Prefilled values let the same dialog serve for adding (empty strings) and for
            // editing (the row's current name and version).
            nameInput.setText(bundleName)
            versionInput.setText(bundleVersion)

            // The hints are shrunk after setText, and the smaller size still shows whenever a
            // field is emptied.
            shrinkHint(nameInput)
            shrinkHint(versionInput)

            AlertDialog.Builder(context).apply {
                setView(dialogView)
                setTitle("要锁定的bundle信息")
                setNegativeButton("取消") { dialog, which ->
                    dismissAddDialog(dialog, which)
                }
                // Pressing save closes the dialog even when a field is empty. In that case the
                // callback is skipped and only an error is logged, so the user has to open the
                // dialog again.
                setPositiveButton("保存") { dialog, which ->
                    onSaveBundleClicked(nameInput, versionInput, callback, dialog, which)
                }.show()
            }
        }

        /**
         * 解锁弹窗
         */
        fun showUnlockBundleDialog(
            context: Context,
            bundleName: String,
            bundleVersion: String,
            callback: DialogCallback
        ) {
            val dialogView: View = LayoutInflater.from(context)
                .inflate(R.layout.drn_bundle_dialog_unlock_bundle, null)
            // These are TextViews, not EditTexts: the unlock dialog only shows the values and
            // cannot change them.
            val nameInput = dialogView.findViewById<TextView>(R.id.tv_bundle_name)
            val versionInput = dialogView.findViewById<TextView>(R.id.tv_bundle_version)

            nameInput.text = bundleName
            versionInput.text = bundleVersion

            AlertDialog.Builder(context).apply {
                setView(dialogView)
                setTitle("要解锁的bundle信息")
                setNegativeButton("取消") { dialog, which ->
                    dismissUnlockDialog(dialog, which)
                }
                setPositiveButton("解锁") { dialog, which ->
                    onUnlockBundleClicked(nameInput, versionInput, callback, dialog, which)
                }.show()
            }
        }

        /**
         * 解锁弹窗取消按钮点击
         */
        private fun dismissUnlockDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * 解锁弹窗确认按钮点击
         */
        private fun onUnlockBundleClicked(
            nameInput: TextView,
            versionInput: TextView,
            callback: DialogCallback,
            dialog: DialogInterface,
            which: Int
        ) {
            // Values come back from the displayed text, trimmed, so the callback sees what was
            // shown rather than the original arguments.
            val bundleName = nameInput.text.toString().trim()
            val bundleVersion = versionInput.text.toString().trim()
            LogUtils.logInfo("$bundleName, 已解锁")
            callback.onConfirm(bundleName, bundleVersion)
        }


        /**
         * 添加要锁定的bundle信息取消按钮点击
         */
        private fun dismissAddDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * 添加要锁定的bundle信息保存按钮点击
         */
        private fun onSaveBundleClicked(
            nameInput: EditText,
            versionInput: EditText,
            callback: DialogCallback,
            dialog: DialogInterface,
            which: Int
        ) {
            val bundleName = nameInput.text.toString().trim()
            val bundleVersion = versionInput.text.toString().trim()
            // Both trimmed values must be non-empty. For example, name "  " and version "1.0" trim
            // to "" and "1.0", so the lock is refused.
            if (bundleName.isNotEmpty() && bundleVersion.isNotEmpty()) {
                LogUtils.logInfo(
                    "bundleName=$bundleName, " +
                            "bundleVersion=$bundleVersion, " +
                            "已锁定"
                )
                callback.onConfirm(bundleName, bundleVersion)
            } else {
                LogUtils.logError(
                    "要锁定的bundle信息为空，" +
                            "bundleName=$bundleName, " +
                            "bundleVersion=$bundleVersion"
                )
            }
        }

        /**
         * 将输入框hint的字体缩小为12dp
         */
        fun shrinkHint(text: EditText) {
            val hint = SpannableString(text.hint)
            // The second argument, true, makes the 12 a dp value, so it is scaled by screen
            // density.
            val sizeSpan = AbsoluteSizeSpan(12, true) //设置字体大小
            // The span runs from 0 to the hint's length, so every character gets the smaller size.
            hint.setSpan(sizeSpan, 0, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setHint(hint)
        }


        /**
         * 清除锁包信息弹窗确认按钮点击
         */
        private fun onClearAllConfirmed(
            callback: DialogCallback,
            dialog: DialogInterface,
            which: Int
        ) {
            LogUtils.logInfo("已删除所有锁定bundle信息")
            // Called with no arguments, so both values arrive as the interface defaults, which are
            // empty strings.
            callback.onConfirm()
        }

        /**
         * 清除锁包信息弹窗取消按钮点击
         */
        private fun dismissClearDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
