package com.melrolor.upward.utils

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * A copy of the bitmap scaled down, keeping its proportions, so its longer side is at most maxSide pixels; a bitmap
 * already small enough is returned as is.
 */
fun Bitmap.resize(maxSide: Int): Bitmap {
    val longSide = max(width, height)
    if (maxSide <= 0 || longSide <= maxSide) return this
    val scale = maxSide.toFloat() / longSide
    return Bitmap.createScaledBitmap(this, max(1, (width * scale).roundToInt()), max(1, (height * scale).roundToInt()), true)
}
