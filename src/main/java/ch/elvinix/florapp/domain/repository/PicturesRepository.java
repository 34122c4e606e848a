package ch.elvinix.florapp.domain.repository;

import ch.elvinix.florapp.domain.model.Picture;

import java.io.File;
import java.util.Collection;

/**
 * Where the files of the observations' pictures are kept.
 */
public interface PicturesRepository {
    File pictureFile(Picture picture);

    /**
     * Deletes every picture file that belongs to none of the given pictures.
     */
    void deleteOrphanedPictureFiles(Collection pictures);
}
