/*
 * Stops the proxy from a WorkManager job, using a view model stored in the companion object before
 * the job runs; doWork clears it after use.
 */
package com.free.speedfiy.work

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.free.speedfiy.ui.vm.HomeVModel

class DisconnectWork(context: Context, params: WorkerParameters)
    : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Disconnects through the view model handed over before the work was enqueued
        val vm = viewModel as? HomeVModel ?: return Result.failure()
        vm.stopProxy(true)
        viewModel = null
        return Result.success()
    }

    companion object {
        private var viewModel: ViewModel? = null
        fun setViewModel(viewModel: ViewModel) {
            this.viewModel = viewModel
        }
    }
}
