/*
 * A two-button question dialog whose text is filled in by setup, setSwitchCountry or
 * showHighPingTip. The left button only dismisses; the caller shows the dialog and gives
 * binding.rightText its action.
 */
package com.free.speedfiy.ui.dialog

import android.content.Context
import app.viewbinding.DialogAskCancelBinding
import com.free.d101base.base.BaseBindingDialog
import com.speedfiypro.app.R
import java.util.Locale

/**
 * Asks before a step that drops the connection or uses a slow server. The caller shows it, picks
 * the question (setup, setSwitchCountry or showHighPingTip) and sets binding.rightText's action.
 */
class AskCancelDialog(context: Context) : BaseBindingDialog<DialogAskCancelBinding>(context) {

    override fun initView() {
        binding.leftText.setOnClickListener { dismiss() }
    }

    /** The question asked before refreshing the server list while connected. */
    fun setup() {
        binding.title.setText(R.string.screen_refresh_title)
        binding.message.setText(R.string.screen_refresh_message)
    }

    /**
     * Codes are turned into country names, e.g. a switch between two countries names both in the
     * device's language.
     */
    fun setSwitchCountry(from: String, to: String) {
        binding.title.setText(R.string.screen_switch_title)
        binding.message.text = context.getString(R.string.screen_switch_message, countryName(from), countryName(to))
    }

    fun showHighPingTip() {
        binding.title.setText(R.string.screen_high_ping_title)
        binding.message.setText(R.string.screen_high_ping_message)
    }

    /**
     * An unknown code has an empty display name, so the code itself is shown.
     */
    private fun countryName(code: String) =
        Locale("", code).displayCountry.takeIf { it.isNotEmpty() } ?: code
}
