/*
 * Applies the language saved in default shared preferences, or the system default when none is
 * set, by writing a Locale into the app Resources configuration; stored codes like "en-US" are
 * split into language and country.
 */
package com.selleria.adplayer.util

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils

import com.selleria.adplayer.config.Constant

import java.util.Locale

/**
 *
 *
 * @description 切换语言
 * */
object LocaleUtil {

    /*
      切换为用户设置的语言
      用户未进行设置则使用系统语言
     */
    fun switchSettingLocale(context: Context) {
        switchLocale(context,getSettingLocale(context))
    }

    /**
     * 切换语言
     * 设置语言类型
     * */
    fun switchLocale(context: Context, locale: Locale) {
        val resources = context.resources
        val configuration = resources.configuration
        // Returns early when the locale already matches, so no configuration update is issued.
        if (locale == configuration.locale) {
            return
        }
        configuration.locale = locale
        // Writes the changed locale back so later resource lookups through these Resources use it.
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * 切换语言
     * 设置语言类型
     * language为空或者auto则取系统第一语言
     * */
    fun switchLocale(context: Context, language: String) {
        switchLocale(context, languageToLocale(language))
    }

    /**
     * 获取当前的语言类型
     * 若没设置语言则取系统第一语言
     * */
    fun getCurrentLocale(context: Context): Locale = context.resources.configuration.locale

    /**
     * 获取设置的语言类型
     * 若没设置语言则取系统第一语言
     * */
    private fun getSettingLocale(context: Context) = languageToLocale(PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.Preference.LANGUAGE_SETTING, null))


    private fun languageToLocale(language: String?): Locale {
        // A null, empty or "auto" setting falls back to Locale.getDefault().
        if (TextUtils.isEmpty(language) || "auto" == language) {
            return Locale.getDefault()
        }
        // Splits on "-", so "zh-CN" becomes language "zh" and country "CN".
        val langArr = language!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return Locale(langArr[0], langArr[1])
    }


}
