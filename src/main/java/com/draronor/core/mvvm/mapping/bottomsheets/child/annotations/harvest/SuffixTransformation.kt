/*
 * Shows a space and a colored suffix after the field's text for display only, while the edited
 * text stays unchanged. Offsets within the original text map one to one. Positions inside the
 * appended part map back to the end of the original text.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Custom transformation to add a suffix to the text and adjust offsets accordingly
 */
internal class SuffixTransformation(
    private val suffix: String,
    private val color: Color
) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val transformedText = text
            .plus(AnnotatedString(" "))
            .plus(AnnotatedString(suffix, SpanStyle(color = color)))

        val offsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                return offset // No changes in the original text offsets
            }

            override fun transformedToOriginal(offset: Int): Int {
                // Example: text "12" with suffix "kg" displays "12 kg", and transformed offset 4
                // clamps to 2, so the cursor never lands in the suffix.
                return when {
                    text.isEmpty() -> 0
                    offset >= text.length -> text.length // Clamp to original length
                    else -> offset
                }
            }
        }

        return TransformedText(transformedText, offsetMapping)
    }
}
