/*
 * Supplies a HuntareaMembershipViewModel as a zero-argument function, so a caller can resolve it
 * lazily. The view model is resolved through Koin, using the activity's view-model store and the
 * activity's Koin scope.
 */
package com.draronor.core.mvvm.sharing

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.viewmodel.HuntareaMembershipViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class HuntareaMembershipViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<HuntareaMembershipViewModel> {
    /**
     * A null key is passed, and the creation extras come from the producer when one is given,
     * otherwise from the activity's defaults.
     */
    override operator fun invoke(): HuntareaMembershipViewModel {
        return resolveViewModel(
            HuntareaMembershipViewModel::class,
            this.activity.viewModelStore,
            null,
            this.extrasProducer?.invoke() ?: this.activity.defaultViewModelCreationExtras,
            this.qualifier,
            this.activity.getKoinScope(),
            this.parameters
        )
    }
}
