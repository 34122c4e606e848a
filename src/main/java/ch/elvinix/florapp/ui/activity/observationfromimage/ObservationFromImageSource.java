/*
 * Declares three constants, CAMERA, GALLERY and SHARING, with no fields or behavior.
 */
package ch.elvinix.florapp.ui.activity.observationfromimage;

public enum ObservationFromImageSource {
    CAMERA, GALLERY, SHARING
}
