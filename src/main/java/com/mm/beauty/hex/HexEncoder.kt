/*
 * Encodes bytes as lowercase hex, two digits per byte.
 */
package com.mm.beauty.hex

object HexEncoder {
    fun toHex(bytes: ByteArray): String {
        val sb = bytes.joinToString(separator = "") {
            // The mask turns signed -1 into 255, so it prints as ff.
            val byte = it.toInt() and 0xff
            byte.toString(16).let { if (it.length == 1) "0"+it else it }
        }

        return sb
    }
}
