/*
 * Only forwards to the activity's toNextPage, adding no checks or waiting.
 */
package com.free.speedfiy.ui.activity

suspend fun connectedAnimatorEnd(activity: HomeActivity) {
    activity.toNextPage()
}
