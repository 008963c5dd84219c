package com.draronor.core.mvvm.search.ui

/**
 * File-private, so only code in this file can read this key.
 */
private const val PREFILL_FIELDS = "prefillFields"
