// Stand-in for the TPNS push SDK (com.tencent.android.tpush), which no registry serves; written for this app's callers.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the device token and the bound accounts in the app's SharedPreferences "tpush_stub".
 * Callbacks run synchronously on the calling thread.
 */
public final class XGPushManager {

    private static final String PREFS = "tpush_stub";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final Object LOCK = new Object();

    private XGPushManager() {
    }

    /**
     * Registers the device; onSuccess gets the device token (created once, then kept).
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token;
        synchronized (LOCK) {
            SharedPreferences sp = prefs(context);
            token = sp.getString(KEY_TOKEN, null);
            if (token == null || token.isEmpty()) {
                token = UUID.randomUUID().toString();
                sp.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    /**
     * Binds an account to the device; a blank account fails with errCode -1.
     */
    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        if (account == null || account.trim().isEmpty()) {
            if (callback != null) {
                callback.onFail(account, -1, "account is blank");
            }
            return;
        }
        synchronized (LOCK) {
            SharedPreferences sp = prefs(context);
            Set<String> accounts = new HashSet<>(sp.getStringSet(KEY_ACCOUNTS, Collections.<String>emptySet()));
            accounts.add(account);
            sp.edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
        }
        if (callback != null) {
            callback.onSuccess(account, 0);
        }
    }

    /**
     * Unbinds every account; onSuccess gets the number of accounts removed.
     */
    public static void clearAccounts(Context context, XGIOperateCallback callback) {
        int removed;
        synchronized (LOCK) {
            SharedPreferences sp = prefs(context);
            removed = sp.getStringSet(KEY_ACCOUNTS, Collections.<String>emptySet()).size();
            sp.edit().remove(KEY_ACCOUNTS).apply();
        }
        if (callback != null) {
            callback.onSuccess(removed, 0);
        }
    }

    /**
     * The accounts bound now (a copy).
     */
    public static Set<String> getAccounts(Context context) {
        synchronized (LOCK) {
            return Collections.unmodifiableSet(
                    new HashSet<>(prefs(context).getStringSet(KEY_ACCOUNTS, Collections.<String>emptySet())));
        }
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
