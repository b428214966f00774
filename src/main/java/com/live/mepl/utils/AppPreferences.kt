/*
 * Keeps app state in one private SharedPreferences file through top-level getters and setters that
 * share a global instance set by Context.initPreferences. Simple values are written with commit on
 * the shared editor, while the login record and the configuration are stored as Gson JSON strings
 * and written with apply. Until initialization, the ?. calls make getters return defaults (0,
 * false, empty string or null) and make setters do nothing.
 */
package com.live.mepl.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.live.mepl.models.ParamLogin
import com.live.mepl.models.configuration.DataConfiguration

val SHARED_PREF_NAME: String = "prefConfigData"
private const val PREF_USER_DATA: String = "prefData"
const val USER_ID: String = "USER_ID"
const val BROADCATER_ID: String = "broadcasterId"
const val GUEST_ID: String = "guestId"
const val LoginToken: String = "Token"
const val FCM_TOKEN = "FCM_TOKEN"
const val IS_LOING_DONE = "IS_LOING_DONE"
const val NOTIFICATION_ID = "notificationId"
const val UserLoginType = "UserLoginType"
const val PREF_USER_GUEST_LOGIN = "guestUserLogin"


/**
 * Null until initPreferences runs. clearPreference, setPrefUser and setPrefConfiguration use !! on
 * it, so before initialization the first throws NullPointerException and the other two only print
 * the stack trace.
 */
var sharedPreferences: SharedPreferences? = null
/**
 * Each primitive setter replaces this with a fresh editor before writing, so it only holds the
 * most recent setter's edits.
 */
var editor: SharedPreferences.Editor? = null

fun Context.initPreferences() {
    sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
}

/**
 * Removes every key in the file, including the login JSON and the configuration, so afterwards
 * getPrefUser and getPrefConfiguration return null.
 */
fun clearPreference() {
    sharedPreferences?.edit()!!.clear().apply()
}

/*notificationId*/
fun set_notificationId(id: Int) {
    editor = sharedPreferences?.edit()
    editor?.putInt(NOTIFICATION_ID, id)
    editor?.commit()
}

fun get_notificationId(): Int {
    return sharedPreferences?.getInt(NOTIFICATION_ID, 0) ?: 0
}

private const val RebroadcastPrefKeyMills: String = "RebroadcastPrefKeyMills"
/**
 * Stores the current wall-clock time in milliseconds. getThreshhold returns 0 until this has run
 * once.
 */
fun setThrashhold() {
    editor = sharedPreferences?.edit()
    editor?.putLong(RebroadcastPrefKeyMills, System.currentTimeMillis())
    editor?.commit()
}

fun getThreshhold(): Long {
    return sharedPreferences?.getLong(RebroadcastPrefKeyMills, 0) ?: 0
}

fun set_UserLoginType(loginType: Int) {
    editor = sharedPreferences?.edit()
    editor?.putInt(UserLoginType, loginType)
    editor?.commit()
}

fun get_UserLoginType(): Int {
    return sharedPreferences?.getInt(UserLoginType, 0) ?: 0
}

fun setPREF_USER_GUEST_LOGIN(isDOne: Boolean) {
    editor = sharedPreferences?.edit()
    editor?.putBoolean(PREF_USER_GUEST_LOGIN, isDOne)
    editor?.commit()
}

fun getPREF_USER_GUEST_LOGIN(): Boolean {
    return sharedPreferences?.getBoolean(PREF_USER_GUEST_LOGIN, false) ?: false
}

fun setIS_LOGIN_DONE(isDOne: Boolean) {
    editor = sharedPreferences?.edit()
    editor?.putBoolean(IS_LOING_DONE, isDOne)
    editor?.commit()
}

fun getIS_LOGIN_DONE(): Boolean {
    return sharedPreferences?.getBoolean(IS_LOING_DONE, false) ?: false
}

fun setIS_PERMISSION_FIRST_TIME_LOCATION(isDOne: Boolean) {
    editor = sharedPreferences?.edit()
    editor?.putBoolean("IS_PERMISSION_FIRST_TIME_LOCATION", isDOne)
    editor?.commit()
}

fun getIS_PERMISSION_FIRST_TIME_LOCATION(): Boolean {
    return sharedPreferences?.getBoolean("IS_PERMISSION_FIRST_TIME_LOCATION", false) ?: false
}

fun set_FCM_TOKEN(token: String) {
    editor = sharedPreferences?.edit()
    editor?.putString(FCM_TOKEN, token)
    editor?.commit()
}

fun get_FCM_TOKEN(): String {
    return sharedPreferences?.getString(FCM_TOKEN, "") ?: ""
}


/**
 * Reads the id from the stored login JSON rather than from the USER_ID key. The result is empty
 * when no login is stored or the id is null.
 */
fun get_USER_ID(): String {
    return getPrefUser()?.id ?: ""
}

fun get_GUEST_USER_ID(): String {
    return getPrefUser()?.guestId ?: ""
}

fun set_LoginToken(token: String) {
    editor = sharedPreferences?.edit()
    editor?.putString(LoginToken, token)
    editor?.commit()
}

fun get_LoginToken(): String {
    return sharedPreferences?.getString(LoginToken, "") ?: ""
}

fun set_GUEST_ID(guestId: String) {
    editor = sharedPreferences?.edit()
    editor?.putString(GUEST_ID, guestId)
    editor?.commit()
}

fun get_GUEST_ID(): String {
    return sharedPreferences?.getString(GUEST_ID, "") ?: ""
}

fun set_BROADCATER_ID(ID: String) {
    editor = sharedPreferences?.edit()
    editor?.putString(BROADCATER_ID, ID)
    editor?.commit()
}

fun get_BROADCATER_ID(): String {
    return sharedPreferences?.getString(BROADCATER_ID, "") ?: ""
}


/**
 * Passing null makes Gson store the JSON text null, which getPrefUser reads back as a default
 * ParamLogin rather than null.
 */
fun setPrefUser(dataLogin: ParamLogin?) {
    try {
        val gson = Gson()
        val pref = gson.toJson(dataLogin)
        val prefSp = sharedPreferences?.edit()!!
        prefSp.putString(PREF_USER_DATA, pref)
        prefSp.apply()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun getPrefUser(): ParamLogin? {
    return try {
        val gson = Gson()
        val json = sharedPreferences?.getString(PREF_USER_DATA, null)
        // Returns null only when no login was ever stored. A parse result of null becomes an empty
        // ParamLogin.
        if (json != null) gson.fromJson(json, ParamLogin::class.java) ?: ParamLogin() else null
    } catch (e: Exception) {
        e.printStackTrace()
        // Malformed JSON also yields an empty ParamLogin, so callers get the same value for bad
        // data as for a default record.
        return ParamLogin()
    }
}

/*imei*/
private const val IMEI = "IMEI"
fun setIMEI(imei: String) {
    editor = sharedPreferences?.edit()
    editor?.putString(IMEI, imei)
    editor?.commit()
}

fun get__IMEI(): String {
    return sharedPreferences?.getString(IMEI, "") ?: ""
}

/*configuration*/
private const val PREF_CONFIGURATION_DATA = "prefConfigData"
fun setPrefConfiguration(dataConfiguration: DataConfiguration?) {
    try {
        val gson = Gson()
        val pref = gson.toJson(dataConfiguration)
        val prefSp = sharedPreferences?.edit()!!
        prefSp.putString(PREF_CONFIGURATION_DATA, pref)
        prefSp.apply()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun getPrefConfiguration(): DataConfiguration? {
    return try {
        val json = sharedPreferences?.getString(PREF_CONFIGURATION_DATA, null)
        // Unlike getPrefUser, a stored JSON null or a parse failure returns null here.
        if (json != null) Gson().fromJson(json, DataConfiguration::class.java) else null
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
