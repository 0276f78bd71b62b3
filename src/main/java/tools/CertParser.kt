/*
 * Splits a credentials text into PEM blocks and sorts them by label into CA, client certificate,
 * private key and tls-auth key. Every certificate block is parsed as X.509 first, so a malformed
 * one makes parse throw instead of returning bad text. toPem normalises PEM or base64 DER input
 * into PEM.
 */
package tools

import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64

/**
 * Reads the VPN credentials text: PEM blocks of the CA certificate, then the client certificate,
 * the private key and the OpenVPN static (tls-auth) key.
 */
object CertParser {
    class ParsedCert(val ca: String?, val cert: String?, val key: String?, val tlsAuth: String?)

    /**
     * The backreference makes END carry the same label as BEGIN, and the lazy body stops at the
     * first such END, so adjacent blocks stay apart.
     */
    private val blockRegex = Regex("-----BEGIN ([A-Za-z0-9 ]+)-----[\\s\\S]*?-----END \\1-----")

    /** Certificates are checked as X.509; a text with none throws. */
    fun parse(text: String): ParsedCert {
        /**
         * Labels are uppercased so matching ignores case; each pair holds the label and the whole
         * block.
         */
        val blocks = blockRegex.findAll(text).map { it.groupValues[1].uppercase() to it.value }.toList()
        val certs = blocks.filter { it.first == "CERTIFICATE" }.map { it.second }
        require(certs.isNotEmpty()) { "no certificate" }
        /**
         * Each block is parsed and the result dropped; a bad one throws a CertificateException.
         */
        certs.forEach { readCertificates(it) }
        /**
         * Order decides roles: the first certificate is the CA and the second, if any, the client;
         * a key is any label ending "PRIVATE KEY", e.g. "RSA PRIVATE KEY".
         */
        return ParsedCert(
            ca = certs.first(),
            cert = certs.getOrNull(1),
            key = blocks.firstOrNull { it.first.endsWith("PRIVATE KEY") }?.second,
            tlsAuth = blocks.firstOrNull { it.first.startsWith("OPENVPN STATIC KEY") }?.second
        )
    }

    /** The text's X.509 certificates, PEM (or DER in base64) in, PEM out. */
    fun toPem(text: String): String = readCertificates(text).joinToString("") { cert ->
        "-----BEGIN CERTIFICATE-----\n" +
            Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(cert.encoded) +
            "\n-----END CERTIFICATE-----\n"
    }

    private fun readCertificates(text: String): List<X509Certificate> {
        // Text with no BEGIN marker is decoded whole as MIME base64 DER; otherwise only
        // CERTIFICATE blocks are joined and parsed.
        val bytes = if (!text.contains("-----BEGIN")) Base64.getMimeDecoder().decode(text)
        else blockRegex.findAll(text).filter { it.groupValues[1] == "CERTIFICATE" }
            .joinToString("\n") { it.value }.toByteArray()
        // generateCertificates reads every certificate in the stream, so a chain gives several
        // entries.
        val certs = CertificateFactory.getInstance("X.509")
            .generateCertificates(ByteArrayInputStream(bytes)).map { it as X509Certificate }
        require(certs.isNotEmpty()) { "no certificate" }
        return certs
    }
}
