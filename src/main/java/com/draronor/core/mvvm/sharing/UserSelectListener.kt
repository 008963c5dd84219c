/*
 * Stores the user chosen from search results in selectedUser, replacing any earlier choice.
 */
package com.draronor.core.mvvm.sharing

import androidx.compose.runtime.MutableState
import com.draronor.core.data.gson.UserSearchResponse

public class UserSelectListener(
    private val selectedUser: MutableState<UserSearchResponse?>
) : (UserSearchResponse) -> Unit {
    override fun invoke(user: UserSearchResponse) {
        selectedUser.value = user
    }
}
