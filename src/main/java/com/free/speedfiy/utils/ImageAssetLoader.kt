/*
 * Loads a country's flag from assets, falling back to a default image; also exposed as an
 * AssetManager extension.
 */
package com.free.speedfiy.utils

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.util.Locale

/** Country flags from assets flags/<lowercase country code>.png, flags/default.png when missing. */
object ImageAssetLoader {

    fun loadBitmap(assets: AssetManager, countryCode: String?): Bitmap? {
        // The code is trimmed and lowercased with the root locale, e.g. " US " opens flags/us.png.
        val name = countryCode?.trim()?.lowercase(Locale.ROOT)
        // A null, blank or missing code falls back to the default flag; if that is missing too,
        // the result is null.
        return (if (name.isNullOrEmpty()) null else decode(assets, "flags/$name.png"))
            ?: decode(assets, "flags/default.png")
    }

    /**
     * A missing asset throws IOException, which becomes null so the fallback can run.
     */
    private fun decode(assets: AssetManager, path: String): Bitmap? = try {
        assets.open(path).use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        null
    }
}

fun AssetManager.loadBitmap(countryCode: String?): Bitmap? = ImageAssetLoader.loadBitmap(this, countryCode)
