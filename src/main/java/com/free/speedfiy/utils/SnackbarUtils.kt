/*
 * Wraps a Snackbar made with empty text and LENGTH_SHORT; setters return this so a tip reads as
 * one chain ending in show().
 */
package com.free.speedfiy.utils

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A short tip at the bottom of the screen; duration takes Snackbar's LENGTH_* values. */
class SnackbarUtils private constructor(private val snackbar: Snackbar) {

    fun setText(text: CharSequence) = apply { snackbar.setText(text) }

    fun setDuration(duration: Int) = apply { snackbar.duration = duration }

    fun setAction(text: CharSequence, listener: View.OnClickListener?) = apply { snackbar.setAction(text, listener) }

    fun show() = snackbar.show()

    companion object {
        // Snackbar.make looks up a suitable parent from the given view.
        fun make(view: View) = SnackbarUtils(Snackbar.make(view, "", Snackbar.LENGTH_SHORT))
    }
}
