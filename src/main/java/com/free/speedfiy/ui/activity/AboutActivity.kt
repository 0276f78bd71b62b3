/*
 * Shows a static about screen with a toolbar whose back arrow finishes the activity, then fills
 * the version and contact text into string templates.
 */
package com.free.speedfiy.ui.activity

import com.free.d101base.base.BaseBindingActivity
import com.speedfiypro.app.R
import app.viewbinding.AboutBinding

class AboutActivity : BaseBindingActivity<AboutBinding>() {
    override fun initView(binding: AboutBinding) {
        binding.toolbar.title = getString(R.string.about_us)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun initData() = with(binding) {
        // The version passed to the template is fixed in code, not read from the installed
        // package.
        version.text = getString(R.string.current_version, "1.0.9")
        email.text = getString(R.string.contact_details, getString(R.string.email_address))
    }
}
