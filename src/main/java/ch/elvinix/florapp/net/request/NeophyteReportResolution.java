/*
 * Lists eight fixed report resolutions, each holding an int size from 25 up to 5000, which getSize
 * returns.
 */
package ch.elvinix.florapp.net.request;

public enum NeophyteReportResolution {

    RESOLUTION_25(25),
    RESOLUTION_50(50),
    RESOLUTION_100(100),
    RESOLUTION_200(200),
    RESOLUTION_500(500),
    RESOLUTION_1000(1000),
    RESOLUTION_2500(2500),
    RESOLUTION_5000(5000);

    private final int size;

    NeophyteReportResolution(int size) {
        this.size = size;
    }

    public final int getSize() {
        return size;
    }
}
