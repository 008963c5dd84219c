/*
 * Exposes stored featured content as LiveData and fetches a store login token from the server,
 * turning every outcome into HSResult.Success or HSResult.Error. refreshFeaturedContent replaces
 * the stored list through one DAO call.
 */
package com.draronor.core.repository

import androidx.lifecycle.LiveData
import com.draronor.core.data.model.ecommercestore.LoginToken
import com.draronor.core.data.room.dao.FeaturedContentDao
import com.draronor.core.data.room.entity.FeaturedContentEntity
import com.draronor.core.mvvm.HSResult
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.DraroNorRetrofitService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeaturedContentRepository(
    private val featuredContentDao: FeaturedContentDao,
    private val draroNorRetrofitService: DraroNorRetrofitService
) {

    /**
     * Each read calls the DAO again rather than caching the LiveData.
     */
    val featuredContent: LiveData<List<FeaturedContentEntity>>
        get() = featuredContentDao.getFeaturedContent()

    suspend fun fetchStoreLoginToken(): HSResult<LoginToken> {
        // The request runs on the IO dispatcher, so callers may suspend from the main thread.
        return withContext(Dispatchers.IO) {
            try {
                draroNorRetrofitService.getLoginToken().let { response ->
                    if (response.isSuccessful) {
                        // A successful reply with no body is still an error, carrying the HTTP
                        // code and, if readable, the error body text.
                        response.body()?.let { token ->
                            HSResult.Success(token)
                        } ?: HSResult.Error(
                            HSNetworkErrorException(
                                response.code(),
                                runCatching { response.errorBody()?.string() }.getOrNull()
                            )
                        )

                    } else {
                        HSResult.Error(
                            HSNetworkErrorException(
                                response.code(),
                                runCatching { response.errorBody()?.string() }.getOrNull()
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                // Any throwable from the call, such as a network failure, becomes an Error instead
                // of propagating.
                HSResult.Error(e)
            }
        }
    }

    fun refreshFeaturedContent(featuredContentList: List<FeaturedContentEntity>) {
        featuredContentDao.deleteAllAndInsert(featuredContentList)
    }
}
