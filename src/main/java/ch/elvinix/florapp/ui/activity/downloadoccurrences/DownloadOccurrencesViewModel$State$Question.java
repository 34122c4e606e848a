/*
 * State asking the user to confirm, carrying the two sizes that the dialog formats.
 */
package ch.elvinix.florapp.ui.activity.downloadoccurrences;

import lombok.Getter;
import lombok.Setter;

public final class DownloadOccurrencesViewModel$State$Question extends DownloadOccurrencesViewModel$State
{
	@Getter
	@Setter
	private int fileSize;
	@Getter @Setter private int downloadSize;
}
