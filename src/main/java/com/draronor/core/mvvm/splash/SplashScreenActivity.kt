/*
 * Decides the first screen at launch. After installing the system splash screen and setting the
 * status bar colour, it either sends the task to the background when asked to exit, or opens the
 * home screen for logged-in users who have already seen the choose-your-plan screen. Everyone else
 * goes to onboarding after the view model checks the stored hunt areas.
 */
package com.draronor.core.mvvm.splash

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.draronor.core.R
import com.draronor.core.mvvm.base.BaseActivity
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.repository.HSPreferencesRepository
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashScreenActivity : BaseActivity() {

    private val viewModel: SplashScreenViewModel by viewModel()

    private val preferencesRepository: HSPreferencesRepository by inject()

    companion object {
        const val TAG = "SplashScreenActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, which is the order the splash screen library expects.
        installSplashScreen()

        super.onCreate(savedInstanceState)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.login_statusbar)

        // Defaults to false. Only an explicit true extra takes the branch that backgrounds the
        // task and finishes without opening another screen.
        val exit = intent.getBooleanExtra("EXIT", false)
        if (exit) {
            moveTaskToBack(true)
            finish()
        } else {
            // Launching next screen
            if (authorizationDelegate.isLoggedIn() && preferencesRepository.didViewChooseYourPlanScreen) {
                // Both checks must pass. A logged-in user who has not viewed the choose-your-plan
                // screen falls through to onboarding.
                val intent = Intent(this, HomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Forwards the launch URI to the home screen. The onboarding route does not
                    // forward it.
                    data = this@SplashScreenActivity.intent.data
                }
                startActivity(intent)
            } else {
                // The hunt area check is a suspend call, so it runs in lifecycleScope. If the
                // activity is destroyed first, the coroutine is cancelled and onboarding is not
                // started.
                lifecycleScope.launch {
                    val intent = Intent(this@SplashScreenActivity, OnboardingActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    val hasHuntAreas = viewModel.isUnauthorizedUserWithHuntAreas()
                    if (hasHuntAreas) {
                        // The extra is only added when true, so a missing extra means no such
                        // areas.
                        intent.putExtra("INTENT_USER_HAS_HUNT_AREAS", true)
                    }
                    startActivity(intent)
                }
            }
        }
    }
}
