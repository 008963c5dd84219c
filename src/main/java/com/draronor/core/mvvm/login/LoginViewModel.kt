/*
 * Login-screen view model that turns authorization and hunt-area repository calls into LiveData
 * streams for the UI to observe. Each action posts a Loading resource, then passes a callback that
 * posts the delegate's result to the matching LiveData; postValue allows those callbacks to arrive
 * on any thread. Hunt areas follow a separate path: the constructor registers a sync callback,
 * fetchHuntAreas records the ids already stored, and syncNewHuntAreas deep-syncs only unseen areas
 * and then detaches the callback.
 */
package com.draronor.core.mvvm.login

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.mvvm.NetworkResourceCallback
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.repository.HuntAreaRepository
import java.util.regex.Pattern
import timber.log.Timber

class LoginViewModel(private val authorizationDelegate: AuthorizationDelegate, private val huntAreaRepository: HuntAreaRepository) : ViewModel() {

    enum class LoginValidation {
        NO_EMAIL_OR_PASSWORD,
        NO_EMAIL,
        NO_PASSWORD,
        SUCCESS
    }

    private val registrationLiveData = MutableLiveData<Resource<Void?>>()
    private val loginLiveData = MutableLiveData<Resource<Bundle?>>()
    private val huntAreaFetchLiveData = MutableLiveData<Resource<List<HuntAreaExt>?>>()
    private val resetPasswordLiveData = MutableLiveData<Resource<Void?>>()
    /**
     * Requires a local part of 1 to 256 listed characters, an @, a domain label starting
     * alphanumeric, and at least one dot-separated label after it.
     */
    private val emailAddressPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\']{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")

    /**
     * Ids seen locally across every fetchHuntAreas call; nothing here ever clears it.
     */
    private val storedHuntAreas = mutableSetOf<Long>()

    /**
     * Repository sync results reach huntAreaFetchLiveData until syncNewHuntAreas or onCleared
     * clears this callback; onCleared does so to stop the repository holding this view model.
     */
    init {
        huntAreaRepository.setSyncCallback(object : NetworkResourceCallback<List<HuntAreaExt>?> {
            override fun onResult(resource: Resource<List<HuntAreaExt>?>) {
                huntAreaFetchLiveData.postValue(resource)
            }
        })
    }

    fun registration(): LiveData<Resource<Void?>> {
        return registrationLiveData
    }

    fun login(): LiveData<Resource<Bundle?>> {
        return loginLiveData
    }

    fun huntAreaFetch(): LiveData<Resource<List<HuntAreaExt>?>> {
        return huntAreaFetchLiveData
    }

    fun resetPassword(): LiveData<Resource<Void?>> {
        return resetPasswordLiveData
    }

    fun register(email: String, password: String) {
        registrationLiveData.postValue(Resource.Loading())
        authorizationDelegate.register(email, password, object : NetworkResourceCallback<Void?> {
            override fun onResult(resource: Resource<Void?>) {
                registrationLiveData.postValue(resource);
            }
        })
    }

    fun login(email: String, password: String) {
        loginLiveData.postValue(Resource.Loading())
        // The password login passes a null Google token, and loginGoogle passes a null password;
        // both report to loginLiveData.
        authorizationDelegate.login(email, password, null, object : NetworkResourceCallback<Bundle?> {
            override fun onResult(resource: Resource<Bundle?>) {
                loginLiveData.postValue(resource)
            }
        })
    }

    fun loginGoogle(email: String, googleToken: String) {
        loginLiveData.postValue(Resource.Loading())
        authorizationDelegate.login(email, null, googleToken, object : NetworkResourceCallback<Bundle?> {
            override fun onResult(resource: Resource<Bundle?>) {
                loginLiveData.postValue(resource)
            }
        })
    }

    fun resetPassword(email: String) {
        resetPasswordLiveData.postValue(Resource.Loading())
        authorizationDelegate.resetPassword(email, object : NetworkResourceCallback<Void?> {
            override fun onResult(resource: Resource<Void?>) {
                resetPasswordLiveData.postValue(resource)
            }
        })
    }

    fun validateLoginDetails(email: String, password: String): LoginValidation {
        val validEmail = email.trim()
        val validPassword = password.trim()
        val emailAddressMatcher = emailAddressPattern.matcher(validEmail)
        // For a valid email with a blank password, both checks pass, giving NO_PASSWORD. For an
        // invalid email with password "x", the result is NO_EMAIL. For an invalid or empty email
        // with a blank password, the result is NO_EMAIL_OR_PASSWORD.
        return if (validEmail.isNotEmpty() && emailAddressMatcher.matches() || validPassword.isNotEmpty()) {
            if (validEmail.isNotEmpty() && emailAddressMatcher.matches()) {
                if (validPassword.isNotEmpty()) {
                    return LoginValidation.SUCCESS;
                } else return LoginValidation.NO_PASSWORD
            } else LoginValidation.NO_EMAIL
        } else LoginValidation.NO_EMAIL_OR_PASSWORD
    }

    fun fetchHuntAreas() {
        huntAreaFetchLiveData.postValue(Resource.Loading())
        // remember the hunt areas already stored locally so later syncs only pick up new ones
        val storedHuntAreas = huntAreaRepository.huntAreas().value
        storedHuntAreas?.let { this.storedHuntAreas.addAll(it.map { area -> area.id }) }
        huntAreaRepository.fetchHuntAreas()
    }

    fun syncNewHuntAreas(syncedHuntAreas: List<HuntAreaExt>?) {
        // Detached first, so no further repository results reach huntAreaFetchLiveData after this
        // call.
        huntAreaRepository.setSyncCallback(null)

        val unSyncedHuntAreas = syncedHuntAreas?.filter { huntArea -> !storedHuntAreas.contains(huntArea.id) }
        // Keeps the five most recently updated unseen areas; for example, 8 new areas leave the 5
        // with the highest msUpdated. Null input stays null and skips the sync.
        val huntAreas = unSyncedHuntAreas?.sortedByDescending { huntArea -> huntArea.msUpdated }?.take(5)?.toTypedArray<HuntAreaModel>()

        if (huntAreas?.isNotEmpty() == true) {
            Timber.d("Deep syncing huntareas, size: ${huntAreas.size}")
            huntAreaRepository.syncHuntAreas(huntAreas)
        }
    }

    override fun onCleared() {
        super.onCleared()
        huntAreaRepository.setSyncCallback(null)
    }
}
