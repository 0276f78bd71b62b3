/*
 * A shared coroutine scope, created on first use, on the Default dispatcher; its supervisor job
 * keeps one failing child from cancelling the others.
 */
package com.free.d101base.expand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val globalScope by lazy {
    CoroutineScope(Dispatchers.Default + SupervisorJob())
}
