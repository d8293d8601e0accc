/*
 * Holds session and device state, each value kept in a field and persisted as a string or int
 * through a PreferenceHelper created on first use. Getters such as getPhone, getSessionId and
 * getPushToken read storage once and then serve the cached field. Their setters update field and
 * storage together, writing an empty string when given no value. Switches live only in memory and
 * the server time offset is a static field, so neither survives a restart.
 */
package com.pelvolio.mobile.client;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvolio.mobile.model.UserResult;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import wrishband.rio.core.L;
import wrishband.rio.core.U;
import wrishband.rio.helper.PreferenceHelper;

public class Pref {

    private static final String KEY_DEVICE_TOKEN = "KEY_DEVICE_TOKEN";
    private static final String KEY_SESSION_TOKEN = "KEY_SESSION_TOKEN";
    public static final String KEY_SESSION_ID = "KEY_SESSION_id";
    public static final String KEY_PHONE = "key_phone";
    private static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    private static final String KEY_CRASH = "KEY_CRASH";
    private static final String KEY_FIRST_START = "KEY_FIRST_START";
    private static final String KEY_USER_TYPE = "KEY_USER_TPYE";

    private String mDeviceToken;
    private String mSessionToken;
    private String mPushToken;
    private PreferenceHelper mHelper;             // 存储器
    private UserResult.User mUser;                 // 当前登录的用户信息


    private ConcurrentHashMap<String, Boolean> mSwitchMap;    // 开关库

    private int mVersionCode;                     // 版本号
    private String mVersionName;                  // 版本名
    /**
     * Offset in milliseconds from the local clock to the server clock. Because it is static, every
     * Pref instance shares it.
     */
    private static long mServerTime = 0;          // 与服务器的时间差
    private String mSessionId;
    private String phone;

    Pref() {
    }

    /**
     * Created lazily, and created again after destroy() has cleared it.
     */
    private PreferenceHelper getHelper() {
        if (U.isNull(mHelper)) {
            mHelper = PreferenceHelper.create(APP.getContext());
        }
        return mHelper;
    }

    public String getPreference(String key, String value) {
        return getHelper().getString(key, value);
    }

    public String getPreference(String key) {
        return getPreference(key, "");
    }

    public void setPreference(String key, String value) {
        getHelper().putString(key, value);
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public UserResult.User getUser() {
        if (U.isNull(mUser)) {
            // Loaded once from the JSON stored under the User class key. setUser(null) clears the
            // field, so the next call reads storage again.
            mUser = I.getPreferenceObject(UserResult.User.class);
        }
        return mUser;
    }

    /**
     * 设置用户信息
     * <p/>
     * user不为空表示保存，为空表示登出
     *
     * @param user
     */
    public void setUser(UserResult.User user) {
        if (U.notNull(user)) {
            mUser = user;
            I.setPreference(UserResult.User.class, user);

        } else {
            mUser = null;
            I.removePreference(UserResult.User.class);
        }
    }


    public void setCrash(String msg) {
        getHelper().putString(KEY_CRASH, msg);
    }

    public String getCrash() {
        String msg = getHelper().getString(KEY_CRASH, "");
        // Clearing after the read means each crash message is returned once; a second call gives
        // an empty string.
        getHelper().putString(KEY_CRASH, "");
        return msg;
    }

    public String getDeviceToken() {
        if (U.isNull(mDeviceToken)) {
            mDeviceToken = getHelper().getString(KEY_DEVICE_TOKEN, "");
            if (U.isNull(mDeviceToken)) {
                // A UUID is generated only when no token is stored, then persisted. The same value
                // comes back across restarts until storage is cleared.
                mDeviceToken = UUID.randomUUID().toString();
                getHelper().putString(KEY_DEVICE_TOKEN, mDeviceToken);
            }
        }
        return mDeviceToken;
    }

    public void setUserType(int type) {
        getHelper().putInt(KEY_USER_TYPE, type);
    }

    public boolean getFirstStart() {
        int firstStart = getHelper().getInt(KEY_FIRST_START, 0);
        // Stays true until setFirstStart() writes 1; a missing key reads as the default 0.
        return firstStart == 0;
    }

    public void setFirstStart() {
        getHelper().putInt(KEY_FIRST_START, 1);
    }


    public String getSessionToken() {
        // Reads storage on every call and never uses mSessionToken.
        return getHelper().getString(KEY_SESSION_TOKEN, "");
    }

    public void setSessionToken(String session) {
        mSessionToken = session;
        if (U.notNull(mSessionToken)) {
            getHelper().putString(KEY_SESSION_TOKEN, session);
        } else {
            getHelper().putString(KEY_SESSION_TOKEN, "");
        }
    }

    public String getPushToken() {
        if (U.isNull(mPushToken)) {
            mPushToken = getHelper().getString(KEY_PUSH_TOKEN, "");
        }
        return mPushToken;
    }

    public void setPushToken(String token) {
        this.mPushToken = token;
        if (U.notNull(mPushToken)) {
            getHelper().putString(KEY_PUSH_TOKEN, token);
        } else {
            getHelper().putString(KEY_PUSH_TOKEN, "");
        }
    }


    private ConcurrentHashMap<String, Boolean> getMap() {
        if (U.isNull(mSwitchMap)) {
            mSwitchMap = new ConcurrentHashMap<>();
        }
        return mSwitchMap;
    }

    public boolean getSwitch(String key) {
        // Unknown keys read as false. Values are held only in memory and vanish on destroy() or a
        // restart.
        return getMap().containsKey(key) ? getMap().get(key) : false;
    }

    public void setSwitch(String key, boolean value) {
        getMap().put(key, value);
    }

    public void setSwitch(HashMap<String, Boolean> map) {
        if (U.notNull(map)) {
            getMap().putAll(map);
        }
    }

    /**
     * Each version getter fills both version fields from one PackageInfo lookup. If the lookup
     * fails, the error is only logged and the fields stay as they were.
     */
    public int getVersionCode() {
        if (U.isNull(mVersionCode)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = APP.getContext().getPackageManager().getPackageInfo(APP.getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                L.e(e);
            }
            if (U.notNull(packageInfo)) {
                mVersionName = packageInfo.versionName;
                mVersionCode = packageInfo.versionCode;
            }
        }
        return mVersionCode;
    }

    public String getVersionName() {
        if (U.isNull(mVersionName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = APP.getContext().getPackageManager().getPackageInfo(APP.getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                L.e(e);
            }
            if (U.notNull(packageInfo)) {
                mVersionName = packageInfo.versionName;
                mVersionCode = packageInfo.versionCode;
            }
        }
        return mVersionName;
    }

    public long getServerTime() {
        // Example: if setServerTime got 1,000,500 while the local clock read 1,000,000, the offset
        // is 500, and this returns local time plus 500.
        return System.currentTimeMillis() + mServerTime;
    }

    public void setServerTime(long time) {
        // Zero or negative times are ignored and the earlier offset is kept. The offset starts at
        // 0, which means plain local time.
        if (time > 0) {
            mServerTime = time - System.currentTimeMillis();
        }
    }

    /**
     * 获取session
     *
     * @return
     */
    public String getSessionId() {
        if (U.isNull(mSessionId)) {
            // Cached after the first read. setSessionId keeps the field and storage in step.
            mSessionId = getHelper().getString(KEY_SESSION_ID, "");
        }
        return mSessionId;
    }


    public void setSessionId(String session) {
        mSessionId = session;
        if (U.notNull(mSessionId)) {
            getHelper().putString(KEY_SESSION_ID, session);
        } else {
            getHelper().putString(KEY_SESSION_ID, "");
        }
    }

    public String getPhone() {
        if (U.isNull(phone)) {
            phone = getHelper().getString(KEY_PHONE, "");
        }
        return phone;
    }


    public void setPhone(String phone) {
        this.phone = phone;
        if (U.notNull(phone)) {
            getHelper().putString(KEY_PHONE, phone);
        } else {
            getHelper().putString(KEY_PHONE, "");
        }
    }



    void destroy() {
        // Only the helper and the switch map are dropped; the cached tokens, user, phone and
        // version stay. getHelper() builds a new helper on the next access.
        mHelper = null;
        mSwitchMap = null;
    }
}
