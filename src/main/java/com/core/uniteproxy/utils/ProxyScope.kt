/*
 * Keeps one process-wide supervisor scope on the IO dispatcher, and every get() call returns that
 * same instance, so all jobs share it.
 */
package com.core.uniteproxy.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The proxy core's own scope; one failed job does not cancel the others. */
object ProxyScope {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun get(): CoroutineScope = scope
}
