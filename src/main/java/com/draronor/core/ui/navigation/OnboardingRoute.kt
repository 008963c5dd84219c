/*
 * Lists the onboarding screens as route singletons: log in, learn more, two registration steps,
 * plan choice, email check, password reset and an account-not-found screen.
 */
package com.draronor.core.ui.navigation

sealed class OnboardingRoute(route: String) : NavigationRoute(route) {
    object LogIn : OnboardingRoute("onboarding_log_in")
    object LearnMore : OnboardingRoute("onboarding_learn_more")
    object RegisterEmail : OnboardingRoute("onboarding_register_email")
    object RegisterPassword: OnboardingRoute("onboarding_register_password")
    object ChooseYourPlan : OnboardingRoute("onboarding_choose_your_plan")
    object CheckYourEmail : OnboardingRoute("onboarding_check_your_email")
    object ResetPassword : OnboardingRoute("onboarding_reset_password")
    object AccountNotFound : OnboardingRoute("onboarding_account_not_found")
}
