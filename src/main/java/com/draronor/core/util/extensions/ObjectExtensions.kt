/*
 * Null checks usable in call chains and from Java, plus a build check read from the generated
 * BuildConfig.
 */
package com.draronor.core.util.extensions

import com.draronor.core.BuildConfig

/**
 * Runs block when the receiver is null; returns the receiver either way.
 */
inline fun <T> T?.ifNull(block: () -> Unit): T? {
    if (this == null) block()
    // Returning the receiver allows chains such as value.ifNull { log() }?.let { use(it) }.
    return this
}

fun Any?.isNotNull(): Boolean = this != null

/**
 * True for debug builds and for every flavour but the store one, where developer options show.
 */
fun isDevBuild(): Boolean = BuildConfig.DEBUG || !BuildConfig.FLAVOR.equals("store", ignoreCase = true)
