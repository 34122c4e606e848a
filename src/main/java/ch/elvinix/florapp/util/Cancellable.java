package ch.elvinix.florapp.util;

/**
 * Work that another thread can abort.
 */
public interface Cancellable {

    void cancel();
}
