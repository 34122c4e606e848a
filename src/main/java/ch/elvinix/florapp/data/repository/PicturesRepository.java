/*
 * Maps each picture to a JPEG file named after its code inside one folder, and deletes any file in
 * that folder whose name matches no given picture. pictureFile and the cleanup share this
 * "<code>.jpg" naming, so the two must change together.
 */
package ch.elvinix.florapp.data.repository;

import android.util.Log;

import ch.elvinix.florapp.domain.model.Picture;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public final class PicturesRepository
    implements ch.elvinix.florapp.domain.repository.PicturesRepository
{
    /**
     * Uses the domain interface's class name, not this class's.
     */
    public static final String TAG = ch.elvinix.florapp.domain.repository.PicturesRepository.class.getName();

    public final File picturesFolder;

    public PicturesRepository(File file)
    {
        picturesFolder = file;
    }

    @Override
    public final void deleteOrphanedPictureFiles(Collection<Picture> collection)
    {
        ArrayList names = new ArrayList(collection.size());
        Iterator iterator = collection.iterator();
        while (iterator.hasNext())
        {
            names.add(((Picture) iterator.next()).getCode() + ".jpg");
        }
        HashSet set = new HashSet(names);
        // listFiles returns null when the folder is absent or is not a directory, and then nothing
        // is deleted.
        File files[] = picturesFolder.listFiles();
        if (files != null)
        {
            int count = files.length;
            int i = 0;
            while (i < count) 
            {
                File file = files[i];
                // An empty collection deletes every file in the folder; subdirectories and files
                // with other extensions are removed too, and only failed deletions are logged.
                if (!set.contains(file.getName()) && !file.delete())
                {
                    Log.i(TAG, "Cannot delete picture file " + file);
                }
                i++;
            }
        }
    }

    @Override
    public final File pictureFile(Picture picture)
    {
        return new File(picturesFolder, picture.getCode() + ".jpg");
    }

}
