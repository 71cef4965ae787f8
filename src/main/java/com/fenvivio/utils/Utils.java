/*
 * Static helpers for an Android app that mostly read and write the private preferences file
 * "ta4PrefFile", turn Unix timestamps in seconds into display strings, look up resources by name,
 * measure the display and launch other apps through intents. Most methods reach the app through
 * BaseApplication.getContext() instead of the context they are given. The time helpers share
 * getUtcTimestamp, which adds the offset saved by setNtpTimeDiff to the device clock, so that
 * offset changes the results of formatNewsDate and of the popup timing. Setters for the push token
 * and news filter call SettingsManager.syncUserData after writing their value.
 */
package com.fenvivio.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Pushgroup;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.SettingsManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static methods and two private key constants, so there is no instance state: every
 * call reads preferences, resources or system services again.
 */
public class Utils {

    /**
     * getIdentifier returns 0 when no drawable of that name exists in the app package, and an
     * exception also ends in 0, so callers see one "not found" value here.
     */
    public static int getDrawableRessourceID(String key) {
        Context context = BaseApplication.getContext();
        try {
            return context.getResources().getIdentifier(key, "drawable", BaseApplication.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The two-letter region code of the current configuration's locale, such as "DE", or an empty
     * string when the locale has no region.
     */
    public static String getCountry() {
        return BaseApplication.getContext().getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Converts through the display metrics, so on a screen with density 2.0, 16 dp gives 32.0 px.
     */
    public static float dpToPx(int dp) {
        Resources r = BaseApplication.getContext().getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Finds local midnight for yesterday, today and tomorrow, then checks whether the timestamp
     * falls into the 24-hour window that starts at one of them. For example, a kickoff one hour
     * after tomorrow's midnight is 3,600,000 ms past it, which lies in [0, 86,400,000), so the
     * result is the tomorrow label and the time. Timestamps outside all three windows get an
     * absolute date instead.
     */
    public static String timestampToDate(long timeStamp, boolean shortKickOff) {

        // The argument is in seconds and this value is in milliseconds.
        // For example, 1,500,000,000 s becomes 1,500,000,000,000 ms. A negative input gives an
        // empty string.
        long timestampInMillis = timeStamp * 1000;

        if (timestampInMillis < 0) {
            return "";
        }

        Resources resource = BaseApplication.getContext().getResources();

        // Clearing hour, minute, second and millisecond turns the current time into today's local
        // midnight.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date today = cal.getTime();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        Date yesterday = cal.getTime();
        // The calendar was just moved back one day to yesterday, so adding two days lands on
        // tomorrow's midnight, not the day after.
        cal.add(Calendar.DAY_OF_YEAR, 2);
        Date tomorrow = cal.getTime();

        // The same calendar is reused, and setTimeInMillis replaces all of its fields with the
        // instant being formatted.
        cal.setTimeInMillis(timestampInMillis);
        Date date =  cal.getTime();

        if (date.getTime() - tomorrow.getTime() >= 0 && date.getTime() - tomorrow.getTime() < 24 * 60 * 60 * 1000) {
            // The label is wrapped in single quotes so SimpleDateFormat prints it literally
            // instead of reading its letters as pattern fields.
            return new SimpleDateFormat("'" + resource.getString(R.string.kickoff_tomorrow) + "' HH:mm", Locale.getDefault()).format(date);
        } else if (date.getTime() - today.getTime() >= 0 && date.getTime() - today.getTime() < 24 * 60 * 60 * 1000) {
            return new SimpleDateFormat("'" + resource.getString(R.string.kickoff_today) + "' HH:mm", Locale.getDefault()).format(date);
        } else if (date.getTime() - yesterday.getTime() >= 0 && date.getTime() - yesterday.getTime() < 24 * 60 * 60 * 1000) {
            return new SimpleDateFormat("'" + resource.getString(R.string.kickoff_yesterday) + "' HH:mm", Locale.getDefault()).format(date);
        } else {
            if ( shortKickOff ) {
                // The pattern is the weekday abbreviation followed by the pattern stored in the
                // date_format string resource. If that resource is missing,
                // getStringFromResourceName gives "", so only the weekday is printed.
                return new SimpleDateFormat("EEE " + getStringFromResourceName("date_format"), Locale.getDefault()).format(date);
            } else {
                return new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault()).format(date);
            }
        }
    }

    /**
     * Converts seconds to milliseconds and prints hours and minutes, and a negative input gives an
     * empty string.
     */
    public static String timestampToLocalTime(long timeStamp) {

        long timestampInMillis = timeStamp * 1000;

        if (timestampInMillis < 0) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        cal.setTimeInMillis(timestampInMillis);
        Date date =  cal.getTime();

        // The formatter's zone is set to UTC, so the output is the UTC clock time whatever the
        // device zone. For example, 3,600 s gives "01:00" and 90,000 s also gives "01:00".
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(date);

    }

    /**
     * Both date and the current time are in seconds, and the difference is cut into whole minutes,
     * hours and days by integer division. For example, a difference of 7,500 s gives 125 minutes,
     * 2 hours and 0 days, so the hours text with 2 is chosen. A difference of 100 s gives 1 minute
     * and falls through to just_now, as does a date in the future, whose difference is negative.
     */
    public static String formatNewsDate(long date, boolean showTweet) {

        long now = getUtcTimestamp(BaseApplication.getContext());
        long diff = now - date;

        if (date < 0) {
            return "";
        }

        int seconds = (int) diff;
        int minutes = seconds / 60;

        int hours = minutes / 60;
        int days = hours / 24;


        // Exactly one day uses the last_day text without a number, and two or more days use the
        // counted days_ago text.
        if (days >= 1) {
            if (days >= 2) {
                return BaseApplication.getContext().getString(R.string.days_ago, days);
            } else {
                return BaseApplication.getContext().getString(R.string.last_day);
            }
        } else if (hours >= 1) {

            // When showTweet is set, every hour count, including 1, uses the short form with a
            // number. The long form uses last_hour for a single hour.
            if (showTweet) {
                return BaseApplication.getContext().getString(R.string.hours_ago_short, hours);
            } else {
                if (hours >= 2) {
                    return BaseApplication.getContext().getString(R.string.hours_ago, hours);
                } else {
                    return BaseApplication.getContext().getString(R.string.last_hour);
                }
            }

        } else if (minutes >= 2) {

            if (showTweet) {
                return BaseApplication.getContext().getString(R.string.minutes_ago_short, minutes);
            } else {
                return BaseApplication.getContext().getString(R.string.minutes_ago, minutes);
            }

        } else {
            return BaseApplication.getContext().getString(R.string.just_now);
        }
    }

    /**
     * Returns the day and short month name in the default locale, or "" when the timestamp is zero
     * or negative. Unlike timestampToDate, a timestamp of exactly 0 is rejected here. Without
     * short_date, the text starts with " - ".
     */
    public static String formatRoundDate(long timeStamp, boolean short_date) {

        long timestampInMillis = timeStamp * 1000;

        if (timestampInMillis <= 0) {
            return "";
        }

        Resources resource = BaseApplication.getContext().getResources();

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date today = cal.getTime();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        Date yesterday = cal.getTime();
        cal.add(Calendar.DAY_OF_YEAR, 2);
        Date tomorrow = cal.getTime();

        cal.setTimeInMillis(timestampInMillis);
        Date date =  cal.getTime();

        if(short_date) {
            return new SimpleDateFormat("dd. MMM", Locale.getDefault()).format(date);
        }

        return " - " + new SimpleDateFormat("dd. MMM", Locale.getDefault()).format(date);
    }

    /**
     * Returns the id from getIdentifier, which is 0 when the name is unknown, or -1 when the
     * lookup throws.
     */
    public static int getResourceId(String resName, String resType) {
        try {
            return BaseApplication.getContext().getResources().getIdentifier(resName, resType, BaseApplication.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * An unknown name gives id 0, and getString(0) throws Resources.NotFoundException, which is
     * caught, so any missing string resource reads as "".
     */
    public static String getStringFromResourceName(String resName) {
        try {
            return BaseApplication.getContext().getResources().getString(getResourceId(resName, "string"));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same lookup as getDrawableRessourceID, but an exception gives -1 instead of 0, while an
     * unknown name still gives 0.
     */
    public static int getDrawableResourceIdFromResourceName(String resName) {
        try {
            return BaseApplication.getContext().getResources().getIdentifier(resName, "drawable", BaseApplication.getContext().getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The user counts as foreign unless at least one pushgroup lists the device's region code in
     * getDefaultFor. The comparison is exact and case-sensitive, and with no pushgroups at all the
     * result is true.
     */
    public static boolean isUserFromForeignCountry() {
        String country = getCountry();

        boolean isForeignCountry = true;
        for (Pushgroup pushgroup : DataManager.getInstance().getAllPushgroups()) {
            List<String> countries = Arrays.asList(pushgroup.getDefaultFor());
            if ( countries.contains(country) ) {
                isForeignCountry = false;
            }
        }
        return isForeignCountry;
    }

    /**
     * Formats with the pattern from the date_format string resource.
     */
    public static String getDate(long timeStamp) {
        return getDate(timeStamp, getStringFromResourceName("date_format"));
    }

    /**
     * The seconds are converted to milliseconds, and the pattern follows
     * android.text.format.DateFormat syntax, applied in the default time zone.
     */
    public static String getDate(long timeStamp, String format) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(timeStamp * 1000);
        return DateFormat.format(format, cal).toString();
    }

    /**
     * Pixel width of the default display as currently oriented, so it swaps with the height when
     * the device rotates.
     */
    public static float getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;

    }

    public static float getDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Returns the longer side in pixels, or the height when both sides are equal.
     */
    public static float getDisplaysLargerMetric(Context context) {
        float widthPx = Utils.getDisplayWidth(context);
        float heightPx = Utils.getDisplayHeight(context);
        return ( widthPx > heightPx ) ? widthPx : heightPx;
    }

    /**
     * Returns the shorter side in pixels, or the height when both sides are equal.
     */
    public static float getDisplaysSmallerMetric(Context context) {
        float widthPx = Utils.getDisplayWidth(context);
        float heightPx = Utils.getDisplayHeight(context);
        return (widthPx < heightPx ) ? widthPx : heightPx;
    }

    /**
     * Landscape means the width is the longer side, so a square display also counts as landscape.
     */
    public static boolean isLandscape(Context context) {
        float widthPx = Utils.getDisplayWidth(context);
        float largerMetric = Utils.getDisplaysLargerMetric(context);
        return ( widthPx == largerMetric );
    }

    /**
     * returns an array where index 0:versionName and index 1:versionCode
     * @param context
     * @return
     */
    public static String[] getVersionInformations(Context context) {
        String versionName = "";
        int versionCode = 0;

        // The package is looked up twice. If it cannot be found, both values keep their defaults
        // and the result is {"", "0"}.
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String[] result = {versionName, String.valueOf(versionCode)};

        return result;
    }

    public static String getVersionName(Context context) {
        // index 0 is version name
        return getVersionInformations(context)[0];
    }

    /**
     * Parses the string form back to an int, so it gives 0 when the package lookup failed.
     */
    public static int getVersionCode(Context context) {
        // index 1 is version code
        return Integer.valueOf(getVersionInformations(context)[1]);
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The placeholder is "ID_" followed by the stored unique id, so it stays the same across calls
     * once that id exists. Any exception gives the fixed "ID_ERROR".
     */
    public static String getPlaceholderForInvalidToken(Context context){
        try {
            return "ID_"+getUniqueUserId();
        } catch (Exception e) {
        };
        return "ID_ERROR";
    }

    /**
     * Stores the notification device token and syncs the user data.
     * @param token
     */
    public static void setNotificationDeviceToken(String token) {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        // apply() changes the in-memory preferences at once and writes to disk in the background,
        // so a read of this key during the following sync already sees the new token.
        settings.edit().putString("notificationDeviceToken", token).apply();

        SettingsManager.getInstance().syncUserData();
    }

    /**
     * Returns the stored push token if it exists, otherwise the current Firebase token.
     * If neither is available, a placeholder token is returned.
     * @param context
     * @return
     */
    public static String getNotificationDeviceToken(Context context) {
            // if token already exist, then give it back
            SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
            // An empty stored value counts as no token. Neither the Firebase token nor the
            // placeholder returned on the later paths is written back to the preferences.
            if(!settings.getString("notificationDeviceToken", "").equals("")) {
                return settings.getString("notificationDeviceToken", "");
            }
            else {
                // FirebaseInstanceId.getToken() can return null before a token has been generated,
                // and that case falls through to the placeholder.
                String token = FirebaseInstanceId.getInstance().getToken();
                if (token != null && !token.equals("")) {
                    return token;
                } else {
                    return getPlaceholderForInvalidToken(context);
                }
            }
    }

    // keep token from old TA3
    public static void setOldTA3Token(String token) {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        settings.edit().putString("oldTA3Token", token).apply();
    }

    // token kept from old TA3
    public static String getOldTA3Token() {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        // Returns "" when no token was ever stored.
        return settings.getString("oldTA3Token", "");
    }

    public static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    public static String getLastSyncLanguage() {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        // Returns "" until setLastSyncLanguage has stored a code.
        return settings.getString("lastSyncLng", "");
    }

    /**
     * Stores the given code, but returns the device's current language from Locale, not the
     * argument.
     */
    public static String setLastSyncLanguage(String languageCode) {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        settings.edit().putString("lastSyncLng",languageCode).apply();
        return java.util.Locale.getDefault().getLanguage();
    }

    /**
     * Stores the timestamp under the key zhktmmgm, and getHideAdsUntil reads it back as 0 when
     * nothing was stored.
     */
    public static void setHideAdsUntil(long utcTimestamp) {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        settings.edit().remove("zhktmmgm");
        settings.edit().putLong("zhktmmgm", utcTimestamp).apply();
    }

    public static long getHideAdsUntil() {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return settings.getLong("zhktmmgm", 0);
    }

    /**
     * get a unique id, created and stored on first use
     * @return
     */
    public static String getUniqueUserId() {
        // The first call creates a random UUID string of 36 characters and stores it. Later calls
        // return the stored value, so the id lasts until the app's data is cleared.
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);

        String uniqueId = settings.getString("uniqueUserId", null);

        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            settings.edit().putString("uniqueUserId", uniqueId).apply();
        }

        return uniqueId;
    }

    /**
     * The key is built from the access token, so each token keeps its own last-action time. A null
     * context makes the call do nothing, and within the one editor the put after the remove
     * decides the stored value.
     */
    public static void setLastActionTime(String accessToken, long utcTime, Context context) {
        if (context == null)
            return;

        SharedPreferences settings = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.remove(accessToken + "_lastAction");
        editor.putLong(accessToken + "_lastAction", utcTime);
        editor.apply();
    }

    /**
     * Returns -1 when no time was stored for this token. The context must not be null here, since
     * this getter has no null check.
     */
    public static long getLastActionTime(String accessToken, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getLong(accessToken + "_lastAction", -1);
    }

    /**
     * Whole days between a timestamp in seconds and the device clock without the stored offset,
     * truncated toward zero. For example, 200,000 s ago gives 2, and a future timestamp gives 0 or
     * less.
     */
    public static int getDaysSinceTime(long timeStamp) {
        long currentTime = System.currentTimeMillis() / 1000;
        long inBetweenTime = (currentTime - timeStamp);
        int pastDays = (int) (inBetweenTime / 60 / 60 / 24);
        return pastDays;
    }

    /**
     * Read, increment and write form one step per call, so the count goes 0 to 1 on the first
     * call. The first call with no stored start time also records the current device time in
     * seconds as userHasAppSince.
     */
    public static void increaseUseCount(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        try {
            int usedCountTimes = Utils.getUseCount(context);
            usedCountTimes++;
            sharedPref.edit().putInt("useCount", usedCountTimes).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set first day, when user has app
        if (sharedPref.getLong("userHasAppSince", 0) == 0) {
            long usedAppSince = System.currentTimeMillis() / 1000;
            sharedPref.edit().putLong("userHasAppSince", usedAppSince).apply();
        }
    }

    /**
     * Returns the unix timestamp of the first day, when the app was installed from the user
     */
    public static long getUserHasAppSince(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getLong("userHasAppSince", 0);
    }

    /**
     * Returns 0 until setLastRatePopUpedShowed has stored a time.
     */
    public static long getLastRatePopupShowed(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getLong("lastRatePopupShowed", 0);
    }

    public static void setLastRatePopUpedShowed(Context context, long utcTimestamp) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        sharedPref.edit().putLong("lastRatePopupShowed", utcTimestamp).apply();
    }

    /**
     * Returns the amount of using the app.
     *
     * @param context
     * @return
     */
    public static int getUseCount(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getInt("useCount", 0);
    }

    /**
     * Defaults to false, and nothing in this class sets the flag back to false once
     * userHasRatedApp has stored true.
     */
    public static boolean getUserHasRatedApp(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("userHasRatedApp", false);
    }

    public static void userHasRatedApp(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean("userHasRatedApp", true).apply();
    }

    /**
     * Defaults to false, and nothing in this class sets the flag back to false once userSetLoyal
     * has stored true.
     */
    public static boolean getUserIsLoyal(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("userIsLoyal", false);
    }

    public static void userSetLoyal(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean("userIsLoyal", true).apply();
    }

    /**
     * Defaults to false until userSetIsOptOutAgof stores a value.
     */
    public static boolean getUserIsOptOutAgof() {
        SharedPreferences sharedPref = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("userIsOptOutAgof", false);
    }

    public static void userSetIsOptOutAgof(Boolean isOptOutAgof) {
        SharedPreferences sharedPref = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean("userIsOptOutAgof", isOptOutAgof).apply();
    }

    /**
     * This class only reads the debug flags, and each one defaults to false when absent.
     */
    private static final String DEBUG_KEY_DEBUG_SHAKE = "DEBUG_KEY_DEBUG_SHAKE";
    public static boolean getDebugEnableDebugShake() {
        SharedPreferences sharedPref = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(DEBUG_KEY_DEBUG_SHAKE, false);
    }

    private static final String DEBUG_KEY_FORCE_ADS = "DEBUG_KEY_FORCE_ADS";
    public static boolean getDebugForceAds() {
        SharedPreferences sharedPref = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(DEBUG_KEY_FORCE_ADS, false);
    }

    /**
     * Opens the store listing of this app through the market scheme. NO_HISTORY keeps the store
     * activity out of the back stack once the user leaves it. When no app handles that scheme, the
     * web listing is opened instead, and if that also has no handler, the
     * ActivityNotFoundException reaches the caller.
     */
    public static void goToAppStorePage(Context context) {
        final String appPackageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    public static void setNtpTimeDiff(long diff) {
        SharedPreferences sharedPref = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        sharedPref.edit().putLong("ntpTimeDiff", diff).apply();
    }

    /**
     * The offset is in seconds, because getUtcTimestamp adds it to device seconds. A null context
     * or an unset offset gives 0.
     */
    public static long getNtpTimeDiff(Context context) {
        if (context == null) return 0;

        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getLong("ntpTimeDiff", 0);
    }

    /**
     *
     * @return UNIX timestamp of user. [PARAMETERS: context]
     */
    public static long getUtcTimestamp(Context context) {
        // Seconds on the device clock plus the stored offset. For example, a clock reading of
        // 1,000,000,000,000 ms with an offset of 30 gives 1,000,000,030.
        return (System.currentTimeMillis() / 1000) + getNtpTimeDiff(context);
    }

    /**
     * Null or empty input is false. Otherwise the platform email pattern must match the whole
     * input, not just part of it.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Checks if a user uses a EMUI Android smartphone
     * @return
     */
    public static boolean isEmuiDevice() {
        // Resolves which activity answers the home intent. The result is true only when that
        // activity belongs to the launcher package checked below. When no default launcher is
        // chosen, the resolver activity of the "android" package is returned and the result is
        // false. A null result throws inside the try and also ends in false.
        boolean isEMUI = false;
        try {
            final Intent intent = new Intent(
                    Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            final ResolveInfo res = BaseApplication.getContext().getPackageManager()
                    .resolveActivity(intent, 0);

            if (res.activityInfo == null
                    || "android".equals(res.activityInfo.packageName)) {
                isEMUI = false;
            }
            else if(res.activityInfo.packageName.equals("com.huawei.android.launcher")) {
                isEMUI = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEMUI;
    }

    /**
     * Starts the app through its launch intent. When the package has none, the store listing for
     * that package is opened instead. Any failure, such as no store app to handle the listing, is
     * only printed.
     */
    public static void openAppIfInstalled(Context context, String appPackage) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(appPackage);
            if ( intent == null ) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
                context.startActivity(goToMarket);
            } else {
                context.startActivity(intent);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * A package counts as installed only if it has a launch intent, so an installed package
     * without a launcher activity reports false.
     */
    public static boolean isAppInstalled(Context context, String appPackage) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(appPackage);
            if (intent != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Uri getSoundResourceUri(Context context, String soundResourceName) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + soundResourceName);
    }

    /**
     * The application context is not an Activity, so NEW_TASK is needed to start an activity from
     * it. Failures, such as a malformed URL or no handler, are printed and swallowed.
     */
    public static void openExternalUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the checked package is missing, which jumps
     * to the catch. The catch opens the web URL from remote config instead of the page URI, whose
     * id is read as a long from remote config.
     */
    public static void openFacebookPage(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + FirebaseRemoteConfig.getInstance().getLong("social_facebook_profile"))));
        } catch (Exception e) {
            // If it's not installed, open the Web browser.
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_facebook_url"))));
        }
    }

    /**
     * The intent is limited to one app package. If that app is not installed,
     * ActivityNotFoundException leads to the same URL without the package limit, so any handler
     * such as a browser can open it.
     */
    public static void goToInstagramPage(Context context) {
        Uri uri = Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_instagram_url"));
        Intent instagram = new Intent(Intent.ACTION_VIEW, uri);
        instagram.setPackage("com.instagram.android");

        try {
            context.startActivity(instagram);
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_instagram_url"))));
        }
    }

    /**
     * Same pattern as goToInstagramPage: try the app-limited intent first, then retry the
     * remote-config URL with no package set.
     */
    public static void goToTwitterPage(Context context) {
          Uri uri = Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_twitter_url"));
          Intent twitter = new Intent(Intent.ACTION_VIEW, uri);
          twitter.setPackage("com.twitter.android");

        try {
             context.startActivity(twitter);
        } catch (android.content.ActivityNotFoundException anfe) {
             context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_twitter_url"))));
        }
    }

    /**
     * Maps known two-letter codes to fixed strings, and any other code gives "". Below Lollipop
     * every input gives "" before the switch runs. Once past that check, a null shortName throws
     * NullPointerException, since Java's string switch calls hashCode on it.
     */
    public static String getFlagEmoji(String shortName) {
        String emoji;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return "";
        }

        switch (shortName) {
            case "FR":
                emoji =  "\uD83C\uDDEB\uD83C\uDDF7";
                break;

            case "DE":
                emoji =  "\uD83C\uDDE9\uD83C\uDDEA";
                break;

            // "EN" gives a non-empty string only on Android O and later.
            case "EN":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    emoji = "\uD83C\uDFF4\uDB40\uDC67\uDB40\uDC62\uDB40\uDC65\uDB40\uDC6E\uDB40\uDC67\uDB40\uDC7F";
                } else {
                    emoji = "";
                }
                break;

            case "ES":
                emoji =  "\uD83C\uDDEA\uD83C\uDDF8";
                break;

            case "IT":
                emoji =  "\uD83C\uDDEE\uD83C\uDDF9";
                break;

            case "PT":
                emoji =  "\uD83C\uDDF5\uD83C\uDDF9";
                break;

            case "AT":
                emoji =  "\uD83C\uDDE6\uD83C\uDDF9";
                break;

            case "CH":
                emoji =  "\uD83C\uDDE8\uD83C\uDDED";
                break;

            case "TR":
                emoji =  "\uD83C\uDDF9\uD83C\uDDF7";
                break;

            case "EU":
                emoji =  "\uD83C\uDDEA\uD83C\uDDFA";
                break;

            case "NL":
                emoji =  "\uD83C\uDDF3\uD83C\uDDF1";
                break;

            default:
                emoji = "";
        }

        return emoji;
    }

    /**
     * This method converts pixels to dp units, mainly used to convert pixels to dp units based on device density
     * @param px A float to convert in a dp value.
     * @param context Activity context.
     * @return float The dp value of the given pixels.
     */
    public static float convertPixelsToDp(float px, Context context){
        // Divides by the density factor densityDpi / 160. For example, at 480 dpi the factor is 3,
        // so 96 px gives 32 dp.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * This method converts dp units to pixels, mainly used to convert dp units from current density
     * @param dp A float to convert in a pixel value.
     * @param context Activity context.
     * @return float The pixel value of the given dp.
     */
    public static float convertDpToPixel(float dp, Context context) {
        // Multiplies by densityDpi / 160, so at 480 dpi, 32 dp gives 96 px.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Estimates the physical diagonal from pixels divided by the dpi of each axis. For example,
     * 1080x1920 at 400 dpi gives 2.7 and 4.8 inches, a diagonal of about 5.5, so the result is
     * false because it is below 6.5. Exceptions and Errors are logged and the result stays false.
     */
    public static boolean isTabletDevice(Context activityContext) {

        boolean device_xlarge = false;

        try {
            WindowManager windowManager = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();

                if (display != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);

                    // screen diagonal in inches
                    double diagonalInches = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));

                    device_xlarge = diagonalInches >= 6.5;
                }
            }
        } catch (Exception e) {
            Log.e(BaseDataFragment.TAG, "exception in isTabletDevice:" + e.toString(),e);
        } catch (Error e) {
            Log.e(BaseDataFragment.TAG, "error in isTabletDevice:" + e.toString(),e);
        }
       return device_xlarge;
    }

    public static void resetUsersSelectedNewsFilter() {
        SharedPreferences settings =
                BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        // Removing the key makes getUsersSelectedNewsFilter return an empty list. The sync then
        // runs with the filter gone.
        settings.edit().remove("newsFilter").apply();
        SettingsManager.getInstance().syncUserData();
    }

    /**
     * Joins the ids with a comma after each one. For example, [1, 2, 5] is stored as "1,2,5,", and
     * an empty list is stored as "", which reads back the same as no filter.
     */
    public static void setUsersSelectedNewsFilter(List<Integer> categories) {
        StringBuilder sb = new StringBuilder();
        for ( Integer item : categories ){
            sb.append(item).append(",");
        }

        SharedPreferences settings =
                BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        settings.edit().putString("newsFilter", sb.toString()).apply();
        SettingsManager.getInstance().syncUserData();
    }

    /**
     * This method returns the user's last selected news categories, stored as e.g. "1,2,5,6,7,"
     * @param context
     * @return List with the ids of the user's last selected categories
     */
    public static List<Integer> getUsersSelectedNewsFilter(Context context) {
        SharedPreferences settings =
                BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        String selectedCategories = settings.getString("newsFilter", "");
        // StringTokenizer skips empty tokens, so the trailing comma adds nothing and "1,2,5,"
        // gives [1, 2, 5]. A token that is not a number throws NumberFormatException.
        StringTokenizer tok = new StringTokenizer(selectedCategories,",");
        List<Integer> catIds = new ArrayList<>();
        while (tok.hasMoreTokens()) {
            catIds.add(Integer.parseInt(tok.nextToken()));
        }
        return catIds;
    }

    public static boolean isValidColor(String color){
        // Requires "#" followed by exactly 3, 6 or 8 lowercase hex digits, and matches() checks
        // the whole string. So "#fff" passes while "#FFF" and "#ffff" fail.
        Pattern p = Pattern.compile("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})");
        Matcher m = p.matcher(color);
        return m.matches();
    }

    /**
     * Numbers 1 to 8 map to the letters A to H. Any other number leaves the letter empty, so the
     * result is the table_header_group text followed by a single space.
     */
    public static String getGroupNameForNumber(int group) {

        String groupName = "";

        switch (group) {
            case 1: groupName = "A"; break;
            case 2: groupName = "B"; break;
            case 3: groupName = "C"; break;
            case 4: groupName = "D"; break;
            case 5: groupName = "E"; break;
            case 6: groupName = "F"; break;
            case 7: groupName = "G"; break;
            case 8: groupName = "H"; break;
        }

        return Utils.getStringFromResourceName("table_header_group") + " " + groupName;
    }

    /**
     * Only round numbers 4 to 8 have a name, and every other number gives "". A missing string
     * resource also gives "" through getStringFromResourceName.
     */
    public static String getFinalRoundNameForNumber(int finalRoundNumber) {

        String roundName = "";

        switch(finalRoundNumber){
            case 4:
                roundName = getStringFromResourceName("round_item_final_of_16");
                break;
            case 5:
                roundName = getStringFromResourceName("round_item_quarter_final");
                break;
            case 6:
                roundName = getStringFromResourceName("round_item_semi_final");
                break;
            case 7:
                roundName = getStringFromResourceName("round_item_3rd_place_playoff");
                break;
            case 8:
                roundName = getStringFromResourceName("round_item_final");
                break;
            default:
                roundName = "";
                break;
        }

        return roundName;
    }

    /**
     * Both now and the stored limit are in minutes. An installed package named by package_name
     * blocks the popup whatever the time. Otherwise it shows only when now is strictly after the
     * limit, and since the limit defaults to 0, the first check shows it.
     */
    public static boolean shouldShowPopUp(Context context, JSONObject jObject) {

        Long now = Utils.getUtcTimestamp(context) / 60;
        Long limit = getPopUpTimeStamp(context);

        if (isAppInstalled(context, jObject.optString("package_name"))) {
            return false;
        }

        if (now > limit) {
            return true;
        }

        return false;
    }

    /**
     * Reads PopUpTimeStamp from SharePref
     *
     * @param context Context
     * @return         PopUpTimeStamp in minutes
     */
    private static Long getPopUpTimeStamp(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return sharedPref.getLong("popupTimeStamp", 0);
    }

    /**
     * Save PopUpTimeStamp in Minutes into SharePref
     *
     * @param context Context
     */
    public static void setPopUpTimeStamp(Context context, Long total_minutes) {
        // Stores the current minute plus the delay. For example, at minute M with 1,440 as the
        // delay, shouldShowPopUp returns true again only once now exceeds M + 1,440.
        Long newPopUpRetriggerTimeStamp = Utils.getUtcTimestamp(context) / 60 + total_minutes;
        SharedPreferences sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        sharedPref.edit().putLong("popupTimeStamp", newPopUpRetriggerTimeStamp).apply();
    }

    /**
     * Loads an image URL into the popup's ImageView through the Fresco pipeline without blocking.
     * On failure it dismisses the popup if one was given.
     */
    public static void setPopUpImage(ImageView image, String imageURL, PopupWindow mPopupWindow) {
        Uri uri = Uri.parse(imageURL);

        // FULL_FETCH as the lowest permitted level lets the pipeline go to the network instead of
        // serving only images it already holds.
        final ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();

        // Nothing happens unless Fresco is initialized. Callbacks run on the main thread, since they
        // touch the views.
        if(Fresco.hasBeenInitialized()) {
            final DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);

            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // Only the final result sets the bitmap, and the data source is closed after
                    // each callback, which releases the bitmap, so the view gets a copy.
                    if (dataSource.isFinished()) {
                        image.setImageBitmap(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
                    }
                    dataSource.close();
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                    // Dismissing on failure keeps the popup from staying open without its image.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    source.close();
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * Smartwatch support is not available, so this always returns false.
     * @return false
     */
    public static boolean hasWatch() {
        return false;
    }
}
