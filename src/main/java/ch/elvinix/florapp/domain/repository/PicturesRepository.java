package ch.elvinix.florapp.domain.repository;

/**
 * Declares no methods.
 */
public interface PicturesRepository {
}
