/*
 * Shows an update prompt whose text, target package and force mode come from shared preferences.
 * The dialog cannot be cancelled, so the user must pick one of the two buttons. A zero UPDATE_TYPE
 * means optional: showing the dialog records the time, and close only dismisses it. Any other
 * value makes close end the process.
 */
package com.free.speedfiy.ui.dialog

import android.content.Context
import android.view.View
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sp
import com.speedfiypro.app.R
import com.free.d101base.base.BaseBindingDialog
import com.free.speedfiy.utils.ShareUtils
import app.viewbinding.UpdateDialogBinding
import kotlin.system.exitProcess

class UpdateDialog(context: Context) : BaseBindingDialog<UpdateDialogBinding>(context) {


    /**
     * Read once on first use, so later preference changes do not affect a dialog that is already
     * open.
     */
    val updateType: Int by lazy {
        sp.getInt("UPDATE_TYPE", 0)
    }

    override fun initView() {
        setCancelable(false)
        if (updateType == 0) {
            sp.edit().putLong("UPDATE_NO_FORCE_SHOW_TIME", System.currentTimeMillis()).apply()
        }
        binding.close.setOnClickListener { v -> onExitClick(v) }
        binding.desc.text = sp.getString("UPDATE_MESSAGE", context.getString(R.string.a_new_version_has_been_detected))
        binding.ok.setOnClickListener { v -> onUpdateClick(v) }
    }

    private fun onUpdateClick(v: View) {
        openStore()
    }

    private fun onExitClick(v: View) {
        exitApp()
    }

    /**
     * 如果是强制更新，则退出应用
     * 非强制则关闭弹窗
     */
    fun exitApp() {
        if (updateType != 0) {
            exitProcess(0)
        } else dismiss()
    }

    /**
     * 打开商店页面并关闭弹窗
     */
    fun openStore() {
        ShareUtils.openUrl(
            context,
            "https://play.google.com/store/apps/details?id=${sp.getString("UPDATE_PKG", pkgName)}"
        )
        dismiss()
    }



}
