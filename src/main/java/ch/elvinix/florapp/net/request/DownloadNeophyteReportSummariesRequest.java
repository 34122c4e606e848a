package ch.elvinix.florapp.net.request;

/**
 * Cancellable request with no state beyond the base class.
 */
public final class DownloadNeophyteReportSummariesRequest extends CancellableRequest {
}
