package ch.elvinix.florapp.data

import java.util.zip.ZipInputStream

/**
 * What a backup holds, written as meta.txt at the start of the backup zip: one "key=value" line
 * each.
 */
class BackupMetaData(
    val system: String,
    val app: String,
    val appVersion: String,
    val dataVersion: String,
    val user: String,
    val dbVersion: Int,
    val numPictures: Int,
) {
    override fun toString() =
        "system=$system\napp=$app\nappVersion=$appVersion\ndataVersion=$dataVersion\n" +
            "user=$user\ndbVersion=$dbVersion\nnumPictures=$numPictures\n"
}

/**
 * Reads the meta data of the current zip entry, leaving the zip open.
 */
fun ZipInputStream.fromStream(): BackupMetaData {
    val values = reader(Charsets.UTF_8).readText().lines()
        .filter { it.contains('=') }
        .associate { it.substringBefore('=') to it.substringAfter('=') }
    return BackupMetaData(
        values["system"] ?: "?",
        values["app"] ?: "?",
        values["appVersion"] ?: "?",
        values["dataVersion"] ?: "?",
        values["user"] ?: "?",
        values["dbVersion"]?.toIntOrNull() ?: 0,
        values["numPictures"]?.toIntOrNull() ?: 0,
    )
}
