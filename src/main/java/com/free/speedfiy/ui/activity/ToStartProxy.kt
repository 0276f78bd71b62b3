/*
 * Suspends until the activity view model's startProxy returns, so it must be called from a
 * coroutine.
 */
package com.free.speedfiy.ui.activity

internal suspend fun toStartProxy(activity: HomeActivity) {
    activity.viewModel.startProxy()
}
