package com.renvelia.rokastereo.model

/**
 * Answer of api/v1/check_version/.
 */
data class Flag(val liveRadioUrl: String)
