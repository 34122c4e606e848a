/*
 * Bundles many unrelated no-argument actions into one Function0. The classId fixed at construction
 * picks a branch in invoke, which casts the captured object to the type that branch expects and
 * runs the action on it. A classId that does not match the captured object's type fails with a
 * ClassCastException only when invoke runs, not at construction. Branches return Unit, null or a
 * computed value, depending on the action. Any classId other than 0 to 17 treats the captured
 * object as an Iterable and returns its iterator.
 */
package androidx.work

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.`Fragment$$ExternalSyntheticLambda0`
import androidx.fragment.app.`Fragment$7`
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelKt
import androidx.lifecycle.ViewModelStoreOwner
import androidx.room.InvalidationTracker
import androidx.room.concurrent.FileLock
import androidx.room.util.DBUtil
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.background.systemjob.getWmJobScheduler
import androidx.work.impl.utils.EnqueueRunnable
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.FileCache
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.net.request.exception.HttpException
import ch.elvinix.florapp.ui.activity.enablelocation.EnableLocationActivity
import ch.elvinix.florapp.ui.activity.hosts.SelectHostActivity
import com.google.firebase.sessions.UuidGeneratorImpl
import java.io.File
import java.io.FileInputStream
import java.util.Date
import java.util.UUID

public final class `Worker$$ExternalSyntheticLambda0`(
    @JvmField public val classId: Int,
    @JvmField public val captured: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        val target = this.captured
        when (this.classId) {
            0 -> return (target as Worker).doWork()
            1 -> {
                (target as AppCompatActivity).reportFullyDrawn()
                return null
            }
            2 -> {
                (target as CoroutineLiveData<*>).blockRunner = null
                return Unit
            }
            3 -> return ViewModelKt.getSavedStateHandlesVM(target as ViewModelStoreOwner)
            4 -> {
                val database = (target as InvalidationTracker).database
                // Yields false only when the database is in compatibility mode and not yet open;
                // for example, compatibility true and open false gives !(true && true), which is
                // false, and every other combination gives true.
                return !(database.`inCompatibilityMode$room_runtime_release`() && !database.isOpenInternal())
            }
            5 -> return (target as FileLock).open(":memory:")
            6 -> {
                val owner: LifecycleOwner = target as SavedStateRegistryOwner
                owner.lifecycle.addObserver(Recreator(0, owner))
                return Unit
            }
            7 -> {
                val helper = target as FrameworkSQLiteOpenHelper
                val name = helper.name
                val openHelper: SQLiteOpenHelper
                // The no-backup directory is used only when there is a name and the flag is set; a
                // null name takes the else branch and passes null to OpenHelper, which for
                // SQLiteOpenHelper means an in-memory database.
                if (name != null && helper.useNoBackupDirectory) {
                    val file = File(helper.context.noBackupFilesDir!!, name)
                    openHelper = FrameworkSQLiteOpenHelper.OpenHelper(
                        helper.context, file.absolutePath, `Fragment$7`(26), helper.callback,
                        helper.allowDataLossOnRecovery
                    )
                } else {
                    openHelper = FrameworkSQLiteOpenHelper.OpenHelper(
                        helper.context, helper.name, `Fragment$7`(26), helper.callback,
                        helper.allowDataLossOnRecovery
                    )
                }
                // Copies the write-ahead logging setting from the wrapping helper onto the new
                // helper before returning it.
                openHelper.setWriteAheadLoggingEnabled(helper.writeAheadLoggingEnabled)
                return openHelper
            }
            8 -> {
                EnqueueRunnable.enqueue(target as WorkContinuationImpl)
                return Unit
            }
            9 -> {
                val impl = target as WorkManagerImpl
                val workDatabase = impl.mWorkDatabase
                val context = impl.mContext
                // Cancellation runs first, then a blocking database step, then rescheduling, so
                // Schedulers.schedule hands work to the schedulers only after the old jobs are
                // gone; on API 34 and later, jobs reachable through getWmJobScheduler are
                // cancelled as well.
                if (Build.VERSION.SDK_INT >= 34) {
                    getWmJobScheduler(context).cancelAll()
                }
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
                val pendingJobs = SystemJobScheduler.getPendingJobs(context, jobScheduler)
                // getPendingJobs may return null; both null and an empty list skip the loop.
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    for (job in pendingJobs) {
                        SystemJobScheduler.cancelJobById(jobScheduler, (job as JobInfo).id)
                    }
                }
                DBUtil.performBlocking(workDatabase.workSpecDao().__db, false, true, `Data$$ExternalSyntheticLambda0`(13))
                Schedulers.schedule(impl.mConfiguration, workDatabase, impl.mSchedulers)
                return Unit
            }
            10 -> {
                (target as Function0<*>).invoke()
                return Unit
            }
            11 -> {
                val cache = target as FileCache
                val files = cache.directory.listFiles()
                // listFiles returns null when the directory is missing or cannot be read, in which
                // case nothing is deleted.
                if (files != null) {
                    for (file in files) {
                        // A file's age is now minus lastModified; with a maxAge of one hour
                        // (3,600,000 ms), a file modified two hours ago gives 7,200,000, which is
                        // greater, so it is deleted, while a file exactly maxAge old is kept. The
                        // result of delete is ignored.
                        if (Date().time - file.lastModified() > cache.maxAge.inWholeMilliseconds) {
                            file.delete()
                        }
                    }
                }
                return Unit
            }
            12 -> return HabitatType.`$r8$lambda$pw63FrbHrWtnLsTbYvYS5rhPzV8`(target as HabitatType)
            13 -> return HttpException.`$r8$lambda$fhp9UvnQ5RlAwhmMGB4wlfhUw6w`(target as HttpException)
            14 -> return DependencyProvider.locationProvider(target as EnableLocationActivity)
            15 -> {
                val activity = target as SelectHostActivity
                val masterData = DependencyProvider.domainService(activity).masterData
                // waitForMasterData runs before hostData is read, so the host list is taken only
                // after it returns; the follow-up is then posted to the UI thread.
                masterData.waitForMasterData()
                activity.allHosts = masterData.hostData.hostsList
                activity.runOnUiThread(`Fragment$$ExternalSyntheticLambda0`(11, activity))
                return Unit
            }
            // The caller owns the returned stream and must close it; a missing file throws
            // FileNotFoundException here.
            16 -> return FileInputStream(target as File)
            17 -> {
                // The cast only checks the receiver's type; the value comes from UUID.randomUUID
                // as a random UUID string.
                target as UuidGeneratorImpl
                return UUID.randomUUID().toString()
            }
            else -> return (target as Iterable<*>).iterator()
        }
    }
}
