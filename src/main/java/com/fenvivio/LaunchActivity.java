/*
 * Starts the app. It turns an incoming link's query parameters and path into extras on an intent
 * for MainActivity and starts a Remote Config fetch. Then it either launches MainActivity at once
 * or, when the stored use count is below one, first copies values from the "settings" shared
 * preferences into SettingsManager and reloads competitions. onCreate runs initRemoteConfig before
 * init; init fills the shared baseIntent, and launchMainActivity starts it and finishes this
 * activity. On a first start the launch waits for the DataManager callback, which fires it on both
 * success and error.
 */
package com.fenvivio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.IABManager;
import com.fenvivio.utils.manager.SettingsManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LaunchActivity extends AppCompatActivity {
    private static String TAG = "LaunchActivity";

    /**
     * Kept as a field because the anonymous fetch listener reads it after initRemoteConfig has
     * returned.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Assigned in init before any branch that can reach launchMainActivity, including the
     * asynchronous first-start callbacks, so it is never started unset.
     */
    Intent baseIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Remote Config is set up before init because init may finish this activity at once on a
        // later start. The fetch listener is not tied to this activity, so it still runs then.
        initRemoteConfig();
        init();
    }

    private void init(){

        Uri data = getIntent().getData();
        baseIntent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK together with TASK_ON_HOME makes Back from MainActivity go to the home screen.
        // NO_ANIMATION suppresses the transition out of the launch screen.
        baseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);


        // Only parameters present in the link add extras. With no query parameters, only the path
        // check below can add one.
        if(data != null && data.getQueryParameterNames() != null) {
            if (data.getQueryParameterNames().contains("competition_id")) {
                String id = data.getQueryParameter("competition_id");
                // A value that is not an int is skipped, as if the parameter were missing. The same
                // holds for match_id, push_settings, group_number and round_number.
                try {
                    int competitionId = Integer.valueOf(id);
                    baseIntent.putExtra("competitionId", competitionId);
                } catch (NumberFormatException e) {
                }

            } else if (data.getPathSegments() != null && data.getPathSegments().contains("competitions") && data.getPathSegments().size() > data.getPathSegments().indexOf("competitions") + 1) {
                // The id is the segment after "competitions", wherever that stands in the path.
                String compId = data.getPathSegments().get(data.getPathSegments().indexOf("competitions") + 1);
                // Reached only when there is no competition_id query parameter. Example: segments
                // [x, competitions, 12] give competitionId 12. A path ending in "competitions"
                // fails the size check and adds nothing.
                try {
                    baseIntent.putExtra("competitionId", Integer.parseInt(compId));
                } catch (NumberFormatException e) {
                }

            }

            if (data.getQueryParameterNames().contains("match_id")) {
                String id = data.getQueryParameter("match_id");
                try {
                    int matchId = Integer.valueOf(id);
                    baseIntent.putExtra("matchId", matchId);
                } catch (NumberFormatException e) {
                }
            }
            // This and the other flag parameters depend only on presence, not value:
            // "?show_table=0" still sets showTable to true.
            if (data.getQueryParameterNames().contains("show_table")) {
                baseIntent.putExtra("showTable", true);
            }

            if (data.getQueryParameterNames().contains("show_news")) {
                baseIntent.putExtra("showNews", true);
            }

            if (data.getQueryParameterNames().contains("recommendations")) {
                baseIntent.putExtra("recommendations", true);
            }
            if (data.getQueryParameterNames().contains("homescreen_settings")) {
                baseIntent.putExtra("homescreenSettings", true);
            }
            if (data.getQueryParameterNames().contains("push_settings")) {
                String id = data.getQueryParameter("push_settings");
                try {
                    int settingsId = Integer.valueOf(id);
                    baseIntent.putExtra("settingsId", settingsId);
                } catch (NumberFormatException e) {
                }
            }
            // Passed on as a String without parsing, so unlike the numeric parameters no value is
            // rejected.
            if (data.getQueryParameterNames().contains("newApp")) {
                String id = data.getQueryParameter("newApp");
                String newApp = String.valueOf(id);
                baseIntent.putExtra("newApp", newApp);
            }

            if (data.getQueryParameterNames().contains("show_scorers")) {
                baseIntent.putExtra("scorers", true);
            }

            if (data.getQueryParameterNames().contains("show_special_scorers")) {
                baseIntent.putExtra("scorersSpecial", true);
            }
            if (data.getQueryParameterNames().contains("show_stats")) {
                baseIntent.putExtra("show_stats", true);
            }

            if (data.getQueryParameterNames().contains("show_lineup")) {
                baseIntent.putExtra("show_lineup", true);
            }
            if (data.getQueryParameterNames().contains("show_schedule")) {
                baseIntent.putExtra("show_schedule", true);
            }
            if (data.getQueryParameterNames().contains("show_group")) {
                baseIntent.putExtra("show_group", true);
            }
            if (data.getQueryParameterNames().contains("show_final_round")) {
                baseIntent.putExtra("show_final_round", true);
            }

            // Read independently of show_group and show_final_round; any combination of these
            // extras can reach MainActivity.
            if (data.getQueryParameterNames().contains("group_number")) {
                String id = data.getQueryParameter("group_number");
                try {
                    int groupNr = Integer.valueOf(id);
                    baseIntent.putExtra("groupNr", groupNr);
                } catch (NumberFormatException e) {
                }
            }
            if (data.getQueryParameterNames().contains("round_number")) {
                String id = data.getQueryParameter("round_number");
                try {
                    int roundNr = Integer.valueOf(id);
                    baseIntent.putExtra("roundNr", roundNr);
                } catch (NumberFormatException e) {
                }
            }
            if (data.getQueryParameterNames().contains("show_all_tables")) {
                baseIntent.putExtra("show_all_tables", true);
            }
        }



        // Both branches end in launchMainActivity. The first-start branch gets there only through
        // the reload callback, so the launch screen stays visible until then.
        if(isFirstStart()){
            //do first start on launch screen
            SettingsManager.getInstance().setPrefFirstStartTime(Utils.getUtcTimestamp(getApplicationContext()));
            // Returns before MainActivity starts; the merge runs now and the launch follows when
            // reloadCompetitions reports back.
            performFirstStart();
            Log.d(TAG, "is the first start");
        }
        else{
            //Init datamanager
            DataManager.getInstance().init();
            // Later starts skip the competitions reload and the SettingsManager, IABManager and
            // AdsManager init calls that the first-start path makes here, and launch at once.
            launchMainActivity();
            Log.d(TAG, "is not the first start");

        }
    }

    /**
     * Defaults come from R.xml.remote_config_defaults, so reads return those values until a
     * fetched set has been activated.
     */
    private void initRemoteConfig(){
        FirebaseApp.initializeApp(this);
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode stays disabled
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Developer mode is set false above, so the check below leaves this at 3600.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // Cached parameter values older than cacheExpiration seconds are fetched again from the
        // Remote Config service.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On failure nothing is activated, so the defaults or earlier activated
                        // values stay in effect.
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            mFirebaseRemoteConfig.getKeysByPrefix("");
                            mFirebaseRemoteConfig.getKeysByPrefix("ta4_");
                        }
                    }
                });
    }

    /**
     * A use count of 0, or any negative value, counts as a first start. Example: 0 → true, 1 →
     * false.
     */
    private boolean isFirstStart(){

        int useCount = Utils.getUseCount(BaseApplication.getContext());

        Log.d(TAG, "use count:  " + useCount);

        return useCount < 1;
    }

    /**
     * The merge runs synchronously before the reload is requested, so merged values are written
     * before onCompletion calls SettingsManager.init.
     */
    private void performFirstStart(){
        mergeSettingsFromTA3();
        LoadingCompletionHandler completionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> objList, boolean isFirstStart, Bundle bundle) {
                // The three managers are initialised only on success, before MainActivity starts.
                SettingsManager.getInstance().init(LaunchActivity.this);
                IABManager.getInstance().init();
                AdsManager.getInstance().init(getApplication());
                launchMainActivity();
            }

            @Override
            public void onError() {
                // MainActivity still opens on error, but without the manager init calls made in
                // onCompletion.
                launchMainActivity();
            }
        };
        DataManager.getInstance().reloadCompetitions(completionHandler);
    }

    /**
     * finish removes the launch screen, so Back from MainActivity does not return to it.
     */
    private void launchMainActivity(){
        startActivity(baseIntent);
        finish();
    }

    /**
     * Each step has its own try, so a failing step, such as a non-numeric favorite id, does not
     * stop the later ones. Exceptions are only printed.
     */
    private void mergeSettingsFromTA3(){
        Log.d(TAG, "start merging from TA3");
        try {
            setOldToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mergeFavorites();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mergeGeneralSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mergeSoundSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mergeNotificationSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key passes "" on to Utils.setOldTA3Token.
     */
    private void setOldToken(){
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String oldToken = prefs.getString("notificationDeviceToken", "");

        Utils.setOldTA3Token(oldToken);
    }



    private void mergeSoundSettings(){
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The sound index is stored under the key "0". Example: 3 → file "sound_3", title
        // "settings_sound_3". 0, 9 or a missing key fall to the default, with a null file.
        int soundIndex = prefs.getInt("0", 0);
        String soundTitle = "settings_sound_default";
        String soundFile = null;
        switch (soundIndex){
            case 1: soundFile = "sound_1"; soundTitle = "settings_sound_1"; break;
            case 2:soundFile = "sound_2"; soundTitle = "settings_sound_2"; break;
            case 3:soundFile = "sound_3"; soundTitle = "settings_sound_3"; break;
            case 4:soundFile = "sound_4"; soundTitle = "settings_sound_4"; break;
            case 5:soundFile = "sound_5"; soundTitle = "settings_sound_5"; break;
            case 6:soundFile = "sound_6"; soundTitle = "settings_sound_6"; break;
            case 7:soundFile = "sound_7"; soundTitle = "settings_sound_7"; break;
            case 8:soundFile = "sound_8"; soundTitle = "settings_sound_8"; break;
            default: soundFile = null; soundTitle = "settings_sound_default"; break;
        }
        SettingsManager.getInstance().setNotificationSound(soundTitle, soundFile);
    }

    private void mergeNotificationSettings(){
        // Ten groups, ids 0 to 9, each read from its own "pushSelection_" key. A group whose key
        // is absent is not written, so its current settings stay.
        mergePushgroupSettings(0, "pushGroup0");
        mergePushgroupSettings(1, "pushGroup1");
        mergePushgroupSettings(2, "pushGroup2");
        mergePushgroupSettings(3, "pushGroup3");
        mergePushgroupSettings(4, "pushGroup4");
        mergePushgroupSettings(5, "pushGroup5");
        mergePushgroupSettings(6, "pushGroup6");
        mergePushgroupSettings(7, "pushGroup7");
        mergePushgroupSettings(8, "pushGroup8");
        mergePushgroupSettings(9, "pushGroup9");
    }

    private void mergePushgroupSettings(int pushgroupId, String name){

        // The catch covers one group only, so a bad stored value for one group does not affect the
        // others called from mergeNotificationSettings.
        try {
            SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
            String pushGroupKey = "pushSelection_"+name;
            String storedSettings = prefs.getString(pushGroupKey, null);
            Log.d(TAG, name + " =  " + storedSettings);
            if(storedSettings != null) {
                List<Integer> pushgroupSettings = new ArrayList<>();
                String[] settings = storedSettings.split(",");
                // The list always has 64 entries: stored values fill the front, the rest are 0,
                // and entries past 64 are dropped. Example: "1,0,1" → [1, 0, 1, 0, …] of length
                // 64. A non-numeric entry throws, the catch skips this group, and nothing is saved
                // for it.
                int size = 64;
                for(int i  = 0; i < size; i++){
                    int settingValue = 0;
                    if(i < settings.length){
                        String setting = settings[i];
                        settingValue = Integer.parseInt(setting);
                    }
                    pushgroupSettings.add(settingValue);
                }
                SettingsManager.getInstance().setSettingsForPushgroup(pushgroupId, pushgroupSettings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void mergeGeneralSettings(){
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Each of these four booleans defaults to true when its key is missing.
        boolean notificationsEnabled = prefs.getBoolean("pushEnabled", true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_NOTIFICATION_ENABLED", notificationsEnabled);

        boolean pushNewsEnabled = prefs.getBoolean("pushNewsEnabled", true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_NOTIFICATION_NEWS_ENABLED", pushNewsEnabled);

        boolean soundEnabled = prefs.getBoolean("soundEnabled", true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_SOUND_ENABLED", soundEnabled);

        boolean vibrationEnabled = prefs.getBoolean("vibrationEnabled", true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_VIBRATION_ENABLED", vibrationEnabled);

        // Stored as an int, not a boolean: only 1 means enabled, so 0 or 2 give false. A missing
        // key defaults to 1 and so counts as enabled.
        int popupEnableInt = prefs.getInt("popupEnabled", 1);
        boolean popupEnabled = popupEnableInt == 1;

        Log.d(TAG, "merged priority int =  " + popupEnableInt);

        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_POPUP_NOTIFICATION", popupEnabled);


        Log.d(TAG, "merged general settings from TA3; pushEnabled="+notificationsEnabled+" ; soundEnabled="+soundEnabled+" ; vibrationEnabled="+vibrationEnabled+" ; popupEnabled=" + popupEnabled);
    }

    /**
     * Reads a comma-separated id list from "homeMenuOrder", maps each id through the table below,
     * and saves the result as favorite competitions.
     */
    private void mergeFavorites(){
        // old competition id -> new competition id
        HashMap<Integer, Integer> competitionIdMap = new HashMap<>();
        // Ids that are not keys here, such as 7 or 27, are dropped from the result.
        competitionIdMap.put(0, 35);
        competitionIdMap.put(1, 44);
        competitionIdMap.put(2, 491);
        competitionIdMap.put(3, 9);
        competitionIdMap.put(4, 1);
        competitionIdMap.put(5, 2);
        competitionIdMap.put(6, 0);
        competitionIdMap.put(10, 17);
        competitionIdMap.put(11, 8);
        competitionIdMap.put(12, 54);
        competitionIdMap.put(13, 23);
        competitionIdMap.put(14, 53);
        competitionIdMap.put(15, 34);
        competitionIdMap.put(16, 182);
        competitionIdMap.put(17, 238);
        competitionIdMap.put(18, 239);
        competitionIdMap.put(19, 45);
        competitionIdMap.put(20, 135);
        competitionIdMap.put(21, 215);
        competitionIdMap.put(22, 216);
        competitionIdMap.put(23, 52);
        competitionIdMap.put(24, 98);
        competitionIdMap.put(25, 37);
        competitionIdMap.put(26, 131);
        competitionIdMap.put(28, 19);
        competitionIdMap.put(29, 4);
        competitionIdMap.put(30, 445);
        competitionIdMap.put(31, 399);


        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String homeMenuOrder = prefs.getString("homeMenuOrder", "");
        Log.d(TAG, "mergeFavorites from: " + homeMenuOrder);

        List<Integer> favorites = new ArrayList<>();
        // A missing key reads as "" and skips the loop. Stored order is kept and duplicates are
        // not removed. Example: "3,7,1" → 3 maps to 9, 7 is dropped, 1 maps to 44, giving [9, 44].
        if(!homeMenuOrder.equals("")){
            String[] fav = homeMenuOrder.split(",");
            for(String s: fav){
                // A non-numeric entry throws here and ends the whole favorites merge;
                // mergeSettingsFromTA3 catches it, so no favorites are saved.
                int old_competitionId = Integer.parseInt(s);
                if(competitionIdMap.containsKey(old_competitionId)){
                    int competitionID = competitionIdMap.get(old_competitionId);
                    favorites.add(competitionID);
                }
            }
        }
        // Only a non-empty result is saved, so existing favorites stay when nothing maps.
        if(favorites.size()>0) {
            Log.d(TAG, "mergeFavorites to: " + favorites.toString());
            SettingsManager.getInstance().setPrefFavoriteCompetitions(favorites);
        }
    }

}
