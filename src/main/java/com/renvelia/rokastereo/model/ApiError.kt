package com.renvelia.rokastereo.model

/**
 * Tells which request failed.
 */
enum class ApiError {
    FLAGS,
    DOSE
}
