package com.draronor.core

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.draronor.core.data.util.WindUtil
import com.draronor.core.databinding.DialogAddLineBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import com.draronor.start.AppTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class LayoutBindingTest {

    @Test
    fun addLineDialogBindsItsViews() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Draronor)
        val binding = DialogAddLineBinding.inflate(LayoutInflater.from(context))
        assertSame(binding.name, binding.root.findViewById(R.id.name))
        assertSame(binding.typeSpinner, binding.root.findViewById(R.id.type_spinner))
    }

    @Test
    fun windDegreesRoundToTheNearestCompassPoint() {
        assertEquals("N", WindUtil.degreeToCompass(350.0))
        assertEquals("NNE", WindUtil.degreeToCompass(380.0))
        assertEquals(337.5, WindUtil.compassToDegree("nnw"), 0.0)
    }
}
