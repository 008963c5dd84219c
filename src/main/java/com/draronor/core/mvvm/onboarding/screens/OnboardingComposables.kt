/*
 * Shared building blocks for the onboarding screens: centred headline and body texts, full-width
 * 48dp buttons in filled and outlined styles, and single-line email and password fields. The
 * public fields choose only the keyboard type, the default action key and the masking. All of them
 * then go through one private OutlinedTextField wrapper, so their styling stays the same. A
 * Modifier extension registers a field with the system autofill service and requests autofill
 * while that field has focus.
 */
package com.draronor.core.mvvm.onboarding.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.draronor.core.R

/**
 * Title text of the onboarding screens.
 */
@Composable
fun OnboardingTextHeadline(
    text: String,
    modifier: Modifier = Modifier
) {
    // Centred, medium-weight headlineSmall in the text_headline colour; the caller's modifier is
    // applied as given.
    Text(
        text = text,
        modifier = modifier,
        color = colorResource(R.color.text_headline),
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.headlineSmall,
    )
}

/**
 * Body text of the onboarding screens.
 */
@Composable
fun OnboardingTextBody(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = colorResource(R.color.text_body)
) {
    // Centred like the headline, in bodyLarge; color defaults to text_body, and callers may pass
    // another colour.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge,
    )
}

/**
 * The main action of a screen: a full-width filled button.
 */
@Composable
fun OnboardingSolidButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier is applied first, followed by fillMaxWidth and the fixed 48dp height.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(8.dp),
    ) {
        Text(text = text, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * A secondary action: a full-width button with only an outline.
 */
@Composable
fun OnboardingOutlinedButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The border and the label both use text_headline, so the outline matches the text. Height,
    // width and corner shape match OnboardingSolidButton.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, colorResource(R.color.text_headline)),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = colorResource(R.color.text_headline)),
    ) {
        Text(text = text, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Starts the Google sign-in; the caller runs it.
 */
@Composable
fun SignInWithGoogleButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Styled as the outlined secondary button with a fixed label; the sign-in itself is whatever
    // onClick runs.
    OnboardingOutlinedButton(
        text = "Continue with Google",
        modifier = modifier,
        onClick = onClick
    )
}

/**
 * Single-line email input. onInputAction runs for the keyboard's action key (imeAction).
 */
@Composable
fun OnboardingEmailField(
    value: String,
    modifier: Modifier = Modifier,
    keyboardInputAction: ImeAction = ImeAction.Next,
    placeholder: String = "",
    onInputAction: () -> Unit = {},
    onChange: (String) -> Unit
) {
    // Email keyboard, no masking; the action key defaults to Next.
    OnboardingTextField(
        value = value,
        modifier = modifier,
        keyboardType = KeyboardType.Email,
        keyboardInputAction = keyboardInputAction,
        placeholder = placeholder,
        isPassword = false,
        onInputAction = onInputAction,
        onChange = onChange
    )
}

/**
 * Single-line password input with hidden characters.
 */
@Composable
fun OnboardingPasswordField(
    value: String,
    modifier: Modifier = Modifier,
    keyboardInputAction: ImeAction = ImeAction.Done,
    placeholder: String = "",
    onInputAction: () -> Unit = {},
    onChange: (String) -> Unit
) {
    // Password keyboard, with PasswordVisualTransformation hiding the characters; the action key
    // defaults to Done.
    OnboardingTextField(
        value = value,
        modifier = modifier,
        keyboardType = KeyboardType.Password,
        keyboardInputAction = keyboardInputAction,
        placeholder = placeholder,
        isPassword = true,
        onInputAction = onInputAction,
        onChange = onChange
    )
}

/**
 * Both public fields end here and differ only in keyboardType, the default keyboardInputAction and
 * isPassword.
 */
@Composable
private fun OnboardingTextField(
    value: String,
    modifier: Modifier,
    keyboardType: KeyboardType,
    keyboardInputAction: ImeAction,
    placeholder: String,
    isPassword: Boolean,
    onInputAction: () -> Unit,
    onChange: (String) -> Unit
) {
    // This is a controlled field: it shows value and reports edits through onValueChange. The
    // caller must store the new text and pass it back, or typing has no visible effect. onAny runs
    // onInputAction for whatever action the key sends, not only for the configured imeAction.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = modifier.fillMaxWidth(),
        placeholder = { Text(text = placeholder, color = colorResource(R.color.text_placeholder)) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = keyboardInputAction),
        keyboardActions = KeyboardActions(onAny = { onInputAction() }),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = colorResource(R.color.text_headline),
            unfocusedTextColor = colorResource(R.color.text_headline),
        ),
    )
}

/**
 * Lets the system autofill service fill this field: the field is registered with its autofill
 * types and position, and asks for autofill while it has focus. onFill receives the filled text.
 */
fun Modifier.autofill(
    autofillTypes: List<AutofillType>,
    onFill: (String) -> Unit
): Modifier = composed {
    // Null when autofill is not available; in that case the focus handling below does nothing.
    val autofill = LocalAutofill.current
    // The node ties the requested autofill types to onFill, which receives the text the service
    // fills in.
    val autofillNode = AutofillNode(autofillTypes = autofillTypes, onFill = onFill)
    // Adding the node to the tree makes it known to the autofill service.
    LocalAutofillTree.current += autofillNode

    // The window bounds are refreshed on every layout pass, so the service knows where the field
    // is when it offers suggestions.
    this
        .onGloballyPositioned { autofillNode.boundingBox = it.boundsInWindow() }
        .onFocusChanged { focusState ->
            autofill?.run {
                // Gaining focus asks the service to autofill this node; losing focus cancels the
                // request.
                if (focusState.isFocused) {
                    requestAutofillForNode(autofillNode)
                } else {
                    cancelAutofillForNode(autofillNode)
                }
            }
        }
}
