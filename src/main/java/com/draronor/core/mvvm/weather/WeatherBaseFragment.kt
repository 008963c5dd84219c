/*
 * Gives each weather tab fragment the title used as its tab label.
 */
package com.draronor.core.mvvm.weather

import androidx.fragment.app.Fragment

abstract class WeatherBaseFragment() : Fragment() {

    abstract val title: String

}
