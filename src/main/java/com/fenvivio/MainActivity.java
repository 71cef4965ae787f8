/*
 * Hosts the app's single screen: a navigation drawer, a toolbar and one fragment container whose
 * back stack keeps the start-tab entry at the bottom. Drawer taps, intent extras read in onCreate
 * and the public show methods called by fragments all go through showFragment, or pop back to the
 * start tab and switch its pager page after a short delay. Remote-config values decide when the
 * rate dialog, the promo popup and the user and icon sync run. A Google API client connected in
 * onStart sends the favourite competitions to connected wearable nodes on a background thread. The
 * banner frame is passed to AdsManager on each resume and released in onDestroy.
 */
package com.fenvivio;

import static com.fenvivio.Config.AGOF_CATEGORY_OFFER_INFORMATION;
import static com.fenvivio.Config.AGOF_CATEGORY_SETTINGS;
import static com.fenvivio.Config.AGOF_CATEGORY_SPORT;
import static com.fenvivio.Config.AGOF_CATEGORY_SPORT_HOMEPAGE;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.fenvivio.Interfaces.DetailsClosedListener;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Competition;
import com.fenvivio.data.StadiumInfo;
import com.fenvivio.modules.competition_menu.CompetitionMenuFragment;
import com.fenvivio.modules.competition_schedule.CompetitionScheduleFragment;
import com.fenvivio.modules.competiton.TabDetailsFragment;
import com.fenvivio.modules.competiton.TabFragment;
import com.fenvivio.modules.competiton.TabScorersFragment;
import com.fenvivio.modules.competiton.news.NewsFragment;
import com.fenvivio.modules.favorites.FavoritesFragment;
import com.fenvivio.modules.competiton.TabStartFragment;
import com.fenvivio.modules.competiton.details.DetailsFragment;
import com.fenvivio.modules.recommendations.RecommendationsFragment;
import com.fenvivio.modules.settings.AgofSwitchFragment;
import com.fenvivio.modules.settings.FavoritesSettingsFragment;
import com.fenvivio.modules.settings.LegalNoticeFragment;
import com.fenvivio.modules.settings.SettingsDebugFragment;
import com.fenvivio.modules.settings.SettingsMenuFragment;
import com.fenvivio.modules.settings.SettingsPushgroupFragment;
import com.fenvivio.modules.settings.SoundSettingsFragment;
import com.fenvivio.modules.settings.SupportFragment;
import com.fenvivio.modules.settings.faq.FAQAnswerFragment;
import com.fenvivio.modules.settings.faq.FAQFragment;
import com.fenvivio.modules.stadiums.StadiumInfoFragment;
import com.fenvivio.modules.stadiums.StadiumListFragment;
import com.fenvivio.modules.teams.TeamsOverviewFragment;
import com.fenvivio.modules.teams.team.TeamOverviewFragment;
import com.fenvivio.utils.PrivacyDialog;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.SettingsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import de.infonline.lib.IOLViewEvent.IOLViewEventType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the connection callback and failure listener of the
 * GoogleApiClient built in onCreate, so onConnected runs each time onStart's connect call
 * succeeds.
 */
public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag shared by the lifecycle logs and by SendToDataLayerThread's send results.
     */
    private static String TAG = "MainActivity";
    /**
     * The drawer item the code last marked as checked, kept so the next selection can uncheck it
     * first; it can be null when selectMenuItem(int) finds no item for the id.
     */
    private MenuItem currentSelection;

    DrawerLayout mDrawerLayout;
    FragmentManager mFragmentManager;
    public NavigationView mNavigationView;
    ActionBarDrawerToggle mDrawerToggle;
    Spinner mSpinner;

    RelativeLayout popUpLayout;
    private PopupWindow mPopupWindow;

    GoogleApiClient googleApiClient;

    /**
     * Stored only for fragments to set and read; nothing in this activity calls it.
     */
    private DetailsClosedListener detailsClosedListener;

    /**
     * True between onResume and onPause; onBackPressed ignores the back key while it is false.
     */
    boolean isActivityOpened;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The fragment at the bottom of the back stack; the start-tab show methods call updateTitle
     * and setTab on it, so it must be set before any of them run.
     */
    TabStartFragment tabStartFragment;
    private Toolbar toolbar;
    private boolean isGol = false;

    /**
     * Window features and flags are set before super.onCreate and setContentView, because
     * requestFeature throws once content has been added.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the portrait_only resource is false, the requested orientation is reset to
        // unspecified so the system may rotate the screen; when it is true the orientation is left
        // as it was.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        // From API 20 up the status bar is translucent, so content draws behind it.
        if (Build.VERSION.SDK_INT > 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The home page view is tracked on every creation, including recreation after a rotation.
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SPORT_HOMEPAGE, "Homepage view appeared.");


        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        // A null tint list keeps each drawer icon in its own colours instead of the view's default
        // tint.
        mNavigationView.setItemIconTintList(null);
        mNavigationView.inflateMenu(R.menu.drawer_menu);


        PorterDuffColorFilter colorFilter = new
                PorterDuffColorFilter(ContextCompat.getColor(this, R.color.text_light), PorterDuff.Mode.MULTIPLY);

        // Select the first navigation drawer item
        currentSelection = mNavigationView.getMenu().findItem(R.id.nav_item_match_schedule);
        // The item is made checkable first, because a menu item shows its checked state only when
        // it is checkable.
        currentSelection.setCheckable(true);
        currentSelection.setChecked(true);

        mFragmentManager = getSupportFragmentManager();
        // The start tab is registered under the CompetitionScheduleFragment name, both as tag and
        // as back-stack name. The pop loops keep every entry with that name, so this entry stays
        // at the bottom of the stack. On recreation the fragment manager restores it with the rest.
        if (savedInstanceState == null) {
            tabStartFragment = new TabStartFragment();
            mFragmentManager.beginTransaction().replace(R.id.containerView, tabStartFragment, CompetitionScheduleFragment.class.getName()).addToBackStack(CompetitionScheduleFragment.class.getName()).commit();
        } else {
            // The lookup uses the same tag as the commit above, so the restored start tab is found
            // again after recreation.
            tabStartFragment = (TabStartFragment) mFragmentManager.findFragmentByTag(CompetitionScheduleFragment.class.getName());
        }

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Initializing Drawer Toggle
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // One button does two jobs: on a low-level screen it acts as back by popping one entry,
        // otherwise it opens or closes the drawer. popBackStack throws IllegalStateException once
        // the activity state has been saved; that case is logged to Crashlytics instead of
        // crashing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go back
                BaseFragment currentFragment = getTopFragment();
                if (currentFragment != null && currentFragment.isLowLevelFragment()) {
                    try {
                        mFragmentManager.popBackStack();
                    } catch (IllegalStateException ex) {
                        Crashlytics.logException(ex);
                    }
                }
                // toggle drawer
                else {
                    try {
                        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                            mDrawerLayout.closeDrawer(GravityCompat.START);
                        } else {
                            mDrawerLayout.openDrawer(GravityCompat.START);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        });
        // The toolbar starts flat; showDetailsFragment adds the shadow back for the single details
        // screen.
        removeToolbarShadow();

        // With the toggle as drawer listener the hamburger icon follows drawer slides; syncState
        // then draws it for the drawer's current open or closed state. openLowLevelFragment
        // removes this listener again.
        mDrawerLayout.addDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        mDrawerToggle.syncState();
        // Captured so the anonymous listeners below can pass the activity to Utils.
        final MainActivity context = this;

        // The listener unchecks the old item, closes the drawer and runs the chosen action 300 ms
        // later on the main thread. Returning false stops the NavigationView from marking the item
        // itself; each branch marks it through setChecked or selectMenuItem.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                // currentSelection can be null here when selectMenuItem(int) found no item; the
                // empty catch absorbs that case.
                try{
                    currentSelection.setChecked(false);
                }catch (Exception ex){

                }

                mDrawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This check stands apart from the else-if chain below; since the ids
                        // differ, at most one branch still runs for any tap.
                        if (menuItem.getItemId() == R.id.nav_item_match_schedule) {
                            menuItem.setChecked(true);
                            MainActivity.this.showCompetitionScheduleFragment();
                            BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SPORT_HOMEPAGE, "Homepage view appeared.");
                        }
                        if (menuItem.getItemId() == R.id.nav_item_tables) {
                            menuItem.setChecked(true);
                            MainActivity.this.showTablesFragment();
                        }else if (menuItem.getItemId() == R.id.nav_item_today) {
                            menuItem.setChecked(true);
                            MainActivity.this.showTodayFragment(false);
                        } else if (menuItem.getItemId() == R.id.nav_item_settings) {
                            menuItem.setChecked(true);

                            MainActivity.this.showSettingsMenuFragment();
                        } else if (menuItem.getItemId() == R.id.nav_item_rate_app) {
                            // Opening the store page leaves the back stack and the checked item
                            // unchanged.
                            Utils.goToAppStorePage(context);
                        } else if(menuItem.getItemId() == R.id.nav_item_scorers){
                            // The scorer tab value comes from DataManager.
                            MainActivity.this.showScorersFragment(DataManager.getInstance().getScorerTab());
                        } else if (menuItem.getItemId() == R.id.nav_item_teams) {
                            // For these screens showDataFragment clears the stack first, and
                            // selectMenuItemWhenShown marks the item only after those queued pops
                            // have run.
                            showDataFragment(new TeamsOverviewFragment(), null);
                            selectMenuItemWhenShown(menuItem);
                        } else if (menuItem.getItemId() == R.id.nav_item_stadiums) {
                            showDataFragment(new StadiumListFragment(), null);
                            selectMenuItemWhenShown(menuItem);
                        } else if (menuItem.getItemId() == R.id.nav_item_all_competitions) {
                            // The competition menu goes on a cleared stack without the
                            // shouldLoadInitialData flag that showDataFragment would add.
                            showFragment(new CompetitionMenuFragment(), CompetitionMenuFragment.class.getName(), null, true, true);
                            selectMenuItemWhenShown(menuItem);
                        } else if (menuItem.getItemId() == R.id.nav_item_favorites) {
                            showDataFragment(new FavoritesFragment(), null);
                            selectMenuItemWhenShown(menuItem);
                        }
                    }
                }, 300); // delayed drawer close
                return false;
            }
        });

        // A zero delay still defers the sync to a later turn of the main looper, after onCreate
        // and the current lifecycle step have finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                syncUserAndIcons();
            }
        }, 0); // delayed sync
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The use count is raised before the rate check, so this launch already counts toward
        // rate_popup_use_count.
        Utils.increaseUseCount(this);
        showRatePopup();

        //detect and show correct Fragment
        final Bundle extras = getIntent().getExtras();


        // Intent extras route only on a fresh start; after recreation the restored back stack
        // already shows the right screen. Keys are checked in order and only the first matching
        // branch runs.
        if (savedInstanceState == null && extras != null) {
            // A match push first switches the start tab to today and scrolls it, then puts the
            // details screen on top when a matchId is present.
            if (extras.containsKey("competitionId")) {
                showTodayFragment(true);

                if (extras.containsKey("matchId")) {
                    boolean hasLineup = extras.containsKey("hasLineup");
                    boolean hasStats = extras.containsKey("hasStats");

                    // set modal (show details on top)
                    int tabToShow = 0;
                    // Worked cases: lineup and stats both present with show_stats gives tab 2,
                    // with show_lineup tab 1; stats alone with show_stats gives tab 1; anything
                    // else stays on tab 0.
                    if (extras.containsKey("show_lineup") && hasLineup && hasStats) {
                        tabToShow = 1; // lineup index
                    } else if (extras.containsKey("show_stats") && hasLineup && hasStats) {
                        tabToShow = 2; // stats index
                    } else if (extras.containsKey("show_stats") && hasStats && !hasLineup) {
                        tabToShow = 1; // lineup index is where normally stats are
                    }

                    showDetailsFragment(extras.getInt("competitionId"), extras.getInt("matchId"), hasStats, hasLineup, tabToShow);
                }
            } else if (extras.containsKey("recommendations")) {
                showRecommendationsFragment();
            } else if (extras.containsKey("settingsId")) {
                // The settings menu goes in first so the pushgroup screen sits on top of it and
                // back returns to the menu.
                MainActivity.this.showSettingsMenuFragment();
                MainActivity.this.showSettingsPushgroupFragment(extras.getInt("settingsId"));
            } else if (extras.containsKey("newApp")) {
                // An empty default means a missing or empty URL opens nothing.
                String url = extras.getString("newApp", "");
                if (url != null && !url.equals(""))
                    Utils.openExternalUrl(url);
            }
            else if (extras.containsKey("scorers")) {
                MainActivity.this.showScorersFragment(0);
            } else if (extras.containsKey("show_schedule")){
                MainActivity.this.showCompetitionScheduleFragment();

            } else if (extras.containsKey("show_group")) {
                MainActivity.this.showCompetitionScheduleFragment();

                // Only group numbers 1 to 8 are accepted; 0, negatives and 9 or more just leave
                // the schedule page showing. showTable selects tab 1 of the group screen.
                if (extras.containsKey("groupNr")
                        && extras.getInt("groupNr") > 0 && extras.getInt("groupNr") < 9) {
                    int tabToShow = 0;
                    if (extras.containsKey("showTable")) {
                        tabToShow = 1;
                    }
                    showCompetitonFragment(Config.COMPETITION_ID, extras.getInt("groupNr"), -1, tabToShow, false, "");
                }
            } else if (extras.containsKey("show_final_round")) {
                MainActivity.this.showCompetitionScheduleFragment();

                // Only round numbers 4 to 8 open a final-round screen, with groupId -1, tab 1 and
                // the final-round flag set.
                if (extras.containsKey("roundNr")
                        && extras.getInt("roundNr") > 3 && extras.getInt("roundNr") < 9) {
                    showCompetitonFragment(Config.COMPETITION_ID, -1, extras.getInt("roundNr"), 1, true, "");
                }
            } else if (extras.containsKey("show_all_tables")) {
                MainActivity.this.showTablesFragment();
            } else if (extras.containsKey("showNews") || extras.containsKey("newsId")) {
                // When only showNews is present, getInt returns 0, so the news screen receives
                // newsId 0.
                Bundle newsArgs = new Bundle();
                newsArgs.putInt("newsId", extras.getInt("newsId"));
                showDataFragment(new NewsFragment(), newsArgs);
            } else if (extras.containsKey("teamId")) {
                showTeamFragment(extras.getInt("teamId"));
            } else if (extras.containsKey("show_teams")) {
                showDataFragment(new TeamsOverviewFragment(), null);
            } else if (extras.containsKey("show_venues")) {
                showDataFragment(new StadiumListFragment(), null);
            } else if (extras.containsKey("scorersSpecial")) {
                // The scorers screen gets the fixed competition id and tab 1 on a cleared stack,
                // without going through the start tab's pager.
                Bundle scorerArgs = new Bundle();
                scorerArgs.putInt("competitionId", Config.COMPETITION_ID);
                scorerArgs.putInt("tabToShow", 1);
                showFragment(new TabScorersFragment(), TabScorersFragment.class.getName(), scorerArgs, true, true);
            } else if (extras.containsKey("homescreenSettings")) {
                showFavoritesSettingsFragment();
            }
        }

        // The promo popup settings come from remote config as a JSON string; a value that does not
        // parse leaves obj null, so no popup is built.
        JSONObject obj = null;
        try {
            String remoteConfigPopupData = FirebaseRemoteConfig.getInstance().getString("ta_promo_popup_2018");
            obj = new JSONObject(remoteConfigPopupData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The promo popup is skipped on the first launch and whenever the activity was opened with
        // extras; showCrossoverPopup only builds the window, and onAttachedToWindow displays it.
        if (Utils.getUseCount(this) > 1 && obj != null && extras == null) {
            showCrossoverPopup(this, obj);
        }
        // The client is only built here; onStart connects it and onStop disconnects it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        Log.d("NOTIFICATION_TOKEN", Utils.getNotificationDeviceToken(this));
        // AdsManager receives the application rather than the activity for its setup.
        AdsManager.getInstance().init(getApplication());
    }

    /**
     * Builds an analytics event name from the given suffix and whether the target app is
     * installed, logs it, then hands the package to Utils.openAppIfInstalled. Example: suffix menu
     * with the app installed gives sa_deeplink_click_menu_open_app. An empty remote-config value
     * falls back to a fixed package name. If the remote-config read throws, bPackage stays null,
     * so no app is opened.
     */
    private void golDeeplinkClicked (String bEventName) {
        String bPackage = null;
        try {
            // get the deeplink url
            bPackage = FirebaseRemoteConfig.getInstance().getString("ta_deeplink_nav_drawer_cta_url");
            if (bPackage == null || bPackage.equals("")) {
                bPackage = "com.gol_footbal_sa";
            }

            String bFirebaseEventName = "sa_deeplink_click_"+bEventName;
            if (Utils.isAppInstalled(this, bPackage)) {
                bFirebaseEventName += "_open_app";
            } else {
                bFirebaseEventName += "_open_store";
            }

            // fire firebase event
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "deeplink_sa");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, bFirebaseEventName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, bFirebaseEventName);

            this.logFirebaseEvent(bundle);
        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }

        if (bPackage != null) {
            Utils.openAppIfInstalled(this, bPackage);
        }
    }

    /**
     * Returns early unless the data's active flag is true and Utils.shouldShowPopUp allows it;
     * otherwise a full-screen popup is built and stored in mPopupWindow and popUpLayout for
     * onAttachedToWindow to show. Tapping the image or the cancel button records the capping
     * interval through Utils.setPopUpTimeStamp and dismisses the window.
     */
    private void showCrossoverPopup(final Context context, final JSONObject data) {

        if (!data.optBoolean("active")) {
            return;
        }

        if (!Utils.shouldShowPopUp(context, data)) {
            return;
        }

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root ignores the layout's root parameters; the PopupWindow below
        // supplies width and height instead.
        View popupView = inflater.inflate(R.layout.crossover_pop_up, null);

        popUpLayout = (RelativeLayout) popupView.findViewById(R.id.crossover_pop_up_layout);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Both sizes are MATCH_PARENT, so the popup covers the whole screen.
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        mPopupWindow = new PopupWindow(popupView, width, height);

        // set the popup window's elevation ( = shadow overlay )
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(5.0f);
        }

        final Button cancelPopupBtn = (Button) popupView.findViewById(R.id.cancel_popup);
        final TextView popUpTitle = (TextView) popupView.findViewById(R.id.popup_title);
        popUpTitle.setText(data.optString("hint"));

        final ImageView popUpImage = (ImageView) popupView.findViewById(R.id.popup_image);
        popUpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The click is logged to analytics before the link opens; an exception while
                    // logging is sent to Crashlytics and does not stop the link.
                    String eventName = "popup_deeplink_"+ Utils.getCountry()+"clicked";
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "popup_deeplink");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
                    MainActivity.this.logFirebaseEvent(bundle);
                }catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
                // optString and optLong return an empty string and 0 for missing keys, so a
                // missing target_url or capping_interval_minutes does not throw here.
                Utils.openExternalUrl(data.optString("target_url"));
                Utils.setPopUpTimeStamp(context, data.optLong("capping_interval_minutes"));
                mPopupWindow.dismiss();
            }
        });

        cancelPopupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setPopUpTimeStamp(context, data.optLong("capping_interval_minutes"));
                mPopupWindow.dismiss();
            }
        });

        // set popup's image
        Utils.setPopUpImage(popUpImage, data.optString("image_url"), mPopupWindow);
    }

    /**
     * The popup is shown here rather than in onCreate, because a popup needs the activity window
     * to be attached before it can be displayed. mPopupWindow is set only when showCrossoverPopup
     * built one.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(popUpLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Same flow as golDeeplinkClicked, with a ta4 event prefix, deeplink_ta4 content type and a
     * different fallback package.
     */
    private void buliDeeplinkClicked (String bEventName) {
        String bPackage = null;
        try {
            // get the deeplink url
            bPackage = FirebaseRemoteConfig.getInstance().getString("ta_deeplink_nav_drawer_cta_url");
            if (bPackage == null || bPackage.equals("")) {
                bPackage = "com.fenvivio";
            }

            String bFirebaseEventName = "ta4_deeplink_click_"+bEventName;
            if (Utils.isAppInstalled(this, bPackage)) {
                bFirebaseEventName += "_open_app";
            } else {
                bFirebaseEventName += "_open_store";
            }

            // fire firebase event
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "deeplink_ta4");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, bFirebaseEventName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, bFirebaseEventName);

            this.logFirebaseEvent(bundle);
        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }

        if (bPackage != null) {
            Utils.openAppIfInstalled(this, bPackage);
        }
    }

    /**
     * The hardware menu key opens or closes the drawer and is consumed; all other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The banner is first detached from its old parent, then this activity's bannerView frame is
     * handed to AdsManager only if the frame has no parent. Any exception, including a missing
     * frame, is swallowed.
     */
    public void showBanner() {
        try {
            AdsManager.getInstance().removeBannerFromParent();
            FrameLayout bannerFrameLayout = (FrameLayout) findViewById(R.id.bannerView);
            if (bannerFrameLayout.getParent() == null) {
                AdsManager.getInstance().setBannerFrameLayout(bannerFrameLayout);
            }
        } catch (Exception e) {
        }
    }

    // region Lifecycle Events
    protected void setMenuBackground() {
        // Installs a LayoutInflater factory that creates only the internal icon menu item view
        // itself and posts a white background and black text onto it; for every other name it
        // returns null so normal inflation proceeds. Both catches only print, then fall through to
        // that same null return.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
                    try {
                        LayoutInflater f = getLayoutInflater();
                        final View view = f.createView(name, null, attrs);
                        // the background is applied after the item view has been created
                        new Handler().post(new Runnable() {
                            public void run() {
                                view.setBackgroundResource(R.color.white);
                                ((TextView) view).setTextColor(Color.BLACK);
                            }
                        });
                        return view;
                    } catch (InflateException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // AdsManager outlives this activity, so it lets go of this activity's banner frame.
        if (AdsManager.getInstance().bannerFrameLayout == findViewById(R.id.bannerView)) {
            // The field is cleared only when it still points at this activity's frame, so a frame
            // already handed over by another activity is kept.
            AdsManager.getInstance().bannerFrameLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Titles go to the toolbar instead of the activity; calls made before the toolbar field is set
     * in onCreate are ignored.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null)
            toolbar.setTitle(title);
    }


    /**
     * No options items are added; screens fill the toolbar menu through inflateToolbarMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Back closes an open drawer first and does nothing while the activity is not resumed. With
     * one entry or fewer left, only the start tab remains, so the activity finishes. Going from 2
     * entries to 1 refreshes the start tab's title and marks the drawer item for its pager page: 0
     * schedule, 1 today, 2 tables. Deeper pops retitle from the fragment list instead.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (!isActivityOpened) {
                return;
            }

            int backStackCount = mFragmentManager.getBackStackEntryCount();
            if (backStackCount <= 1) {
                finish();
            } else {
                mFragmentManager.popBackStack();
                if (backStackCount == 2) {
                    // The runtime class name of tabStartFragment is compared, so a subclass
                    // instance would skip this block.
                    if (tabStartFragment.getClass().getName().equals(TabStartFragment.class.getName())) {
                        if (tabStartFragment.getViewPager() != null) {
                            tabStartFragment.updateTitle();
                            if (tabStartFragment.getViewPager().getCurrentItem() == 0) {
                                selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_match_schedule));

                                BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SPORT_HOMEPAGE, "Homepage view appeared.");
                            } else if (tabStartFragment.getViewPager().getCurrentItem() == 1) {
                                selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_today));
                            } else if (tabStartFragment.getViewPager().getCurrentItem() == 2) {
                                selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_tables));
                            }
                        }
                    }
                } else {
                    // popBackStack is asynchronous, so this list still holds the fragments as they
                    // were before the pop; the first teams-overview or stadium-info fragment found
                    // sets the title.
                    List<android.support.v4.app.Fragment> fragments = mFragmentManager.getFragments();
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i).getClass().getName().equals(TeamsOverviewFragment.class.getName())) {
                            setTitle(getString(R.string.menu_item_teams));
                            break;
                        }
                        if (fragments.get(i).getClass().getName().equals(StadiumInfoFragment.class.getName())) {
                            setTitle(getString(R.string.menu_item_stadiums));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Animates the hamburger into an arrow and detaches the toggle from drawer slides so a slide
     * cannot turn it back; pairs with closeLowLevelFragment, which reverses both steps.
     */
    public void openLowLevelFragment() {
        animateArrow(0.0f, 1.0f);
        mDrawerLayout.removeDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    public void closeLowLevelFragment() {
        animateArrow(1.0f, 0.0f);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Drives the toggle's icon through onDrawerSlide over 250 ms; an offset of 0 draws the
     * hamburger and 1 the back arrow, so (0, 1) morphs into the arrow and (1, 0) back.
     */
    public void animateArrow(float start, float end) {
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float slideOffset = (Float) valueAnimator.getAnimatedValue();
                mDrawerToggle.onDrawerSlide(mDrawerLayout, slideOffset);
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(250);
        anim.start();
    }



    /**
     * Reads the name of the top back-stack entry and looks the fragment up by it, which works
     * because showFragment uses the same string as tag and entry name. An empty stack (index -1)
     * or a fragment that is not a BaseFragment throws inside the try, and null is returned.
     */
    public BaseFragment getTopFragment() {
        // Find last fragment in stack (use fragment's tag)
        BaseFragment currentFragment = null;
        // The toolbar click handler relies on this null result to fall back to opening the drawer.
        try {
            String topFragmentTag = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount()-1).getName();
            currentFragment = (BaseFragment) mFragmentManager.findFragmentByTag(topFragmentTag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return currentFragment;
    }

    // endregion

    // region Navigation
    public void showFragment(Fragment fragment, String tag, Bundle args, boolean replace, boolean clearStack) {

        // Each popBackStack queues one pop of the top entry, so the loop reads indexes from the
        // unchanged stack and queues one pop per entry at index 1 or above not named after the
        // start tab. Example: [schedule, teams, team] queues two pops. With exactly [schedule,
        // competition menu] the menu entry is kept. The queued pops run before the commit below,
        // since both go through the same queue in order.
        if (clearStack) {

            for (int i = mFragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
                String entryName = mFragmentManager.getBackStackEntryAt(i).getName();

                if (!entryName.equals(CompetitionScheduleFragment.class.getName())) {
                    // Exception: The current TAB with Competition Menu
                    if (!entryName.equals(CompetitionMenuFragment.class.getName()) || mFragmentManager.getBackStackEntryCount() != 2) {
                        Log.d("MainActivity", "MainActivity has popped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                        try {
                            mFragmentManager.popBackStack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Arguments are set only when given, so a fragment whose arguments were set beforehand
        // keeps them when null is passed.
        if (args != null)
            fragment.setArguments(args);

        try{
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // replace removes the fragments in the container before adding; add stacks the new
            // fragment over them. Either way the transaction goes on the back stack under the tag,
            // so back undoes it.
            if (replace)
                transaction.replace(R.id.containerView, fragment, tag);
            else
                transaction.add(R.id.containerView, fragment, tag);
            transaction.addToBackStack(tag).commit();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Pops down to the start tab, then switches its pager 100 ms later, by which time the queued
     * pops have normally run. The tables page is index 1 on tablets and 2 on phones. Unlike
     * showFragment, this loop has no competition-menu exception.
     */
    public void showTablesFragment() {
        selectMenuItem(R.id.nav_item_tables);
        tabStartFragment.updateTitle();

        for (int i = mFragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (!mFragmentManager.getBackStackEntryAt(i).getName().equals(CompetitionScheduleFragment.class.getName())) {
                Log.d("MainActivity", "MainActavity has poped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                mFragmentManager.popBackStack();
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getResources().getBoolean(R.bool.isTablet)) {
                    tabStartFragment.setTab(1);
                } else {
                    tabStartFragment.setTab(2);
                }
            }
        }, 100);
    }

    /**
     * Same pop-then-switch pattern as showTablesFragment, ending on pager page 0.
     */
    public void showCompetitionScheduleFragment() {
        selectMenuItem(R.id.nav_item_match_schedule);
        tabStartFragment.updateTitle();

        for (int i = mFragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (!mFragmentManager.getBackStackEntryAt(i).getName().equals(CompetitionScheduleFragment.class.getName())) {
                Log.d("MainActivity", "MainActavity has poped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                mFragmentManager.popBackStack();
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabStartFragment.setTab(0);
            }
        }, 100);
    }

    /**
     * Ends on pager page 1; when opened from a push, the matches list is also scrolled after the
     * switch.
     */
    public void showTodayFragment(final Boolean isPush) {
        selectMenuItem(R.id.nav_item_today);
        tabStartFragment.updateTitle();

        for (int i = mFragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (!mFragmentManager.getBackStackEntryAt(i).getName().equals(CompetitionScheduleFragment.class.getName())) {
                Log.d("MainActivity", "MainActavity has poped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                mFragmentManager.popBackStack();
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabStartFragment.setTab(1);
                if (isPush) {
                    tabStartFragment.executeScrollInMatches();
                }

            }
        }, 100);
    }

    /**
     * Shows the privacy dialog through the activity's fragment manager under the tag "Tag".
     */
    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog();
        dialog.show(mFragmentManager, "Tag");
    }

    /**
     * Unchecks the drawer item and stops when DataManager has no competition for the id; otherwise
     * the tab screen replaces the container on a cleared stack, unlike the six-argument form,
     * which adds on top.
     */
    public void showCompetitonFragment(int competitionId, int groupId, int tabToShow) {
        currentSelection.setChecked(false);
        Competition comp = DataManager.getInstance().getCompetition(competitionId);
        if (comp == null) {
            return;
        }
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SPORT, "Competition matches view appeared.");
        Bundle args = new Bundle();
        args.putInt("competitionId", competitionId);
        args.putInt("groupId", groupId);
        args.putInt("tabToShow", tabToShow);

        showFragment(new TabFragment(), TabFragment.class.getName(), args, true, true);
    }

    /**
     * title must not be null, since equals is called on it. An empty title is derived: groupId 3
     * with roundId -1 takes Utils.getGroupNameForNumber(3); groupId -1 with roundId 5 takes
     * Utils.getFinalRoundNameForNumber(5); other cases keep the empty title. The screen is added
     * on top without clearing the stack.
     */
    public void showCompetitonFragment(int competitionId, int groupId, int roundId, int tabToShow, Boolean forFinalRounds, String title) {
        currentSelection.setChecked(false);
        Competition comp = DataManager.getInstance().getCompetition(competitionId);
        if (comp == null) {
            return;
        }
        if (groupId>-1 && title.equals("")) {
            title = Utils.getGroupNameForNumber(groupId);
        } else if (roundId > 3 && title.equals("")) {
            title = Utils.getFinalRoundNameForNumber(roundId);
        }

        Bundle args = new Bundle();
        args.putInt("competitionId", competitionId);
        args.putInt("groupId", groupId);
        args.putInt("tabToShow", tabToShow);
        args.putBoolean("forFinalRounds", forFinalRounds);
        args.putInt("roundId", roundId);
        args.putString("title", title);

        showFragment(new TabFragment(), TabFragment.class.getName(), args, false, false);
    }

    /**
     * Writes the seven stadium values into the caller's bundle under fixed keys; the bundle is
     * changed in place and nothing is returned.
     */
    public void createDefaultStadiumInformation(Bundle args, String aURL, String aCityPopulation, int aCityTimeDiff, int aYearOpened, String city, String stadium, String capacity) {
        args.putString("stadiumURL", aURL);
        args.putString("cityPopulation", aCityPopulation);
        args.putInt("cityTimeDiff", aCityTimeDiff);
        args.putInt("yearOpened", aYearOpened);
        args.putString("stadiumCity", city);
        args.putString("stadiumName", stadium);
        args.putString("stadiumCapacity", capacity);
    }

    /**
     * The stadium screen is added over the current one, so back returns to the list.
     */
    public void showStadiumFragment(StadiumInfo stadium) {
        Bundle args = new Bundle();
        createDefaultStadiumInformation(args, stadium.getImageURL(), stadium.getCityPopulation(), stadium.getTimeDiff(), stadium.getYearOpened(), stadium.getCity(), stadium.getName(), stadium.getCapacity());

        showFragment(new StadiumInfoFragment(), StadiumInfoFragment.class.getName(), args, false, false);
    }


    // for push navigation
    public void showDetailsFragment(int competitionId, int matchId, boolean hasStats, boolean hasLineup, int tabToShow) {
        // Passing -1 for status and both goal counts makes the full form leave those keys out.
        showDetailsFragment(competitionId, matchId, -1, -1, -1, hasStats, hasLineup, tabToShow);
    }

    // for normal navigation
    public void showDetailsFragment(int competitionId, int matchId, int matchStatus, int team1Goals, int team2Goals, boolean hasStats, boolean hasLineup, int tabToShow) {
        // Negative status or goal values are left out of the arguments, while 0 is still stored.
        // Without lineup and stats a single details screen loads its own data and the toolbar
        // gains a shadow; otherwise the tabbed details screen gets both flags and the tab index.
        // Both variants are added on top of the current screen.
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SPORT, "Match detail view appeared.");
        Bundle args = new Bundle();
        args.putInt("competitionId", competitionId);
        args.putInt("matchId", matchId);
        if (matchStatus >= 0)
            args.putInt("matchStatus", matchStatus);
        if (team1Goals >= 0)
            args.putInt("goalsTeam1", team1Goals);
        if (team2Goals >= 0)
            args.putInt("goalsTeam2", team2Goals);

        if (!hasLineup && !hasStats) {
            args.putBoolean("shouldLoadInitialData", true);
            showFragment(new DetailsFragment(), DetailsFragment.class.getName(), args, false, false);

            addToolbarShadow();
        } else {
            args.putBoolean("hasStats", hasStats);
            args.putBoolean("hasLineup", hasLineup);
            args.putInt("tabToShow", tabToShow);

            showFragment(new TabDetailsFragment(), TabDetailsFragment.class.getName(), args, false, false);
        }
    }

    /**
     * The team screen is added on top and loads its data when it starts.
     */
    public void showTeamFragment(int teamId) {
        Bundle args = new Bundle();
        args.putInt("teamId", teamId);
        args.putBoolean("shouldLoadInitialData", true);

        showFragment(new TeamOverviewFragment(), TeamOverviewFragment.class.getName(), args, false, false);
    }

    /**
     * Marks a drawer item after the pending screen change: clearing the stack starts the start tab
     * again for a moment, and it marks its own page.
     */
    private void selectMenuItemWhenShown(MenuItem item) {
        // Pending pops and commits run at once here, inside the handler runnable on the main
        // thread, before the item is marked.
        mFragmentManager.executePendingTransactions();
        selectMenuItem(item);
    }

    /**
     * Shows a data screen that loads as soon as it starts, on a cleared stack.
     */
    private void showDataFragment(Fragment fragment, Bundle args) {
        // A null bundle is replaced by a new one so the flag can be added; a bundle passed in by
        // the caller is modified in place.
        if (args == null) args = new Bundle();
        args.putBoolean("shouldLoadInitialData", true);
        showFragment(fragment, fragment.getClass().getName(), args, true, true);
    }

    /**
     * Settings open on a cleared stack, so back from the settings menu returns to the start tab.
     */
    public void showSettingsMenuFragment() {
        //track it in AGOF
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SETTINGS, "Settings view appeared.");
        selectMenuItem(R.id.nav_item_settings);
        showFragment(new SettingsMenuFragment(), SettingsMenuFragment.class.getName(), null, true, true);
    }

    /**
     * Settings sub-screens from here on replace the container without clearing the stack, so back
     * returns to the screen before them.
     */
    public void showSettingsPushgroupFragment(int pushgroupId) {
        //track it in AGOF
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SETTINGS, "Teams settings view appeared.");
        Bundle args = new Bundle();
        args.putInt("pushgroupId", pushgroupId);

        showFragment(new SettingsPushgroupFragment(), SettingsPushgroupFragment.class.getName(), args, true, false);
    }

    public void showLegalNoticeFragment() {
        //track it in AGOF
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SETTINGS, "Legal information view appeared.");
        showFragment(new LegalNoticeFragment(), LegalNoticeFragment.class.getName(), null, true, false);
    }

    //AGOF
    public void showAGOFSwitchFragment() {
        // This screen is tracked with the same page text as the settings menu.
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SETTINGS, "Settings view appeared.");
        showFragment(new AgofSwitchFragment(), AgofSwitchFragment.class.getName(), null, true, false);
    }

    public void showSettingsDebugFragment() {
        showFragment(new SettingsDebugFragment(), SettingsDebugFragment.class.getName(), null, true, false);
    }

    public void showFAQFragment() {
        showFragment(new FAQFragment(), FAQFragment.class.getName(), null, true, false);
    }

    /**
     * The answer is set on the fragment directly and null is passed on, so showFragment keeps
     * those arguments. The entry uses the FAQ list's class name as tag and back-stack name.
     */
    public void showFAQAnswerFragment(String answer) {
        Bundle args = new Bundle();
        args.putString("answer", answer);
        FAQAnswerFragment fragment = new FAQAnswerFragment();
        fragment.setArguments(args);

        showFragment(fragment, FAQFragment.class.getName(), null, true, false);
    }

    /**
     * Here the page view is tracked after the screen is requested rather than before.
     */
    public void showSupportFragment() {
        showFragment(new SupportFragment(), SupportFragment.class.getName(), null, true, false);
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SETTINGS, "Support view appeared.");
    }

    public void showFavoritesSettingsFragment() {
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SETTINGS, "Favourite settings view appeared.");
        showFragment(new FavoritesSettingsFragment(), FavoritesSettingsFragment.class.getName(), null, true, false);
    }

    public void showSoundSettingsFragment() {
        showFragment(new SoundSettingsFragment(), SoundSettingsFragment.class.getName(), null, true, false);
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SETTINGS, "Sound settings view appeared.");
    }

    /**
     * Recommendations open on a cleared stack.
     */
    public void showRecommendationsFragment() {
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_OFFER_INFORMATION, "Recommendations appeared.");
        showFragment(new RecommendationsFragment(), RecommendationsFragment.class.getName(), null, true, true);
    }

    /**
     * This switches the start tab's pager to page 3 and marks the scorers item, popping back to
     * the start tab first like the other start-tab pages. The bundle built here is not passed
     * anywhere.
     */
    public void showScorersFragment(final int scorerTab) {
        // Marks the item and tracks the page before popping down to the start tab.
        selectMenuItem(R.id.nav_item_scorers);
        BaseApplication.trackPageView(IOLViewEventType.Appeared, AGOF_CATEGORY_SPORT, "Scorers view appeared.");
        //scorers always use competition 246
        Bundle args = new Bundle();
        args.putInt("competitionId", Config.COMPETITION_ID);
        tabStartFragment.updateTitle();

        for (int i = mFragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (!mFragmentManager.getBackStackEntryAt(i).getName().equals(CompetitionScheduleFragment.class.getName())) {
                mFragmentManager.popBackStack();
            }
        }

        // Page 3 is set after 100 ms, by which time the queued pops have normally run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabStartFragment.setTab(3);
            }
        }, 100);
    }

    // endregion

    // region Methods for child classes

    public void clearToolbarMenu() {
        // Only the toolbar's plain click listener is cleared; the menu item listener set by
        // inflateToolbarMenu stays until it is replaced.
        toolbar.getMenu().clear();
        toolbar.setOnClickListener(null);
    }

    /**
     * Toolbar.inflateMenu adds to the items already present, so callers clear the menu first to
     * avoid duplicates.
     */
    public void inflateToolbarMenu(int menuId, Toolbar.OnMenuItemClickListener listener) {
        toolbar.inflateMenu(menuId);
        toolbar.setOnMenuItemClickListener(listener);
    }

    /**
     * The 6 dp elevation applies only from API 21; older devices draw no toolbar shadow.
     */
    public void addToolbarShadow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(Utils.dpToPx(6));
        }
    }

    /**
     * Resets the toolbar elevation to 0 on API 21 and up; any exception is swallowed.
     */
    public void removeToolbarShadow() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(Utils.dpToPx(0));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Unchecks the previous item, then makes the new one checkable and checked; passing null
     * leaves no item marked.
     */
    public void selectMenuItem(MenuItem item) {
        if (currentSelection != null) {
            currentSelection.setChecked(false);
        }
        currentSelection = item;
        if (currentSelection != null) {
            currentSelection.setCheckable(true);
            currentSelection.setChecked(true);
        }
    }

    /**
     * findItem returns null for an id not in the drawer menu, which leaves currentSelection null
     * and nothing marked.
     */
    public void selectMenuItem(int itemId) {
        if (currentSelection != null) {
            currentSelection.setChecked(false);
        }
        currentSelection = mNavigationView.getMenu().findItem(itemId);
        if (currentSelection != null) {
            currentSelection.setCheckable(true);
            currentSelection.setChecked(true);
        }
    }


    // endregion

    // region Firebase Content Sync

    public void syncUserAndIcons() {
        // The sync time is stored right after the two sync calls start, not when the icon download
        // ends, so a failed icon sync still waits a full interval.
        if (!shouldSyncUserAndIcons()) {
            return;
        }
        SettingsManager.getInstance().syncUserData();
        DataManager.getInstance().syncTeamIcons(this);

        // set current time to last sync (icons will be synced asynchronously)
        long currentTime = System.currentTimeMillis();
        Utils.setLastActionTime("lastUserSync", currentTime, this);
    }

    /**
     * Utils.getNotificationDeviceToken must return non-null here, as startsWith is called on it
     * directly. Tokens starting with ID_ or APA force a sync on every call. Otherwise the
     * remote-config hours become milliseconds: 24 hours gives 86,400,000 ms, so a last sync 23
     * hours ago returns false. A config value of 0 makes any positive gap sync.
     */
    public boolean shouldSyncUserAndIcons() {
        String token = Utils.getNotificationDeviceToken(this);
        boolean isWrongToken = token.startsWith("ID_") || token.startsWith("APA");
        if (isWrongToken) {
            Log.d("UTILS", "UTILS: shouldSyncUserAndImage because token is not valid (starts with ID_ OR APA)");
            return true;
        }

        long currentTime = System.currentTimeMillis();
        long lastSync = Utils.getLastActionTime("lastUserSync", this);
        long timeDifference = currentTime - lastSync;
        long userSyncTimeMillis = FirebaseRemoteConfig.getInstance().getLong("hours_between_user_sync") * 60 * 60 * 1000;

        return (timeDifference > userSyncTimeMillis);
    }

    /**
     * Each start connects the client; onConnected then sends the favourites to the wearable.
     */
    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    /**
     * The client is disconnected before super.onStop, and only when it is connected.
     */
    @Override
    protected void onStop() {
        if ((googleApiClient != null) && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * First marks the user as loyal once the loyalty day count is reached, logging that event a
     * single time. Returns false once the user has rated or declined. Example with use_days 3,
     * use_count 5 and later_days 7: day 4 and 6 uses pass, and the dialog then shows only if it
     * was last shown at least 7 days ago. Both usage checks must pass before the wait is checked.
     */
    private boolean shouldShowRatePopup() {
        // mark the user as loyal after a number of days which comes from firebase
        int daysSinceInstalled = Utils.getDaysSinceTime(Utils.getUserHasAppSince(this));
        if (daysSinceInstalled >= FirebaseRemoteConfig.getInstance().getLong("loyal_user_after_days") && !Utils.getUserIsLoyal(this)) {
            // set the user to loyal
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "loyal_user");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "loyal_user");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "user");
            mFirebaseAnalytics.logEvent("loyal_user", bundle);
            Utils.userSetLoyal(this);
        }

        if (Utils.getUserHasRatedApp(this)) {
            // shall only show if user has not rated the app
            Log.d("RATE POPUP", "RATE POPUP: User has allready rated / don't want to see the popup again");
            return false;
        }

        int useCount = Utils.getUseCount(this);
        boolean usedEnoughDays = false;
        if (daysSinceInstalled >= FirebaseRemoteConfig.getInstance().getLong("rate_popup_use_days")) {
            usedEnoughDays = true;
        }
        boolean usedEnoughTimes = false;
        if (useCount >= FirebaseRemoteConfig.getInstance().getLong("rate_popup_use_count")) {
            usedEnoughTimes = true;
        }

        // should only show after the app was used for x times/days
        Log.d("RATE POPUP",
            "RATE POPUP: hasAppSinceDays -> " + daysSinceInstalled +
                " ; useCount -> " + useCount +
                " ; usedEnoughTimes -> " + usedEnoughTimes +
                " ; usedEnoughDays -> " + usedEnoughDays +
                " ; firebaseDaysUse -> " + FirebaseRemoteConfig.getInstance().getLong("rate_popup_use_days") +
                " ; firebaseCountUse -> " + FirebaseRemoteConfig.getInstance().getLong("rate_popup_use_count") +
                " ; firebaseDaysLater -> " + FirebaseRemoteConfig.getInstance().getLong("rate_popup_later_days"));

        if (!usedEnoughDays || !usedEnoughTimes) {
            return false;
        }

        long lastPopupShowed = Utils.getLastRatePopupShowed(this);
        int daysSinceLastPopupShowed = Utils.getDaysSinceTime(lastPopupShowed);

        boolean hasWaitedEnoughTime = false;
        if (daysSinceLastPopupShowed >= FirebaseRemoteConfig.getInstance().getLong("rate_popup_later_days")) {
            hasWaitedEnoughTime = true;
        }

        Log.d("RATE POPUP",
            "RATE POPUP: lastPopupShowed -> " + lastPopupShowed +
                " ; daysSinceLastPopupShowed -> " + daysSinceLastPopupShowed +
                " ; hasWaitedEnoughTime -> " + hasWaitedEnoughTime + " ;");

        return hasWaitedEnoughTime;
    }

    /**
     * The positive button opens the store and marks the app as rated, the negative button marks it
     * as rated so the dialog stops, and the neutral button does nothing. The shown time is saved
     * in seconds right after show, whichever button is tapped, so the rate_popup_later_days wait
     * restarts from now.
     */
    private void showRatePopup() {
        if (!shouldShowRatePopup()) {
            return;
        }

        // Captured so the button callbacks can pass the activity to Utils.
        final MainActivity context = this;

        new MaterialDialog.Builder(this)
            .title(R.string.rate_app_title)
            .content(R.string.rate_app_description)
            .positiveText(R.string.rate_app_now)
            .negativeText(R.string.rate_app_never)
            .neutralText(R.string.rate_app_later)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Utils.goToAppStorePage(context);
                    Utils.userHasRatedApp(context);
                }
            })
            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                }
            })
            .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Utils.userHasRatedApp(context);
                }
            })
            .show();
        // update the last showed variable
        Utils.setLastRatePopUpedShowed(this, System.currentTimeMillis() / 1000);
    }

    // endregion

    public void setDetailsClosedListener(DetailsClosedListener listener) {
        this.detailsClosedListener = listener;
    }

    /**
     * Returns whatever a fragment last set, or null.
     */
    public DetailsClosedListener getDetailsClosedListener() {
        return detailsClosedListener;
    }

    /**
     * The flag is set after super.onResume. SettingsManager and AdsManager are refreshed with this
     * activity on every resume, and the banner frame is handed over again; onDestroy releases it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityOpened = true;
        Log.d(TAG, "onResume()");
        SettingsManager.getInstance().init(this);
        AdsManager.getInstance().activityOnResume(this);
        FrameLayout bannerFrameLayout = (FrameLayout) findViewById(R.id.bannerView);
        AdsManager.getInstance().setBannerFrameLayout(bannerFrameLayout);
    }

    /**
     * The flag is cleared and AdsManager is paused before super.onPause.
     */
    @Override
    protected void onPause() {
        isActivityOpened = false;

        Log.d(TAG, "onPause()");
        AdsManager.getInstance().activityOnPause(this);
        super.onPause();
    }

    /**
     * Every bundle goes out as a SELECT_CONTENT event; the deeplink and popup clicks build their
     * bundles for this.
     */
    public void logFirebaseEvent(Bundle bundle) {
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * A failed connection is left unhandled, so no favourites reach the wearable for that start.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Sends the current favourite competitions on each successful connect.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        List<Competition> favorites = DataManager.getInstance().getFavoriteCompetitions();
        new SendToDataLayerThread("/favorite_competitions", favorites).start();
    }

    /**
     * Sends the favourites DataManager holds now, for callers outside the connection callback.
     */
    public void sendFavoritesToWear() {
        List<Competition> favorites = DataManager.getInstance().getFavoriteCompetitions();
        new SendToDataLayerThread("/favorite_competitions", favorites).start();
    }

    /**
     * Sends the given list instead of reading DataManager.
     */
    public void sendChangedFavoritesToWear(List<Competition> favorites) {
        new SendToDataLayerThread("/favorite_competitions", favorites).start();
    }

    /**
     * A suspended connection is left unhandled.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The work runs off the main thread because each await blocks until the Wearable call
     * completes. The favourites list is serialized to JSON and sent to every connected node on the
     * given path; with no connected nodes nothing is sent.
     */
    class SendToDataLayerThread extends Thread {
        String path;
        List<Competition> favorites;

        /**
         * The list is kept by reference, so changes made to it before run serializes it are
         * included.
         */
        SendToDataLayerThread(String p, List<Competition> fav) {
            path = p;
            favorites = fav;
        }

        /**
         * Gson turns the list into a JSON array string; a new Gson is built on each call.
         */
        String getMessage() {
            Gson gson = new Gson();
            return gson.toJson(favorites);
        }

        /**
         * The message is serialized once and the same bytes go to each node; getBytes uses the
         * platform charset, UTF-8 on Android. Each result is logged as sent or failed.
         */
        @Override
        public void run() {
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
            String message = getMessage();

            for (Node node : nodes.getNodes()) {
                MessageApi.SendMessageResult messageResult = Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, message.getBytes()).await();

                if (messageResult.getStatus().isSuccess()) {
                    Log.v(TAG, "Message: {" + message + "} sent to: " + node.getDisplayName());
                } else {
                    Log.v(TAG, "ERROR: failed to send Message");
                }
            }
        }
    }

    /**
     * The scroll flag is set on the fragment directly and null is passed on, so showFragment keeps
     * it. The settings menu opens on a cleared stack; unlike showSettingsMenuFragment, no page
     * view is tracked here.
     */
    public void showGoalAlerts(){
        selectMenuItem(R.id.nav_item_settings);
        SettingsMenuFragment fragment = new SettingsMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean("shouldScroll", true);
        fragment.setArguments(args);

        showFragment(fragment, SettingsMenuFragment.class.getName(), null, true, true);
    }

    /**
     * Changes the item only when the index exists and the item there has the expected id; example:
     * index 1 on a one-item menu does nothing. The icon is swapped along with the enabled state.
     */
    public void enableToolbarMenuItem(int index, int id, int drawable){
        Menu menu =  toolbar.getMenu();
        if(menu.size() > index) {
            MenuItem item = menu.getItem(index);
            if (item.getItemId() == id) {
                item.setEnabled(true);
                item.setIcon(drawable);
            }
        }
    }

    /**
     * Mirror of enableToolbarMenuItem, disabling the item instead, with the same index and id
     * checks.
     */
    public void disableToolbarMenuItem(int index, int id, int drawable){
        Menu menu =  toolbar.getMenu();
        if(menu.size() > index) {
            MenuItem item = menu.getItem(index);
            if (item.getItemId() == id) {
                item.setEnabled(false);
                item.setIcon(drawable);
            }
        }
    }


}
