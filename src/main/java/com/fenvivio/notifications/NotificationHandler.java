/*
 * Turns a push message, delivered as a Bundle of string values, into a system notification whose
 * tap opens MainActivity with extras describing what to show. showNotification filters the message
 * against user settings and installed apps, parses each field on its own, and fills either a plain
 * NotificationDefault or a NotificationMatch carrying team names, scores and status. Plain and
 * competition notifications are built and shown at once. Match notifications wait until both team
 * icons have gone through the Fresco pipeline, and tryToBuildMatchNotification builds them only
 * after the handler and both icon callbacks have each set their readiness flag. show posts the
 * finished Notification on the main thread.
 */
package com.fenvivio.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Match;
import com.fenvivio.data.NotificationDefault;
import com.fenvivio.data.NotificationMatch;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

/**
 * Every member is static; the only state shared between the handler and the icon callbacks is the
 * NotificationMatch passed to them, and tryToBuildMatchNotification synchronizes on the class.
 */
public class NotificationHandler {

    /**
     * Used both as the log tag and as a prefix inside each logged message.
     */
    public static String TAG = "NotifcationHandler";

    /**
     * Values of the payload's "type" field. Type 1 gives a plain title and text, the four CONF
     * codes give a competition message titled with the app name, and the other listed codes are
     * match events. Any unlisted value, including -1 from a failed parse, is dropped in the match
     * branch.
     */
    public static final int NOTIFICATION_TYPE_DEFAULT = 1;
    public static final int NOTIFICATION_TYPE_KICKOFF = 12;
    public static final int NOTIFICATION_TYPE_ENDED = 14;
    public static final int NOTIFICATION_TYPE_BREAK = 13;
    public static final int NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH = 7;
    public static final int NOTIFICATION_TYPE_GOAL_BOTH = 8;
    public static final int NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE = 9;
    public static final int NOTIFICATION_TYPE_GOAL_WITH_MINUTE = 10;
    public static final int NOTIFICATION_TYPE_GOAL_NOT_AWARDED = 11;
    public static final int NOTIFICATION_TYPE_SECOND_HALF = 18;
    public static final int NOTIFICATION_TYPE_CONF_KICKOFF = 15;
    public static final int NOTIFICATION_TYPE_CONF_BREAK = 16;
    public static final int NOTIFICATION_TYPE_CONF_ENDED = 17;
    public static final int NOTIFICATION_TYPE_CONF_SECOND_HALF = 19;
    public static final int NOTIFICATION_TYPE_EXTRA = 20;
    public static final int NOTIFICATION_TYPE_PENALTIES = 21;

    /**
     * The checks run in order, and each can end the call silently: notifications disabled, no
     * "type" key (logged as a heartbeat), breaking news while news is off, a promoted app already
     * installed, or a targeted app missing. Each later field is parsed in its own try, so one
     * malformed value only resets that field to its default and does not discard the message.
     */
    public static void showNotification(Bundle bundle){

        // Both singletons are initialized on every call, before any setting is read or any
        // notification is built, so this method does not depend on another entry point having done
        // it.
        SettingsManager.getInstance().init(BaseApplication.getContext());
        NotificationFactory.getInstance().init(BaseApplication.getContext());

        if(!SettingsManager.getInstance().isNotificationEnabled()){return;}

        if(!bundle.containsKey("type")){
            Log.d(TAG, TAG + ": heartbeat");
            return;
        }

        // Boolean.valueOf is true only for "true" in any letter case, so a missing or odd value
        // counts as not breaking.
        if(bundle.containsKey("breaking") && Boolean.valueOf(bundle.getString("breaking", "false")) && !SettingsManager.getInstance().isNotificationNewsEnabled()){
            Crashlytics.log("received disabled breaking news");
            return;
        }

        Log.d(TAG, TAG + ": received notification");

        // The promote check suppresses the message for users who already have the named app. If
        // the lookup throws, the error is printed and the message goes on as if the key were
        // absent.
        try {
            if (bundle.containsKey("promote") && Utils.isAppInstalled(BaseApplication.getContext(), bundle.getString("promote"))){
                Log.d(TAG, TAG + ": cancelled (promo)");
                return;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // target_user_of works the other way round: the message is shown only to users who have
        // the named app. A failing lookup again lets the message through.
        try {
            if (bundle.containsKey("target_user_of") && !Utils.isAppInstalled(BaseApplication.getContext(), bundle.getString("target_user_of"))){
                Log.d(TAG, TAG + ": cancelled (target_user_of)");
                return;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Defaults are -1 for ids and numbers and false for flags. Integer.valueOf throws on a
        // string such as "abc", the catch keeps -1, and only values of at least 0 reach the
        // intent, so a bad id just drops that extra.
        int notificationType = -1;
        int competitionId = -1;
        int teamId = -1;
        int matchId = -1;
        int groupNr = -1;
        int roundNr = -1;
        int settingsId = -1;
        int newsId = -1;
        boolean hasStats = false;
        boolean hasLineup = false;
        boolean showTable = false;
        boolean showAllTables = false;
        boolean showStats = false;
        boolean showLineup = false;
        boolean showNews = false;
        boolean showRecommendations = false;
        boolean showScorers = false;
        boolean showScorersSpecial = false;
        boolean showSchedule = false;
        boolean showGroup = false;
        boolean showFinalRound = false;
        boolean showTeams = false;
        boolean showVenues = false;
        String newApp = null;

        try {
            notificationType = Integer.valueOf(bundle.getString("type", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            competitionId = Integer.valueOf(bundle.getString("competition_id", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            teamId = Integer.valueOf(bundle.getString("team_id", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            matchId = Integer.valueOf(bundle.getString("match_id", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            groupNr = Integer.valueOf(bundle.getString("group_number", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            roundNr = Integer.valueOf(bundle.getString("round_number", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            settingsId = Integer.valueOf(bundle.getString("settings_country", "-1"));
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            newsId = Integer.valueOf(bundle.getString("news_id", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each flag becomes true only when its value reads "true" in any letter case. Anything
        // else, including a missing key, leaves it false.
        try {
            hasStats = Boolean.valueOf(bundle.getString("has_stats", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            hasLineup = Boolean.valueOf(bundle.getString("has_lineup", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showTable = Boolean.valueOf(bundle.getString("show_table", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showAllTables = Boolean.valueOf(bundle.getString("show_all_tables", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showStats = Boolean.valueOf(bundle.getString("show_stats", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showLineup = Boolean.valueOf(bundle.getString("show_lineup", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showNews = Boolean.valueOf(bundle.getString("show_news", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showRecommendations = Boolean.valueOf(bundle.getString("recommendations", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showScorers = Boolean.valueOf(bundle.getString("show_scorers", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showScorersSpecial = Boolean.valueOf(bundle.getString("show_special_scorers", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showSchedule = Boolean.valueOf(bundle.getString("show_schedule", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showGroup = Boolean.valueOf(bundle.getString("show_group", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showFinalRound = Boolean.valueOf(bundle.getString("show_final_round", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showTeams = Boolean.valueOf(bundle.getString("show_teams", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showVenues = Boolean.valueOf(bundle.getString("show_venues", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // newApp stays null when the key is missing, which keeps the "newApp" extra off the
        // intent. A key mapped to null yields the default "", and that extra is still added.
        if (bundle.containsKey("new_app")){
            newApp = bundle.getString("new_app", "");
        }

        // Both holders are always created and both receive the sound, intent, priority and
        // vibration settings below, but only the one matching the type is shown.
        NotificationDefault defaultNotification = new NotificationDefault();
        NotificationMatch matchNotification = new NotificationMatch();

        // In a plain message the payload text serves as both the content and the ticker.
        if(notificationType == NOTIFICATION_TYPE_DEFAULT) {
            String title = bundle.getString("title", "");
            String content = bundle.getString("text", "");

            defaultNotification.setTitle(title);
            defaultNotification.setContent(content);
            defaultNotification.setLargeIcon(R.mipmap.ic_launcher);
            defaultNotification.setSmallIcon(R.drawable.ic_notification);
            defaultNotification.setTickerText(content);
        } else if (notificationType == NOTIFICATION_TYPE_CONF_KICKOFF || notificationType == NOTIFICATION_TYPE_CONF_BREAK || notificationType == NOTIFICATION_TYPE_CONF_SECOND_HALF || notificationType == NOTIFICATION_TYPE_CONF_ENDED) {
            // The template is looked up by type: for example, type 15 reads the string resource
            // "push_type_15", which is then formatted with the competition name. The large icon is
            // drawable "cmp_<competitionId>".
            String title = Utils.getStringFromResourceName("push_type_"+notificationType);
            String competition = bundle.getString("competition", "");
            String content = String.format(title, competition);
            int iconId = getNotificationIconId(competitionId);

            defaultNotification.setTitle(BaseApplication.getContext().getResources().getString(R.string.app_name));
            defaultNotification.setContent(content);
            defaultNotification.setLargeIcon(iconId);
            defaultNotification.setSmallIcon(R.drawable.ic_notification);
            defaultNotification.setTickerText(content);
        } else {
            Match match = new Match();
            // The template is chosen by type, as in the competition branch. The minute defaults to
            // 0 when it is missing or unparsable.
            String title = Utils.getStringFromResourceName("push_type_"+notificationType);
            int minute = 0;
            try {
                minute = Integer.valueOf(bundle.getString("minute", "0"));
            } catch (Exception e){
                e.printStackTrace();
            }

            // Only goal types fill placeholders: type 10 takes the scoring team and the minute,
            // types 9 and 11 take the team alone, and the other listed types use the template as
            // it is. An unlisted type returns here, before any icon load or notification.
            switch (notificationType){
                case NOTIFICATION_TYPE_GOAL_WITH_MINUTE:
                    title = String.format(title, bundle.getString("scoring_team", ""), minute);
                    break;
                case NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE:
                    title = String.format(title, bundle.getString("scoring_team", ""));
                    break;
                case NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH:
                case NOTIFICATION_TYPE_GOAL_BOTH:
                case NOTIFICATION_TYPE_KICKOFF:
                case NOTIFICATION_TYPE_BREAK:
                case NOTIFICATION_TYPE_ENDED:
                case NOTIFICATION_TYPE_SECOND_HALF:
                case NOTIFICATION_TYPE_PENALTIES:
                case NOTIFICATION_TYPE_EXTRA:
                    //do nothing
                    break;
                case NOTIFICATION_TYPE_GOAL_NOT_AWARDED:
                    title = String.format(title, bundle.getString("scoring_team", ""));
                    break;
                default:
                    return;
            }

            int idTeam1 = -1;
            try {
                idTeam1 = Integer.valueOf(bundle.getString("id_team1", "-1"));
            } catch (Exception e){
                e.printStackTrace();
            }

            int idTeam2 = -1;
            try {
                idTeam2 = Integer.valueOf(bundle.getString("id_team2", "-1"));
            } catch (Exception e){
                e.printStackTrace();
            }

            // Both scores share one try. If score_team1 fails to parse, both stay 0. If only
            // score_team2 fails, team 1 keeps its parsed score and team 2 gets 0.
            int scoreTeam1 = 0;
            int scoreTeam2 = 0;
            try {
                scoreTeam1 = Integer.valueOf(bundle.getString("score_team1", "0"));
                scoreTeam2 = Integer.valueOf(bundle.getString("score_team2", "0"));
            } catch (Exception e){
                e.printStackTrace();
            }

            match.setTeam1Name(bundle.getString("name_team1", ""));
            match.setTeam2Name(bundle.getString("name_team2", ""));
            match.setTeam1Goals(scoreTeam1);
            match.setTeam2Goals(scoreTeam2);
            match.setTeam1Id(idTeam1);
            match.setTeam2Id(idTeam2);
            // Like the other fields, state arrives as a string. A missing or unparsable value
            // gives 0.
            int state = 0;
            try {
                state = Integer.valueOf(bundle.getString("state", "0"));
            } catch (Exception e){
                e.printStackTrace();
            }
            match.setStatus(state);

            // Icon loads start here, before the title, sound and intent are set below. The
            // notification-ready flag set at the end is what stops an early icon callback from
            // building a half-filled notification. If starting a load throws, that icon is marked
            // ready at once so the build is not held up.
            if (idTeam1 >= 0){
                try {
                    setTeamIcon(true, idTeam1, matchNotification);
                } catch (Exception e){
                    matchNotification.setIcon1Ready();
                    tryToBuildMatchNotification(matchNotification);
                }
            }

            if (idTeam2 >= 0){
                try {
                    setTeamIcon(false, idTeam2, matchNotification);
                } catch (Exception e){
                    matchNotification.setIcon2Ready();
                    tryToBuildMatchNotification(matchNotification);
                }
            }

            matchNotification.setMatch(match);
            matchNotification.setTitle(title);
            matchNotification.setTickerText(title);
            matchNotification.setSmallIcon(R.drawable.ic_notification);
        }

        // The sound is the default notification ringtone when sound is on, replaced by the named
        // sound resource when one is configured. It stays null when sound is off.
        Uri sound = null;
        boolean soundEnabled = SettingsManager.getInstance().isSoundEnabled();
        String notificationSound = SettingsManager.getInstance().getNotificationSoundFile();

        if (soundEnabled){
            sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        if (soundEnabled && notificationSound != null && !notificationSound.equals("")){
            sound = Utils.getSoundResourceUri(BaseApplication.getContext(), notificationSound);
        }

        Log.d(TAG, TAG + ": sound uri = " + sound);

        defaultNotification.setSound(sound);
        matchNotification.setSound(sound);

        Intent intent = new Intent(BaseApplication.getContext(), MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP hands the intent to an existing MainActivity at the
        // top of the task instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Only meaningful values become extras, namely numbers of at least 0 and flags that are
        // true, so an absent extra marks an unset value.
        if(competitionId >= 0) {
            intent.putExtra("competitionId", competitionId);
        }
        if(matchId >= 0) {
            intent.putExtra("matchId", matchId);
        }
        if(teamId >= 0) {
            intent.putExtra("teamId", teamId);
        }
        if(groupNr >= 0) {
            intent.putExtra("groupNr", groupNr);
        }
        if(roundNr >= 0) {
            intent.putExtra("roundNr", roundNr);
        }
        if (newsId >= 0) {
            intent.putExtra("newsId", newsId);
        }
        if (settingsId >= 0) {
            intent.putExtra("settingsId", settingsId);
        }
        if (showTable){
            intent.putExtra("showTable", showTable);
        }
        if (showNews){
            intent.putExtra("showNews", showNews);
        }
        if (showTeams){
            intent.putExtra("show_teams", showTeams);
        }
        if (showRecommendations){
            intent.putExtra("recommendations", showRecommendations);
        }
        if (newApp != null){
            intent.putExtra("newApp", newApp);
        }
        if (hasStats){
            intent.putExtra("hasStats", hasStats);
        }
        if (hasLineup){
            intent.putExtra("hasLineup", hasLineup);
        }
        if (showScorers){
            intent.putExtra("scorers", showScorers);
        }
        if (showScorersSpecial){
            intent.putExtra("scorersSpecial", showScorersSpecial);
        }
        if (showStats){
            intent.putExtra("show_stats", showStats);
        }
        if (showLineup){
            intent.putExtra("show_lineup", showLineup);
        }
        if (showSchedule){
            intent.putExtra("show_schedule", showSchedule);
        }
        if (showGroup){
            intent.putExtra("show_group", showGroup);
        }
        if (showFinalRound){
            intent.putExtra("show_final_round", showFinalRound);
        }
        if (showAllTables){
            intent.putExtra("show_all_tables", showAllTables);
        }
        if (showVenues){
            intent.putExtra("show_venues", showVenues);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(BaseApplication.getContext());
        stackBuilder.addNextIntent(intent);
        // The request code is the match id. FLAG_CANCEL_CURRENT cancels an earlier PendingIntent
        // with the same code and an equal intent (extras are not compared) before creating a new
        // one, so a newer message for the same match replaces the old tap target and its extras.
        // Messages without a match id all share code -1.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(matchId, PendingIntent.FLAG_CANCEL_CURRENT);

        defaultNotification.setIntent(pendingIntent);
        matchNotification.setIntent(pendingIntent);

        // The popup setting maps directly to max priority on both holders.
        if (SettingsManager.getInstance().isPopupNotificationEnabled()){
            defaultNotification.setPriorityMax(true);
            matchNotification.setPriorityMax(true);
        } else {
            defaultNotification.setPriorityMax(false);
            matchNotification.setPriorityMax(false);
        }

        // Vibration is only cleared when it is disabled; otherwise each holder keeps the pattern
        // it was created with.
        if (!SettingsManager.getInstance().isVibrationEnabled()){
            defaultNotification.setVibratePattern(null);
            matchNotification.setVibratePattern(null);
        }

        // Default and competition types are built and shown right away. Match types set the last
        // of their three readiness flags here: if both icons have already arrived, this call
        // builds the notification, and otherwise the later icon callback does.
        switch (notificationType){
            case NOTIFICATION_TYPE_DEFAULT:
            case NOTIFICATION_TYPE_CONF_KICKOFF:
            case NOTIFICATION_TYPE_CONF_BREAK:
            case NOTIFICATION_TYPE_CONF_SECOND_HALF:
            case NOTIFICATION_TYPE_CONF_ENDED:
                show(NotificationFactory.getInstance().buildDefaultNotification(defaultNotification));
                break;
            default:
                matchNotification.setNotificationReady();
                tryToBuildMatchNotification(matchNotification);
                break;
        }
    }

    /**
     * Builds the resource name from the id, for example competition 42 gives drawable "cmp_42".
     */
    public static int getNotificationIconId(int competitionId){
        String name = "cmp_" + competitionId;
        return Utils.getResourceId(name, "drawable");
    }

    /**
     * Posting to the main looper lets callers on any thread, including image pipeline callbacks,
     * show a notification. A null notification is ignored, and errors from notify are printed and
     * reported to Crashlytics.
     */
    public static void show(final Notification notification){
        if(notification != null){
            final NotificationManager notificationManager = (NotificationManager)BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable(){
                @Override
                public void run() {
                    try {
                        // Because the id is fixed at -1 and no tag is used, each notification
                        // posted here replaces the one posted before it, so only the latest
                        // message stays visible.
                        int id = -1;
                        notificationManager.notify(id, notification);
                    } catch (Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            });
        }
    }

    /**
     * This is called by the handler and by each icon callback. Only the last of the three
     * readiness signals builds the notification, and the served flag keeps it from being shown
     * twice; callers on different threads take turns.
     */
    public static synchronized void tryToBuildMatchNotification(NotificationMatch matchNotification){
        if (matchNotification.isNotificationReady() && matchNotification.isIcon1Ready() && matchNotification.isIcon2Ready() &&!matchNotification.isServed()){

            // A recycled bitmap cannot be drawn, so it is swapped for the bundled default.
            if (matchNotification.getIcon1() != null && matchNotification.getIcon1().isRecycled()){
                Bitmap defaultIcon = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.team_icon_default);
                matchNotification.setIcon1(defaultIcon);
            }

            if (matchNotification.getIcon2() != null && matchNotification.getIcon2().isRecycled()){
                Bitmap defaultIcon = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.team_icon_default);
                matchNotification.setIcon2(defaultIcon);
            }

            Notification notification = NotificationFactory.getInstance().buildMatchNotification(matchNotification);

            // The sound is set again directly on the built Notification from the current settings,
            // by the same rule as in showNotification, and this overrides whatever the factory put
            // there.
            Uri sound = null;
            boolean soundEnabled = SettingsManager.getInstance().isSoundEnabled();
            String notificationSound = SettingsManager.getInstance().getNotificationSoundFile();

            if (soundEnabled){
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            if (soundEnabled && notificationSound != null && !notificationSound.equals("")){
                sound = Utils.getSoundResourceUri(BaseApplication.getContext(), notificationSound);
            }

            notification.sound = sound;
            show(notification);

            // The class lock is held until served is set, so a second caller cannot pass the check
            // in between and show the notification twice.
            matchNotification.setServed(true);
        }
    }

    /**
     * Loads one team's 64-pixel icon, and homeTeam picks slot 1 or slot 2. With DISK_CACHE as the
     * lowest permitted level, Fresco serves the image only from its memory or disk cache and never
     * from the network, so an uncached icon ends in onFailureImpl and gets the default icon.
     */
    public static void setTeamIcon(final boolean homeTeam, int teamId, final NotificationMatch matchNotification){
        Uri imageUri = Uri.parse(Config.getTeamIconUrl(teamId, 64));

        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                .build();

        final DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);

        // With CallerThreadExecutor the callbacks run on whichever thread delivers the result,
        // which may be a pipeline worker. tryToBuildMatchNotification is synchronized and show
        // posts to the main looper, so this is handled.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // Only the finished result marks the icon as ready; a null one leaves the slot empty.
                // Closing the data source releases the bitmap, so the slot keeps a copy.
                if(dataSource.isFinished()) {
                    try {
                        if (homeTeam){
                            matchNotification.setIcon1(bitmap.copy(bitmap.getConfig(), false));
                        } else {
                            matchNotification.setIcon2(bitmap.copy(bitmap.getConfig(), false));
                        }
                    } catch (Exception e) {
                        // A null bitmap throws on copy and the error is only printed. The finally
                        // block marks the slot ready whether or not the copy worked, so the build
                        // does not wait on this team.
                        e.printStackTrace();
                    } finally {
                        if (homeTeam){
                            matchNotification.setIcon1Ready();
                        } else {
                            matchNotification.setIcon2Ready();
                        }
                        tryToBuildMatchNotification(matchNotification);
                    }
                }

                // The data source is closed once the final result is delivered.
                if(dataSource.isFinished()) {
                    dataSource.close();
                }

            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // On failure the bundled default icon fills the slot, which is then marked ready
                // and the build tried, as on the success path. The parameter shadows the outer
                // dataSource, and the null check applies to the parameter before it is closed.
                Bitmap defaultIcon = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.team_icon_default);
                if (homeTeam){
                    matchNotification.setIcon1(defaultIcon);
                    matchNotification.setIcon1Ready();
                } else {
                    matchNotification.setIcon2(defaultIcon);
                    matchNotification.setIcon2Ready();
                }
                tryToBuildMatchNotification(matchNotification);

                if(dataSource != null) {
                    dataSource.close();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }
}
