package ru.syvario.android.cashbox.gui.core.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ru.syvario.android.cashbox.gui.R;

/**
 * Stores the authorization cookie and the light-logout flag. Both live in the private preferences
 * file named by R.string.subtotalapi_sharedpreference.
 */
public class AuthorizationHelper {
    private final String STORAGE_COOKIE = "ru.syvario.android.cashbox.common.cookie";
    private final String STORAGE_LIGHT_LOGOUT = "ru.syvario.android.cashbox.common.is_light_logout";

    private SharedPreferences sharedPreferences;
    public AuthorizationHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.subtotalapi_sharedpreference),
                Context.MODE_PRIVATE
        );
    }

    /**
     * apply() writes in the background and reports no result, so the flag may not be on disk yet
     * when this returns. A null val throws when it is unboxed.
     */
    public void setLightLogout(Boolean val) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(STORAGE_LIGHT_LOGOUT, val);
        editor.apply();
    }

    public boolean getLightLogout() {
        // Returns false when the flag was never set.
        return sharedPreferences.getBoolean(STORAGE_LIGHT_LOGOUT, false);
    }
    /**
     * Метод сохранения cookie по ключу STORAGE_COOKIE
     * @param cookie - Строка, которая представляет значение cookie.
     *
     * После записи сохраняет данные через commit().
     * @return результат работы commit().
     */
    public boolean saveCookie(String cookie) {
        Log.d(this.getClass().getName(), "Saving authorization cookie");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(STORAGE_COOKIE, cookie);
        // commit() writes synchronously, so the caller learns whether the cookie was stored before
        // going on.
        return editor.commit();
    }

    /**
     * Метод очистки cookie
     * @return результат работы commit().
     */
    public boolean cleanCookie() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(STORAGE_COOKIE);
        return editor.commit();
    }

    /**
     * Метод получения cookie по ключу STORAGE_COOKIE
     * @return Строка, которая представляет значение cookie.
    */
    public String getCookie() {
        // Returns an empty string, not null, when no cookie is stored, including after
        // cleanCookie().
        String cookie = sharedPreferences.getString(STORAGE_COOKIE, "");
        Log.d(this.getClass().getName(), "Loading authorization cookie");
        return cookie;
    }
}
