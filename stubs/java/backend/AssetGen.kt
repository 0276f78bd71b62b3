// A stand-in tool beside the backend stand-in: makes the app's bundled assets (ConfigData,
// BlackData, CertData) from the plain JSON in resources/backend/bundled/, with the app's cipher.
package backend

import com.crypt.D101CryptUtils
import java.io.File

object AssetGen {
    /** args: [bundled json dir] [assets dir] [package name] */
    @JvmStatic
    fun main(args: Array<String>) {
        val src = File(args.getOrElse(0) { "stubs/resources/backend/bundled" })
        val out = File(args.getOrElse(1) { "src/main/assets" }).apply { mkdirs() }
        D101CryptUtils.init(args.getOrElse(2) { "com.speedfiypro.app" })
        mapOf("ConfigData" to "config.json", "BlackData" to "blacklist.json", "CertData" to "cert.json")
            .forEach { (asset, json) ->
                File(out, asset).writeBytes(D101CryptUtils.encryptData(File(src, json).readBytes()))
                println("wrote ${File(out, asset)}")
            }
    }
}
