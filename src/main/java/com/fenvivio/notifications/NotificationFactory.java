/*
 * Builds Android Notification objects from NotificationDefault data through one shared instance,
 * which needs init(Context) before use. build returns null without a context and otherwise chooses
 * a path by SDK level. On Oreo and above it registers a channel and uses the platform builder. On
 * Jelly Bean and above it uses the compat builder with big text, a Lollipop priority and a
 * wearable background. Below that, lights, sound and the custom view are set directly. Match
 * notifications first fill a custom RemoteViews layout with team names, icons, scores and the
 * current time.
 */
package com.fenvivio.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.support.v4.app.NotificationCompat.WearableExtender;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.NotificationDefault;
import com.fenvivio.data.NotificationMatch;
import com.fenvivio.utils.Utils;

import java.text.NumberFormat;
import java.util.Locale;

public class NotificationFactory {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NotificationFactory instance;
    /**
     * Set by init and read by every builder and by buildMatchNotification.
     */
    private Context context;

    private NotificationFactory() {
    }

    public static NotificationFactory getInstance() {
        if (instance == null)
            instance = new NotificationFactory();
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    private Notification build(NotificationDefault notificationDefault, RemoteViews contentView) {
        // Without init, no notification is built and callers receive null.
        if (context == null)
            return null;
        Notification notification = null;
        // SDK 26 takes the Oreo path, SDK 21 takes the Jelly Bean path including Lollipop
        // priority, and SDK 15 takes the oldest path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = buildOreoAndAbove(notificationDefault, contentView);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = buildJellyBeanAnAbove(notificationDefault, contentView);
        } else {
            notification = buildBeforeJellyBean(notificationDefault, contentView);
        }
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private Notification buildOreoAndAbove(NotificationDefault notificationDefault, RemoteViews contentView) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Each build registers this channel again. The platform keeps an existing channel's
        // importance, lights and vibration, so the first registration's settings persist.
        String channelId = "goal_notifications";
        // On this path importance comes only from the channel, so isPriorityMax and getSound are
        // not applied.
        int importance = NotificationManager.IMPORTANCE_MAX;
        NotificationChannel mChannel = new NotificationChannel(channelId, "Goal Notifications", importance);

        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(notificationDefault.getVibratePattern());
        notificationManager.createNotificationChannel(mChannel);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(notificationDefault.getTitle());
        builder.setContentText(notificationDefault.getContent());

        if (contentView != null) {
            builder.setContent(contentView);
        }

        if (notificationDefault.getIntent() != null) {
            builder.setContentIntent(notificationDefault.getIntent());
        }

        if (notificationDefault.getTickerText() != null) {
            builder.setTicker(notificationDefault.getTickerText());
        }

        // A resource id of 0 means no icon, so the builder keeps its default.
        if (notificationDefault.getSmallIcon() != 0) {
            builder.setSmallIcon(notificationDefault.getSmallIcon());
        }

        if (notificationDefault.getLargeIcon() != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), notificationDefault.getLargeIcon());
            builder.setLargeIcon(bitmap);
        }

        // Big text is used only for non-empty content, letting long text expand.
        if (notificationDefault.getContent() != null && !notificationDefault.getContent().equals("")) {
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(notificationDefault.getContent());
            builder.setStyle(style);
        }

        // Wearables show the wearable_bg_3 drawable behind the notification.
        Notification.WearableExtender wearableExtender = new Notification.WearableExtender()
                .setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.wearable_bg_3));
        builder.extend(wearableExtender);
        // Must equal the id of the channel registered above so the notification is posted to that
        // channel.
        builder.setChannelId(channelId);
        return builder.build();
    }

    private Notification buildBeforeJellyBean(NotificationDefault notificationDefault, RemoteViews contentView) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        // Green light, on for 300 ms and off for 1000 ms.
        builder.setLights(Color.GREEN, 300, 1000);
        builder.setVibrate(notificationDefault.getVibratePattern());
        builder.setContentTitle(notificationDefault.getTitle());
        builder.setContentText(notificationDefault.getContent());

        if (contentView != null) {
            builder.setContent(contentView);
        }

        if (notificationDefault.getIntent() != null) {
            builder.setContentIntent(notificationDefault.getIntent());
        }

        if (notificationDefault.getSound() != null) {
            builder.setSound(notificationDefault.getSound());
        }

        if (notificationDefault.getTickerText() != null) {
            builder.setTicker(notificationDefault.getTickerText());
        }

        if (notificationDefault.getSmallIcon() != 0) {
            builder.setSmallIcon(notificationDefault.getSmallIcon());
        }

        if (notificationDefault.getLargeIcon() != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), notificationDefault.getLargeIcon());
            builder.setLargeIcon(bitmap);
        }

        // The notification is built first so its contentView field can be set afterwards.
        Notification notification = builder.build();

        // Pre-Honeycomb builds ignore the builder's custom view, so set it directly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && contentView != null) {
            notification.contentView = contentView;
        }
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildJellyBeanAnAbove(NotificationDefault notificationDefault, RemoteViews contentView) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        // Green light, 500 ms on and 1000 ms off.
        builder.setLights(Color.GREEN, 500, 1000);
        builder.setVibrate(notificationDefault.getVibratePattern());
        builder.setContentTitle(notificationDefault.getTitle());
        builder.setContentText(notificationDefault.getContent());

        if (contentView != null) {
            builder.setContent(contentView);
        }

        if (notificationDefault.getIntent() != null) {
            builder.setContentIntent(notificationDefault.getIntent());
        }

        if (notificationDefault.getSound() != null) {
            builder.setSound(notificationDefault.getSound());
        }

        if (notificationDefault.getTickerText() != null) {
            builder.setTicker(notificationDefault.getTickerText());
        }

        if (notificationDefault.getSmallIcon() != 0) {
            builder.setSmallIcon(notificationDefault.getSmallIcon());
        }

        if (notificationDefault.getLargeIcon() != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), notificationDefault.getLargeIcon());
            builder.setLargeIcon(bitmap);
        }

        if (notificationDefault.getContent() != null && !notificationDefault.getContent().equals("")) {
            BigTextStyle style = new BigTextStyle();
            style.bigText(notificationDefault.getContent());
            builder.setStyle(style);
        }


        // This method runs for SDK 16 to 25, but priority is set only from 21; on 16 to 20 the
        // builder's default priority stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lollipopPriority(builder, notificationDefault);
        }

        WearableExtender wearableExtender = new WearableExtender()
                .setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.wearable_bg_3));
        builder.extend(wearableExtender);
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void lollipopPriority(NotificationCompat.Builder builder, NotificationDefault notificationDefault) {
        // Max priority only when requested; otherwise default.
        if (notificationDefault.isPriorityMax())
            builder.setPriority(Notification.PRIORITY_MAX);
        else
            builder.setPriority(Notification.PRIORITY_DEFAULT);
    }

    //** PREBUILD NOTIFICATIONS **//

    private void setContentMatchNotificaiton(final NotificationMatch notificationMatch, RemoteViews view) {
        // The local current time, later shown as hours and minutes, for example "14:05".
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();

        // Icons are optional; a missing bitmap leaves the layout's own image in place.
        if (notificationMatch.getIcon1() != null) {
            view.setImageViewBitmap(R.id.match_team1_icon, notificationMatch.getIcon1());
        }
        if (notificationMatch.getIcon2() != null) {
            view.setImageViewBitmap(R.id.match_team2_icon, notificationMatch.getIcon2());
        }

        view.setTextViewText(R.id.notification_title, notificationMatch.getTitle());
        view.setTextViewText(R.id.match_team1_name, notificationMatch.getMatch().getTeam1Name());
        view.setTextViewText(R.id.match_team2_name, notificationMatch.getMatch().getTeam2Name());

        // Scores use the device locale's number format, so a goal count of 2 shows in local
        // digits.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        view.setTextViewText(R.id.match_team1_score, format.format(notificationMatch.getMatch().getTeam1Goals()));
        view.setTextViewText(R.id.match_team2_score, format.format(notificationMatch.getMatch().getTeam2Goals()));
        view.setTextViewText(R.id.notification_time, today.format("%H:%M"));
    }

    public Notification buildDefaultNotification(NotificationDefault notificationDefault) {
        // Default notifications have no custom view.
        return build(notificationDefault, null);
    }

    public Notification buildMatchNotification(NotificationMatch notificationMatch) {
        RemoteViews contentView;
        // When Utils.isEmuiDevice() is true and the SDK is 21 to 23, the alternate match layout is
        // used. For example, SDK 23 gets the alternate layout and SDK 24 gets the standard one.
        if (Utils.isEmuiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_match_layout_huawei);
        else
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_match_layout);
        // The view is filled before build so the notification carries the finished layout. This
        // method reads context directly, so init must have run first.
        setContentMatchNotificaiton(notificationMatch, contentView);
        // NotificationMatch is passed as a NotificationDefault, so title, intent and icons come
        // from the same object.
        return build(notificationMatch, contentView);
    }
}
