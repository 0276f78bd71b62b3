/*
 * A shared coroutine scope, created on first use, that runs work on the IO dispatcher; its
 * supervisor job keeps one failing child from cancelling the others.
 */
package com.free.d101ads.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val adScope by lazy {
    CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
