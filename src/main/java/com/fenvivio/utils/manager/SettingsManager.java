/*
 * Keeps user settings as typed values in one SharedPreferences file and builds the settings and
 * debug menus from fixed item lists. Switches, the first-start time and the sound choice are
 * stored directly, while favourite ids and push-group bits are stored as comma lists through
 * parseIntList and joinIntList. syncUserData reads all of these back, adds device and app details,
 * and posts the result through DataManager. The getters and setters read preferences through
 * BaseApplication's context, so they do not depend on init. Only syncUserData uses the context set
 * by init, falling back to BaseApplication's context.
 */
package com.fenvivio.utils.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.SimpleLoadingCompletionHandler;
import com.fenvivio.data.NotificationSound;
import com.fenvivio.data.Pushgroup;
import com.fenvivio.data.SettingsGroup;
import com.fenvivio.data.SettingsItem;
import com.fenvivio.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * User settings, all kept in the SharedPreferences file Config.PREF_FILE: switches, favourite
 * competitions, notification sound and push-group bits. Works before init (first start sets values
 * before init runs); init may run any number of times.
 */
public class SettingsManager {
    private static final String TAG = "SettingsManager";

    private static final String PREF_ITEM_NOTIFICATION_ENABLED = "PREF_ITEM_NOTIFICATION_ENABLED";
    private static final String PREF_ITEM_NOTIFICATION_NEWS_ENABLED = "PREF_ITEM_NOTIFICATION_NEWS_ENABLED";
    private static final String PREF_ITEM_SOUND_ENABLED = "PREF_ITEM_SOUND_ENABLED";
    private static final String PREF_ITEM_VIBRATION_ENABLED = "PREF_ITEM_VIBRATION_ENABLED";
    private static final String PREF_ITEM_POPUP_NOTIFICATION = "PREF_ITEM_POPUP_NOTIFICATION";
    private static final String PREF_ITEM_CLASSIC_LAYOUT = "PREF_ITEM_CLASSIC_LAYOUT";

    private static final String PREF_FIRST_START_TIME = "PREF_FIRST_START_TIME";
    private static final String PREF_FAVORITE_COMPETITIONS = "PREF_FAVORITE_COMPETITIONS";
    private static final String PREF_SOUND_KEY = "PREF_NOTIFICATION_SOUND_KEY";
    private static final String PREF_SOUND_FILE = "PREF_NOTIFICATION_SOUND_FILE";
    private static final String PREF_PUSHGROUP_PREFIX = "PREF_PUSHGROUP_SETTINGS_";
    private static final String DEFAULT_SOUND_KEY = "settings_sound_default";
    /**
     * Number of entries every push group's list has when read back, whatever length was stored.
     */
    private static final int PUSH_BITS = 64;

    // Switches sent with the user sync; all default to on.
    private static final String[] SYNCED_SWITCHES = {PREF_ITEM_NOTIFICATION_ENABLED,
            PREF_ITEM_NOTIFICATION_NEWS_ENABLED, PREF_ITEM_SOUND_ENABLED,
            PREF_ITEM_VIBRATION_ENABLED, PREF_ITEM_POPUP_NOTIFICATION};

    private static SettingsManager instance;

    private Context context;

    /**
     * Lazily creates the one shared instance; synchronized so two threads calling first cannot
     * each create their own.
     */
    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the one passed in, so the static instance does not
     * hold on to a caller's Activity.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private Context getContext() {
        // Falls back to BaseApplication's context when init has not yet run.
        return context != null ? context : BaseApplication.getContext();
    }

    private SharedPreferences prefs() {
        // Every accessor calls this anew, so each read sees the latest applied values without any
        // cached copy.
        return BaseApplication.getContext().getSharedPreferences(Config.PREF_FILE, Context.MODE_PRIVATE);
    }

    // region Switches

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        // apply() writes asynchronously, but a read through prefs() right after sees the new value
        // in memory.
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * All notification-related switches default to true when never set, while the classic layout
     * defaults to false.
     */
    public boolean isNotificationEnabled() {
        return getPrefBoolean(PREF_ITEM_NOTIFICATION_ENABLED, true);
    }

    public boolean isNotificationNewsEnabled() {
        return getPrefBoolean(PREF_ITEM_NOTIFICATION_NEWS_ENABLED, true);
    }

    public boolean isSoundEnabled() {
        return getPrefBoolean(PREF_ITEM_SOUND_ENABLED, true);
    }

    public boolean isVibrationEnabled() {
        return getPrefBoolean(PREF_ITEM_VIBRATION_ENABLED, true);
    }

    public boolean isPopupNotificationEnabled() {
        return getPrefBoolean(PREF_ITEM_POPUP_NOTIFICATION, true);
    }

    public boolean isClassicLayoutEnabled() {
        return getPrefBoolean(PREF_ITEM_CLASSIC_LAYOUT, false);
    }

    // endregion

    // region First start

    /** UTC seconds of the first start. */
    public void setPrefFirstStartTime(long utcSeconds) {
        prefs().edit().putLong(PREF_FIRST_START_TIME, utcSeconds).apply();
    }

    public long getPrefFirstStartTime() {
        // Returns 0 when no first start has been recorded yet.
        return prefs().getLong(PREF_FIRST_START_TIME, 0);
    }

    // endregion

    // region Favourites (ordered ids, stored as "1,35,246")

    public List<Integer> getPrefFavoriteCompetitions() {
        // An unset key gives the empty string, which parses to an empty list.
        return parseIntList(prefs().getString(PREF_FAVORITE_COMPETITIONS, ""));
    }

    public void setPrefFavoriteCompetitions(List<Integer> ids) {
        prefs().edit().putString(PREF_FAVORITE_COMPETITIONS, joinIntList(ids)).apply();
    }

    public boolean isFavoriteCompetition(int id) {
        // contains(Object) boxes the int, so this compares ids by value rather than treating id as
        // an index.
        return getPrefFavoriteCompetitions().contains(id);
    }

    public void setFavoriteCompetition(int id, boolean on) {
        List<Integer> ids = getPrefFavoriteCompetitions();
        // New favourites go to the end, so stored order is the order they were chosen; a duplicate
        // add leaves the list unchanged.
        if (on && !ids.contains(id)) {
            ids.add(id);
        } else if (!on) {
            // Integer.valueOf forces remove(Object). With a plain int, removing id 35 from [1, 35,
            // 246] would target index 35 and throw.
            ids.remove(Integer.valueOf(id));
        }
        setPrefFavoriteCompetitions(ids);
    }

    // endregion

    // region Notification sound

    public List<NotificationSound> getSounds() {
        List<NotificationSound> sounds = new ArrayList<>();
        // The default entry has no file and comes first, followed by settings_sound_1 to
        // settings_sound_8 with files sound_1 to sound_8, nine entries in all.
        sounds.add(new NotificationSound(DEFAULT_SOUND_KEY, null));
        for (int i = 1; i <= 8; i++) {
            sounds.add(new NotificationSound("settings_sound_" + i, "sound_" + i));
        }
        return sounds;
    }

    /** A null file (or the text "null") selects the system sound. */
    public void setNotificationSound(String key, String fileName) {
        SharedPreferences.Editor editor = prefs().edit().putString(PREF_SOUND_KEY, key);
        // Both a real null and the text "null" remove the stored file, so getNotificationSoundFile
        // then returns null.
        if (fileName == null || fileName.equals("null")) {
            editor.remove(PREF_SOUND_FILE);
        } else {
            editor.putString(PREF_SOUND_FILE, fileName);
        }
        editor.apply();
    }

    public boolean isNotificationSound(String key) {
        // With no stored key, the default key counts as selected, so a fresh install shows the
        // default sound chosen.
        return prefs().getString(PREF_SOUND_KEY, DEFAULT_SOUND_KEY).equals(key);
    }

    /** Raw resource name of the chosen sound, or null for the system sound. */
    public String getNotificationSoundFile() {
        return prefs().getString(PREF_SOUND_FILE, null);
    }

    // endregion

    // region Push-group bits (64 ints per group, stored as a comma list)

    public List<Integer> getSettingsForPushgroup(int pushgroupId) {
        // Shorter stored lists are padded with zeros and longer ones cut to 64. For example,
        // "1,0,1" becomes 1, 0, 1 followed by 61 zeros.
        List<Integer> bits = parseIntList(prefs().getString(PREF_PUSHGROUP_PREFIX + pushgroupId, ""));
        while (bits.size() < PUSH_BITS) {
            bits.add(0);
        }
        // Returns a fresh list, so callers may change it freely and save it back with
        // setSettingsForPushgroup.
        return new ArrayList<>(bits.subList(0, PUSH_BITS));
    }

    public void setSettingsForPushgroup(int pushgroupId, List<Integer> bits) {
        // Stores whatever length is given; padding and trimming happen only when the list is read
        // back.
        prefs().edit().putString(PREF_PUSHGROUP_PREFIX + pushgroupId, joinIntList(bits)).apply();
    }

    // endregion

    // region Menus

    public List<SettingsGroup> getSettingsMainMenu() {
        List<SettingsGroup> groups = new ArrayList<>();

        List<SettingsItem> push = new ArrayList<>();
        // The first five rows use the same preference keys as the switch getters and
        // SYNCED_SWITCHES, so toggling a row changes what those getters and the sync return.
        push.add(new SettingsItem(PREF_ITEM_NOTIFICATION_ENABLED, "ic_menu_notification", true, null, true));
        push.add(new SettingsItem(PREF_ITEM_NOTIFICATION_NEWS_ENABLED, "ic_menu_news", true, null, true));
        push.add(new SettingsItem(PREF_ITEM_SOUND_ENABLED, "ic_menu_sound", true, null, true));
        push.add(new SettingsItem(PREF_ITEM_VIBRATION_ENABLED, "ic_menu_vibration", true, null, true));
        push.add(new SettingsItem(PREF_ITEM_POPUP_NOTIFICATION, "ic_menu_popup", true, null, true));
        push.add(new SettingsItem("settings_item_select_sound", "ic_menu_sound", false, "SoundSettingsFragment", false));
        groups.add(new SettingsGroup("settings_group_push", push));

        // SettingsMenuAdapter appends one row per push group to this group.
        List<SettingsItem> teams = new ArrayList<>();
        teams.add(new SettingsItem("settings_item_favorites", "ic_menu_favorites", false, "FavoritesSettingsFragment", false));
        groups.add(new SettingsGroup("settings_group_teams", teams));

        List<SettingsItem> general = new ArrayList<>();
        general.add(new SettingsItem(PREF_ITEM_CLASSIC_LAYOUT, "ic_menu_layout", true, null, false));
        general.add(new SettingsItem("settings_item_ad_free", "ic_menu_ad_free", false, "IABFragment", false));
        groups.add(new SettingsGroup("settings_group_general", general));

        List<SettingsItem> info = new ArrayList<>();
        info.add(new SettingsItem("settings_item_faq", "ic_menu_faq", false, "FAQFragment", false));
        info.add(new SettingsItem("settings_item_support", "ic_menu_support", false, "SupportFragment", false));
        info.add(new SettingsItem("settings_item_legal_notice", "ic_menu_legal", false, "LegalNoticeFragment", false));
        info.add(new SettingsItem("settings_item_privacy_settings", "ic_menu_privacy", false, "AgofSwitchFragment", false));
        groups.add(new SettingsGroup("settings_group_info", info));

        return groups;
    }

    /** Rows with fragment name "action" are dispatched on their key by SettingsDebugFragment. */
    public List<SettingsGroup> getSettingsDebugMenu() {
        List<SettingsItem> items = new ArrayList<>();
        // The two switch rows use keys from Config, while the two action rows use literal keys.
        items.add(new SettingsItem(Config.DEBUG_KEY_FORCE_ADS, "ic_menu_debug", true, null, false));
        items.add(new SettingsItem(Config.DEBUG_KEY_DEBUG_SHAKE, "ic_menu_debug", true, null, false));
        items.add(new SettingsItem("DEBUG_KEY_RELOAD_COMPETITIONS", "ic_menu_debug", false, "action", false));
        items.add(new SettingsItem("DEBUG_KEY_SEND_TOKEN", "ic_menu_debug", false, "action", false));

        List<SettingsGroup> groups = new ArrayList<>();
        groups.add(new SettingsGroup("debug_menu_header", items));
        return groups;
    }

    // endregion

    // region Backend

    /** Sends the user's settings to Config.URL_SETTINGS (fire and forget). */
    public void syncUserData() {
        Context ctx = getContext();
        // Any JSONException skips both the post and the last-sync timestamp, so the sync counts as
        // not done.
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", Utils.getUniqueUserId());
            json.put("token", Utils.getNotificationDeviceToken(ctx));
            json.put("old_token", Utils.getOldTA3Token());
            json.put("device_type", Config.getDeviceType());
            json.put("device_model", Utils.getDeviceModel());
            json.put("os_version", Utils.getDeviceOS());
            json.put("app_version", Utils.getVersionName(ctx));
            json.put("app_version_code", Utils.getVersionCode(ctx));
            json.put("language", Utils.getLanguage());
            json.put("country", Utils.getCountry());
            // Favourites are sent in stored order, as a JSON array of ints.
            json.put("favorites", new JSONArray(getPrefFavoriteCompetitions()));
            json.put("news_filter", new JSONArray(Utils.getUsersSelectedNewsFilter(ctx)));

            JSONObject pushgroups = new JSONObject();
            // Each known push group is sent under its id as a key, with its padded 64-entry list,
            // even if nothing was ever stored for it.
            for (Pushgroup pushgroup : DataManager.getInstance().getAllPushgroups()) {
                pushgroups.put(String.valueOf(pushgroup.getId()), new JSONArray(getSettingsForPushgroup(pushgroup.getId())));
            }
            json.put("pushgroups", pushgroups);

            JSONObject switches = new JSONObject();
            for (String key : SYNCED_SWITCHES) {
                // Uses the same default of true as the individual getters, so unset switches are
                // reported as on.
                switches.put(key, getPrefBoolean(key, true));
            }
            // The classic layout is added separately because its default is false, unlike the
            // switches in the loop.
            switches.put(PREF_ITEM_CLASSIC_LAYOUT, isClassicLayoutEnabled());
            json.put("settings", switches);

            json.put("sound_key", prefs().getString(PREF_SOUND_KEY, DEFAULT_SOUND_KEY));
            String soundFile = getNotificationSoundFile();
            // A null file, meaning the system sound, is sent as an empty string.
            json.put("sound", soundFile != null ? soundFile : "");

            // A null handler means the answer is ignored, and the timestamp below is written right
            // after the call, whatever the request's outcome.
            DataManager.getInstance().postJson(Config.URL_SETTINGS, json, null);
            // Read back by MainActivity.shouldSyncUserAndIcons (milliseconds).
            Utils.setLastActionTime(Config.PREFS_KEY_LAST_USER_SYNC, System.currentTimeMillis(), ctx);
        } catch (JSONException e) {
            Log.e(TAG, "syncUserData: " + e.getMessage(), e);
        }
    }

    /** Applies the debug switches (force ads, debug shake) to the ads setup. */
    public void syncDebugSettings(Application application) {
        // Re-runs the ads setup with the given Application after a debug switch changes.
        AdsManager.getInstance().init(application);
    }

    /** Posts {"user_id","email","text"} to Config.URL_SUPPORT; the handler gets the answer. */
    public void sendBugReport(String email, String text, SimpleLoadingCompletionHandler handler) {
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", Utils.getUniqueUserId());
            json.put("email", email);
            json.put("text", text);
            // The handler is passed on to postJson, so it gets the answer; it is called directly
            // only when the JSON cannot be built.
            DataManager.getInstance().postJson(Config.URL_SUPPORT, json, handler);
        } catch (JSONException e) {
            Log.e(TAG, "sendBugReport: " + e.getMessage(), e);
            // handler may be null, so it is only called when one was given.
            if (handler != null) {
                handler.onError();
            }
        }
    }

    // endregion

    private static List<Integer> parseIntList(String value) {
        List<Integer> list = new ArrayList<>();
        // The split keeps empty parts, for example "" gives one empty part, and these are skipped
        // after trimming. A non-numeric part makes parseInt throw NumberFormatException.
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(Integer.parseInt(part.trim()));
            }
        }
        return list;
    }

    private static String joinIntList(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        for (Integer value : list) {
            // A comma goes before every value except the first. For example, [1, 35, 246] gives
            // "1,35,246" and an empty list gives "", which parses back to an empty list.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
