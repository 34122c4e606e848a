/*
 * Progress state carrying the downloaded share as a whole percent.
 */
package ch.elvinix.florapp.ui.activity.downloadoccurrences;

import lombok.Getter;
import lombok.Setter;

public final class DownloadOccurrencesViewModel$State$Download extends DownloadOccurrencesViewModel$State
{
	@Getter
	@Setter
	private int percent;
}
