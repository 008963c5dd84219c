/*
 * Koin definition that constructs a GroupBoardViewModel from a GroupBoardRepository and a
 * HuntAreaRepository, both looked up in the scope Koin passes in each time the ViewModel is
 * requested.
 */
package com.draronor.core

import com.draronor.core.mvvm.groupboard.GroupBoardViewModel
import com.draronor.core.repository.GroupBoardRepository
import com.draronor.core.repository.HuntAreaRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GroupBoardViewModelDefinition :
    Function2<Scope, ParametersHolder, GroupBoardViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GroupBoardViewModel {
        return GroupBoardViewModel(
            scope.get<GroupBoardRepository>(),
            scope.get<HuntAreaRepository>(),
        )
    }
}
