/*
 * Sends ADM broadcasts into the app and checks the notifications it posts: their texts, sounds,
 * channel vibration and the intents behind a tap. push packs key/value pairs as string extras.
 * deliver broadcasts them, takes the service start the receiver queued and runs
 * ADMMessageHandler's worker looper until it is empty. Settings are changed through
 * SettingsManager between pushes, and cancelAll clears old posts because posted returns the first
 * listed notification. open taps a push and builds MainActivity from the saved intent.
 */
package com.fenvivio;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.fenvivio.asian_cup.R;
import com.fenvivio.backend.BackendServer;
import com.fenvivio.modules.competiton.TabScorersFragment;
import com.fenvivio.modules.competiton.news.NewsArticleActivity;
import com.fenvivio.modules.competiton.news.NewsFragment;
import com.fenvivio.modules.stadiums.StadiumListFragment;
import com.fenvivio.modules.teams.TeamsOverviewFragment;
import com.fenvivio.modules.teams.team.TeamOverviewFragment;
import com.fenvivio.notifications.ADMMessageHandler;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29-J31: ADM pushes through the app's receiver and handler service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager lists every notification the app posts.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void plainAndCompetitionPushesArePostedAndOpenTheApp() {
        push("type", "1", "title", "Team news", "text", "The squad is out");
        Notification plain = posted();
        assertEquals("Team news", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The squad is out", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // tap gives the intent the notification would launch, without sending it.
        assertEquals(MainActivity.class.getName(), tap(plain).getComponent().getClassName());
        // With vibration on, the notification channel vibrates with the app's pattern.
        assertTrue(notifications.getNotificationChannel("goal_notifications").shouldVibrate());

        notifications.cancelAll();
        // Type 15 is a competition push. The text is built from the competition name, as the next
        // assertion shows.
        push("type", "15", "competition", "Asian Cup", "competition_id", "246");
        Notification competition = posted();
        assertEquals("Asian Cup", competition.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Asian Cup: matches have kicked off", competition.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // -1 is the default, so a missing competitionId fails the check.
        assertEquals(246, tap(competition).getIntExtra("competitionId", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void matchPushShowsTeamsScoreAndIconsWithTheChosenSound() {
        // The app's start syncs the team icons into Fresco's disk cache; team 9999 has no icon.
        useBufferMemoryInFresco();
        // The start loads team icons into Fresco's disk cache, and the wait below confirms team
        // 717's 64 px icon is there.
        AppDriver.start(null);
        AppDriver.await(() -> Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(Config.getTeamIconUrl(717, 64))));
        // Sound 3 is chosen and vibration is turned off before the goal push, so both show on it.
        SettingsManager.getInstance().setNotificationSound("settings_sound_3", "sound_3");
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_VIBRATION_ENABLED", false);
        notifications.cancelAll();

        // A type 10 goal push. Team 2 has id 9999, which has no icon, so its view must fall back
        // to the default.
        push("type", "10", "scoring_team", "United Arab Emirates", "minute", "23", "state", "1",
                "id_team1", "717", "name_team1", "United Arab Emirates", "score_team1", "1",
                "id_team2", "9999", "name_team2", "Kyrgyzstan", "score_team2", "0",
                "competition_id", "246", "match_id", "5044");
        Notification match = posted();
        // contentView is a RemoteViews; applying it builds a real view tree that can be read.
        View content = match.contentView.apply(app, new FrameLayout(app));
        assertEquals("Goal for United Arab Emirates (23')", text(content, R.id.notification_title));
        assertEquals("United Arab Emirates", text(content, R.id.match_team1_name));
        assertEquals("Kyrgyzstan", text(content, R.id.match_team2_name));
        assertEquals("1", text(content, R.id.match_team1_score));
        assertEquals("0", text(content, R.id.match_team2_score));
        // sameAs compares pixels. NATIVE graphics mode gives real bitmap decoding for this
        // comparison.
        Bitmap defaultIcon = BitmapFactory.decodeResource(app.getResources(), R.drawable.team_icon_default);
        assertFalse(icon(content, R.id.match_team1_icon).sameAs(defaultIcon));
        assertTrue(icon(content, R.id.match_team2_icon).sameAs(defaultIcon));
        assertTrue(match.sound.toString().endsWith("/raw/sound_3"));
        assertFalse(notifications.getNotificationChannel("goal_notifications").shouldVibrate());
        assertEquals(5044, tap(match).getIntExtra("matchId", -1));

        // With sound off, the next push (type 14) carries no sound at all.
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_SOUND_ENABLED", false);
        notifications.cancelAll();
        push("type", "14", "id_team1", "717", "id_team2", "727", "name_team1", "United Arab Emirates",
                "name_team2", "Kyrgyzstan", "score_team1", "2", "score_team2", "1");
        assertNull(posted().sound);
    }

    @Test
    public void heartbeatsDisabledNewsAndSwitchedOffNotificationsPostNothing() {
        // A push with only the heartbeat title posts nothing.
        push("title", "heartbeat");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // With news pushes off, a breaking news push is dropped, but a non-breaking one still
        // posts.
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_NOTIFICATION_NEWS_ENABLED", false);
        push("type", "1", "title", "Breaking", "text", "News", "breaking", "true");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Other pushes still come through with news pushes off.
        push("type", "1", "title", "Plain", "text", "Text", "breaking", "false");
        assertEquals("Plain", posted().extras.getString(Notification.EXTRA_TITLE));

        notifications.cancelAll();
        // The master switch off stops even a plain push.
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_NOTIFICATION_ENABLED", false);
        push("type", "1", "title", "Plain", "text", "Text");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void tappedPushesOpenTheirScreens() {
        AppDriver.start(null);

        MainActivity team = open("team_id", "717");
        assertTrue(team.getTopFragment() instanceof TeamOverviewFragment);
        assertTrue(AppDriver.shows(team, "Yousef Al-Hajri"));

        MainActivity teams = open("show_teams", "true");
        assertTrue(teams.getTopFragment() instanceof TeamsOverviewFragment);
        assertTrue(AppDriver.shows(teams, "Thailand"));

        MainActivity venues = open("show_venues", "true");
        assertTrue(venues.getTopFragment() instanceof StadiumListFragment);
        assertTrue(AppDriver.shows(venues, "Zayed Sports City Stadium"));

        MainActivity scorers = open("show_special_scorers", "true");
        assertTrue(scorers.getTopFragment() instanceof TabScorersFragment);
        assertTrue(AppDriver.shows(scorers, "Ali Daei"));

        MainActivity news = open("show_news", "true");
        assertTrue(news.getTopFragment() instanceof NewsFragment);
        assertTrue(AppDriver.shows(news, "Australia edge Uzbekistan on penalties"));

        // Clears the starts queued by earlier opens, so the await below sees only the article
        // start.
        shadowOf(app).clearNextStartedActivities();
        MainActivity article = open("news_id", "9101");
        assertTrue(article.getTopFragment() instanceof NewsFragment);
        Intent started = AppDriver.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(NewsArticleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(9101, started.getIntExtra("newsId", -1));
    }

    @Test
    public void registeringStoresTheTokenAndSyncsTheUser() {
        // The registration intent carries the package as its category, as the receiver's
        // broadcasts do.
        Intent registration = new Intent("com.amazon.device.messaging.intent.REGISTRATION")
                .addCategory(app.getPackageName()).putExtra("registration_id", "adm-token-1");
        deliver(registration);

        assertEquals("adm-token-1", Utils.getNotificationDeviceToken(app));
        // Polls the backend until a user record exists under the app's unique id.
        JSONObject user = AppDriver.await(() -> BackendServer.getUserSettings(Utils.getUniqueUserId()));
        assertEquals("adm-token-1", user.optString("token"));
    }

    /** Sends an ADM message with the given string extras and lets the app handle it. */
    private void push(String... extras) {
        Intent intent = new Intent("com.amazon.device.messaging.intent.RECEIVE").addCategory(app.getPackageName());
        // The extras are read as pairs, so an odd count ends in an index out of bounds.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        deliver(intent);
    }

    /** Broadcasts to the manifest's receiver, then runs the service it starts to its end. */
    private void deliver(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // Running the main looper lets the receiver handle the broadcast and queue its service
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1.
        ADMMessageHandler service = Robolectric.buildService(ADMMessageHandler.class, started).create().startCommand(0, 1).get();
        // The worker looper is read by reflection from the field "mServiceLooper". Running it
        // until idle handles the message, and the main looper is run after it for work posted
        // back.
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted() {
        // Returns the first posted notification or null; await polls until it is not null.
        return AppDriver.await(() -> {
            List<Notification> all = shadowOf(notifications).getAllNotifications();
            return all.isEmpty() ? null : all.get(0);
        });
    }

    private static Intent tap(Notification notification) {
        // The shadow gives the intent saved in the PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Pushes a type 1 message with the given extra, taps it and opens MainActivity with it. */
    private MainActivity open(String key, String value) {
        notifications.cancelAll();
        push("type", "1", "title", "Asian Cup", "text", "Open", key, value);
        // Each open builds a new MainActivity from the tapped intent, so every screen starts from
        // a cold launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap(posted())).setup();
        AppDriver.settle();
        return controller.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap icon(View root, int id) {
        // The cast assumes the image view holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Fresco's default native memory chunks need its native libraries, which Robolectric lacks
     * (SoLoader runs in test mode), so its network fetches never end; Java buffers do the same job.
     */
    private void useBufferMemoryInFresco() {
        // Fresco is started again with buffer memory before the app starts, so the icon sync uses
        // it.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
