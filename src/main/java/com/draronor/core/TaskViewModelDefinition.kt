/*
 * Koin definition that creates a TaskViewModel from the MapItemsRepository found in the resolving
 * scope; the object holds no state.
 */
package com.draronor.core

import com.draronor.core.mvvm.tasks.TaskViewModel
import com.draronor.core.repository.MapItemsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TaskViewModelDefinition : Function2<Scope, ParametersHolder, TaskViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): TaskViewModel {
        return TaskViewModel(
            scope.get<MapItemsRepository>(),
        )
    }
}
