package com.draronor.core.net

/**
 * Hosts that relative paths from the API are resolved against.
 */
object APIMap {
    /**
     * Media host of photos and promotional files; the same host DraroNorMediaRetrofitService uses.
     * A relative photo path such as "photos/1.jpg" becomes "https://media.backend.example/photos/1.jpg".
     */
    const val URL_BASE_DRARONOR_MEDIA_HOST = "https://media.backend.example/"
}
