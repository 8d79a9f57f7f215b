package com.renvelia.rokastereo.model

/**
 * Answer of api/v1/daily_dose/.
 */
data class DailyDose(val featured: List<Dose>?, val doses: List<Dose>?)
