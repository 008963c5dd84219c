package com.draronor.core.mvvm.firsthuntarea

/**
 * Thrown when the first hunt area cannot be saved.
 */
class FirstHuntAreaSaveException(reason: String) : IllegalStateException(reason)
