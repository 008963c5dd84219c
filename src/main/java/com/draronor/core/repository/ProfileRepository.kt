package com.draronor.core.repository

/**
 * Declares a type with no members or behavior.
 */
class ProfileRepository
