/*
 * Shows the subscription page: it logs a show event, hands the binding to SubscriptHelper, and
 * routes close-button taps through an actor so repeated taps are throttled. initData fills a local
 * price list with three fixed plans.
 */
package com.free.speedfiy.ui.activity

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.free.d101ads.AnalyticsHelper
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.entity.PriceBean
import com.free.speedfiy.helper.SubscriptHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import app.viewbinding.SubscriptBinding

class SubscriptActivity : BaseBindingActivity<SubscriptBinding>() {

    val prices: MutableList<PriceBean> = mutableListOf()
    override fun initView(binding: SubscriptBinding) {
        AnalyticsHelper.logEvent("VIPPag_show")
        SubscriptHelper(this, lifecycle, lifecycleScope, binding)
        // 关闭按钮：处理中（1秒内）的重复点击会被丢弃
        binding.close.setOnClickListener(
            ClickDelegate(
                lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
                    for (view in channel) {
                        finish()
                        // The actor stays busy for one second after finish. The default actor
                        // channel has no buffer, so taps sent by trySend in that window are
                        // dropped rather than queued.
                        delay(1000)
                    }
                }
            )
        )
    }

    override fun initData() {
        // The second plan is the only one created with the flag set to true.
        prices.add(PriceBean("","Per Week","$7.49",false))
        prices.add(PriceBean("","Per month","$11.99",true))
        prices.add(PriceBean("","Per Year","$59.99",false))
    }


}
