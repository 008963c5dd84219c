/*
 * For a tapped map point, asks the view model for a vector query URL, shows the parcel spinner,
 * awaits the fetch, then hides the spinner. An error result becomes a long toast, and a success
 * result is passed to showVectorQueryObjects. The function suspends, so it must run inside a
 * coroutine.
 */
package com.draronor.core.mvvm.mapping.ui

import android.view.View
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.data.model.VectorQueryType
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.net.HSNetworkErrorException

import java.net.ConnectException
import java.net.SocketTimeoutException

internal suspend fun HuntAreaMapFragment.queryHuntAreaMapClick(latLng: LatLng) {
    // A null parcelQueryUrl is passed as an empty string.
    val result = mappingViewModel.getVectorQueryUrl(parcelQueryUrl ?: "", latLng)
    // Hidden again in both result branches below.
    parcelInfoLoadingSpinner?.visibility = View.VISIBLE
    val query = VectorQueryType.MapLayer(latLng, result)
    val response = mappingViewModel.fetchVectorQuery(query)
    when (response) {
        is HSResultNew.Error -> {
            parcelInfoLoadingSpinner?.visibility = View.GONE
            // The message depends on the exception type. Timeouts, connect failures and
            // HSNetworkErrorException code 500 get fixed strings, and anything else shows its
            // localized message or the generic try-again text. For example, a 404 with no message
            // shows the try-again text.
            Toast.makeText(
                requireContext(),
                when (response.exception) {
                    is SocketTimeoutException -> getString(R.string.socket_timeout_message)
                    is ConnectException -> getString(R.string.connect_exception)
                    is HSNetworkErrorException -> {
                        when (response.exception.errorCode) {
                            500 -> getString(R.string.code_500_error)
                            else -> response.exception.localizedMessage
                                ?: getString(R.string.error_with_request_try_again_later)
                        }
                    }

                    else -> {
                        response.exception?.localizedMessage ?: getString(R.string.error_with_request_try_again_later)
                    }
                },
                Toast.LENGTH_LONG
            ).show()
        }

        is HSResultNew.Success -> {
            parcelInfoLoadingSpinner?.visibility = View.GONE
            // Null data becomes an empty list, so showVectorQueryObjects always receives a list.
            showVectorQueryObjects(response.data ?: emptyList())
        }
    }
}
