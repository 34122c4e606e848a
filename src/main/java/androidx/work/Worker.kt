package androidx.work

import android.content.Context
import androidx.concurrent.futures.getFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutorService

public abstract class Worker(context: Context, parameters: WorkerParameters) :
    ListenableWorker(context, parameters) {
    /**
     * Implement this method to do your actual work.
     *
     * @return The result of the computation.
     */
    public abstract fun doWork(): Result

    /**
     * doWork runs on the worker's background executor, not on the caller's thread. Its result
     * completes the returned future.
     */
    final override fun startWork(): ListenableFuture<Result> =
        mWorkerParams.mBackgroundExecutor.future<Result> { doWork() }

    /**
     * Expedited work is not supported here: the returned future always fails with an
     * [IllegalStateException].
     *
     * @return A future with [ForegroundInfo]
     */
    final override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> =
        mWorkerParams.mBackgroundExecutor.future<ForegroundInfo> {
            throw IllegalStateException("Expedited WorkRequests require a Worker to " + "provide an implementation for `getForegroundInfo()`")
        }
}

// Runs the block on the executor and completes the returned future with its result or failure.
private fun <T> ExecutorService.future(block: () -> T): ListenableFuture<T> = getFuture { completer ->
    execute {
        try {
            completer.set(block())
        } catch (t: Throwable) {
            // Catching Throwable means any exception from the block fails the future. Otherwise
            // the future would never complete.
            completer.setException(t)
        }
    }
}
