/*
 * Holds client credentials for two VPN protocols. Each config is created lazily on first access
 * and then kept for the life of the set. OpenVpnConfig builds the text of an OpenVPN client
 * profile: its own PEM fields are added as inline blocks after a fixed set of client options.
 */
package com.free.d101base.utils

class ProxyCertSet {

    val ikev2 by lazy {
        Ikev2Config()
    }

    val openProxy by lazy {
        OpenVpnConfig()
    }

    /**
     * Plain holder with no checks. server defaults to an empty string, while the other fields
     * start as null.
     */
    class Ikev2Config {

        var userName: String? = null
        var password: String? = null
        var certificate: String? = null
        var server: String = ""
    }

    class OpenVpnConfig {

        var ca: String? = null
        var cert: String? = null
        var key: String? = null
        var tlsAuth: String? = null

        /**
         * Fields are interpolated as they are, so a field left null appears as the text "null"
         * inside its block. All four should be set before this is called. "key-direction 1" marks
         * this side as the client for the inline tls-auth key.
         */
        fun buildConfig(): String {
            return "$BASE_CONFIG<ca>\n" +
                    "$ca\n" +
                    "</ca>\n" +
                    "<cert>\n" +
                    "$cert\n" +
                    "</cert>\n" +
                    "<key>\n" +
                    "$key\n" +
                    "</key>\n" +
                    "key-direction 1\n" +
                    "<tls-auth>\n" +
                    "#\n" +
                    "# 2048 bit OpenVPN static key\n" +
                    "#\n" +
                    "$tlsAuth\n" +
                    "</tls-auth>\n"
        }

        companion object {
            /**
             * Fixed client directives: at most one connect retry, a tun device, a server
             * certificate checked for TLS server use, SHA256 auth, AES-128-CBC and TLS 1.2 or
             * newer. The trailing newline puts the <ca> tag on its own line.
             */
            const val BASE_CONFIG =
                "client\n" +
                        "\n" +
                        "connect-retry 1\n" +
                        "connect-retry-max 1\n" +
                        "resolv-retry 60\n" +
                        "\n" +
                        "dev tun\n" +
                        "nobind\n" +
                        "persist-tun\n" +
                        "remote-cert-tls server\n" +
                        "auth SHA256\n" +
                        "cipher AES-128-CBC\n" +
                        "tls-client\n" +
                        "tls-version-min 1.2\n" +
                        "tls-cipher TLS-DHE-RSA-WITH-AES-128-GCM-SHA256\n" +
                        "setenv opt block-outside-dns\n" +
                        "verb 4\n"
        }
    }
}
