// A stand-in for the app's backend server (the real one can't be had): serves the endpoints of
// network.service and com.free.d101net from the data files in resources/backend/, and listens on
// the VPN test ports (TCP and UDP echo) of the servers in its list.
package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Collections
import java.util.concurrent.Executors
import kotlin.concurrent.thread

object Backend {
    /** One request the stand-in received: its path and JSON body (null when none). */
    data class Received(val path: String, val body: JsonElement?)

    private val host: InetAddress = InetAddress.getByName("127.0.0.1")
    private val gson = Gson()
    private var http: HttpServer? = null
    private var tcp: ServerSocket? = null
    private var udp: DatagramSocket? = null

    /** Every request received since start, in order (also served as GET /_reports). */
    @JvmStatic
    val received: MutableList<Received> = Collections.synchronizedList(mutableListOf())

    /** The received requests to one path. */
    @JvmStatic
    fun received(path: String): List<Received> = synchronized(received) { received.filter { it.path == path } }

    @JvmStatic
    val port: Int get() = http?.address?.port ?: -1

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(
        port: Int = Integer.getInteger("backend.port", 18080),
        tcpPort: Int = Integer.getInteger("backend.tcpPort", 18443),
        udpPort: Int = Integer.getInteger("backend.udpPort", 18444)
    ) {
        if (http != null) return
        received.clear()
        try { listen(port, tcpPort, udpPort) } catch (e: Exception) { stop(); throw e }
    }

    private fun listen(port: Int, tcpPort: Int, udpPort: Int) {
        val server = HttpServer.create(InetSocketAddress(host, port), 0)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-http").apply { isDaemon = true } }
        server.createContext("/") { ex ->
            try { handle(ex) } catch (e: Exception) { try { ex.sendResponseHeaders(500, -1) } catch (_: Exception) {} } finally { ex.close() }
        }
        server.start()
        http = server
        tcp = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(host, tcpPort)) }.also { ss ->
            thread(isDaemon = true, name = "backend-tcp") {
                while (!ss.isClosed) {
                    val s = try { ss.accept() } catch (e: Exception) { break }
                    // Echoes what the client sends until it closes the connection.
                    thread(isDaemon = true) { s.use { it.getInputStream().copyTo(it.getOutputStream(), 2048) } }
                }
            }
        }
        udp = DatagramSocket(null).apply { reuseAddress = true; bind(InetSocketAddress(host, udpPort)) }.also { ds ->
            thread(isDaemon = true, name = "backend-udp") {
                val buf = ByteArray(2048)
                while (!ds.isClosed) {
                    val p = DatagramPacket(buf, buf.size)
                    try { ds.receive(p); ds.send(DatagramPacket(p.data, p.length, p.socketAddress)) } catch (e: Exception) { break }
                }
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        http?.stop(0)
        tcp?.close()
        udp?.close()
        http = null; tcp = null; udp = null
    }

    private fun data(name: String): String =
        Backend::class.java.classLoader.getResourceAsStream("backend/$name")!!.use { it.readBytes().decodeToString() }

    private fun wrap(data: JsonElement?) = JsonObject().apply {
        addProperty("code", 0); addProperty("msg", "ok"); add("data", data)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val text = ex.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) null else try { JsonParser.parseString(text) } catch (e: Exception) { null }
        if (path != "/_reports") received.add(Received(path, body))
        val answer: JsonElement? = when {
            ex.requestMethod == "GET" && path == "/_reports" -> gson.toJsonTree(received.toList())
            ex.requestMethod != "POST" -> null
            path == "/speed/conf" -> wrap(JsonParser.parseString(data("config.json")))
            path == "/speed/vpslist" -> wrap(JsonParser.parseString(data("vpslist.json")))
            path == "/speed/utils/ipJson" -> {
                // Looked up by the caller's address; the address itself is the answered IP.
                val ip = ex.remoteAddress.address.hostAddress
                val table = JsonParser.parseString(data("ipinfo.json")).asJsonObject
                val info = (table.getAsJsonObject(ip) ?: table.getAsJsonObject("*")).deepCopy()
                wrap(info.apply { addProperty("dip", ip) })
            }
            path == "/pkg/list" -> JsonParser.parseString(data("blacklist.json"))
            path == "/speed/cert" -> gson.toJsonTree(data("credentials.pem"))
            path in listOf("/client/servers", "/client/useserver", "/client/advalue") -> wrap(null)
            else -> null
        }
        val bytes = (answer?.let { gson.toJson(it) } ?: "{\"code\":404,\"msg\":\"not found\"}").toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("backend stand-in on http://127.0.0.1:$port/")
        Thread.currentThread().join()
    }
}
