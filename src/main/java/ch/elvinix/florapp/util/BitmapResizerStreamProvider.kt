package ch.elvinix.florapp.util

import android.content.ContentResolver
import android.net.Uri
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Opens the stream of a picture for Util.scale. [id] picks what is opened; 0, the only one used,
 * is the content of [uri].
 */
class BitmapResizerStreamProvider(
    private val resolver: ContentResolver,
    private val id: Int,
    private val uri: Uri,
) : () -> InputStream {
    override fun invoke(): InputStream =
        resolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
}
