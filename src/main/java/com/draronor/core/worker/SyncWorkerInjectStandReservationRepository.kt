/*
 * Looks up a StandReservationRepository in Koin on every invoke with the stored qualifier and
 * parameters, so each call returns whatever that definition yields at that moment.
 */
package com.draronor.core.worker

import com.draronor.core.repository.StandReservationRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** [Lazy] initializer that resolves [StandReservationRepository] from the component's scope, or from the root scope. */
class SyncWorkerInjectStandReservationRepository(
    private val thisInject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<StandReservationRepository> {
    /**
     * Scope choice happens here at call time: a KoinScopeComponent's own scope, otherwise the root
     * scope of its Koin instance.
     */
    override fun invoke(): StandReservationRepository =
        (if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope)
            .get<StandReservationRepository>(
                StandReservationRepository::class,
                qualifier,
                parameters
            )
}
