/*
 * Final state: success is true once the file is stored, false on decline or cancel.
 */
package ch.elvinix.florapp.ui.activity.downloadoccurrences;

import lombok.Getter;
import lombok.Setter;

@SuppressWarnings({"unused"})
public final class DownloadOccurrencesViewModel$State$Done extends DownloadOccurrencesViewModel$State
{
	@Getter @Setter private boolean success;
}
