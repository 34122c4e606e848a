package ch.elvinix.florapp.domain.repository;

import ch.elvinix.florapp.domain.model.Picture;

import java.io.File;
import java.util.Collection;

/**
 * Stores the picture files of the observations.
 */
public interface PicturesRepository {
    File pictureFile(Picture picture);

    /**
     * Deletes the files of pictures not in the collection.
     */
    void deleteOrphanedPictureFiles(Collection<Picture> pictures);
}
