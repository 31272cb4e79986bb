package com.lorlelin.apklogin.utils

import android.content.Context

private const val PREFERENCES_NAME = "apklogin"

fun saveDataToSharedPreferences(context: Context, key: String, value: String) {
    context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
}

fun loadDataFromSharedPreferences(context: Context, key: String): String? {
    return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null)
}
