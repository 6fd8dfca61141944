/*
 * Turns text into a square QR bitmap: ZXing encodes the content into a bit matrix, each set bit
 * becomes a black pixel and each clear one white, and the filled pixel array is wrapped in an
 * ARGB_8888 bitmap of size x size.
 */
package com.belvitec.godTurtle.tv.app.QRCodeUtil

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 生成二维码
 */
object QRCodeUtil {
    /**
     * A black-on-white QR code of size x size pixels, or null for empty content.
     */
    @JvmStatic
    fun createQRCodeBitmap(content: String?, size: Int): Bitmap? {
        if (content.isNullOrEmpty() || size <= 0) return null
        // MARGIN is the quiet border counted in QR modules, kept at 1 so the code fills more of
        // the bitmap.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        return try {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    // Pixels are stored row by row: point (x, y) sits at y * size + x, so with
                    // size 100 the point x 3, y 2 lands at 203.
                    pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }
}
