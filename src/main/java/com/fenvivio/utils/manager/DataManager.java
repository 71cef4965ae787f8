/*
 * Fetch layer used as a lazily created singleton. Each public loader builds a URL and passes it to
 * load, which runs request on a pool of four daemon threads. request fetches the body, decodes it
 * with a Decoder, stores the raw body in CacheManager under the URL, and on failure decodes the
 * stored body instead. It then posts the outcome to the main looper through answer. The
 * competitions decoder also replaces the in-memory competition and push group lists that the
 * lookup methods read, so those lists reflect the last body decoded, fresh or cached.
 */
package com.fenvivio.utils.manager;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.DecodingCompletionHandler;
import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.Interfaces.SimpleLoadingCompletionHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.data.Competition;
import com.fenvivio.data.Coupon;
import com.fenvivio.data.Pushgroup;
import com.fenvivio.data.TeamItem;
import com.fenvivio.data.TeamsGroup;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.helper.JsonDecoderHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Data layer: fetches the backend's base64-gzip JSON off the main thread, caches each body under
 * its URL, falls back to the cached body when the request fails, and answers every request exactly
 * once on the main thread. Keeps the competitions and push groups in memory.
 */
public class DataManager {
    /**
     * Used both as the log tag and as the name of every worker thread.
     */
    private static final String TAG = "DataManager";

    private static DataManager instance = null;

    /**
     * Synchronized, so concurrent first calls cannot create two instances with two executors.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * At most four requests run at once; further ones queue. Daemon threads do not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Volatile because worker threads swap in new lists while the main thread reads them. Readers
     * see either the old list or the new one, never a half-built one.
     */
    private volatile List<Competition> competitions = new ArrayList<>();
    private volatile List<Pushgroup> pushgroups = new ArrayList<>();

    /** Rows and meta of one decoded answer. */
    private static class Result {
        List<Object> rows;
        Bundle meta;
    }

    /** Turns a response body into a Result; throws when the body is unusable. */
    private interface Decoder {
        /**
         * Throwing is the signal that a body is unusable. request then treats the network answer
         * as failed or the cached body as missing.
         */
        Result decode(String body) throws Exception;
    }

    /** Envelope of the competitions response, read with Gson. */
    private static class CompetitionData {
        /**
         * Gson fills these by field name, so the names must match the keys of the response JSON.
         */
        Competition[] competitions;
        Pushgroup[] pushgroups;
    }

    /**
     * Shared decoder for all row loaders, keeping no state between calls.
     */
    private static final Decoder ROWS = new Decoder() {
        @Override
        public Result decode(String body) throws Exception {
            JSONObject json = JsonDecoderHelper.base64ToJsonObject(body);
            if (json == null) {
                throw new JSONException("empty response");
            }
            final Result result = new Result();
            // The handler fills result as a side effect, and rows is checked right after this call
            // returns. A handler that runs later, or that ends in onError, leaves rows null, and
            // the check below throws.
            JsonDecoderHelper.decode(json, new DecodingCompletionHandler() {
                @Override
                public void onCompletion(List<Object> rows, boolean fromCache, Bundle meta) {
                    result.rows = rows;
                    result.meta = meta;
                }

                @Override
                public void onError() {
                }
            }, false);
            if (result.rows == null) {
                throw new JSONException("response not decoded");
            }
            // Handlers therefore never receive a null meta.
            if (result.meta == null) {
                result.meta = new Bundle();
            }
            return result;
        }
    };

    /**
     * Decoding has a side effect: it replaces both lists, including when request decodes a cached
     * body as a fallback.
     */
    private final Decoder competitionsDecoder = new Decoder() {
        @Override
        public Result decode(String body) throws Exception {
            CompetitionData data = new Gson().fromJson(decodeText(body), CompetitionData.class);
            // A missing "competitions" key leaves the array null, and Arrays.asList then throws a
            // NullPointerException. The decode fails, as the Decoder contract expects.
            competitions = new ArrayList<>(Arrays.asList(data.competitions));
            pushgroups = new ArrayList<>(Arrays.asList(data.pushgroups));
            Result result = new Result();
            // The one reader of these rows, FavoritesFragment, shows them as the favourites grid.
            result.rows = new ArrayList<Object>(getFavoriteCompetitions());
            result.meta = new Bundle();
            return result;
        }
    };

    // region Competitions

    /**
     * Restores competitions and push groups from the cached response; reloads them when nothing
     * usable is cached.
     */
    public void init() {
        try {
            // Runs on the calling thread. Any exception, from reading the cache or from decoding
            // it, starts a network reload with no handler.
            competitionsDecoder.decode(CacheManager.INSTANCE.retrieve(Config.URL_COMPETITIONS));
        } catch (Exception e) {
            Log.w(TAG, "no cached competitions: " + e);
            reloadCompetitions(null);
        }
    }

    public void reloadCompetitions(final LoadingCompletionHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A network failure still falls back to the cached body here, which restores the
                // lists.
                boolean fromNetwork = request(Config.URL_COMPETITIONS, null, competitionsDecoder, true, handler);
                // Only a fresh network answer updates the last-sync time and language; a cache
                // fallback leaves them unchanged.
                if (fromNetwork) {
                    Utils.setLastActionTime(Config.PREFS_KEY_LAST_COMPETITIONS_SYNC, Utils.getUtcTimestamp(BaseApplication.getContext()), BaseApplication.getContext());
                    Utils.setLastSyncLanguage(Utils.getLanguage());
                }
            }
        });
    }

    public boolean hasValidCompetitionData() {
        // Both lists must be non-empty; one empty list makes the data count as invalid.
        return !competitions.isEmpty() && !pushgroups.isEmpty();
    }

    /**
     * Linear scan over the current list. Returns null for an unknown id.
     */
    public Competition getCompetition(int competitionId) {
        for (Competition competition : competitions) {
            if (competition.getId() == competitionId) {
                return competition;
            }
        }
        return null;
    }

    public List<Competition> getFavoriteCompetitions() {
        // In the stored (user's drag) order; unknown ids are skipped.
        List<Competition> favorites = new ArrayList<>();
        for (Integer id : SettingsManager.getInstance().getPrefFavoriteCompetitions()) {
            Competition competition = getCompetition(id);
            if (competition != null) {
                favorites.add(competition);
            }
        }
        return favorites;
    }

    public List<Pushgroup> getAllPushgroups() {
        // Returns the live list, which a later decode replaces but never changes in place.
        return pushgroups;
    }

    public int getStartTab() {
        // Remote Config gives a long, which is narrowed to int here.
        return (int) FirebaseRemoteConfig.getInstance().getLong(Config.REMOTE_CONFIG_START_TAB);
    }

    public int getScorerTab() {
        return (int) FirebaseRemoteConfig.getInstance().getLong(Config.REMOTE_CONFIG_SCORER_TAB);
    }

    // endregion

    // region Loaders

    public void getAllMatches(LoadingCompletionHandler handler) {
        // Every loader goes through load, so each full URL, including its query string, has its
        // own cache entry. For example, getNews(handler, 2) uses BASE_URL_DATA + "/news?page=2".
        load(Config.URL_ALL_MATCHES, handler);
    }

    public void getMatchesForGroup(int competitionId, int groupId, LoadingCompletionHandler handler) {
        load(competitionUrl(competitionId) + "/groups/" + groupId + "/matches", handler);
    }

    public void getMatchesForCompetition(int competitionId, int round, LoadingCompletionHandler handler) {
        load(competitionUrl(competitionId) + "/rounds/" + round + "/matches", handler);
    }

    public void getTablesForCompetition(int competitionId, LoadingCompletionHandler handler) {
        load(competitionUrl(competitionId) + "/tables", handler);
    }

    public void getTableForCompetitionGroup(int competitionId, int groupId, LoadingCompletionHandler handler) {
        load(competitionUrl(competitionId) + "/groups/" + groupId + "/table", handler);
    }

    public void getScorersForCompetition(int competitionId, LoadingCompletionHandler handler) {
        load(competitionUrl(competitionId) + "/scorers", handler);
    }

    public void getHistoricScorersForCompetition(int competitionId, LoadingCompletionHandler handler) {
        load(competitionUrl(competitionId) + "/scorers/historic", handler);
    }

    public void getDetailsForMatch(int competitionId, int matchId, LoadingCompletionHandler handler) {
        load(matchUrl(competitionId, matchId) + "/details", handler);
    }

    public void getLineupForMatch(int competitionId, int matchId, LoadingCompletionHandler handler) {
        load(matchUrl(competitionId, matchId) + "/lineup", handler);
    }

    public void getStatsForMatch(int competitionId, int matchId, LoadingCompletionHandler handler) {
        load(matchUrl(competitionId, matchId) + "/stats", handler);
    }

    public void getNews(LoadingCompletionHandler handler, int page) {
        load(Config.BASE_URL_DATA + "/news?page=" + page, handler);
    }

    public void getNewsForSingleCategory(LoadingCompletionHandler handler, Integer categoryId, int page) {
        load(Config.BASE_URL_DATA + "/news?category=" + categoryId + "&page=" + page, handler);
    }

    public void getNewsDetail(int newsId, LoadingCompletionHandler handler) {
        load(Config.BASE_URL_DATA + "/news/" + newsId, handler);
    }

    public void getRecommendations(LoadingCompletionHandler handler) {
        load(Config.BASE_URL_DATA + "/recommendations", handler);
    }

    public void getVenues(LoadingCompletionHandler handler) {
        load(Config.BASE_URL_DATA + "/venues", handler);
    }

    public void getTeams(LoadingCompletionHandler handler) {
        load(Config.BASE_URL_DATA + "/teams", handler);
    }

    public void getTeam(int teamId, LoadingCompletionHandler handler) {
        load(Config.BASE_URL_DATA + "/teams/" + teamId, handler);
    }

    public void getFAQData(LoadingCompletionHandler handler) {
        load(Config.BASE_URL_DATA + "/faq", handler);
    }

    public void getSettingsForPushgroup(int pushgroupId, LoadingCompletionHandler handler) {
        load(Config.BASE_URL_DATA + "/pushgroups/" + pushgroupId + "/settings", handler);
    }

    // endregion

    // region User requests

    /** Answers rows = [Coupon]; no cache. */
    public void sendCouponCode(String code, final LoadingCompletionHandler handler) {
        // The body is built on the calling thread. A JSONException is only printed, and the
        // request is still sent with whatever fields were added.
        final JSONObject body = new JSONObject();
        try {
            body.put("user_id", Utils.getUniqueUserId());
            body.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // useCache is false, so nothing is stored and there is no fallback. A failed
                // request answers onError.
                request(Config.BASE_URL_USER + "/coupon", body.toString(), new Decoder() {
                    @Override
                    public Result decode(String response) throws Exception {
                        JSONObject json = new JSONObject(decodeText(response));
                        Result result = new Result();
                        result.rows = new ArrayList<Object>();
                        // Missing keys take the opt defaults: false, 0 and "".
                        result.rows.add(new Coupon(json.optBoolean("valid"), json.optLong("ad_free_until"), json.optString("title"), json.optString("text")));
                        result.meta = new Bundle();
                        return result;
                    }
                }, false, handler);
            }
        });
    }

    /** POSTs the JSON; answers the decoded response text on HTTP 200, else onError. */
    public void postJson(final String url, final JSONObject body, final SimpleLoadingCompletionHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    // Goes straight to fetch, without request or the cache. A non-200 status, a
                    // network error or an undecodable body all leave text null.
                    text = decodeText(fetch(url, body.toString()));
                } catch (Exception e) {
                    Log.w(TAG, "post " + url + " failed: " + e);
                }
                final String answer = text;
                // Without a handler the POST is still sent, and nothing is posted back.
                if (handler != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (answer != null) {
                                handler.onCompletion(answer, false);
                            } else {
                                handler.onError();
                            }
                        }
                    });
                }
            }
        });
    }

    /** Prefetches the 64px team icons (as read by pushes) into Fresco's disk cache. */
    public void syncTeamIcons(MainActivity activity) {
        // Also runs on a cached answer, so icons can be prefetched while offline from the stored
        // team list.
        getTeams(new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> rows, boolean fromCache, Bundle meta) {
                for (Object row : rows) {
                    // Only TeamItem entries inside TeamsGroup rows are used. Every other row or
                    // item type is skipped.
                    if (row instanceof TeamsGroup) {
                        for (Object item : ((TeamsGroup) row).getTeamItems()) {
                            if (item instanceof TeamItem) {
                                Uri uri = Uri.parse(Config.getTeamIconUrl(((TeamItem) item).getTeamId(), 64));
                                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError() {
                Log.w(TAG, "team icons not synced");
            }
        });
    }

    // endregion

    // region Transport

    private static String competitionUrl(int competitionId) {
        return Config.URL_COMPETITIONS + "/" + competitionId;
    }

    /** The today list (competition -1) holds only URL_ALL_MATCHES' competition, Config.COMPETITION_ID. */
    private static String matchUrl(int competitionId, int matchId) {
        // The today list uses competition id -1. For example, matchUrl(-1, 7) builds
        // competitionUrl(Config.COMPETITION_ID) + "/matches/7".
        return competitionUrl(competitionId < 0 ? Config.COMPETITION_ID : competitionId) + "/matches/" + matchId;
    }

    private void load(final String url, final LoadingCompletionHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request(url, null, ROWS, true, handler);
            }
        });
    }

    /**
     * Runs on the executor: fetches and decodes the URL (caching the body), else decodes the cached
     * body when useCache, and answers the handler once on the main thread. Returns true when the
     * answer came from the network.
     */
    private boolean request(String url, String postBody, Decoder decoder, boolean useCache, LoadingCompletionHandler handler) {
        Result result = null;
        boolean fromCache = false;
        try {
            String body = fetch(url, postBody);
            // The body is stored only after decode succeeds, so an undecodable response never
            // overwrites a usable cache entry.
            result = decoder.decode(body);
            if (useCache) {
                // Store runs without waiting. onErrorComplete turns a storage error into
                // completion, so a failed write never reaches the caller.
                CacheManager.INSTANCE.store(url, body).onErrorComplete().subscribe();
            }
        } catch (Exception e) {
            Log.w(TAG, "request " + url + " failed: " + e);
        }
        // A fallback is tried only when the network path produced nothing and caching is allowed
        // for this request.
        if (result == null && useCache) {
            try {
                if (CacheManager.INSTANCE.exists(url)) {
                    result = decoder.decode(CacheManager.INSTANCE.retrieve(url));
                    fromCache = true;
                }
            } catch (Exception e) {
                Log.w(TAG, "cache " + url + " unusable: " + e);
            }
        }
        // Called exactly once per request, whether the result came from the network, from the
        // cache, or is null.
        answer(handler, result, fromCache);
        return result != null && !fromCache;
    }

    private static void answer(final LoadingCompletionHandler handler, final Result result, final boolean fromCache) {
        // A null handler, as in init's reload, gets nothing posted.
        if (handler == null) {
            return;
        }
        // Posting to the main looper lets handlers touch views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    handler.onCompletion(result.rows, fromCache, result.meta);
                } else {
                    handler.onError();
                }
            }
        });
    }

    /** GET (postBody null) or POST of JSON text; returns the body of an HTTP 200 answer. */
    private static String fetch(String url, String postBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts of 10 s to connect and 15 s to read stop a stalled server from holding one
            // of the four workers indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (postBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(postBody.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Any other status, for example 304 or 500, becomes an IOException, which sends
            // request to its cache fallback.
            if (status != 200) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            // Runs on success and on every thrown exception, so the connection is released either
            // way.
            connection.disconnect();
        }
    }

    /** base64(gzip(UTF-8 JSON)) → JSON text. */
    private static String decodeText(String body) throws IOException {
        return JsonDecoderHelper.decompress(Base64.decode(body, Base64.DEFAULT));
    }

    // endregion
}
