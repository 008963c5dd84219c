// A stand-in for the StickyHeaders library's adapter interface, written from the app's calls.
package com.jay.widget

/**
 * Implemented by an adapter to say which of its items are section headers.
 */
interface StickyHeaders {
    fun isStickyHeader(position: Int): Boolean
}
