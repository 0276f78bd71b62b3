/*
 * Times a reachability check to a host and returns the time in ms, or UNREACHABLE on failure.
 */
package tools

import java.net.InetAddress

/**
 * Pings a host: the time of an InetAddress reachability check, in ms.
 */
object PingProbe {
    /** Answer of a host that can't be reached (or resolved). */
    const val UNREACHABLE = 9999f
    /**
     * A host that doesn't answer within 3 s counts as unreachable.
     */
    private const val TIMEOUT_MS = 3000

    fun measure(host: String): Float = try {
        val address = InetAddress.getByName(host)
        val start = System.nanoTime()
        // Nanoseconds become ms with a fraction, e.g. 12,345,678 ns gives 12345 µs, then 12.345
        // ms; the 0.01 floor keeps a reachable host from reading 0. A failed lookup throws and
        // gives UNREACHABLE.
        if (address.isReachable(TIMEOUT_MS)) {
            ((System.nanoTime() - start) / 1000L / 1000f).coerceAtLeast(0.01f)
        } else UNREACHABLE
    } catch (e: Exception) {
        UNREACHABLE
    }
}
