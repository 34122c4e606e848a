/*
 * Supplies another set of no-argument actions keyed by classId alone; no receiver is stored, so
 * each branch depends only on its number and on static state. Two branches look up SQLiteDatabase
 * methods by reflection and turn any failure into null, while others build fixed values.
 */
package androidx.work

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import ch.elvinix.florapp.util.MarkdownRenderer
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.Platform_commonKt

public final class `Worker$$ExternalSyntheticLambda1`(@JvmField public val classId: Int) :
    Function0<Any?> {

    /**
     * The receiver argument is dropped; only classId is kept.
     */
    public constructor(classId: Int, receiver: Any?) : this(classId)

    override fun invoke(): Any? {
        when (this.classId) {
            0 -> throw IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`")
            1, 2 -> return Unit
            3 -> return true
            // Any reflection failure, such as a missing method or denied access, yields null
            // instead of throwing.
            4 -> return try {
                val method = SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession")
                method.isAccessible = true
                method
            } catch (e: Throwable) {
                null
            }
            5 -> return try {
                // When the delegate holds no getThreadSession method, the safe calls yield null.
                val threadSessionMethod = FrameworkSQLiteDatabase.`getThreadSessionMethod$delegate`.value as Method?
                threadSessionMethod?.returnType?.getDeclaredMethod(
                    "beginTransaction",
                    Int::class.javaPrimitiveType,
                    SQLiteTransactionListener::class.java,
                    Int::class.javaPrimitiveType,
                    CancellationSignal::class.java
                )
            } catch (e: Throwable) {
                null
            }
            6 -> return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
            7 -> return MarkdownRenderer.Config(null, true, null)
            else -> {
                // The list is created empty, so the check always picks the shared
                // EMPTY_DESCRIPTOR_ARRAY.
                val list = ArrayList<SerialDescriptor>(0)
                return if (list.isEmpty()) Platform_commonKt.EMPTY_DESCRIPTOR_ARRAY else list.toTypedArray()
            }
        }
    }
}
