/*
 * Checks that the today match list keeps showing its earlier answer, dimmed to half opacity, once
 * its URL stops answering. A local HttpServer relays every request to the URL held in
 * Config.URL_ALL_MATCHES, and the test points that field at the relay before the app starts. After
 * one live load the relay is stopped and the toolbar's refresh is run. The finally block restores
 * the field, so later tests use the original URL.
 */
package com.fenvivio;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import static com.fenvivio.AppDriver.find;
import static org.junit.Assert.assertEquals;

/** J34: a data screen falls back to its cached answer, dimmed, when the backend is gone. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Test
    public void todayListShowsItsCachedMatchesDimmedWhenTheBackendIsUnreachable() throws Exception {
        // The today list's URL points at a relay to the stand-in backend; stopping the relay makes
        // just this URL unreachable (the cache is kept per URL).
        String backend = Config.URL_ALL_MATCHES;
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", exchange -> {
            // Each request fetches the full original body and answers 200 with its exact length.
            byte[] body = readAll(new URL(backend).openStream());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        relay.start();
        Config.URL_ALL_MATCHES = "http://127.0.0.1:" + relay.getAddress().getPort() + "/all";
        try {
            MainActivity activity = AppDriver.start(null);
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
            View today = AppDriver.await(() -> activity.tabStartFragment.getMatchesFragment().getView());
            TextView score = AppDriver.await(() -> find(today, "2 : 1\na.e.t."));
            // A live answer is drawn at full opacity.
            assertEquals(1f, score.getAlpha(), 0f);

            relay.stop(0);
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_right, 0);
            // Polls until the same score text is drawn at alpha 0.5, the dimmed state the refresh
            // falls back to.
            TextView cached = AppDriver.await(() -> {
                TextView t = find(today, "2 : 1\na.e.t.");
                return t != null && t.getAlpha() == 0.5f ? t : null;
            });
            assertEquals(R.id.match_item_score, cached.getId());
        } finally {
            relay.stop(0);
            Config.URL_ALL_MATCHES = backend;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream in 8 KB chunks until read reports no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
