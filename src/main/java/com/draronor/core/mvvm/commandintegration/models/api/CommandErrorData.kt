package com.draronor.core.mvvm.commandintegration.models.api

/**
 * Model to hold error provided by command
 *
 * @property code
 * @property message
 *
 */
data class CommandErrorData(
    val code: String = "",
    val message: String = ""
)
