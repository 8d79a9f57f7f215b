package com.renvelia.rokastereo.model

/**
 * The result of a request: its data on success, or the ApiError that tells which request failed.
 */
data class Either<out T>(val status: Status, val data: T?, val error: ApiError?) {

    companion object {
        fun <T> success(data: T?): Either<T> = Either(Status.SUCCESS, data, null)

        fun <T> error(error: ApiError, data: T?): Either<T> = Either(Status.ERROR, data, error)
    }
}
