/*
 * Screen with two buttons, each opening an external web page through an ACTION_VIEW intent so that
 * a browser or other matching app on the device shows it.
 */
package com.draronor.core.mvvm.mapprinting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.draronor.core.databinding.ActivityMapPrintingBinding
import com.draronor.core.mvvm.base.BaseActivity

class MapPrintingActivity : BaseActivity() {

    override val analyticsScreenName = "Map Printing"

    /**
     * Inflated on first access, which happens in onCreate before the click listeners are attached.
     */
    private val viewBinding by lazy { ActivityMapPrintingBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)

        viewBinding.apply {
            // Both links carry utm_source=App_Android, so the visited site can attribute the visit
            // to the Android app.
            intentPrintedMapsWeb.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://maps-vendor.example/printed_maps?utm_source=App_Android")
                startActivity(i)
            }

            intentPrintedMapsVimeo.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://vimeo.com/280590146?utm_source=App_Android")
                startActivity(i)
            }
        }
    }
}
