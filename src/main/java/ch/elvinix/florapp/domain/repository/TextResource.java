/*
 * Enumerates text resource keys; FAVORITE is the only constant.
 */
package ch.elvinix.florapp.domain.repository;

public enum TextResource {
    FAVORITE
}
