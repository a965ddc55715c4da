/*
 * Holds one lazily created instance, which Builder.build configures with a context, preferences
 * and a signal manager. That setup has to happen before any method that uses the context;
 * getSDKVersion is the exception and returns "" without one. prepareSDK fills a concurrent map
 * with device and app values, which getValue then serves. It also copies the game id and the
 * hashed Android id into the signal manager's properties, and calls the listener synchronously at
 * its end.
 */
package com.greedygame.android.core.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.commons.utilities.ResourceUtils;
import com.greedygame.android.commons.utilities.StringUtils;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.ISignalManager;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that knows the game and the device: the game id, the SDK version, the values sent
 * with each request, and where assets are stored.
 */
public class SDKHelper {
    private static final String TAG = "SDKHlpr";
    private static final String SDK_VERSION_RESOURCE_NAME = "greedygame_sdk_version";
    private static final String SDK_NAME = "android";

    public static String gameEngine = "";
    public static String engineVersion = "";

    private Context mContext;
    private SharedPrefHelper mSharedPrefHelper;
    private ISignalManager mSignalManager;
    /**
     * ConcurrentHashMap refuses null keys and values, which is why put drops null values and
     * getValue checks the key first.
     */
    private final Map<String, String> mValues = new ConcurrentHashMap<>();

    /**
     * Filled in by prepareSDK, before the init request is sent.
     */
    public interface PreparationListener {

        void onPrepared();
    }

    private SDKHelper() {
    }

    /**
     * The holder class is loaded on the first call, and class initialization makes creating the
     * instance thread-safe without locking.
     */
    public static SDKHelper getInstance() {
        return SingletonHelper.INSTANCE;
    }

    private void init(Builder builder) {
        mContext = builder.mContext;
        mSharedPrefHelper = builder.mSharedPrefHelper;
        mSignalManager = builder.mSignalManager;
    }

    public String getGameId() {
        return ResourceUtils.getGameProfileId(mContext);
    }

    public String getSDKVersion() {
        if (mContext == null) {
            return "";
        }
        // getIdentifier looks the string up by name at run time and returns 0 when no such
        // resource exists; that case gives "".
        int resId = mContext.getResources().getIdentifier(SDK_VERSION_RESOURCE_NAME, "string", mContext.getPackageName());
        return resId > 0 ? mContext.getString(resId) : "";
    }

    /**
     * A value gathered by prepareSDK, or "" when it is not known.
     */
    public String getValue(String key) {
        // A null key would throw inside ConcurrentHashMap.get, so it is mapped to "" just like a
        // missing value.
        String value = key == null ? null : mValues.get(key);
        return value == null ? "" : value;
    }

    /**
     * The app's files folder, under which the assets are stored.
     */
    public File getStorageBasePath() {
        return mContext.getFilesDir();
    }

    /**
     * Gathers the device and app values, adds the game and device ids to the signal properties,
     * then tells the listener.
     */
    public void prepareSDK(PreparationListener listener) {
        // Settings.Secure.getString can return null. In that case put stores nothing, and because
        // TextUtils.isEmpty treats null as empty, AI5 becomes "".
        String androidId = getAndroidId();
        put(RequestConstants.ANDROID_ID, androidId);
        // AI5 is the MD5 hash of the Android id, so the signal property holds the hash rather than
        // the raw id.
        put(RequestConstants.AI5, TextUtils.isEmpty(androidId) ? "" : StringUtils.getMd5Hash(androidId));
        put(RequestConstants.DEVICE_ID, androidId);
        put(RequestConstants.UUID, getUuid());
        put(RequestConstants.APP_VERSION, getAppVersion());
        put(RequestConstants.SDK_N, SDK_NAME);
        put(RequestConstants.GAME_ID, getGameId());

        mSignalManager.addProperty(SignalsManager.Property.GAME_ID, SignalValue.create(getGameId()));
        mSignalManager.addProperty(SignalsManager.Property.AI5, SignalValue.create(getValue(RequestConstants.AI5)));
        String advertiserId = getValue(RequestConstants.ADVERTISER_ID);
        if (!TextUtils.isEmpty(advertiserId)) {
            mSignalManager.addProperty(SignalsManager.Property.ADV_ID, SignalValue.create(advertiserId));
        }
        Logger.d(TAG, "SDK prepared");
        // Called on the caller's thread once every value is stored, so the listener can already
        // read them through getValue.
        listener.onPrepared();
    }

    private void put(String key, String value) {
        if (value != null) {
            mValues.put(key, value);
        }
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random id made once and kept in the SDK's preferences.
     */
    private String getUuid() {
        // The stored id is read first, so the id made on the first launch is reused on later ones;
        // only a missing or empty entry creates and stores a new one.
        String uuid = mSharedPrefHelper.get(RequestConstants.UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            mSharedPrefHelper.add(RequestConstants.UUID, uuid);
        }
        return uuid;
    }

    private String getAppVersion() {
        try {
            // versionName may be null; put then skips it, and getValue returns "" for the app
            // version.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static class Builder {
        private final Context mContext;
        private SharedPrefHelper mSharedPrefHelper;
        private ISignalManager mSignalManager;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder sharedPrefHelper(SharedPrefHelper sharedPrefHelper) {
            mSharedPrefHelper = sharedPrefHelper;
            return this;
        }

        public Builder adOptions(AdOptions adOptions) {
            return this;
        }

        public Builder signalManager(ISignalManager signalManager) {
            mSignalManager = signalManager;
            return this;
        }

        /**
         * Configures the singleton and returns it, as CampaignManager.Builder does.
         */
        public SDKHelper build() {
            // Each build reinitializes the same singleton, so the last builder's context and
            // helpers apply to every caller.
            SDKHelper sdkHelper = getInstance();
            sdkHelper.init(this);
            return sdkHelper;
        }
    }

    private static class SingletonHelper {
        private static final SDKHelper INSTANCE = new SDKHelper();
    }
}
