/*
 * One dose of the daily dose answer; duration and publishDate stay text.
 */
package com.renvelia.rokastereo.model

data class Dose(
    val name: String,
    val sourceUrl: String,
    val featured: Boolean,
    val duration: String,
    val publishDate: String
)
