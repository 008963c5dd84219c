/*
 * Resolves a TrailCamRepository from Koin each time invoke is called, using the qualifier and
 * parameters captured at construction.
 */
package com.draronor.core.worker

import com.draronor.core.repository.TrailCamRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** [Lazy] initializer that resolves [TrailCamRepository] from the component's scope, or from the root scope. */
class SyncWorkerInjectTrailCamRepository(
    private val thisInject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<TrailCamRepository> {
    /**
     * Components implementing KoinScopeComponent get the repository from their own scope; every
     * other KoinComponent is served from the root scope of its Koin.
     */
    override fun invoke(): TrailCamRepository =
        (if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope)
            .get<TrailCamRepository>(
                TrailCamRepository::class,
                qualifier,
                parameters
            )
}
