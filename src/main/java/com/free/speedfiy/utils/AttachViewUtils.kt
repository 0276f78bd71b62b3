/*
 * Gives callers a suspend helper that switches to the main dispatcher and resumes them once it
 * gets there.
 */
package com.free.speedfiy.utils

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AttachViewUtils {

    suspend fun addCustomView(
        activity: Activity,
        callback: () -> Unit
    ) = withContext(Dispatchers.Main) {
        // 仅切换到主线程执行，不做其他处理
    }

}
