/*
 * Pairs a Long version, default 0, with a URL list, default empty.
 */
package com.draronor.core.mvvm.deeractivity.models

data class DaiDependencies (
        val version: Long = 0,
        val urls: List<String> = listOf()
)
