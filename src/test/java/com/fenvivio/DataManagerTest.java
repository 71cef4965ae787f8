package com.fenvivio;

import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.utils.manager.CacheManager;
import com.fenvivio.utils.manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The data layer's error paths, through the calls the screens make (OfflineTest covers the
 * fallback to a usable cached body).
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void failedRequestsWithoutAUsableCacheAnswerOnErrorOnceOnTheMainThread() {
        // The backend does not know match 99999 (HTTP 404), and nothing is cached for it.
        Answers unknown = new Answers();
        DataManager.getInstance().getDetailsForMatch(246, 99999, unknown);
        AppDriver.await(() -> !unknown.calls.isEmpty());
        AppDriver.settle();
        assertEquals("[error on main]", unknown.calls.toString());

        // The cached body of match 99998 is base64 but not gzip, so it cannot be decoded either.
        CacheManager.INSTANCE.store(detailsUrl(99998), Base64.encodeToString("{\"data\":[]}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).blockingAwait();
        Answers corrupt = new Answers();
        DataManager.getInstance().getDetailsForMatch(246, 99998, corrupt);
        AppDriver.await(() -> !corrupt.calls.isEmpty());
        AppDriver.settle();
        assertEquals("[error on main]", corrupt.calls.toString());
    }

    @Test
    public void savedValuesAreReadBackAsTheyWereSaved() {
        CacheManager.INSTANCE.save("saved", "{\"data\":[]}");
        assertEquals("{\"data\":[]}", CacheManager.INSTANCE.retrieve("saved"));
    }

    private static String detailsUrl(int matchId) {
        return Config.URL_COMPETITIONS + "/246/matches/" + matchId + "/details";
    }

    /** Records each answer and the thread it came on. */
    private static class Answers implements LoadingCompletionHandler {
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onCompletion(List<Object> rows, boolean fromCache, Bundle meta) {
            calls.add(rows.size() + (fromCache ? " cached" : "") + " rows" + thread());
        }

        @Override
        public void onError() {
            calls.add("error" + thread());
        }

        private static String thread() {
            return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main";
        }
    }
}
