/*
 * Holds the shared string keys and enumerations used to name request parameters, headers, API
 * endpoints and signals. Each enum wraps a string that its toString returns, so code that formats
 * a constant gets that string rather than the constant's Java name. MediationPartner and
 * AdFillType also map strings back to constants through a static map filled from values(), and any
 * string not in the map resolves to INVALID. NetworkUtilities uses several of these keys both as
 * header names and as lookup keys into SDKHelper.
 */
package com.greedygame.android.core.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Some abbreviated terms used in this file :
 * <p/>
 * ai - Android ID
 * ai5 - Android ID md5 hash
 * uuid - UUID
 * netn - Network Name
 * ct - Connection Type
 * cr - Connection on Roam
 * sdkn - SDK Name
 * appn - Name of the installed app
 * appv - Version Name of the installed app
 * bundle - Bundle
 * app_name - Name of the app that is using the SDK
 * ts - Timestamp
 * ll - Latitude and Longitude
 * lla - Location Accuracy
 * llf - Location Freshness
 * android_v - Android API Version
 * enginev - Version of the Rendering Engine
 */
public final class RequestConstants {

    /**
     * A private constructor means the class is never instantiated; it only holds constants.
     */
    private RequestConstants() {
    }

    /**
     * Partner names whose string form is what getParams returns for MEDIATION_PARTNER.
     */
    public enum MediationPartner {
        ADMOB("admob"),
        GG("gg"),
        INVALID("invalid"),
        BASIC("basic"),
        MOPUB("mopub"),
        FACEBOOK("fan");

        // Reverse-lookup map for getting a MediationPartner from a String
        private static Map<String, MediationPartner> lookup = new HashMap<>();

        static {
            // This block runs after every constant is built and after lookup is assigned, because
            // static initializers run in textual order; placed above the lookup declaration it
            // would hit a null map.
            for (MediationPartner partner : MediationPartner.values()) {
                // Keyed by toString, so valueFor("fan") returns FACEBOOK while
                // valueFor("FACEBOOK") returns INVALID.
                lookup.put(partner.toString(), partner);
            }
        }

        /**
         * The wire string, fixed per constant.
         */
        private final String mValue;

        MediationPartner(String value) {
            mValue = value;
        }

        public String toString() {
            return mValue;
        }

        /**
         * Lookups are case-sensitive and exact; "AdMob" or a null key both give INVALID, since
         * HashMap returns null for either, and "invalid" itself also maps to INVALID.
         */
        public static MediationPartner valueFor(String key) {
            return (lookup.get(key) == null) ? MediationPartner.INVALID : lookup.get(key);
        }

    }

    /**
     * Same pattern as MediationPartner: a string value per constant plus a reverse map.
     */
    public enum AdFillType {
        S2S("s2s"),
        SDK("sdk"),
        INVALID("invalid"),
        BASIC("basic");

        // Reverse-lookup map for getting a AD Fill type from a String
        private static Map<String, AdFillType> lookup = new HashMap<>();

        static {
            // Same ordering rule as MediationPartner: this loop relies on lookup already being
            // assigned above it.
            for (AdFillType type : AdFillType.values()) {
                lookup.put(type.toString(), type);
            }
        }

        private final String mValue;

        AdFillType(String value) {
            mValue = value;
        }

        /**
         * "s2s" returns S2S, but "S2S" or any unknown text returns INVALID.
         */
        public static AdFillType valueFor(String key) {
            return (lookup.get(key) == null) ? AdFillType.INVALID : lookup.get(key);
        }

        public String toString() {
            return mValue;
        }
    }

    /**
     * Path fragments; some hold a slash, such as "unit/click", so they carry more than one
     * segment.
     */
    public enum SignalPath {
        CAMPAIGN("campaign"),
        UNIT_CLICK("unit/click"),
        UII("uii"),
        CRASH("sdk/crash"),
        MEDIATION("mediation");

        private final String mValue;

        SignalPath(String value) {
            mValue = value;
        }

        public String toString() {
            return mValue;
        }
    }

    /**
     * Signal and key names; each string is returned by toString, and some differ from the constant
     * name, such as UNIT_DOWNLOAD_FAILED giving "unit_download", so callers must use toString, not
     * name().
     */
    public enum Signals {
        // Signals
        CAMPAIGN_AVAILABLE("campaign_available"),
        CAMPAIGN_UNAVAILABLE("campaign_unavailable"),
        CAMPAIGN_ERROR("campaign_error"),
        UNIT_CLICK("unit_click"),
        UII_CLICK("uii_click"),
        UII_LOADED("uii_loaded"),
        UII_OPEN("uii_open"),
        UII_INIT("uii_init"),
        UII_CLOSE("uii_close"),
        CAMPAIGN_PROCEED("campaign_proceed"),
        UNIT_DOWNLOAD_FAILED("unit_download"),

        // Mediation Signals
        GG_CLICK("gg_clicked"),
        GG_LOADED("gg_loaded"),
        GG_OPENED("gg_opened"),
        GG_CLOSED("gg_closed"),
        GG_LEFTAPP("gg_leftapp"),
        GG_IMPRESSION("gg_impression"),
        GG_FAILED("gg_failed"),
        GG_PREPARED("gg_prepared"),

        // Mediation Keys
        AD_TYPE_KEY("ad"),
        /**
         * Same text as MEDIATION_PARTNER, so both address the same key in any map.
         */
        PARTNER_TYPE_KEY("partner"),
        GG_UNIT_IMPRESSION("gg_unit_impression");

        private final String mValue;

        Signals(String value) {
            mValue = value;
        }

        public String toString() {
            return mValue;
        }
    }

    /**
     * Endpoint names, each returned by toString.
     */
    public enum API {
        INIT("init"),
        EVENTS("events"),
        HIT("hit"),
        BEACON("beacon"),
        DELIVERY("delivery"),
        FLOAT("float"),
        SDKEVENTS("sdkevents"),
        SIGNALS("signals");

        private final String value;

        API(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }
    }

    // Base url of the API
    public static final String API_BASE = "https://api.adsdk.example/v1.6";


    //-------- Constants ----------
    public static final String ACTIVITY = "activity";
    public static final String ADVERTISER = "advertiser";
    /**
     * ADVERTISER_ID, AI5, ANDROID_ID and APP_VERSION serve in setDefaultHeaders both as header
     * names and as SDKHelper lookup keys.
     */
    public static final String ADVERTISER_ID = "advid";
    public static final String AI5 = "ai5";
    public static final String ANDROID_ID = "ai";
    public static final String APP_VERSION = "appv";
    public static final String APP_VERSION_NAME = "appn";

    /**
     * getParams falls back to the active partner for this key.
     */
    public static final String MEDIATION_PARTNER = "partner";
    public static final String MOPUB_ENABLED = "mopub enabled";
    public static final String ADMOB_ENABLED = "admob_enabled";
    public static final String FACEBOOK_ENABLED = "facebook enabled";
    public static final String AD_NETWORK = "ad_network";
    public static final String BUNDLE = "bundle";
    public static final String DESCRIPTION = "description";
    public static final String ICON = "icon";
    public static final String IMAGE = "image";
    public static final String STAR_RATING = "star_rating";
    public static final String SOCIAL_CONTEXT = "social_context";
    public static final String TEMPLATE_URL = "template_url";
    public static final String PRIVACY_URL = "privacy_url";
    public static final String PRIVACY_CLICK_THROUGH_URL = "privacy_ct_url";
    public static final String CTA = "cta";
    public static final String PRICE = "price";
    public static final String STORE = "store";
    public static final String TITLE = "title";
    /**
     * NetworkUtilities imports these constants statically, but its own private TAG field hides
     * this one inside that class.
     */
    public static final String TAG = "tag";
    /**
     * getParams falls back to the active campaign id for this key.
     */
    public static final String CAMPAIGN_ID = "campaign_id";
    public static final String GAME_ID = "game_id";
    public static final String EVENT = "event";
    public static final String ANDROID_VERSION = "android_v";
    public static final String CRASH_TS = "crash_ts";
    public static final String SESSION_ID = "session_id";
    public static final String LAST_SESSION_ID = "last_session_id";
    public static final String CONNECTION_NAME = "netn";
    public static final String CONNECTION_TYPE = "ct";
    public static final String CONNECTION_ON_ROAM = "cr";

    /**
     * DEVICE_ID and UUID are also header names read from SDKHelper.
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String UUID = "uuid";

    public static final String DEVICE_MANUFACTURER = "manufacturer";
    public static final String DEVICE_MODEL = "model";
    public static final String DEVICE_OS = "os";
    public static final String DEVICE_RES = "screen";
    public static final String DIAGONAL_INCHES = "di";
    /**
     * Same text as ERROR, so a map keyed by either holds only one of the two values.
     */
    public static final String ERROR_STACK_TRACE = "error";
    public static final String ENGINE_VERSION = "enginev";
    public static final String APP_NAME = "app_name";
    public static final String STATUS = "status";
    public static final String FRAME_HEIGHT = "frame_height";
    public static final String FRAME_WIDTH = "frame_width";
    public static final String IPV4 = "ipv4";
    public static final String PARAMS = "param";
    public static final String TIMESTAMP = "ts";
    public static final String GAME_ENGINE = "game_engine";

    /**
     * SDK_N is read through SDKHelper.getValue, while SDK_V comes from getSDKVersion instead.
     */
    public static final String SDK_N = "sdkn";
    public static final String SDK_V = "sdkv";
    public static final String SCREEN_DENSITY = "d";

    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String OPTOUT = "optout";
    public static final String USER_AGENT = "ua";
    public static final String MCC = "mcc";
    public static final String CARRIER_NAME = "carrier";
    public static final String LATITUDE_LONGITUDE = "ll";
    public static final String LOCATION_ACCURACY = "lla";
    public static final String LOCATION_FRESHNESS = "llf";
    public static final String NON_FATAL = "non_fatal";
    public static final String LOCALE = "locale";
    public static final String EPOCH_MS = "epoch_ms";
    public static final String EPOCH = "epoch";
    public static final String ERROR = "error";
    public static final String STACKTRACE = "stacktrace";
    public static final String MIN_PERCENTAGE_VIEWED = "min_per_viewed";
    public static final String MIN_TIME_VIEWED = "min_time_viewed";
    public static final String UNIT_ID = "unit_id";
    public static final String ISRC = "isrc";
    public static final String ISRC_VALUE = "1";
    public static final String REDIRECTION_URL = "redirection_url";
    /**
     * getParams falls back to the session id for this key, as it does for "random".
     */
    public static final String REQUEST_ID = "request_id";
    public static final String STATUS_CODE = "status_code";
    public static final String ROAMING_VALUE = "R";
    public static final String CLICKABLE = "clickable";
    public static final String NON_CLICKABLE = "non_clickable";
    public static final String TEMPLATE_ID = "template_id";
    public static final String TOTAL_UNITS = "total_units";
    public static final String PLAY_VERSION = "play_version";
    public static final String TIME_TAKEN_TO_LOAD = "time_to_load";
    public static final String TIME_TO_DOWNLOAD = "time_to_download";
    public static final String UNITS_DOWNLOADED = "units_downloaded";
    public static final String URL_LOADED = "url_loaded";
    public static final String TIME_SINCE_AVAILABLE = "time_since_available";
    public static final String TIME_SINCE_INIT = "time_since_init";
    public static final String TIME_SINCE_UNIT_SHOWN = "time_since_unit_shown";

    /**
     * PROPERTY names the JVM system property read by setDefaultHeaders, and USER_PROPERTY is the
     * header key its value is sent under; both are package-private.
     */
    static final String PROPERTY = "http.agent";
    static final String USER_PROPERTY = "http.useragent";

    /**
     * Set together in setDefaultHeaders as the Accept header and its value.
     */
    static final String ACCEPT = "Accept";
    static final String CONTENT_VALUE = "application/json; charset=utf-8";

}
