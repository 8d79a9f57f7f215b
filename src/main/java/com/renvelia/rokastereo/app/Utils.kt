package com.renvelia.rokastereo.app

import android.content.Context

object Utils {

    /**
     * The folder that downloads go to; res/xml/provider_paths.xml shares it through the FileProvider.
     */
    fun getRootDirPath(context: Context): String = context.filesDir.absolutePath
}
