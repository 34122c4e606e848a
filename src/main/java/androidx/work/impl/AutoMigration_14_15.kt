/*
 * Groups several unrelated callbacks and converters in one open class: a Room post-migration step
 * over the WorkSpec table, logging of ProfileInstaller results, a ListPreference summary, and
 * no-op menu and scroll callbacks. The companion adds static helpers that write every WorkSpec
 * field into a 34-parameter statement, turn stored codes and ids back into app enum values, and
 * delete text around a collapsed cursor so that emoji spans are removed whole. The helpers share
 * no state with each other. The only shared field is the nullable static sSimpleSummaryProvider.
 */
package androidx.work.impl

import android.content.ContentValues
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.core.view.ScrollFeedbackProviderCompat
import androidx.emoji2.text.TypefaceEmojiSpan
import androidx.emoji2.viewsintegration.EmojiInputConnection
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.profileinstaller.ProfileInstaller
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteProgram
import androidx.sqlite.db.framework.FrameworkSQLiteStatement
import androidx.tracing.Trace
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.OutOfQuotaPolicy
import androidx.work.impl.model.WorkSpec

import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Abundance
import ch.elvinix.florapp.domain.model.Aggregation
import ch.elvinix.florapp.domain.model.CoverQuality
import ch.elvinix.florapp.domain.model.Evolution
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.OccurrenceType
import ch.elvinix.florapp.domain.model.Phenology
import ch.elvinix.florapp.domain.model.Presence
import ch.elvinix.florapp.domain.model.SortOrder

import java.io.IOException

import kotlin.coroutines.CoroutineContext
import kotlin.math.MathKt

/**
 * Each overridden callback is independent of the others, so a subclass can override any one of
 * them without affecting the rest.
 */
open class AutoMigration_14_15 : MenuPresenter.Callback,
    ScrollFeedbackProviderCompat.ScrollFeedbackProviderImpl, CreationExtras.Key<Any>, Preference.SummaryProvider<Preference>,
    ProfileInstaller.DiagnosticsCallback, CoroutineContext.Key<CoroutineContext.Element>, AutoMigrationSpec {

    /**
     * Runs two UPDATEs in a fixed order. The first gives period_count 1 to rows that already have
     * a non-zero last_enqueue_time and a non-zero interval. The second then stamps the current
     * time on periodic rows whose last_enqueue_time is still 0. If the order were swapped, the
     * newly stamped rows would also match the first UPDATE and get period_count 1.
     */
    override fun onPostMigrate(database: FrameworkSQLiteDatabase) {
        database.execSQL("UPDATE workspec SET period_count = 1 WHERE last_enqueue_time <> 0 AND interval_duration <> 0")
        // Holds exactly one column/value pair, so the generated SET clause has one placeholder.
        val values = ContentValues(1)
        values.put("last_enqueue_time", System.currentTimeMillis())
        // Shared by the bind loop below. It is advanced before each bind, which makes the bound
        // index 1-based.
        var position = 0
        // No WHERE arguments: the filter below is literal SQL with no placeholders, so total
        // equals size.
        val whereArgs = arrayOf<Any?>()
        if (values.size() != 0) {
            val size = values.size()
            // SET values come first in bindArgs and WHERE arguments follow them, matching the
            // placeholder order in the built SQL. Worked example: size 1 + 0 where args gives
            // total 1.
            val total = whereArgs.size + size
            val bindArgs = arrayOfNulls<Any>(total)
            val builder = StringBuilder("UPDATE ")
            // A conflict clause taken from the framework table is placed between "UPDATE " and the
            // table name. The table entry supplies its own spacing, since "WorkSpec" is appended
            // directly after it.
            builder.append(FrameworkSQLiteDatabase.CONFLICT_VALUES[3])
            builder.append("WorkSpec SET ")
            var index = 0
            // Builds "key=?" pairs separated by commas. It also fills bindArgs in the same
            // iteration order as the keys, so each placeholder lines up with its value.
            for (key in values.keySet()) {
                builder.append(if (index > 0) "," else "")
                builder.append(key)
                bindArgs[index] = values.get(key)
                builder.append("=?")
                index++
            }
            // Copies WHERE arguments after the SET values. With an empty array this loop runs zero
            // times.
            for (argIndex in size until total) {
                bindArgs[argIndex] = whereArgs[argIndex - size]
            }
            // The WHERE text is a fixed non-empty literal, so the filter is appended here. Without
            // it, the UPDATE would stamp every row.
            if (!TextUtils.isEmpty("last_enqueue_time = 0 AND interval_duration <> 0 ")) {
                builder.append(" WHERE last_enqueue_time = 0 AND interval_duration <> 0 ")
            }
            // The resulting SQL for one key reads "UPDATE <clause>WorkSpec SET last_enqueue_time=?
            // WHERE last_enqueue_time = 0 AND interval_duration <> 0 ".
            val statement: FrameworkSQLiteStatement = database.compileStatement(builder.toString())
            // Bind arguments by their runtime type, 1-based
            while (position < total) {
                // Worked example: position 0 reads bindArgs[0], which is the current time as a
                // Long. Position is then 1, so it is bound with bindLong(1, time).
                val arg = bindArgs[position]
                position++
                when (arg) {
                    // Most branches go through the FrameworkSQLiteProgram bind methods. ByteArray
                    // and String go straight to the underlying delegate. Booleans are stored as 1
                    // or 0, and any other type throws, naming the index.
                    null -> (statement as FrameworkSQLiteProgram).bindNull(position)
                    is ByteArray -> (statement as FrameworkSQLiteProgram).delegate.bindBlob(position, arg)
                    is Float -> (statement as FrameworkSQLiteProgram).bindDouble(position, arg.toDouble())
                    is Double -> (statement as FrameworkSQLiteProgram).bindDouble(position, arg)
                    is Long -> (statement as FrameworkSQLiteProgram).bindLong(position, arg)
                    is Int -> (statement as FrameworkSQLiteProgram).bindLong(position, arg.toLong())
                    is Short -> (statement as FrameworkSQLiteProgram).bindLong(position, arg.toLong())
                    is Byte -> (statement as FrameworkSQLiteProgram).bindLong(position, arg.toLong())
                    is String -> (statement as FrameworkSQLiteProgram).delegate.bindString(position, arg)
                    is Boolean -> (statement as FrameworkSQLiteProgram).bindLong(position, if (arg) 1L else 0L)
                    else -> throw IllegalArgumentException(
                        "Cannot bind " + arg + " at index " + position +
                            " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                    )
                }
            }
            // Runs the UPDATE through the delegate. The returned row count is not used.
            statement.delegate.executeUpdateDelete()
        } else {
            // Reached only when values holds no pairs, since an UPDATE with an empty SET clause
            // cannot be built.
            throw IllegalArgumentException("Empty values")
        }
    }

    /**
     * Always reports false here. It is open so that a subclass can give a real answer.
     */
    open fun isPrecomputedText(sequence: CharSequence): Boolean {
        return false
    }

    /**
     * No-op. Closing a menu needs no cleanup in this class.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {}

    /**
     * Returning false means this callback does not handle the submenu.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        return false
    }

    /**
     * Maps the numeric result to its name, with unknown codes such as 9 mapping to "". Codes 6, 7
     * and 8 are logged at error level with data as the throwable. Every other code returns without
     * logging. Worked example: code 7 logs "RESULT_IO_EXCEPTION" together with the carried
     * exception.
     */
    override fun onResultReceived(code: Int, data: Any?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only the error results carry a throwable
        if (code != 6 && code != 7 && code != 8) {
            return
        }
        // The cast requires data to be a Throwable or null for these three codes; any other type
        // throws ClassCastException.
        Log.e("ProfileInstaller", message, data as Throwable?)
    }

    /**
     * No-op. Reaching a scroll limit produces no feedback here.
     */
    override fun onScrollLimit(inputDeviceId: Int, source: Int, axis: Int, isStart: Boolean) {}

    /**
     * No-op. Scroll progress is ignored.
     */
    override fun onScrollProgress(inputDeviceId: Int, source: Int, axis: Int, deltaInPixels: Int) {}

    /**
     * The preference must be a ListPreference, or the cast throws. When the selected entry is null
     * or empty, the summary is the localized "not set" string read through the preference's
     * context. Otherwise it is the entry text itself.
     */
    override fun provideSummary(preference: Preference): CharSequence? {
        val listPreference: Preference = preference as ListPreference
        return if (TextUtils.isEmpty((listPreference as ListPreference).entry)) listPreference.mContext.getString(R.string.not_set) else (listPreference as ListPreference).entry
    }

    companion object {
        /**
         * A static holder exposed to Java as a plain field. It starts null, and no code in this
         * class assigns it.
         */
        @JvmField
        var sSimpleSummaryProvider: AutoMigration_14_15? = null

        /**
         * Binds all 34 placeholders from a WorkSpec, which is required as the entity or the cast
         * throws. Indices 1 to 24 take the spec's own fields and 25 to 33 take its Constraints.
         * The id is bound a second time at 34, so the statement must expect the id at both
         * positions.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun bind(statement: SQLiteStatement, entity: Any) {
            val _tmpInput: Data
            val _tmpOutput: Data
            val _tmpIntervalDuration: Long
            val _tmpFlexDuration: Long
            val _tmpRunAttemptCount: Int
            val _tmp: Int
            val _tmpLastEnqueueTime: Long
            val _tmpMinimumRetentionDuration: Long
            val _tmpScheduleRequestedAt: Long
            val _tmpExpedited: Int
            val _tmp_1: Int
            val _tmpPeriodCount: Int
            val _tmpGeneration: Int
            val _tmpNextScheduleTimeOverride: Long
            val _tmpNextScheduleTimeOverrideGeneration: Int
            val _tmpStopReason: Int
            val _tmpTraceTag: String?
            val _tmpBackOffOnSystemInterruptions: Boolean?
            val _tmp_2: Int?
            val _tmpRequiredNetworkRequestCompat: ByteArray
            val _tmpRequiresCharging: Int
            val _tmpRequiresDeviceIdle: Int
            val _tmpRequiresBatteryNotLow: Int
            val _tmpRequiresStorageNotLow: Int
            val _tmpContentTriggerUpdateDelayMillis: Long
            val _tmpContentTriggerMaxDelayMillis: Long
            val _tmpContentUriTriggers: ByteArray
            // Enums and Data are converted with the Trace and MathKt helpers. Booleans become 1 or
            // 0 before binding.
            val _tmpInputOut: WorkSpec = entity as WorkSpec
            val _tmpId: String = _tmpInputOut.id
            statement.bindText(1, _tmpId)
            val _tmpStateOut: Int = Trace.stateToInt(_tmpInputOut.state)
            statement.bindLong(2, _tmpStateOut.toLong())
            val _tmpWorkerClassName: String = _tmpInputOut.workerClassName
            statement.bindText(3, _tmpWorkerClassName)
            val _tmpInputMergerClassName: String = _tmpInputOut.inputMergerClassName
            statement.bindText(4, _tmpInputMergerClassName)
            _tmpInput = _tmpInputOut.input
            val _tmpOut: ByteArray = MathKt.toByteArrayInternalV1(_tmpInput)
            statement.bindBlob(5, _tmpOut)
            _tmpOutput = _tmpInputOut.output
            val _tmpOut_1: ByteArray = MathKt.toByteArrayInternalV1(_tmpOutput)
            statement.bindBlob(6, _tmpOut_1)
            val _tmpInitialDelay: Long = _tmpInputOut.initialDelay
            statement.bindLong(7, _tmpInitialDelay)
            _tmpIntervalDuration = _tmpInputOut.intervalDuration
            statement.bindLong(8, _tmpIntervalDuration)
            _tmpFlexDuration = _tmpInputOut.flexDuration
            statement.bindLong(9, _tmpFlexDuration)
            _tmpRunAttemptCount = _tmpInputOut.runAttemptCount
            statement.bindLong(10, _tmpRunAttemptCount.toLong())
            val _tmpBackoffPolicy: BackoffPolicy = _tmpInputOut.backoffPolicy
            // EXPONENTIAL is stored as 0 and LINEAR as 1. Changing these numbers would misread
            // rows that are already stored.
            when (_tmpBackoffPolicy) {
                BackoffPolicy.EXPONENTIAL -> _tmp = 0
                BackoffPolicy.LINEAR -> _tmp = 1
                else -> throw NoWhenBranchMatchedException()
            }
            statement.bindLong(11, _tmp.toLong())
            val _tmpBackoffDelayDuration: Long = _tmpInputOut.backoffDelayDuration
            statement.bindLong(12, _tmpBackoffDelayDuration)
            _tmpLastEnqueueTime = _tmpInputOut.lastEnqueueTime
            statement.bindLong(13, _tmpLastEnqueueTime)
            _tmpMinimumRetentionDuration = _tmpInputOut.minimumRetentionDuration
            statement.bindLong(14, _tmpMinimumRetentionDuration)
            _tmpScheduleRequestedAt = _tmpInputOut.scheduleRequestedAt
            statement.bindLong(15, _tmpScheduleRequestedAt)
            // The expedited flag becomes 1 when true and 0 when false.
            _tmpExpedited = if (_tmpInputOut.expedited) 1 else 0
            statement.bindLong(16, _tmpExpedited.toLong())
            val _tmpOutOfQuotaPolicy: OutOfQuotaPolicy = _tmpInputOut.outOfQuotaPolicy
            // RUN_AS_NON_EXPEDITED_WORK_REQUEST is stored as 0 and DROP_WORK_REQUEST as 1.
            when (_tmpOutOfQuotaPolicy) {
                OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST -> _tmp_1 = 0
                OutOfQuotaPolicy.DROP_WORK_REQUEST -> _tmp_1 = 1
                else -> throw NoWhenBranchMatchedException()
            }
            statement.bindLong(17, _tmp_1.toLong())
            _tmpPeriodCount = _tmpInputOut.periodCount
            statement.bindLong(18, _tmpPeriodCount.toLong())
            _tmpGeneration = _tmpInputOut.generation
            statement.bindLong(19, _tmpGeneration.toLong())
            _tmpNextScheduleTimeOverride = _tmpInputOut.nextScheduleTimeOverride
            statement.bindLong(20, _tmpNextScheduleTimeOverride)
            _tmpNextScheduleTimeOverrideGeneration = _tmpInputOut.nextScheduleTimeOverrideGeneration
            statement.bindLong(21, _tmpNextScheduleTimeOverrideGeneration.toLong())
            _tmpStopReason = _tmpInputOut.stopReason
            statement.bindLong(22, _tmpStopReason.toLong())
            _tmpTraceTag = _tmpInputOut.traceTag
            // A missing trace tag becomes SQL NULL rather than an empty string.
            if (_tmpTraceTag == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpTraceTag)
            }
            // Tri-state mapping: null stays NULL, true becomes 1, and false becomes 0. This keeps
            // "unset" distinct from false.
            _tmpBackOffOnSystemInterruptions = _tmpInputOut.backOffOnSystemInterruptions
            if (_tmpBackOffOnSystemInterruptions == null) {
                _tmp_2 = null
            } else {
                _tmp_2 = if (_tmpBackOffOnSystemInterruptions) 1 else 0
            }
            if (_tmp_2 == null) {
                statement.bindNull(24)
            } else {
                statement.bindLong(24, _tmp_2.toLong())
            }
            // Every constraint field is flattened into its own column. The network request and the
            // URI trigger set are turned into blobs.
            val _tmpConstraints: Constraints = _tmpInputOut.constraints
            val _tmpRequiredNetworkType: Int = Trace.networkTypeToInt(_tmpConstraints.requiredNetworkType)
            statement.bindLong(25, _tmpRequiredNetworkType.toLong())
            _tmpRequiredNetworkRequestCompat = Trace.`fromNetworkRequest$work_runtime_release`(_tmpConstraints.requiredNetworkRequestCompat)
            statement.bindBlob(26, _tmpRequiredNetworkRequestCompat)
            _tmpRequiresCharging = if (_tmpConstraints.requiresCharging) 1 else 0
            statement.bindLong(27, _tmpRequiresCharging.toLong())
            _tmpRequiresDeviceIdle = if (_tmpConstraints.requiresDeviceIdle) 1 else 0
            statement.bindLong(28, _tmpRequiresDeviceIdle.toLong())
            _tmpRequiresBatteryNotLow = if (_tmpConstraints.requiresBatteryNotLow) 1 else 0
            statement.bindLong(29, _tmpRequiresBatteryNotLow.toLong())
            _tmpRequiresStorageNotLow = if (_tmpConstraints.requiresStorageNotLow) 1 else 0
            statement.bindLong(30, _tmpRequiresStorageNotLow.toLong())
            _tmpContentTriggerUpdateDelayMillis = _tmpConstraints.contentTriggerUpdateDelayMillis
            statement.bindLong(31, _tmpContentTriggerUpdateDelayMillis)
            _tmpContentTriggerMaxDelayMillis = _tmpConstraints.contentTriggerMaxDelayMillis
            statement.bindLong(32, _tmpContentTriggerMaxDelayMillis)
            _tmpContentUriTriggers = Trace.setOfTriggersToByteArray(_tmpConstraints.contentUriTriggers)
            statement.bindBlob(33, _tmpContentUriTriggers)
            // The id repeats at the last index. This does not depend on how many columns come
            // before it.
            statement.bindText(34, _tmpId)
        }

        /**
         * Returns the first FormType whose code equals the argument, using == so a null code
         * matches only an entry whose code is null. It throws IllegalArgumentException naming the
         * code when nothing matches.
         */
        @JvmStatic
        fun fromCode(code: String?): FormType {
            val type = FormType.entries.firstOrNull { it.code == code }
            if (type != null) {
                return type
            }
            throw IllegalArgumentException(
                "Code '" + code + "' cannot be converted to " + FormType::class.simpleName + " enumeration value"
            )
        }

        /**
         * The id!! in the lambda throws NullPointerException for a null id as soon as one entry is
         * checked. An unmatched non-null id throws IllegalArgumentException instead.
         */
        @JvmStatic
        fun fromId(id: Int?): Abundance {
            val abundance = Abundance.entries.firstOrNull { it.id == id!! }
            if (abundance != null) {
                return abundance
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Abundance::class.simpleName + " enumeration value"
            )
        }

        /**
         * Deletes text around a collapsed cursor only when that range touches a TypefaceEmojiSpan,
         * widening it to cover each span whole. It returns true only when that deletion happened.
         * It returns false for a null editable, negative lengths, no or non-collapsed selection, a
         * broken surrogate pair, or no emoji span in range. Otherwise the normal deletion is left
         * to the caller.
         */
        @JvmStatic
        fun handleDeleteSurroundingText(
            connection: EmojiInputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean,
        ): Boolean {
            if (editable != null && beforeLength >= 0 && afterLength >= 0) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                // A selection of -1 means none is set. Start and end must match, because a ranged
                // selection is not handled here.
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    var start: Int
                    var end: Int
                    // In code-point mode the lengths count characters, with a surrogate pair
                    // counting as one. In the other mode they count UTF-16 units.
                    if (inCodePoints) {
                        // Walk back over code points, a surrogate pair counting as one; -1 on a broken pair
                        start = -1
                        var remainingBefore = Math.max(beforeLength, 0)
                        if (selectionStart >= 0 && editable.length >= selectionStart && remainingBefore >= 0) {
                            var position = selectionStart
                            var waitingForHighSurrogate = false
                            while (true) {
                                if (remainingBefore == 0) {
                                    start = position
                                    break
                                }
                                // Worked example: in "ab😀c" the cursor is at 4 and beforeLength is
                                // 1. Index 3 is a low surrogate, so the walk waits for a high
                                // surrogate. Index 2 supplies it, which drops the count to 0, and
                                // the next pass sets start to 2.
                                position--
                                if (position < 0) {
                                    // Reaching the start of the text while still waiting for a
                                    // high surrogate leaves start at -1, which makes the call
                                    // return false.
                                    if (!waitingForHighSurrogate) {
                                        start = 0
                                    }
                                    break
                                }
                                val character = editable[position]
                                if (waitingForHighSurrogate) {
                                    if (!Character.isHighSurrogate(character)) {
                                        break
                                    }
                                    // Only a full pair consumes one code point. A low surrogate
                                    // alone consumed nothing.
                                    remainingBefore--
                                    waitingForHighSurrogate = false
                                } else if (!Character.isSurrogate(character)) {
                                    remainingBefore--
                                } else if (Character.isHighSurrogate(character)) {
                                    // A high surrogate met without a low one after it is a broken
                                    // pair, so start stays -1.
                                    break
                                } else {
                                    waitingForHighSurrogate = true
                                }
                            }
                        }

                        // Walk forward the same way
                        end = -1
                        // Mirrors the backward walk. Here a high surrogate starts the pair and the
                        // matching low surrogate completes it.
                        var remainingAfter = Math.max(afterLength, 0)
                        val textLength = editable.length
                        if (selectionEnd >= 0 && textLength >= selectionEnd && remainingAfter >= 0) {
                            var position = selectionEnd
                            var waitingForLowSurrogate = false
                            while (true) {
                                if (remainingAfter == 0) {
                                    end = position
                                    break
                                }
                                // Running off the end of the text clamps end to the text length,
                                // unless a pair is still incomplete.
                                if (position >= textLength) {
                                    if (!waitingForLowSurrogate) {
                                        end = textLength
                                    }
                                    break
                                }
                                val character = editable[position]
                                if (waitingForLowSurrogate) {
                                    if (!Character.isLowSurrogate(character)) {
                                        break
                                    }
                                    remainingAfter--
                                    position++
                                    waitingForLowSurrogate = false
                                } else if (!Character.isSurrogate(character)) {
                                    remainingAfter--
                                    position++
                                } else if (Character.isLowSurrogate(character)) {
                                    // A low surrogate with no high one before it is a broken pair,
                                    // so end stays -1.
                                    break
                                } else {
                                    position++
                                    waitingForLowSurrogate = true
                                }
                            }
                        }
                        // Either walk failing rejects the whole request. No partial deletion is
                        // done.
                        if (start == -1 || end == -1) {
                            return false
                        }
                    } else {
                        // Worked example: with the cursor at 4, beforeLength 1 and afterLength 0
                        // in a 5-unit text, start is max(3, 0) = 3 and end is min(4, 5) = 4.
                        start = Math.max(selectionStart - beforeLength, 0)
                        end = Math.min(selectionEnd + afterLength, editable.length)
                    }

                    // Only emoji spans overlapping [start, end] matter. Without any, the method
                    // falls through to return false.
                    val spans = editable.getSpans(start, end, TypefaceEmojiSpan::class.java)
                    if (spans != null && spans.size > 0) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            // Grows the range to cover each span whole, so no half of an emoji is
                            // left behind. Worked example: a span over 2 to 4 turns the range 3 to
                            // 4 into 2 to 4.
                            start = Math.min(spanStart, start)
                            end = Math.max(spanEnd, end)
                        }
                        // Clamps again, since span bounds come from the editable and are not
                        // checked here.
                        val deleteStart = Math.max(start, 0)
                        val deleteEnd = Math.min(end, editable.length)
                        // The batch edit wraps the delete so that the connection treats it as one
                        // change.
                        connection.beginBatchEdit()
                        editable.delete(deleteStart, deleteEnd)
                        connection.endBatchEdit()
                        return true
                    }
                }
            }
            // False tells the caller that nothing was deleted here.
            return false
        }

        /**
         * Unlike the other converters, an unknown or null code yields null instead of throwing.
         */
        @JvmStatic
        fun fromCode_2(code: String?): HabitatAnalysisMethod? {
            return HabitatAnalysisMethod.entries.firstOrNull { it.code == code }
        }

        /**
         * Falls back to SortOrder.BY_TIME for an unknown or null code, so this converter never
         * throws.
         */
        @JvmStatic
        fun fromCode_3(code: String?): SortOrder {
            return SortOrder.entries.firstOrNull { it.code == code } ?: SortOrder.BY_TIME
        }

        /**
         * Same lookup rules as fromId: a null id throws NullPointerException, and an unmatched id
         * throws IllegalArgumentException naming the Aggregation type.
         */
        @JvmStatic
        fun fromId_2(id: Int?): Aggregation {
            val aggregation = Aggregation.entries.firstOrNull { it.id == id!! }
            if (aggregation != null) {
                return aggregation
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Aggregation::class.simpleName + " enumeration value"
            )
        }

        /**
         * Looks up CoverQuality by id under the same rules. The first matching entry wins.
         */
        @JvmStatic
        fun fromId_3(id: Int?): CoverQuality {
            val quality = CoverQuality.entries.firstOrNull { it.id == id!! }
            if (quality != null) {
                return quality
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + CoverQuality::class.simpleName + " enumeration value"
            )
        }

        /**
         * Looks up Evolution by id. A null or unknown id throws as in fromId.
         */
        @JvmStatic
        fun fromId_4(id: Int?): Evolution {
            val evolution = Evolution.entries.firstOrNull { it.id == id!! }
            if (evolution != null) {
                return evolution
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Evolution::class.simpleName + " enumeration value"
            )
        }

        /**
         * Looks up LocationSource by id, with the same failure rules.
         */
        @JvmStatic
        fun fromId_5(id: Int?): LocationSource {
            val source = LocationSource.entries.firstOrNull { it.id == id!! }
            if (source != null) {
                return source
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + LocationSource::class.simpleName + " enumeration value"
            )
        }

        /**
         * Looks up OccurrenceType by id, with the same failure rules.
         */
        @JvmStatic
        fun fromId_6(id: Int?): OccurrenceType {
            val type = OccurrenceType.entries.firstOrNull { it.id == id!! }
            if (type != null) {
                return type
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + OccurrenceType::class.simpleName + " enumeration value"
            )
        }

        /**
         * Looks up Phenology by id, with the same failure rules.
         */
        @JvmStatic
        fun fromId_7(id: Int?): Phenology {
            val phenology = Phenology.entries.firstOrNull { it.id == id!! }
            if (phenology != null) {
                return phenology
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Phenology::class.simpleName + " enumeration value"
            )
        }

        /**
         * Looks up Presence by id, with the same failure rules.
         */
        @JvmStatic
        fun fromId_8(id: Int?): Presence {
            val presence = Presence.entries.firstOrNull { it.id == id!! }
            if (presence != null) {
                return presence
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Presence::class.simpleName + " enumeration value"
            )
        }
    }
}
