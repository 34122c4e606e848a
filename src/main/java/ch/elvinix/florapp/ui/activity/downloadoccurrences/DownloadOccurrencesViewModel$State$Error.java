/*
 * Failure state; a null message is left out of the error dialog.
 */
package ch.elvinix.florapp.ui.activity.downloadoccurrences;

import lombok.Getter;
import lombok.Setter;

public final class DownloadOccurrencesViewModel$State$Error extends DownloadOccurrencesViewModel$State
{
	@Getter @Setter private String  errorMessage;
}
