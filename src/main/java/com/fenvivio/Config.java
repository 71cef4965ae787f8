/*
 * Holds the app's shared constants (preference keys, request tags, remote-config parameter names,
 * ad placement ids, card and row type ids, backend URLs) plus small helpers that build image URLs
 * and choose a device type and token. Every field is static and is set once when the class loads,
 * in declaration order. Derived URLs and the resource-backed category strings are therefore fixed
 * at that moment. getAdjustToken branches on getDeviceType, and both icon helpers build on
 * BASE_URL_IMAGES.
 */
package com.fenvivio;

import com.fenvivio.asian_cup.R;

public class Config {

    /**
     * Two separate preference file names, so notification values are kept apart from the general
     * preference keys below.
     */
    public static final String PREF_FILE = "ta4PrefFile";
    public static final String PREF_FILE_NOTIFICATIONS = "ta4PrefFileNotifications";
    /**
     * The string values, not the constant names, are the stored keys, so changing a value stops
     * reads of anything saved under the old one.
     */
    public static final String PREFS_KEY_UNIQUE_USER_ID = "uniqueUserId";
    /**
     * The key string is spelled differently from the constant name; keep it exactly as written or
     * previously stored values will not be found.
     */
    public static final String PREFS_KEY_NOTIFICATION_LAST_PUSH = "lastNotication";
    public static final String PREFS_KEY_LAST_SYNC_LNG = "lastSyncLng";
    public static final String PREFS_KEY_USER_HAS_APP_SINCE = "userHasAppSince";
    public static final String PREFS_KEY_USER_HAS_RATED_APP = "userHasRatedApp";
    public static final String PREFS_KEY_USER_IS_LOYAL = "userIsLoyal";
    public static final String PREFS_KEY_USER_OPT_OUT_AGOF = "userIsOptOutAgof";
    /**
     * The stored key is lastHomeSync even though the constant speaks of competitions.
     */
    public static final String PREFS_KEY_LAST_COMPETITIONS_SYNC = "lastHomeSync";
    public static final String PREFS_KEY_LAST_USER_SYNC = "lastUserSync";
    public static final String PREFS_KEY_LAST_ICON_SYNC = "lastIconSync";
    public static final String PREFS_KEY_USE_COUNT = "useCount";
    public static final String PREFS_KEY_NTP_TIME_DIFF = "ntpTimeDiff";
    public static final String PREFS_KEY_LAST_RATE_POPUP_SHOWED = "lastRatePopupShowed";
    public static final String MNGADS_APP_ID = "YOUR_MNGADS_APP_ID";
    public static final String PlacementNative = "asian-cup-android-native";
    public static final String PlacementBanner = "asian-cup-android-banner";
    public static final String PlacementFullscreen = "asian-cup-android-fullscreen";
    public static final int CARD_MATCHES = 1;
    /**
     * Feeds URL_ALL_MATCHES below, so changing it changes that URL as well.
     */
    public static final int COMPETITION_ID = 246;
    /**
     * Request tags are plain strings, and every value in this group differs from the others.
     * REQUEST_STADIUM maps to requestVenues, and REQUEST_SCHEDULE_PROMOTION has no request prefix.
     */
    public static final String REQUEST_TABLES = "requestTables";
    public static final String REQUEST_MATCHES = "requestMatches";
    public static final String REQUEST_COMPETITIONS = "requestCompetitions";
    public static final String REQUEST_NEWS = "requestNews";
    public static final String REQUEST_NEWS_DETAIL = "requestNewsDetail";
    public static final String REQUEST_RECOMMENDATIONS = "requestRecommendations";
    public static final String REQUEST_SUPPORT = "requestSupport";
    public static final String REQUEST_SETTINGS = "requestSettings";
    public static final String REQUEST_DETAILS = "requestDetails";
    public static final String REQUEST_LINEUP = "requestLineup";
    public static final String REQUEST_SQUAD_LIST = "requestSquadList";
    public static final String REQUEST_STATS = "requestStats";
    public static final String REQUEST_SCORERS = "requestScorers";
    public static final String REQUEST_PUSHGROUP = "requestPushgroup";
    public static final String REQUEST_STADIUM = "requestVenues";
    public static final String REQUEST_TEAMS = "requestTeams";
    public static final String REQUEST_FAQ = "requestFAQ";
    public static final String REQUEST_TODAY_MATCHES = "requestTodayMatches";
    public static final String REQUEST_ALL_MATCHES = "requestAllMatches";
    public static final String REQUEST_SCORERS_SPECIAL = "requestSpecialScorers";
    public static final String REQUEST_ICONS = "requestIcons";
    public static final String REQUEST_SCHEDULE_PROMOTION = "schedulePromotion";
    public static final String REQUEST_CODE = "requestCode";
    /**
     * Phone and tablet variants differ only by the tab prefix in the path, for example /ctb versus
     * /tabctb.
     */
    public static final String MNGADS_BANNER_PLACEMENT_ID = "/ctb";
    public static final String MNGADS_BANNER_PLACEMENT_ID_TABLET = "/tabctb";
    public static final String MNGADS_INFEED_PLACEMENT_ID = "/isc";
    public static final String MNGADS_INFEED_PLACEMENT_ID_TABLET = "/tabisc";
    /**
     * Uses the Android vibration pattern form: a 0 ms delay before starting, then 500 ms of
     * vibration.
     */
    public static final long[] VIBRATE_PATTERN = {0, 500};
    public static final int MNGADS_PARALLAX_MAX_HEIGHT = 300;
    public static final int MNGADS_KEEP_AD_SECONDS = 30;
    public static final int MNGADS_REQUEST_TIMEOUT = 3;
    public static final int NEWS_MAX_PAGES_WITHOUT_DATA = 5;
    public static final String GOL_APP_PACKAGE_NAME = "com.gol_footbal_sa";
    public static final String BULI_APP_PACKAGE_NAME = "com.fenvivio";
    public static final String DEBUG_KEY_DEBUG_SHAKE = "DEBUG_KEY_DEBUG_SHAKE";
    public static final String DEBUG_KEY_FORCE_ADS = "DEBUG_KEY_FORCE_ADS";
    /**
     * These four calls run during class initialization, so the first use of any Config member must
     * come after BaseApplication can return a context. Otherwise loading the class fails.
     */
    public static final String AGOF_CATEGORY_SPORT_HOMEPAGE = BaseApplication.getContext().getString(R.string.agof_category_ta_sport_homepage);
    public static final String AGOF_CATEGORY_SPORT = BaseApplication.getContext().getString(R.string.agof_category_ta_sport);
    public static final String AGOF_CATEGORY_SETTINGS = BaseApplication.getContext().getString(R.string.agof_category_ta_sport_settings);
    public static final String AGOF_CATEGORY_OFFER_INFORMATION = BaseApplication.getContext().getString(R.string.agof_category_ta_sport_offer_information);
    /**
     * Parameter names looked up in remote config; the string must match the remote key exactly.
     */
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_BANNER = "days_wo_ads_banner";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_FULLSCREEN = "days_wo_ads_fullscreen";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_MADVERTISE = "days_wo_ads_madvertise";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_NATIVE = "days_wo_ads_native";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_ODDS = "days_wo_ads_odds";
    public static final String REMOTE_CONFIG_COUNT_POPUP_USE = "rate_popup_use_count";
    public static final String REMOTE_CONFIG_DAYS_POPUP_USE = "rate_popup_use_days";
    public static final String REMOTE_CONFIG_DAYS_POPUP_LATER = "rate_popup_later_days";
    public static final String REMOTE_CONFIG_HOURS_USER_SYNC = "hours_between_user_sync";
    public static final String REMOTE_CONFIG_HOURS_COMP_SYNC = "hours_between_competition_sync";
    public static final String REMOTE_CONFIG_SOCIAL_FACEBOOK_URL = "social_facebook_url";
    public static final String REMOTE_CONFIG_SOCIAL_FACEBOOK_PROFILE = "social_facebook_profile";
    public static final String REMOTE_CONFIG_SOCIAL_TWITTER_URL = "social_twitter_url";
    public static final String REMOTE_CONFIG_SOCIAL_INSTAGRAM_URL = "social_instagram_url";
    public static final String REMOTE_CONFIG_PRIVACY_TEXT = "privacy_statement_hint_text";
    public static final String REMOTE_CONFIG_PRIVACY_LINK = "privacy_statement_cta_link";
    public static final String REMOTE_CONFIG_LOYAL_USER = "loyal_user_after_days";
    public static final String REMOTE_CONFIG_DEEPLINK_URL = "ta_deeplink_nav_drawer_cta_url";
    public static final String REMOTE_CONFIG_SHOW_DEEPLINK = "show_ta_deeplink_nav_drawer";
    public static final String REMOTE_CONFIG_START_TAB = "start_tab_wm_app_only";
    public static final String REMOTE_CONFIG_PROMO_AD_SHOW = "wc_2018_show_promotion_schedule";
    public static final String REMOTE_CONFIG_PROMO_AD_DATA = "wc_2018_promotion_data_schedule";
    public static final String REMOTE_CONFIG_NEWS_FOR_LANGUAGES_WM_ONLY = "news_for_languages_wm_app_only";
    public static final String REMOTE_CONFIG_NEWS_FOR_LANGUAGES = "news_for_languages";
    public static final String REMOTE_CONFIG_SCORER_TAB = "scorers_tab_wm_app_only";
    public static final String REMOTE_CONFIG_NATIVE_STACK_SIZE = "ads_native_stack_size";
    public static final String REMOTE_CONFIG_ADS_NEWS_FIRST_ITEM = "ads_news_first_item";
    public static final String REMOTE_CONFIG_ADS_NEWS_INTERVAL = "ads_news_interval";
    public static final String REMOTE_CONFIG_SECONDS_ODDS_REFRESH = "odds_refresh_after_seconds";
    /**
     * Not final, so this value can be reassigned at runtime, unlike the constants around it.
     */
    public static String IAB_PACKAGE = "com.fenvivio";
    /**
     * Across all CARD_, FOOTER_ and TYPE_ ids in this class, no number is used twice; the values 9
     * and 22 are unused.
     */
    public static final int CARD_AD_BANNER = 7;
    public static final int CARD_AD_LARGE = 8;
    public static final int CARD_GROUP = 29;
    public static final int CARD_ROUND = 30;
    public static final int CARD_PROMO_BANNER = 34;
    public static final int CARD_PROMO_LARGE = 35;
    /**
     * Mutable switches, so any code can flip them at runtime and every later reader sees the new
     * value.
     */
    public static boolean ADS_ENABLED = true;
    public static boolean ADJUST_DEBUG = false;
    public static final int TYPE_HEADER = 31;
    public static final int TYPE_ITEM = 32;
    public static final int TYPE_ITEM_SWITCH = 33;
    /**
     * Each base URL can be overridden with a JVM system property, which is read once when the
     * class loads. The literal second argument is used when the property is absent.
     */
    public static String BASE_URL_USER = System.getProperty("fenvivio.base_url_user", "https://user-host" + ".example/afc/users");
    public static String BASE_URL_DATA = System.getProperty("fenvivio.base_url_data", "https://data-host.example/afc/data");
    public static String BASE_URL_IMAGES = System.getProperty("fenvivio.base_url_images", "https://images-host.example/ta/images");
    /**
     * Built by concatenation at class load, so assigning a new BASE_URL_USER or BASE_URL_DATA
     * later does not update these derived URLs.
     */
    public static String URL_SETTINGS = BASE_URL_USER + "/settings";
    public static String URL_SUPPORT = BASE_URL_USER + "/support";
    public static String URL_COMPETITIONS = BASE_URL_DATA + "/competitions";
    public static String URL_TODAY = BASE_URL_DATA + "/today";
    /**
     * Depends on URL_COMPETITIONS being declared above it, because static fields initialize in
     * textual order. With the default base this gives the data base followed by
     * /competitions/246/matches/all.
     */
    public static String URL_ALL_MATCHES = URL_COMPETITIONS + "/" + COMPETITION_ID + "/matches/all";
    /**
     * Written out in full rather than built from BASE_URL_IMAGES, so the images system property
     * does not affect these two URLs.
     */
    public static String URL_ADFREE_IMG_DE = "https://www" +
            ".images-host.example/ta/images/news/iap_de";
    public static String URL_ADFREE_IMG_EN = "https://www" +
            ".images-host.example/ta/images/news/iap_en";
    /**
     * Unlike the final card ids above, these are non-final and can be reassigned.
     */
    public static int CARD_INVISIBLE = 0;
    public static int CARD_TABLE = 2;
    public static int CARD_ARTICLE = 3;
    public static int CARD_MATCH = 4;
    public static int CARD_DETAILS = 5;
    public static int CARD_ODDS = 6;
    public static int CARD_NEWS = 10;
    public static int CARD_NEWS_SMALL = 11;
    public static int CARD_RECOMMENDATION = 12;
    public static int CARD_FAQ = 13;
    public static int CARD_FAQ_SUPPORT = 14;
    public static int CARD_MATCHES_CMP = 15;
    public static int CARD_MATCHES_HEADER = 16;
    public static int CARD_STATS = 17;
    public static int CARD_LINEUP_FIELD = 18;
    public static int CARD_LINEUP_SUBSTITUTE = 19;
    public static int CARD_SCORER = 20;
    public static int FOOTER_LOAD_DATA = 21;
    public static int CARD_TABLE_COLORS = 23;
    public static int CARD_TABLE_PUNISHMENTS = 24;
    public static int CARD_INFO = 25;
    public static int CARD_MATCH_INFO = 26;
    public static int CARD_TEAMS = 27;
    public static int CARD_TEAM = 28;

    // Maps the store/build prefix to the device type id used by the backend.
    public static int getDeviceType() {
        // Stays -1 only if the prefix matches none of the cases.
        int type = -1;
        // The prefix is fixed here, so the switch always takes the first case and the method
        // returns 1.
        final String versionName = "google_play_";
        switch (versionName) {
            case "google_play_":
                type = 1;
                break;
            case "google_play_pro_":
                type = 3;
                break;
            case "amazon_fire_":
                type = 30;
                break;
            case "amazon_android_":
                type = 99;
        }
        return type;
    }

    public static String getTeamIconUrl(int teamID, int res) {
        // Any res other than exactly 256 falls back to the 64 path; for example, teamID 12 with
        // res 128 gives BASE_URL_IMAGES + /teams/12/64.
        if (res == 256)
            return BASE_URL_IMAGES + "/teams/" + teamID + "/256";
        else
            return BASE_URL_IMAGES + "/teams/" + teamID + "/64";
    }

    public static String getCompetitionIconUrl(int competitionID, int res) {
        // Same rule as getTeamIconUrl: only 256 selects the large image, and every other value,
        // including 0 or negatives, selects /64.
        if (res == 256)
            return BASE_URL_IMAGES + "/competitions/" + competitionID + "/256";
        else
            return BASE_URL_IMAGES + "/competitions/" + competitionID + "/64";
    }

    public static String getAdjustToken() {
        String token;
        // Chooses the token from the device type. Because getDeviceType currently yields 1, the
        // first case is taken.
        switch (getDeviceType()) {
            case 1:
                token = "YOUR_ADJUST_APP_TOKEN";
                break;
            // Covers every device type other than 1, including the -1 fallback.
            default:
                token = "";

        }
        return token;
    }
}
