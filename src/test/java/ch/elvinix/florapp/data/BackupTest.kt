package ch.elvinix.florapp.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.SpeciesId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun backupThenRestoreGivesTheSameRowsAndPictures() {
        val service = DependencyProvider.domainService(context)
        val observation = Observation(service.masterData.species(SpeciesId(1002))!!)
        val picture = Picture("beech", null, false)
        observation.addPicture(picture)
        service.saveObservation(observation)
        val pictureFile = DependencyProvider.picturesRepository(context).pictureFile(picture)
        pictureFile.writeText("jpeg")

        val progress = mutableListOf<Int>()
        val backup = ByteArrayOutputStream()
        BackupGenerator(context).backup(backup) { progress += it; Unit }
        assertEquals(100, progress.last())
        val meta = BackupRestorer.metaData(ByteArrayInputStream(backup.toByteArray()))!!
        assertEquals(1, meta.numPictures)
        assertEquals(20, meta.dbVersion)

        // the data changes after the backup
        service.observationsRepository.provider.database.execute("delete from observations")
        pictureFile.delete()
        assertTrue(service.observations(true).isEmpty())

        BackupRestorer(context).restore(ByteArrayInputStream(backup.toByteArray())) { _, _ -> }
        val restored = service.observations(true).single()
        assertEquals("Fagus sylvatica L.", restored.species.name)
        assertEquals(listOf("beech"), restored.pictures.map { it.code })
        assertEquals("jpeg", pictureFile.readText())
    }
}
