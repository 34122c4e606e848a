/*
 * State without data, shown while the download size is fetched.
 */
package ch.elvinix.florapp.ui.activity.downloadoccurrences;

public final class DownloadOccurrencesViewModel$State$GetSize extends DownloadOccurrencesViewModel$State { }
