/*
 * Holds fixed composable lambdas that are built once and shared. Lambdas 1 to 5 take a row scope,
 * a lazy-item scope, an image-loading scope or no scope, and emit nothing; when the changed flags
 * and the composer both allow skipping, they jump to the group end instead. Lambdas 6 and 7 each
 * render InviteToHuntAreaDialog with fixed state and empty callbacks. One shows a blank search,
 * the other a search, a selected user and four results, and each wraps the call in trace start and
 * end events when a trace is running.
 */
package com.draronor.core.mvvm.sharing.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.input.TextFieldValue
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.draronor.core.data.gson.UserSearchResponse

/**
 * Each member is created once when the object is initialised, so every use shares the same lambda
 * instance instead of building a new one on each composition.
 */
public object `ComposableSingletons$InviteToHuntAreaDialogComposableKt` {
  /**
   * The check parses as (changed and 3) != 2, since infix and binds tighter than !=. For changed =
   * 2 the masked value is 2, so a skipping composer goes to skipToGroupEnd. For changed = 0 or 1
   * the first branch runs and, being empty, emits nothing.
   */
  internal val `lambda-1`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-2044508147, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    if (changed and 3 != 2 || !composer.skipping) {
      // no-op
    } else {
      // Skipping keeps whatever this group produced before, which for an empty body is nothing
      // either way.
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-2`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(2051423275, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    if (changed and 3 != 2 || !composer.skipping) {
      // no-op
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-3`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-1623508693, false) { itemScope: LazyItemScope, composer: Composer, changed: Int ->
    if (changed and 3 != 2 || !composer.skipping) {
      // no-op
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * This lambda masks with 0xb instead of 3, so bit 8 also counts. For example, changed = 10 gives
   * 10 and 11 = 10, not 2, so the empty branch runs even when the composer is skipping.
   */
  internal val `lambda-4`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1972845335, false, {
      composer: Composer, changed: Int ->
    if (changed and 0xb != 2 || !composer.skipping) {
      // no-op
    } else {
      composer.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>

  /**
   * Receives the image scope and the loading state but reads neither, so it draws nothing while an
   * image is loading.
   */
  internal val `lambda-5`: Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading,
      Composer, Int, Unit> = composableLambdaInstance(-1598521883, false) { imageScope: SubcomposeAsyncImageScope,
      loading: AsyncImagePainter.State.Loading, composer: Composer, changed: Int ->
    if (changed and 3 != 2 || !composer.skipping) {
      // no-op
    } else {
      composer.skipToGroupEnd()
    }
  } as Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit>

  internal val `lambda-6`: Function2<Composer, Int, Unit> = composableLambdaInstance(1634180822, false, {
      composer: Composer, changed: Int ->
    if (changed and 0xb != 2 || !composer.skipping) {
      // The trace start here and the trace end after the dialog are guarded by the same check,
      // which keeps them paired around the dialog call.
      if (isTraceInProgress()) {
        traceEventStart(1634180822, changed, -1,
            "com.draronor.core.mvvm.sharing.ui.ComposableSingletons\$InviteToHuntAreaDialogComposableKt.lambda-6.<anonymous> (InviteToHuntAreaDialogComposable.kt:524)")
      }
      // Renders the dialog in its empty state: blank search text, view role, no selected user,
      // hidden dropdown and no results. Every callback ignores its input, so interacting with the
      // dialog changes nothing.
      InviteToHuntAreaDialog(
        searchText = TextFieldValue(""),
        role = "view",
        selectedUser = null,
        showSearchResultsDropdown = false,
        isEmailInvite = false,
        userSearchResults = listOf(),
        onSearchTextChanged = {},
        onRoleChanged = {},
        onSelectUser = {},
        onInviteUserByEmail = {},
        onUserDialogClick = {},
        onEmailDialogClick = {},
        onDismissDialog = {},
        composer,
        920350134,
        438
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>

  internal val `lambda-7`: Function2<Composer, Int, Unit> = composableLambdaInstance(761215821, false, {
      composer: Composer, changed: Int ->
    if (changed and 0xb != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(761215821, changed, -1,
            "com.draronor.core.mvvm.sharing.ui.ComposableSingletons\$InviteToHuntAreaDialogComposableKt.lambda-7.<anonymous> (InviteToHuntAreaDialogComposable.kt:546)")
      }
      // Here the search text is set and the user with id 1 is selected. That same user also
      // appears second in the four-item result list, while the dropdown stays hidden.
      InviteToHuntAreaDialog(
        searchText = TextFieldValue("sam"),
        role = "admin",
        selectedUser = UserSearchResponse(
            id = 1, emailAddress = "sam_hunter@mail.example", profileImageUrl = "",
            displayName = "sam_hunter@mail.example"),
        showSearchResultsDropdown = false,
        isEmailInvite = false,
        userSearchResults = listOf(UserSearchResponse(id = 0, emailAddress =
            "samuel.tester@mail.example", profileImageUrl = "", displayName = "Samuel Tester"),
            UserSearchResponse(id = 1, emailAddress = "sam_hunter@mail.example", profileImageUrl
            = "", displayName = "sam_hunter@mail.example"),
            UserSearchResponse(id = 2, emailAddress = "samwise42@mail.example", profileImageUrl =
            "", displayName = "samwise42@mail.example"),
            UserSearchResponse(id = 3, emailAddress = "sammy.guide@outdoors.example", profileImageUrl
            = "", displayName = "sammy.guide@outdoors.example")),
        onSearchTextChanged = {},
        onRoleChanged = {},
        onSelectUser = {},
        onInviteUserByEmail = {},
        onUserDialogClick = {},
        onEmailDialogClick = {},
        onDismissDialog = {},
        composer,
        920153142,
        438
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Reached only when (changed and 0xb) equals 2 and the composer is skipping, so the dialog
      // from the previous composition is kept without being called again.
      composer.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>
}
