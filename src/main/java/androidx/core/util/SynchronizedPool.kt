/*
 * Wraps a pool holding up to 16 elements so that acquire and release run under one shared lock.
 */
package androidx.core.util

import androidx.core.util.Pools.SimplePool

class SynchronizedPool<T : Any> : SimplePool<T>(16, 0) {
    @JvmField
    val lock: Any = Any()
    override fun acquire(): T? = synchronized(lock) { super.acquire() }
    override fun release(element: T): Boolean = synchronized(lock) { super.release(element) }
}
