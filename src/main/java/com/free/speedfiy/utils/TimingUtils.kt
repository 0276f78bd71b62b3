/*
 * Keeps one process-wide seconds counter and publishes it as formatted text through a StateFlow
 * that the UI can collect. startTimer cancels any previous job, resets the count and launches a
 * loop in the caller's scope. The loop adds one second per tick. startTimer itself stays suspended
 * until its own coroutine is cancelled, and that cancellation also cancels the loop. cancelTimer
 * stops the loop from outside. Both paths share timerJob and elapsedSeconds, so a stopped timer
 * always restarts from zero.
 */
package com.free.speedfiy.utils

import com.free.d101base.expand.formatSeconds
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.free.d101base.utils.AdLog

object TimingUtils {
    var timerJob: Job? = null // 用于存储定时器任务的Job
    var elapsedSeconds = 0 // 记录流逝的秒数


    /**
     * The initial text is formatSeconds(0). The text is not reset when the count is reset; it is
     * overwritten on the next tick.
     */
    val timerText = MutableStateFlow(formatSeconds(elapsedSeconds))
    val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        AdLog.error("TimingJob throw CancellationException, exception: $exception")
        // A failure inside the loop zeroes the counter, so the next start does not continue from a
        // stale value.
        elapsedSeconds = 0
    }

    //  取消定时器
    suspend fun cancelTimer() = withContext(Dispatchers.Default) {
        timerJob?.also {
            it.cancel()
            // The reset happens only when a job was ever started; with a null timerJob nothing
            // changes.
            elapsedSeconds = 0
        }
    }

    //  启动定时器
    suspend fun startTimer(scope: CoroutineScope) {
        suspendCancellableCoroutine<Unit> { cancellableContinuation ->
            timerJob?.cancel()
            elapsedSeconds = 0
            timerJob = scope.launch(exceptionHandler) {
                while (isActive) {
                    ensureActive()
                    // The increment comes before the delay, so the first emitted value is
                    // formatSeconds(1) right after starting, not one second later.
                    elapsedSeconds++
                    timerText.value = formatSeconds(elapsedSeconds)
                    delay(1000)
                }
            }
            timerJob?.start()
            // This is the only exit path, because the continuation is never resumed: cancelling
            // the coroutine that called startTimer is what stops the ticking loop.
            cancellableContinuation.invokeOnCancellation {
                timerJob?.cancel()
                AdLog.debug("TimingJob finally cancel")
            }
        }
    }
}
