/*
 * A notice dialog set cancelable, so the back key closes it; AttentionClickListener closes it from
 * its button.
 */
package com.free.speedfiy.ui.dialog

import android.content.Context
import app.viewbinding.AttentionDialogBinding
import com.free.d101base.base.BaseBindingDialog

/**
 * Tells the user the connection is not offered in their region.
 */
class AttentionDialog(context: Context) : BaseBindingDialog<AttentionDialogBinding>(context) {
    override fun initView() {
        setCancelable(true)
    }
}
