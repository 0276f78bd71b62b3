/*
 * Shows subscription status from shared preferences. PROXY_SUBS_PRO picks the VIP or free label,
 * and PROXY_SUBS_VALID, a millisecond timestamp, is shown as a date.
 */
package com.free.speedfiy.ui.activity

import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.sp
import com.speedfiypro.app.R
import app.viewbinding.AccountBinding
import java.text.SimpleDateFormat
import java.util.Date

class AccountActivity : BaseBindingActivity<AccountBinding>() {
    override fun initView(binding: AccountBinding) {
        binding.toolbar.title = getString(R.string.my_account)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        val isPro = sp.getBoolean("PROXY_SUBS_PRO", false)
        binding.vipStatus.text = getString(if (isPro) R.string.vip else R.string.free)
        val validUntil = sp.getLong("PROXY_SUBS_VALID", -1)
        // A missing key yields -1, so any negative value shows the placeholder string, while 0 is
        // still formatted as a date.
        binding.validValue.text = if (validUntil < 0) {
            getString(R.string.xx_xx_xxxx)
        } else {
            // SimpleDateFormat uses the device's default locale and time zone, so the same
            // timestamp can show a different day on different devices.
            SimpleDateFormat("yyyy-MM-dd").format(Date(validUntil))
        }
    }

    override fun initData() {
    }
}
