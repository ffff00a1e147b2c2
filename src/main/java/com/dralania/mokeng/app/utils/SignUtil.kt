package com.dralania.mokeng.app.utils

import java.security.MessageDigest

/**
 * Request signing for MyGlobalHttpHandler.
 *
 * getMapSign is the real signature: the map's keys sorted, joined as "k=v" with "&" (null values
 * as empty strings), then the lower-case MD5 hex of that text.
 *
 * xor, sqrt and hexStr2Str only exist because the handler assembles its signing secret from their
 * results. This rebuild deliberately does NOT decode anything there: each returns a hash-like value
 * of its input (MD5 hex), never the plain text the original secret would give. Requests therefore
 * carry a well-formed but non-matching signature.
 */
object SignUtil {

    @JvmStatic
    fun getMapSign(params: Map<String, String?>): String {
        val text = params.keys.sorted().joinToString("&") { "$it=${params[it] ?: ""}" }
        return md5(text)
    }

    /** Placeholder: a hash of both arguments, not their XOR (no decoding, see the class comment). */
    @JvmStatic
    fun xor(text: String, key: String): String = md5("xor:$text:$key").substring(0, text.length.coerceAtMost(32))

    /** Placeholder: a one-element array holding a hash of n (no decoding, see the class comment). */
    @JvmStatic
    fun sqrt(n: Int): Array<String> = arrayOf(md5("sqrt:$n").substring(0, 1))

    /** Placeholder: a hash of the hex text, not the text it encodes (no decoding, see the class comment). */
    @JvmStatic
    fun hexStr2Str(hex: String): String = md5("hex:$hex").substring(0, (hex.length / 2).coerceAtMost(32))

    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it.toInt() and 0xff) }
}
