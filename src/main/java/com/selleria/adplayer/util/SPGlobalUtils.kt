package com.selleria.adplayer.util

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide SharedPreferences store. init must run once (ADApplication does it) before put or get;
 * before that getContext returns null.
 */
object SPGlobalUtils {
    private const val SP_NAME = "sp_global"

    private var mContext: Context? = null
    private var mPreferences: SharedPreferences? = null

    fun init(context: Context) {
        mContext = context.applicationContext ?: context
        mPreferences = mContext!!.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    fun getContext(): Context? = mContext

    /**
     * Stores the value with the preference type matching its class; any other class is stored as
     * its toString.
     */
    fun put(key: String, value: Any) {
        val editor = preferences().edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * The default decides the type read back, so the result can be cast to the default's class,
     * e.g. get(key, 5000L) as Long. A missing key gives the default.
     */
    fun get(key: String, defaultValue: Any): Any? {
        val sp = preferences()
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue)
            is Int -> sp.getInt(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            else -> sp.getString(key, defaultValue.toString())
        }
    }

    private fun preferences(): SharedPreferences =
            mPreferences ?: throw IllegalStateException("SPGlobalUtils.init has not been called")
}
