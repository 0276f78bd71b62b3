/*
 * Closes the attention dialog on click; nothing else happens.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import com.free.speedfiy.ui.dialog.AttentionDialog

class AttentionClickListener(private val dialog: AttentionDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
