/*
 * Two SpeciesResolver implementations look up species in a domain service's master data. One
 * fetches the domain service from DependencyProvider on each call, and the other uses the service
 * passed in when it is constructed.
 */
package ch.elvinix.florapp.ui.activity.map

import android.app.Application
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.DomainService
import ch.elvinix.florapp.domain.SpeciesResolver
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesId

internal class MapViewModelSpeciesResolver(private val appContext: Application) : SpeciesResolver {

    override fun resolve(id: SpeciesId): Species? {
        // This is fetched on every resolve, so each lookup uses whatever domain service
        // DependencyProvider returns at that moment.
        val dataProvider = DependencyProvider.domainService(appContext)
        return dataProvider.masterData.species(id)
    }
}

internal class MapViewModelDomainSpeciesResolver(private val domainService: DomainService) : SpeciesResolver {

    override fun resolve(id: SpeciesId): Species? {
        return domainService.masterData.species(id)
    }
}
