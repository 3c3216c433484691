/*
 * Builds a typeface from fetched font results through FontsContract; the companion holds one
 * shared factory.
 */
package typeface

import android.content.Context
import android.graphics.Typeface
import android.provider.FontsContract

class TypefaceFactory {
    fun createFromFontInfo(context: Context, fonts: Array<FontsContract.FontInfo>, style: Int): Typeface? =
        FontsContract.buildTypeface(context, null, fonts)

    companion object {
        val instance = TypefaceFactory()
    }
}
