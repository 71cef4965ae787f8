package com.fenvivio;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1: the app's start, first and later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartMigratesOldSettingsAndOpensTheSchedule() {
        SharedPreferences old = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        old.edit().putString("notificationDeviceToken", "old-token")
                .putString("homeMenuOrder", "4,27,0")
                .putBoolean("pushEnabled", false)
                .putInt("popupEnabled", 0)
                .putInt("0", 3)
                .putString("pushSelection_pushGroup1", "1,0,1")
                .putString("pushSelection_pushGroup2", "1,x")
                .commit();

        MainActivity activity = AppDriver.start(null);

        SettingsManager settings = SettingsManager.getInstance();
        assertEquals("old-token", Utils.getOldTA3Token());
        assertTrue(settings.isFavoriteCompetition(1));
        assertTrue(settings.isFavoriteCompetition(35));
        assertFalse(settings.isNotificationEnabled());
        assertFalse(settings.isPopupNotificationEnabled());
        assertTrue(settings.isSoundEnabled());
        assertEquals("sound_3", settings.getNotificationSoundFile());
        assertEquals(Arrays.asList(1, 0, 1, 0), settings.getSettingsForPushgroup(1).subList(0, 4));
        assertEquals(64, settings.getSettingsForPushgroup(1).size());
        assertEquals(0, (int) settings.getSettingsForPushgroup(2).get(0));
        assertTrue(settings.getPrefFirstStartTime() > 0);
        assertTrue(DataManager.getInstance().getCompetition(246) != null);
        assertEquals("Asian Cup", AppDriver.title(activity));
        assertTrue(AppDriver.shows(activity, "Group F"));
    }

    @Test
    public void laterStartLoadsTheCompetitionsAndOpensTheSchedule() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREF_FILE, Context.MODE_PRIVATE)
                .edit().putInt(Config.PREFS_KEY_USE_COUNT, 3).commit();

        MainActivity activity = AppDriver.start(null);

        assertEquals(0, SettingsManager.getInstance().getPrefFirstStartTime());
        AppDriver.await(() -> DataManager.getInstance().hasValidCompetitionData());
        assertTrue(AppDriver.shows(activity, "Group A"));
        assertEquals(4, Utils.getUseCount(activity));
    }
}
