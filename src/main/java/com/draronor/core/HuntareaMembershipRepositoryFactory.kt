/*
 * Koin definition that builds a HuntareaMembershipRepository from seven scope lookups: the
 * retrofit service, five DAOs and a Gson instance. Each get is resolved by the declared
 * constructor parameter type, so every one of those types needs a definition in the scope. The
 * parameters holder is not used.
 */
package com.draronor.core

import com.draronor.core.repository.HuntareaMembershipRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HuntareaMembershipRepositoryFactory : Function2<Scope, ParametersHolder, HuntareaMembershipRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HuntareaMembershipRepository {
        return HuntareaMembershipRepository(
            retrofitService = scope.get(),
            huntareaMembershipDao = scope.get(),
            huntareaMembershipRequestDao = scope.get(),
            huntareaMembershipPendingRequestDao = scope.get(),
            profileDao = scope.get(),
            huntareaDao = scope.get(),
            gson = scope.get()
        )
    }
}
