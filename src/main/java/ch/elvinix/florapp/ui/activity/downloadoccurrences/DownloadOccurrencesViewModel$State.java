/*
 * Base type of the states published in the view model's LiveData.
 */
package ch.elvinix.florapp.ui.activity.downloadoccurrences;

@SuppressWarnings({"unused"})
public abstract class DownloadOccurrencesViewModel$State
{
}
