/*
 * Connects the settings screen to SubscriptionRepository. Both toggle methods forward to the same
 * invertSubscription call. canInvertPro decides by exact, case-sensitive email match whether an
 * account may use the developer invert switches.
 */
package com.draronor.core.mvvm.settings

import androidx.lifecycle.ViewModel
import com.draronor.core.repository.SubscriptionRepository

class SettingsViewModel(private val subscriptionRepository: SubscriptionRepository) : ViewModel() {

    /**
     * invertSubscription takes no argument, so the switch value the activity stored does not reach
     * the repository. Each call asks for one inversion.
     */
    fun togglePro() {
        subscriptionRepository.invertSubscription()
    }

    /**
     * Makes the same repository call as togglePro.
     */
    fun toggleProWhitetail() {
        subscriptionRepository.invertSubscription()
    }

    // Accounts allowed to invert the subscription state from the developer settings
    fun canInvertPro(userEmail: String?): Boolean = when (userEmail) {
        "tester01@partner-three.example" -> true
        "tester02@org-one.example" -> true
        "tester03@org-one.example" -> true
        "tester04@studio-two.example" -> true
        "tester05@vendor-four.example" -> true
        "tester06+staging@org-one.example" -> true
        "tester07@org-one.example" -> true
        "tester08@studio-two.example" -> true
        "tester09@agency-five.example" -> true
        "tester10@mail-seven.example" -> true
        "tester11@studio-two.example" -> true
        "tester12@studio-two.example" -> true
        "tester13@mail-seven.example" -> true
        "tester14@mail-seven.example" -> true
        "tester15@studio-two.example" -> true
        "tester16@studio-two.example" -> true
        "tester17@org-one.example" -> true
        "tester18@maker-six.example" -> true
        "tester19@studio-two.example" -> true
        "tester06@org-one.example" -> true
        "tester20@mail-seven.example" -> true
        else -> false
    }
}
