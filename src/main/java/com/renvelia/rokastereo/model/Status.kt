/*
 * Whether an Either holds a success or a failed request's ApiError.
 */
package com.renvelia.rokastereo.model

enum class Status {
    SUCCESS,
    ERROR
}
