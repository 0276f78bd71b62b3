// A stand-in for the VPN protocol engines (com.core.openvpn, com.core.ikev2), which are a device
// and can't be had here. It really tries each target: a TCP connect, or a UDP exchange that must
// be answered, to host and port within the target's timeout (seconds). Once connected it keeps
// a small keepalive going over the same socket and counts the bytes it moves.
package com.core.openvpn.provide

import com.core.uniteproxy.task.ConnectInfo
import com.core.uniteproxy.task.ConnectTarget
import com.core.uniteproxy.task.ProxyProvider
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

open class StandInEngine(override val name: String) : ProxyProvider {
    private val rx = AtomicLong()
    private val tx = AtomicLong()
    @Volatile private var tcp: Socket? = null
    @Volatile private var udp: DatagramSocket? = null

    override fun connect(target: ConnectTarget): ConnectInfo {
        disconnect()
        val timeoutMs = target.timeout.coerceAtLeast(1) * 1000
        val start = System.nanoTime()
        val ok = try {
            val address = InetSocketAddress(target.host, target.port.toInt())
            if (target.isUdp) {
                udp = DatagramSocket().apply { soTimeout = timeoutMs; connect(address) }
                exchange()
            } else {
                tcp = Socket().apply { connect(address, timeoutMs); soTimeout = timeoutMs }
            }
            true
        } catch (e: Exception) {
            disconnect()
            false
        }
        val latency = ((System.nanoTime() - start) / 1_000_000).toInt()
        if (ok) keepAlive()
        return ConnectInfo(this, target.host, target.port, !target.isUdp, if (ok) latency else timeoutMs, ok)
    }

    /** Sends one packet and reads what comes back, counting both ways. */
    private fun exchange() {
        val out = ByteArray(PACKET) { it.toByte() }
        val buf = ByteArray(PACKET)
        udp?.let {
            it.send(DatagramPacket(out, out.size))
            tx.addAndGet(out.size.toLong())
            val packet = DatagramPacket(buf, buf.size)
            it.receive(packet)
            rx.addAndGet(packet.length.toLong())
        }
        tcp?.let {
            it.getOutputStream().write(out)
            tx.addAndGet(out.size.toLong())
            val n = try { it.getInputStream().read(buf) } catch (e: SocketTimeoutException) { 0 }
            if (n < 0) throw java.io.EOFException()
            rx.addAndGet(n.toLong())
        }
    }

    private fun keepAlive() {
        thread(isDaemon = true, name = "$name-keepalive") {
            try {
                tcp?.soTimeout = 1000
                val mine = tcp ?: udp
                // Ends when this connection is closed, even if a newer one has started since.
                while (mine != null && (tcp ?: udp) === mine) {
                    exchange()
                    Thread.sleep(1000)
                }
            } catch (e: Exception) {
                disconnect()
            }
        }
    }

    override fun disconnect() {
        tcp?.runCatching { close() }
        udp?.runCatching { close() }
        tcp = null
        udp = null
    }

    override fun rxBytes(): Long = rx.get()

    override fun txBytes(): Long = tx.get()

    companion object {
        private const val PACKET = 512
    }
}
