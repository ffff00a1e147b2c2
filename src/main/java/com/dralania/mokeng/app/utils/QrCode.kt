package com.dralania.mokeng.app.utils

import android.content.Context
import android.graphics.Bitmap

/**
 * Opens a product with the same checks as [PageUtils.productJumpCheck]: the product type picks the
 * screen (lucky draw, auction, ...), -1 lets the product page decide.
 */
fun productJumpCheck(context: Context?, pId: String, productType: Int = -1) {
    PageUtils.productJumpCheck(context, pId, productType)
}

/**
 * Draws [content] as a QR code bitmap of width x height px, dark modules in [colorBlack] and the
 * rest (including a one-module margin) in [colorWhite]. The code uses byte mode with error
 * correction level L, the smallest version (1 to 9) that holds the UTF-8 text, up to 230 bytes.
 * Longer text gives a bitmap filled with colorWhite.
 */
fun createImage(content: String, width: Int, height: Int, colorBlack: Int, colorWhite: Int): Bitmap {
    val w = maxOf(1, width)
    val h = maxOf(1, height)
    val pixels = IntArray(w * h) { colorWhite }
    val modules = QrEncoder.encode(content.toByteArray(Charsets.UTF_8))
    if (modules != null) {
        val size = modules.size
        val total = size + 2 // one light module around the code
        val cell = minOf(w, h).toFloat() / total
        val offsetX = (w - cell * total) / 2 + cell
        val offsetY = (h - cell * total) / 2 + cell
        for (y in 0 until h) {
            val row = ((y - offsetY) / cell).let { if (it < 0) -1 else it.toInt() }
            if (row !in 0 until size) continue
            for (x in 0 until w) {
                val col = ((x - offsetX) / cell).let { if (it < 0) -1 else it.toInt() }
                if (col in 0 until size && modules[row][col]) pixels[y * w + x] = colorBlack
            }
        }
    }
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
}

/** Minimal QR Code model 2 encoder: byte mode, level L, versions 1..9, mask 0. */
internal object QrEncoder {

    // Per version (index = version): EC codewords per block, number of blocks, data codewords per block (level L).
    private val EC_PER_BLOCK = intArrayOf(0, 7, 10, 15, 20, 26, 18, 20, 24, 30)
    private val BLOCKS = intArrayOf(0, 1, 1, 1, 1, 1, 2, 2, 2, 2)
    private val DATA_PER_BLOCK = intArrayOf(0, 19, 34, 55, 80, 108, 68, 78, 97, 116)
    private val ALIGNMENT = arrayOf(
        intArrayOf(), intArrayOf(), intArrayOf(6, 18), intArrayOf(6, 22), intArrayOf(6, 26),
        intArrayOf(6, 30), intArrayOf(6, 34), intArrayOf(6, 22, 38), intArrayOf(6, 24, 42), intArrayOf(6, 26, 46)
    )

    /** modules[row][col], true = dark; null when the data is too long. */
    fun encode(data: ByteArray): Array<BooleanArray>? {
        val version = (1..9).firstOrNull { BLOCKS[it] * DATA_PER_BLOCK[it] >= data.size + 2 } ?: return null
        val dataCapacity = BLOCKS[version] * DATA_PER_BLOCK[version]

        // Bit stream: mode 0100, 8-bit count, bytes, terminator, padding.
        val bits = ArrayList<Boolean>()
        fun put(value: Int, length: Int) {
            for (i in length - 1 downTo 0) bits.add((value ushr i) and 1 == 1)
        }
        put(0b0100, 4)
        put(data.size, 8)
        for (b in data) put(b.toInt() and 0xff, 8)
        put(0, minOf(4, dataCapacity * 8 - bits.size))
        while (bits.size % 8 != 0) bits.add(false)
        val codewords = IntArray(dataCapacity)
        for (i in 0 until bits.size / 8) {
            var v = 0
            for (j in 0 until 8) v = (v shl 1) or (if (bits[i * 8 + j]) 1 else 0)
            codewords[i] = v
        }
        var pad = 0xEC
        for (i in bits.size / 8 until dataCapacity) {
            codewords[i] = pad
            pad = if (pad == 0xEC) 0x11 else 0xEC
        }

        // Split into blocks, add Reed-Solomon codewords, interleave.
        val blockCount = BLOCKS[version]
        val perBlock = DATA_PER_BLOCK[version]
        val ecLen = EC_PER_BLOCK[version]
        val divisor = rsDivisor(ecLen)
        val dataBlocks = Array(blockCount) { b -> codewords.copyOfRange(b * perBlock, (b + 1) * perBlock) }
        val ecBlocks = Array(blockCount) { b -> rsRemainder(dataBlocks[b], divisor) }
        val all = ArrayList<Int>()
        for (i in 0 until perBlock) for (b in 0 until blockCount) all.add(dataBlocks[b][i])
        for (i in 0 until ecLen) for (b in 0 until blockCount) all.add(ecBlocks[b][i])

        val size = version * 4 + 17
        val modules = Array(size) { BooleanArray(size) }
        val function = Array(size) { BooleanArray(size) }
        fun set(x: Int, y: Int, dark: Boolean) {
            modules[y][x] = dark
            function[y][x] = true
        }

        // Timing patterns.
        for (i in 0 until size) {
            set(6, i, i % 2 == 0)
            set(i, 6, i % 2 == 0)
        }
        // Finder patterns with separators.
        for ((cx, cy) in listOf(3 to 3, size - 4 to 3, 3 to size - 4)) {
            for (dy in -4..4) for (dx in -4..4) {
                val x = cx + dx
                val y = cy + dy
                if (x in 0 until size && y in 0 until size) {
                    val dist = maxOf(Math.abs(dx), Math.abs(dy))
                    set(x, y, dist != 2 && dist != 4)
                }
            }
        }
        // Alignment patterns (not on the finders).
        val align = ALIGNMENT[version]
        for (i in align.indices) for (j in align.indices) {
            val first = align.first()
            val last = align.last()
            if ((i == 0 && j == 0) || (i == 0 && align[j] == last) || (align[i] == last && j == 0)) continue
            if (align[i] == first && align[j] == last || align[i] == last && align[j] == first) continue
            for (dy in -2..2) for (dx in -2..2) {
                set(align[i] + dx, align[j] + dy, maxOf(Math.abs(dx), Math.abs(dy)) != 1)
            }
        }
        // Format (reserved now, drawn after masking) and version information.
        drawFormat(::set, size, 0)
        if (version >= 7) {
            var rem = version
            repeat(12) { rem = (rem shl 1) xor ((rem ushr 11) * 0x1F25) }
            val versionBits = (version shl 12) or rem
            for (i in 0 until 18) {
                val dark = (versionBits ushr i) and 1 == 1
                val a = size - 11 + i % 3
                val b = i / 3
                set(a, b, dark)
                set(b, a, dark)
            }
        }

        // Data in the zigzag order, from the bottom right corner.
        var bitIndex = 0
        val totalBits = all.size * 8
        var right = size - 1
        while (right >= 1) {
            if (right == 6) right = 5
            for (vert in 0 until size) {
                for (j in 0..1) {
                    val x = right - j
                    val upward = ((right + 1) and 2) == 0
                    val y = if (upward) size - 1 - vert else vert
                    if (!function[y][x] && bitIndex < totalBits) {
                        modules[y][x] = (all[bitIndex ushr 3] ushr (7 - (bitIndex and 7))) and 1 == 1
                        bitIndex++
                    }
                }
            }
            right -= 2
        }
        // Mask 0: invert where (row + column) is even.
        for (y in 0 until size) for (x in 0 until size) {
            if (!function[y][x] && (x + y) % 2 == 0) modules[y][x] = !modules[y][x]
        }
        drawFormat(::set, size, 0)
        return modules
    }

    /** Format information for level L (bits 01) and the mask, in both copies, plus the dark module. */
    private fun drawFormat(set: (Int, Int, Boolean) -> Unit, size: Int, mask: Int) {
        val data = (1 shl 3) or mask
        var rem = data
        repeat(10) { rem = (rem shl 1) xor ((rem ushr 9) * 0x537) }
        val bits = ((data shl 10) or rem) xor 0x5412
        fun bit(i: Int) = (bits ushr i) and 1 == 1
        for (i in 0..5) set(8, i, bit(i))
        set(8, 7, bit(6))
        set(8, 8, bit(7))
        set(7, 8, bit(8))
        for (i in 9..14) set(14 - i, 8, bit(i))
        for (i in 0..7) set(size - 1 - i, 8, bit(i))
        for (i in 8..14) set(8, size - 15 + i, bit(i))
        set(8, size - 8, true)
    }

    private fun gfMultiply(x: Int, y: Int): Int {
        var z = 0
        for (i in 7 downTo 0) {
            z = (z shl 1) xor ((z ushr 7) * 0x11D)
            z = z xor (((y ushr i) and 1) * x)
        }
        return z and 0xff
    }

    private fun rsDivisor(degree: Int): IntArray {
        val result = IntArray(degree)
        result[degree - 1] = 1
        var root = 1
        for (i in 0 until degree) {
            for (j in 0 until degree) {
                result[j] = gfMultiply(result[j], root)
                if (j + 1 < degree) result[j] = result[j] xor result[j + 1]
            }
            root = gfMultiply(root, 0x02)
        }
        return result
    }

    private fun rsRemainder(data: IntArray, divisor: IntArray): IntArray {
        val result = IntArray(divisor.size)
        for (b in data) {
            val factor = b xor result[0]
            System.arraycopy(result, 1, result, 0, result.size - 1)
            result[result.size - 1] = 0
            for (i in result.indices) result[i] = result[i] xor gfMultiply(divisor[i], factor)
        }
        return result
    }
}
