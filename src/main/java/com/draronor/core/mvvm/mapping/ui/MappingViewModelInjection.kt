/*
 * Resolves the MappingViewModel through Koin for one activity. Each invoke reads the activity's
 * ViewModelStore, picks creation extras and the activity's Koin scope, then hands them to
 * resolveViewModel.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

import com.draronor.core.mvvm.mapping.MappingViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class MappingViewModelInjection constructor(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> MappingViewModel {
    override fun invoke(): MappingViewModel {
        val viewModelStore = activity.viewModelStore
        // Extras from the supplied producer replace the activity defaults, and the producer runs
        // again on every invoke.
        val extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
        val scope = activity.getKoinScope()

        // Because the activity's store is used, repeated calls return the same instance while that
        // store lives.
        return resolveViewModel(
            MappingViewModel::class,
            viewModelStore,
            null,
            extras,
            qualifier,
            scope,
            parameters
        )
    }
}
