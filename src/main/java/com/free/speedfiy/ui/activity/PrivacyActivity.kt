/*
 * Shows the privacy text read from an app asset and handles the close and agree taps. initData
 * reads the asset on the IO dispatcher and posts it to a LiveData, which initView observes to fill
 * the text view. Taps are fed into actors on the main dispatcher: close ends the process, while
 * agree saves consent and moves on to StartActivity.
 */
package com.free.speedfiy.ui.activity

import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.viewbinding.PrivacyBinding
import kotlin.system.exitProcess

class PrivacyActivity : BaseBindingActivity<PrivacyBinding>() {

    private val privacyText = MutableLiveData<String>()

    override fun initData() {
        // Reading the asset blocks, so it runs on IO, and postValue is used because this is off
        // the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            app.assets.open("privacy/privacy").use { inputStream ->
                val content = inputStream.readBytes().decodeToString()
                privacyText.postValue(content)
            }
        }
    }

    override fun initView(binding: PrivacyBinding) {
        privacyText.observe(this) {
            binding.privacyContent.text = it
        }

        with(binding) {
            // Clicks are queued into an actor so that only one is handled at a time
            val closeActor = lifecycleScope.actor<ImageView>(Dispatchers.Main.immediate) {
                for (view in channel) {
                    // Ends the whole process on the first close tap, not just this activity.
                    exitProcess(0)
                }
            }
            closeIcon.setOnClickListener(ImageClickListener(closeActor))

            val agreeActor = lifecycleScope.actor<AppCompatButton>(Dispatchers.Main.immediate) {
                for (button in channel) {
                    // apply writes the flag asynchronously, so the call returns before the value
                    // is on disk.
                    sp.edit().putBoolean("IS_AGREE_PRIVACY", true).apply()
                    startActivity(Intent(this@PrivacyActivity, StartActivity::class.java))
                    this@PrivacyActivity.finish()
                    // Keeps the actor busy for a second after finishing, so repeated agree taps in
                    // that window are dropped and no second StartActivity is launched.
                    delay(1000)
                }
            }
            agreeButton.setOnClickListener(ButtonClickListener(agreeActor))
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        privacyText.removeObservers(this)
    }
}
