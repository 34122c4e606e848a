package ch.elvinix.florapp.net.request

import java.io.InputStream
import java.io.OutputStream

/**
 * Copies the stream to out and reports the bytes copied so far after each block.
 */
fun InputStream.copyTo(out: OutputStream, progress: (bytesCopied: Long) -> Unit): Long {
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    var copied = 0L
    var read = read(buffer)
    while (read >= 0) {
        out.write(buffer, 0, read)
        copied += read
        progress(copied)
        read = read(buffer)
    }
    return copied
}
