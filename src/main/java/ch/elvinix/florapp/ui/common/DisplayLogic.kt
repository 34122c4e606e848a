/*
 * Produces display values for the UI: species names marked as uncertain, a project's ancestry
 * path, a fallback survey name, and a resized picture file. The object keeps no state;
 * projectsHierarchy and getScaledPicture reach repositories through DependencyProvider using the
 * context they are given. getScaledPicture only picks a fresh destination file and retries at
 * smaller scales, while the passed function does the actual reading and writing.
 */
package ch.elvinix.florapp.ui.common

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.repository.PicturesRepository
import ch.elvinix.florapp.domain.model.Certainty
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.Project
import ch.elvinix.florapp.domain.model.SurveyType
import java.io.File
import java.util.UUID

object DisplayLogic {

    val TAG = DisplayLogic::class.simpleName

    fun coloredSpeciesName(resources: Resources, text: String, certainty: Certainty): Spanned {
        if (certainty == Certainty.CERTAIN) {
            return SpannedString(text)
        }
        val color = resources.getColor(R.color.error, null)
        val searchString = "cf. "
        // Only the first "cf. " counts, and the span end is exclusive, so all four characters
        // including the space are colored; for "Carex cf. nigra", cfStart is 6 and end is 10.
        val cfStart = text.indexOf(searchString)
        if (cfStart >= 0) {
            val end = cfStart + searchString.length
            val ss = SpannableString(text)
            ss.setSpan(ForegroundColorSpan(color), cfStart, end, 0)
            return ss
        } else {
            val qmText = "$text ?" // Add question mark
            val ss = SpannableString(qmText)
            // After appending " ?", the range length-1 to length covers only the question mark, so
            // the space stays unstyled.
            ss.setSpan(ForegroundColorSpan(color), ss.length - 1, ss.length, 0)
            ss.setSpan(StyleSpan(Typeface.BOLD), ss.length - 1, ss.length, 0)
            return ss
        }
    }


    @JvmStatic
    fun getScaledPicture(context: Context, function: (File, Int) -> Unit): Picture? {
        // The id is a random UUID with its hyphens removed (32 hex characters). The Picture is
        // built before any resizing because the repository derives the destination file from it.
        var referencedPicture: Picture? = Picture(UUID.randomUUID().toString().replace("-", ""), null, false)
        val picturesRepository = DependencyProvider.picturesRepository(context) as PicturesRepository
        val destination = picturesRepository.pictureFile(referencedPicture!!)
        try {
            // Try different scales when facing OutOfMemory issues.
            val scales = intArrayOf(1024*2, 1024*1)

            // Scales are tried largest first, and the first call that returns normally ends the
            // loop. An OutOfMemoryError only logs a warning and moves on to the next scale, while
            // any other Exception leaves the loop and makes the result null.
            for (i in scales.indices) {
                val scale = scales[i]
                try {
                    function(destination, scale)
                    break
                } catch (e: OutOfMemoryError) {
                    Log.w(TAG, "Out of memory during picture resizing")
                    // continue loop
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Unexpected error during picture resizing", e)
            referencedPicture = null
        }
        return referencedPicture
    }

    /**
     * Follows parentId through projectsRepository, inserting each ancestor at the front so the
     * list runs from root to project; a parent lookup that returns null stops the climb. With root
     * A, child B and project C, a selected project gives "A > B > C" and an unselected one gives
     * "A > B".
     */
    fun projectsHierarchy(context: Context, project: Project, isSelected: Boolean): String {
        val domainService = DependencyProvider.domainService(context)
        var acc: MutableList<Project> = mutableListOf<Project>(project)
        var head: Project? = project
        while (head != null && head.parentId != null) {
            head = domainService.projectsRepository.project(head.parentId!!)
            if (head != null) {
                acc.add(0, head)
            }
        }
        // Unless asked, leave out the project itself (the last entry)
        if (!isSelected) {
            acc = acc.dropLast(1).toMutableList()
        }
        val seq = acc.map { it.name }.asSequence()
        // The non-breaking space after each ">" keeps the arrow on the same line as the following
        // name when the text wraps.
        return seq.joinToString(" >\u00a0")
    }

    /**
     * A non-blank description always wins. Otherwise both species-list types get one unnamed
     * label, and every other type, including null, gets the other.
     */
    fun surveyName(context: Context, type: SurveyType?, description: String?): String {
        if (!description.isNullOrBlank()) {
            return description
        }
        return if (type == SurveyType.BASIC_SPECIES_LIST || type == SurveyType.EXTENDED_SPECIES_LIST) {
            context.getString(R.string.surveys_unnamed_list)
        } else {
            context.getString(R.string.surveys_unnamed)
        }
    }
}
