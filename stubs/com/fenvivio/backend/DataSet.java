/*
 * Stand-in for the app's backend (data and user servers), which cannot be reached here: the data
 * server's answers, computed per request from dataset.json (matches, tables, scorers, match pages,
 * news and the other lists) in the JSON envelope JsonDecoderHelper.decode reads.
 */
package com.fenvivio.backend;

import com.fenvivio.backend.BackendServer.HttpError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/** Kick-off times are offsets from the server start, so the tournament is always in progress. */
final class DataSet {
    private static final String[] POSITIONS = {"GK", "DF", "MF", "FW"};
    private static final String[] POSITION_TITLES = {"Goalkeepers", "Defenders", "Midfielders", "Forwards"};

    final String imagesUrl;
    private final JSONObject root;
    private final long hour;
    private final long minute;
    private final int competitionId;
    private final List<JSONObject> matches = new ArrayList<>();
    private final Map<Integer, JSONObject> teams = new LinkedHashMap<>();

    DataSet(JSONObject root, long start, String imagesUrl) {
        this.root = root;
        this.imagesUrl = imagesUrl;
        this.hour = start / 3600 * 3600;
        this.minute = start / 60 * 60;
        this.competitionId = root.optInt("competition_id");
        for (JSONObject team : list(root.optJSONArray("teams"))) {
            teams.put(team.optInt("id"), team);
        }
        matches.addAll(list(root.optJSONArray("matches")));
        matches.sort(Comparator.comparingLong(this::kickoff));
    }

    /** Routes a data path (segments after /afc/data). */
    JSONObject answer(List<String> s, Map<String, String> q) {
        int n = s.size();
        String first = n > 0 ? s.get(0) : "";
        if (first.equals("competitions")) {
            if (n == 1) {
                return envelope(new ArrayList<JSONObject>()).with("competitions", root.optJSONArray("competitions"))
                        .with("pushgroups", root.optJSONArray("pushgroups"));
            }
            int cid = num(s.get(1));
            if (find(root.optJSONArray("competitions"), "id", cid) == null) {
                throw new HttpError(404);
            }
            String a = n > 2 ? s.get(2) : "";
            String c = n > 4 ? s.get(4) : "";
            if (n == 4 && a.equals("matches") && s.get(3).equals("all")) {
                return allMatches(cid);
            } else if (n == 5 && a.equals("groups") && c.equals("matches")) {
                return groupMatches(cid, num(s.get(3)));
            } else if (n == 5 && a.equals("groups") && c.equals("table")) {
                return groupTable(cid, num(s.get(3)));
            } else if (n == 5 && a.equals("rounds") && c.equals("matches")) {
                return roundMatches(cid, num(s.get(3)));
            } else if (n == 3 && a.equals("tables")) {
                return tables(cid);
            } else if (n == 3 && a.equals("scorers")) {
                return scorers(cid);
            } else if (n == 4 && a.equals("scorers") && s.get(3).equals("historic")) {
                return historicScorers(cid);
            } else if (n == 5 && a.equals("matches")) {
                return matchPage(cid, num(s.get(3)), c);
            }
        } else if (first.equals("news") && n == 1) {
            return news(q.containsKey("page") ? num(q.get("page")) : 0, q.containsKey("category") ? num(q.get("category")) : -1);
        } else if (first.equals("news") && n == 2) {
            return article(num(s.get(1)));
        } else if (first.equals("teams") && n == 2) {
            return team(num(s.get(1)));
        } else if (first.equals("pushgroups") && n == 3 && s.get(2).equals("settings")) {
            return pushgroupSettings(num(s.get(1)));
        } else if (n == 1) {
            switch (first) {
                case "recommendations":
                    return envelope(rows("recommendation", root.optJSONArray("recommendations")));
                case "venues":
                    return envelope(list(obj("type", "venues", "venues", root.optJSONArray("venues"))));
                case "teams":
                    return teams();
                case "faq":
                    List<JSONObject> faq = new ArrayList<>();
                    for (JSONObject group : list(root.optJSONArray("faq"))) {
                        faq.add(obj("type", "faq", "group", group.optString("group"), "data", group.optJSONArray("data")));
                    }
                    return envelope(faq);
            }
        }
        throw new HttpError(404);
    }

    // ---- matches ----

    private List<JSONObject> matchesOf(int cid) {
        return cid == competitionId ? matches : new ArrayList<JSONObject>();
    }

    private long kickoff(JSONObject m) {
        int elapsed = m.optInt("elapsed");
        if (m.has("elapsed")) {
            return minute - (elapsed > 45 ? elapsed + 15 : elapsed) * 60L;
        }
        return hour + m.optInt("day") * 86400L + m.optInt("min") * 60L;
    }

    private static boolean isLive(JSONObject m) {
        return m.optInt("status") > 0 && m.optInt("status") < 100;
    }

    private static boolean isPlayed(JSONObject m) {
        return m.optInt("status") >= 100;
    }

    private int[] goals(JSONObject m) {
        int[] goals = new int[3];
        for (JSONArray e : events(m)) {
            if (e.optInt(2) == 1) {
                goals[e.optInt(1)]++;
            }
        }
        return new int[]{goals[1], goals[2]};
    }

    /** 1 or 2 for a decided match (penalties count), else 0. */
    private int winner(JSONObject m) {
        int[] g = goals(m);
        JSONArray pens = m.optJSONArray("pens");
        if (!isPlayed(m)) {
            return 0;
        } else if (g[0] != g[1]) {
            return g[0] > g[1] ? 1 : 2;
        }
        return pens == null ? 0 : pens.optInt(0) > pens.optInt(1) ? 1 : 2;
    }

    private int teamId(JSONObject m, int side) {
        return m.optInt("team" + side);
    }

    private String teamName(JSONObject m, int side) {
        JSONObject team = teams.get(teamId(m, side));
        return m.has("team" + side + "_name") || team == null ? m.optString("team" + side + "_name") : team.optString("name");
    }

    private String roundTitle(int round) {
        return root.optJSONArray("rounds").optString(round - 1);
    }

    private JSONObject group(int number) {
        return root.optJSONArray("groups").optJSONObject(number - 1);
    }

    private JSONObject matchJson(JSONObject m) {
        int[] g = goals(m);
        int status = m.optInt("status");
        int elapsed = m.optInt("elapsed");
        long period = !isLive(m) ? 0 : elapsed > 45 ? minute - (elapsed - 45) * 60L : kickoff(m);
        return obj("match_id", m.optInt("id"), "team1_id", teamId(m, 1), "team2_id", teamId(m, 2),
                "team1_name", teamName(m, 1), "team2_name", teamName(m, 2), "playerInfo", status,
                "team1_goals", g[0], "team2_goals", g[1], "period_time", period, "show_minute", isLive(m),
                "kick_off", kickoff(m), "round", roundTitle(m.optInt("round")), "winner", winner(m),
                "has_stats", status != 0, "has_lineup", status != 0);
    }

    private JSONArray matchArray(Collection<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject m : list) {
            array.put(matchJson(m));
        }
        return array;
    }

    private JSONObject findMatch(int cid, int id) {
        for (JSONObject m : matchesOf(cid)) {
            if (m.optInt("id") == id) {
                return m;
            }
        }
        throw new HttpError(404);
    }

    /** The round of the live match, else of the next match, else the last round. */
    private int currentRound(int cid) {
        for (JSONObject m : matchesOf(cid)) {
            if (!isPlayed(m)) {
                return m.optInt("round");
            }
        }
        return root.optJSONArray("rounds").length();
    }

    /** Today view: one competitions row per match day, each competition entry a group or round. */
    private JSONObject allMatches(int cid) {
        TreeMap<Integer, List<JSONObject>> days = new TreeMap<>();
        for (JSONObject m : matchesOf(cid)) {
            days.computeIfAbsent(m.optInt("day"), k -> new ArrayList<>()).add(m);
        }
        Integer scrollDay = days.ceilingKey(0) != null ? days.ceilingKey(0) : days.isEmpty() ? null : days.lastKey();
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, List<JSONObject>> day : days.entrySet()) {
            Map<String, List<JSONObject>> parts = new LinkedHashMap<>();
            for (JSONObject m : day.getValue()) {
                String key = m.optInt("group") > 0 ? "g" + m.optInt("group") + "r" + m.optInt("round") : "r" + m.optInt("round");
                parts.computeIfAbsent(key, k -> new ArrayList<>()).add(m);
            }
            JSONArray entries = new JSONArray();
            for (List<JSONObject> part : parts.values()) {
                JSONObject m = part.get(0);
                int group = m.optInt("group");
                entries.put(obj("competition_id", cid, "competition", competitionName(cid),
                        "round_title", roundTitle(m.optInt("round")),
                        "group_title", group > 0 ? group(group).optString("title") : "finals",
                        "group_number", group > 0 ? group : -1, "round_number", m.optInt("round"),
                        "matches", matchArray(part)));
            }
            boolean scroll = day.getKey().equals(scrollDay);
            rows.add(obj("type", "competitions", "kick_off", String.valueOf(kickoff(day.getValue().get(0))),
                    "scroll_to", scroll, "competitions", entries));
            if (scroll) {
                rows.add(obj("type", "wcad", "wcad", obj("layout", "large")));
            }
        }
        return envelope(rows).with("refresh_time", 60);
    }

    /**
     * matches rows, one per kick-off time: the parser gives every match of a row the row's time,
     * so matches at different times never share a row.
     */
    private List<JSONObject> matchRows(List<JSONObject> list) {
        Map<Long, List<JSONObject>> byTime = new LinkedHashMap<>();
        for (JSONObject m : list) {
            byTime.computeIfAbsent(kickoff(m), k -> new ArrayList<>()).add(m);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Long, List<JSONObject>> e : byTime.entrySet()) {
            JSONObject m = e.getValue().get(0);
            int group = m.optInt("group");
            rows.add(obj("type", "matches", "time", String.valueOf(e.getKey()), "round_text", roundTitle(m.optInt("round")),
                    "group_text", group > 0 ? group(group).optString("title") : "finals", "matches", matchArray(e.getValue())));
        }
        return rows;
    }

    private JSONObject groupMatches(int cid, int groupNumber) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : matchesOf(cid)) {
            if (m.optInt("group") == groupNumber) {
                list.add(m);
            }
        }
        if (list.isEmpty()) {
            throw new HttpError(404);
        }
        // For GroupFragment: the groups in order, each with its four team ids.
        JSONArray groups = new JSONArray();
        for (JSONObject group : list(root.optJSONArray("groups"))) {
            List<JSONObject> own = new ArrayList<>();
            for (JSONObject m : matches) {
                if (group(m.optInt("group")) == group) {
                    own.add(m);
                }
            }
            groups.put(obj("round_title", group.optString("title"), "round_team_ids", group.optJSONArray("teams"),
                    "schedule_start", kickoff(own.get(0)), "schedule_end", kickoff(own.get(own.size() - 1))));
        }
        return envelope(matchRows(list)).with("current_round", groupNumber).with("rounds_detailed", groups).with("refresh_time", 60);
    }

    /** Round 0 is the current round. Every answer carries the rounds list for the Rounds tab. */
    private JSONObject roundMatches(int cid, int round) {
        JSONArray titles = cid == competitionId ? root.optJSONArray("rounds") : new JSONArray();
        int current = titles.length() == 0 ? 0 : currentRound(cid);
        int wanted = round == 0 ? current : round;
        if (titles.length() > 0 && (wanted < 1 || wanted > titles.length())) {
            throw new HttpError(404);
        }
        List<JSONObject> list = new ArrayList<>();
        JSONArray rounds = new JSONArray();
        for (int r = 1; r <= titles.length(); r++) {
            List<JSONObject> own = new ArrayList<>();
            for (JSONObject m : matches) {
                if (m.optInt("round") == r) {
                    own.add(m);
                }
            }
            if (r == wanted) {
                list = own;
            }
            long first = own.isEmpty() ? 0 : kickoff(own.get(0));
            long last = own.isEmpty() ? 0 : kickoff(own.get(own.size() - 1));
            rounds.put(obj("round_title", titles.optString(r - 1), "schedule_start", first, "schedule_end", last > first ? last : 0));
        }
        return envelope(matchRows(list)).with("current_round", current).with("selectable_rounds", titles.length())
                .with("rounds_detailed", rounds).with("refresh_time", 60);
    }

    // ---- tables and scorers ----

    /** One line of a group table; cards = fair-play points (yellow 1, yellow-red 3, red 4). */
    private static final class Line {
        int team, games, won, drawn, lost, goalsFor, goalsAgainst, points, cards;

        int diff() {
            return goalsFor - goalsAgainst;
        }
    }

    /** Lines from the group's played matches; only != null keeps matches among those teams. */
    private Map<Integer, Line> lines(int groupNumber, Set<Integer> only) {
        Map<Integer, Line> lines = new LinkedHashMap<>();
        for (int i = 0; i < group(groupNumber).optJSONArray("teams").length(); i++) {
            Line line = new Line();
            line.team = group(groupNumber).optJSONArray("teams").optInt(i);
            lines.put(line.team, line);
        }
        for (JSONObject m : matches) {
            if (m.optInt("group") != groupNumber || !isPlayed(m)
                    || only != null && !(only.contains(teamId(m, 1)) && only.contains(teamId(m, 2)))) {
                continue;
            }
            int[] g = goals(m);
            for (int side = 1; side <= 2; side++) {
                Line line = lines.get(teamId(m, side));
                int own = g[side - 1];
                int other = g[2 - side];
                line.games++;
                line.goalsFor += own;
                line.goalsAgainst += other;
                line.won += own > other ? 1 : 0;
                line.drawn += own == other ? 1 : 0;
                line.lost += own < other ? 1 : 0;
                line.points += own > other ? 3 : own == other ? 1 : 0;
                for (JSONArray e : events(m)) {
                    int type = e.optInt(2);
                    if (e.optInt(1) == side && type > 1) {
                        line.cards += type == 2 ? 1 : type == 3 ? 3 : 4;
                    }
                }
            }
        }
        return lines;
    }

    private static int compareGoals(Line a, Line b) {
        if (a.points != b.points) {
            return b.points - a.points;
        } else if (a.diff() != b.diff()) {
            return b.diff() - a.diff();
        }
        return b.goalsFor - a.goalsFor;
    }

    /** Points, then head-to-head among the teams level on points, then goal difference, goals, fair play. */
    private List<Line> standings(final int groupNumber) {
        final Map<Integer, Line> all = lines(groupNumber, null);
        List<Line> sorted = new ArrayList<>(all.values());
        sorted.sort((a, b) -> {
            if (a.points != b.points) {
                return b.points - a.points;
            }
            Set<Integer> level = new HashSet<>();
            for (Line line : all.values()) {
                if (line.points == a.points) {
                    level.add(line.team);
                }
            }
            Map<Integer, Line> mini = lines(groupNumber, level);
            int c = compareGoals(mini.get(a.team), mini.get(b.team));
            c = c != 0 ? c : compareGoals(a, b);
            return c != 0 ? c : a.cards != b.cards ? a.cards - b.cards : a.team - b.team;
        });
        return sorted;
    }

    /** Team ids of the best third-placed teams. */
    private Set<Integer> bestThirds() {
        List<Line> thirds = new ArrayList<>();
        for (int g = 1; g <= root.optJSONArray("groups").length(); g++) {
            thirds.add(standings(g).get(2));
        }
        thirds.sort((a, b) -> {
            int c = compareGoals(a, b);
            return c != 0 ? c : a.cards != b.cards ? a.cards - b.cards : a.team - b.team;
        });
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < root.optInt("best_thirds") && i < thirds.size(); i++) {
            ids.add(thirds.get(i).team);
        }
        return ids;
    }

    private JSONObject tableRow(int groupNumber, Set<Integer> bestThirds) {
        JSONArray legend = root.optJSONArray("legend");
        JSONArray table = new JSONArray();
        List<Line> lines = standings(groupNumber);
        for (int i = 0; i < lines.size(); i++) {
            Line l = lines.get(i);
            String marker = i < 2 ? legend.optJSONObject(0).optString("color")
                    : i == 2 && bestThirds.contains(l.team) ? legend.optJSONObject(1).optString("color") : "";
            table.put(obj("position", i + 1, "team_name", teams.get(l.team).optString("name"), "team_id", l.team,
                    "games", l.games, "won", l.won, "draw", l.drawn, "lost", l.lost,
                    "goals", l.goalsFor + ":" + l.goalsAgainst, "dif", l.diff(), "points", l.points, "marker_color", marker));
        }
        return obj("type", "table", "table", table);
    }

    private JSONObject tables(int cid) {
        List<JSONObject> rows = new ArrayList<>();
        if (cid == competitionId) {
            Set<Integer> best = bestThirds();
            for (int g = 1; g <= root.optJSONArray("groups").length(); g++) {
                rows.add(tableRow(g, best));
            }
        }
        rows.add(obj("type", "legend", "legend", cid == competitionId ? root.optJSONArray("legend") : new JSONArray()));
        rows.add(obj("type", "punishments", "punishments", new JSONArray()));
        return envelope(rows).with("refresh_time", 60);
    }

    private JSONObject groupTable(int cid, int groupNumber) {
        if (cid != competitionId || groupNumber < 1 || groupNumber > root.optJSONArray("groups").length()) {
            throw new HttpError(404);
        }
        return envelope(list(tableRow(groupNumber, bestThirds()), obj("type", "legend", "legend", root.optJSONArray("legend"))))
                .with("refresh_time", 60);
    }

    /** A team is out after losing a knockout match or when its group is over without one. */
    private String teamStatus(int teamId) {
        String status = null;
        boolean groupOver = true;
        for (JSONObject m : matches) {
            int side = teamId(m, 1) == teamId ? 1 : teamId(m, 2) == teamId ? 2 : 0;
            if (side == 0) {
                continue;
            } else if (m.optInt("group") > 0) {
                groupOver &= isPlayed(m);
                status = group(m.optInt("group")).optString("title");
            } else if (isPlayed(m) && winner(m) != side) {
                return "Eliminated (" + roundTitle(m.optInt("round")) + ")";
            } else {
                status = roundTitle(m.optInt("round"));
            }
        }
        return groupOver && status != null && status.startsWith("Group ") ? "Eliminated (group stage)" : status;
    }

    private JSONObject scorers(int cid) {
        Map<String, int[]> goals = new LinkedHashMap<>();
        for (JSONObject m : matchesOf(cid)) {
            for (JSONArray e : events(m)) {
                if (e.optInt(2) == 1) {
                    int team = teamId(m, e.optInt(1));
                    goals.computeIfAbsent(team + ":" + e.optInt(3), k -> new int[]{team, e.optInt(3), 0})[2]++;
                }
            }
        }
        List<int[]> sorted = new ArrayList<>(goals.values());
        sorted.sort((a, b) -> a[2] != b[2] ? b[2] - a[2] : playerName(a[0], a[1]).compareTo(playerName(b[0], b[1])));
        JSONArray list = new JSONArray();
        for (int i = 0, position = 1; i < sorted.size(); i++) {
            int[] s = sorted.get(i);
            position = i > 0 && sorted.get(i - 1)[2] == s[2] ? position : i + 1;
            list.put(obj("player_name", playerName(s[0], s[1]), "team_id", s[0], "goals", s[2], "position", position,
                    "is_active_player", !teamStatus(s[0]).startsWith("Eliminated")));
        }
        return envelope(list(obj("type", "scorers", "scorers", list),
                obj("type", "info", "info", obj("text", root.optString("scorers_info"))))).with("refresh_time", 60);
    }

    private JSONObject historicScorers(int cid) {
        JSONArray list = new JSONArray();
        List<JSONObject> fixed = cid == competitionId ? list(root.optJSONArray("historic_scorers")) : new ArrayList<JSONObject>();
        for (int i = 0, position = 1; i < fixed.size(); i++) {
            JSONObject s = fixed.get(i);
            position = i > 0 && fixed.get(i - 1).optInt("goals") == s.optInt("goals") ? position : i + 1;
            list.put(obj("player_name", s.optString("player_name"), "team_id", s.optInt("team_id"), "goals", s.optInt("goals"),
                    "position", position, "is_active_player", false));
        }
        return envelope(list(obj("type", "scorers", "scorers", list),
                obj("type", "info", "info", obj("text", root.optString("historic_info")))));
    }

    // ---- match pages ----

    private List<JSONArray> events(JSONObject m) {
        List<JSONArray> list = new ArrayList<>();
        JSONArray events = m.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            list.add(events.optJSONArray(i));
        }
        return list;
    }

    private JSONArray player(int teamId, int shirt) {
        JSONArray players = teams.get(teamId).optJSONArray("players");
        for (int i = 0; i < players.length(); i++) {
            if (players.optJSONArray(i).optInt(0) == shirt) {
                return players.optJSONArray(i);
            }
        }
        return new JSONArray();
    }

    private String playerName(int teamId, int shirt) {
        return player(teamId, shirt).optString(1);
    }

    private JSONObject matchPage(int cid, int matchId, String page) {
        JSONObject m = findMatch(cid, matchId);
        int refresh = isLive(m) ? 30 : 0;
        JSONObject matchRow = obj("type", "match", "match", matchJson(m));
        if (page.equals("details")) {
            List<JSONObject> rows = list(matchRow, obj("type", "details", "details", details(m)), obj("type", "match_infos", "match_infos", matchInfo(m)),
                    obj("type", "odds", "odds", odds(m)), obj("type", "wcad", "wcad", obj("layout", "large")));
            // Related news: the articles whose title names one of the two teams.
            for (JSONObject a : sortedArticles(-1)) {
                String title = a.optString("title");
                if (title.contains(teamName(m, 1)) || title.contains(teamName(m, 2))) {
                    rows.add(obj("type", "news", "news", article(a, false)));
                }
            }
            return envelope(rows).with("refresh_time", refresh);
        } else if (!page.equals("lineup") && !page.equals("stats")) {
            throw new HttpError(404);
        } else if (m.optInt("status") == 0) {
            String text = page.equals("lineup") ? "Line-ups are published about one hour before kick-off."
                    : "Statistics are shown once the match has started.";
            return envelope(list(matchRow, obj("type", "info", "info", obj("text", text))));
        } else if (page.equals("lineup")) {
            return envelope(list(matchRow, obj("type", "lineup", "lineup", obj("referee", referee(m).optString(0),
                    "team1", lineupTeam(m, 1, true), "team2", lineupTeam(m, 2, true))),
                    obj("type", "substitute", "substitute", obj("team1", lineupTeam(m, 1, false), "team2", lineupTeam(m, 2, false)))))
                    .with("refresh_time", refresh);
        }
        return envelope(list(matchRow, obj("type", "stats", "stats", stats(m)))).with("refresh_time", refresh);
    }

    /** Goal and card events with the running score. */
    private JSONArray details(JSONObject m) {
        JSONArray list = new JSONArray();
        int[] score = new int[3];
        for (JSONArray e : events(m)) {
            int side = e.optInt(1);
            if (e.optInt(2) == 1) {
                score[side]++;
            }
            list.put(obj("minute", e.optInt(0), "team_id", teamId(m, side), "team_name", teamName(m, side),
                    "event_text", playerName(teamId(m, side), e.optInt(3)), "type", e.optInt(2),
                    "team1_goals", score[1], "team2_goals", score[2]));
        }
        return list;
    }

    private JSONArray referee(JSONObject m) {
        return root.optJSONArray("referees").optJSONArray(m.optInt("referee"));
    }

    private JSONObject matchInfo(JSONObject m) {
        JSONObject venue = find(root.optJSONArray("venues"), "venue_id", m.optInt("venue"));
        return obj("local_time", kickoff(m) + venue.optInt("time_diff") * 3600L, "referee", referee(m).optString(0),
                "referee_country", referee(m).optString(1), "venue_name", venue.optString("venue_name"),
                "venue_id", venue.optInt("venue_id"), "venue_city", venue.optString("venue_city"));
    }

    /** 1X2 prices from the teams' star ratings, one set per provider (one provider per country). */
    private JSONArray odds(JSONObject m) {
        int diff = stars(teamId(m, 1)) - stars(teamId(m, 2));
        String[] prices = {price(2.6 - 0.35 * diff), price(3.2), price(2.6 + 0.35 * diff)};
        String[] titles = {"1", "X", "2"};
        JSONArray providers = new JSONArray();
        for (JSONObject p : list(root.optJSONArray("odds_providers"))) {
            String slug = p.optString("country_code").toLowerCase(Locale.US);
            String base = "https://example.org/odds/" + slug + "/" + m.optInt("id");
            JSONArray buttons = new JSONArray();
            for (int i = 0; i < 3; i++) {
                buttons.put(obj("title", titles[i], "value", prices[i], "url", base + "/" + titles[i]));
            }
            providers.put(obj("provider_name", p.optString("provider_name"), "icon_url", "{images}/competitions/246/64",
                    "button_color", p.optString("button_color"), "font_color", p.optString("font_color"),
                    "button_logo_color", p.optString("button_logo_color"), "country_code", p.optString("country_code"),
                    "share", p.optInt("share"), "tracking_url_internal", "https://example.org/odds/track/internal/" + slug,
                    "tracking_url_external", "https://example.org/odds/track/external/" + slug,
                    "odds", new JSONArray().put(obj("default_url", base, "default_title", "All odds", "market", "1X2", "buttons", buttons))));
        }
        return providers;
    }

    private int stars(int teamId) {
        return teams.containsKey(teamId) ? teams.get(teamId).optInt("stars") : 3;
    }

    private static String price(double value) {
        return String.format(Locale.US, "%.2f", Math.max(1.15, Math.min(9.0, value)));
    }

    /** Starters (field) or bench (substitutes) of one side; team 2's field runs forwards first. */
    private JSONObject lineupTeam(JSONObject m, int side, boolean field) {
        int teamId = teamId(m, side);
        JSONObject team = teams.get(teamId);
        List<JSONObject> players = new ArrayList<>();
        for (int pos = 0; pos < POSITIONS.length; pos++) {
            for (JSONArray p : listOfArrays(team.optJSONArray("players"))) {
                int shirt = p.optInt(0);
                if (p.optString(2).equals(POSITIONS[pos]) && (shirt <= 11) == field) {
                    int card = 0;
                    for (JSONArray e : events(m)) {
                        card = e.optInt(1) == side && e.optInt(3) == shirt && e.optInt(2) > 1 ? Math.max(card, e.optInt(2)) : card;
                    }
                    Json player = obj("name", p.optString(1), "shirt_number", shirt, "card_type", card);
                    for (JSONArray sub : listOfArrays(m.optJSONArray("subs"))) {
                        if (sub.optInt(0) == side && field && sub.optInt(3) == shirt) {
                            player.with("is_substitution", true);
                        } else if (sub.optInt(0) == side && !field && sub.optInt(2) == shirt) {
                            player.with("substitution", obj("minute", sub.optInt(1), "for", playerName(teamId, sub.optInt(3))));
                        }
                    }
                    players.add(player);
                }
            }
        }
        if (field && side == 2) {
            Collections.reverse(players);
        }
        Json json = obj("team_color", team.optString("color"), "player", new JSONArray(players));
        return field ? json.with("formation", team.optString("formation")).with("short_name", team.optString("short_name")) : json;
    }

    /** Numbers derived from the match id and score, scaled to the minutes played. */
    private JSONObject stats(JSONObject m) {
        Random r = new Random(m.optInt("id"));
        int[] g = goals(m);
        double scale = isLive(m) ? m.optInt("elapsed") / 90.0 : m.optInt("status") >= 110 ? 4 / 3.0 : 1;
        int possession = Math.max(28, Math.min(72, 50 + 4 * (stars(teamId(m, 1)) - stars(teamId(m, 2))) + r.nextInt(11) - 5));
        int[][] values = new int[6][];
        for (int i = 0; i < 2; i++) {
            int onTarget = g[i] + (int) (r.nextInt(5) * scale);
            int[] v = {onTarget + (int) (r.nextInt(8) * scale), onTarget, (int) (r.nextInt(9) * scale),
                    (int) ((8 + r.nextInt(10)) * scale), r.nextInt(5), 0};
            for (int k = 0; k < v.length; k++) {
                values[k] = values[k] == null ? new int[2] : values[k];
                values[k][i] = v[k];
            }
        }
        for (JSONArray e : events(m)) {
            values[5][e.optInt(1) - 1] += e.optInt(2) == 2 ? 1 : 0;
        }
        String[] names = {"Shots", "Shots on target", "Corners", "Fouls", "Offsides", "Yellow cards"};
        JSONArray list = new JSONArray().put(stat("Possession", possession, 100 - possession, "%"));
        for (int k = 0; k < names.length; k++) {
            list.put(stat(names[k], values[k][0], values[k][1], ""));
        }
        return obj("team1_color", teams.get(teamId(m, 1)).optString("color"), "team2_color", teams.get(teamId(m, 2)).optString("color"),
                "statistics", list);
    }

    private static JSONObject stat(String name, int a, int b, String unit) {
        double share = a + b == 0 ? 50 : a * 100.0 / (a + b);
        return obj("name", name, "team1_value", a + unit, "team2_value", b + unit, "team1_percentage", share,
                "team2_percentage", 100 - share);
    }

    // ---- news and the other lists ----

    private JSONObject article(JSONObject a, boolean withRelated) {
        Json json = obj();
        for (String key : keys(a)) {
            if (!key.equals("age_minutes")) {
                json.with(key, a.opt(key));
            }
        }
        json.with("timestamp", minute - a.optInt("age_minutes") * 60L);
        if (withRelated) {
            JSONArray related = new JSONArray();
            for (JSONObject other : sortedArticles(-1)) {
                if (other != a && related.length() < 3 && sharesFilter(a, other)) {
                    related.put(article(other, false));
                }
            }
            json.with("related_news", related);
        }
        return json;
    }

    private static boolean sharesFilter(JSONObject a, JSONObject b) {
        for (int i = 0; i < a.optJSONArray("filter").length(); i++) {
            if (hasFilter(b, a.optJSONArray("filter").optInt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasFilter(JSONObject a, int category) {
        JSONArray filter = a.optJSONArray("filter");
        for (int i = 0; i < filter.length(); i++) {
            if (filter.optInt(i) == category) {
                return true;
            }
        }
        return false;
    }

    /** Newest first; category -1 = all. */
    private List<JSONObject> sortedArticles(int category) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : list(root.optJSONArray("articles"))) {
            if (category < 0 || hasFilter(a, category)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingInt(a -> a.optInt("age_minutes")));
        return list;
    }

    /** Ten articles a page, pages 0-based; past the end an empty page. */
    private JSONObject news(int page, int category) {
        if (page < 0) {
            throw new HttpError(400);
        }
        List<JSONObject> all = sortedArticles(category);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = page * 10; i < Math.min(all.size(), page * 10 + 10); i++) {
            rows.add(obj("type", "news", "news", article(all.get(i), false)));
        }
        return envelope(rows).with("news_filter", root.optJSONArray("news_filter"));
    }

    private JSONObject article(int newsId) {
        JSONObject a = find(root.optJSONArray("articles"), "news_id", newsId);
        if (a == null) {
            throw new HttpError(404);
        }
        return envelope(list(obj("type", "news", "news", article(a, true)))).with("news_filter", root.optJSONArray("news_filter"));
    }

    private JSONObject teams() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject group : list(root.optJSONArray("groups"))) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < group.optJSONArray("teams").length(); i++) {
                JSONObject team = teams.get(group.optJSONArray("teams").optInt(i));
                list.put(obj("team_name", team.optString("name"), "team_id", team.optInt("id"),
                        "current_status", teamStatus(team.optInt("id")), "number_stars", team.optInt("stars")));
            }
            rows.add(obj("type", "teams", "continent", group.optString("title"), "teams", list));
        }
        return envelope(rows);
    }

    private JSONObject team(int teamId) {
        JSONObject team = teams.get(teamId);
        if (team == null) {
            throw new HttpError(404);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int pos = 0; pos < POSITIONS.length; pos++) {
            JSONArray players = new JSONArray();
            for (JSONArray p : listOfArrays(team.optJSONArray("players"))) {
                if (p.optString(2).equals(POSITIONS[pos])) {
                    players.put(obj("player_name", p.optString(1), "shirt_number", p.optInt(0), "player_team", team.optString("name"),
                            "player_status", 0, "player_icon_url", "{images}/teams/" + teamId + "/64"));
                }
            }
            rows.add(obj("type", "players", "player_type", POSITION_TITLES[pos], "players", players));
        }
        return envelope(rows).with("team_name", team.optString("name"));
    }

    /** One settings row per competition of the push group; push_bit = the team's index. */
    private JSONObject pushgroupSettings(int pushgroupId) {
        JSONObject pushgroup = find(root.optJSONArray("pushgroups"), "id", pushgroupId);
        if (pushgroup == null) {
            throw new HttpError(404);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < pushgroup.optJSONArray("competitions").length(); i++) {
            int cid = pushgroup.optJSONArray("competitions").optInt(i);
            JSONArray settings = new JSONArray();
            int bit = 0;
            for (JSONObject team : cid == competitionId ? teams.values() : new ArrayList<JSONObject>()) {
                settings.put(obj("team_id", team.optInt("id"), "team_name", team.optString("name"), "push_bit", bit++));
            }
            rows.add(obj("type", "settings", "competition_name", competitionName(cid), "pushgroup_nr", pushgroupId, "settings", settings));
        }
        return envelope(rows);
    }

    JSONObject coupon(String code, long now) {
        for (JSONObject c : list(root.optJSONArray("coupons"))) {
            if (c.optString("code").equalsIgnoreCase(code)) {
                return obj("valid", true, "ad_free_until", now + c.optInt("days") * 86400L, "title", c.optString("title"),
                        "text", c.optString("text"));
            }
        }
        return obj("valid", false, "ad_free_until", 0, "title", "Invalid code", "text", "This code is not valid.");
    }

    // ---- helpers ----

    private String competitionName(int cid) {
        return find(root.optJSONArray("competitions"), "id", cid).optString("name");
    }

    private static int num(String s) {
        return Integer.parseInt(s);
    }

    private List<JSONObject> rows(String type, JSONArray payloads) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject payload : list(payloads)) {
            rows.add(obj("type", type, type, payload));
        }
        return rows;
    }

    private static Json envelope(List<JSONObject> rows) {
        return obj("data", new JSONArray(rows));
    }

    private static JSONObject find(JSONArray array, String key, int value) {
        for (JSONObject o : list(array)) {
            if (o.optInt(key) == value) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static List<JSONObject> list(JSONObject... objects) {
        return new ArrayList<>(Arrays.asList(objects));
    }

    private static List<JSONArray> listOfArrays(JSONArray array) {
        List<JSONArray> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONArray(i));
        }
        return list;
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    /** A JSONObject whose with(key, value) puts without checked exceptions and returns it for chaining. */
    static final class Json extends JSONObject {
        Json with(String key, Object value) {
            try {
                put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }

    /** Builds an object from key, value pairs (keys keep their order). */
    private static Json obj(Object... keysAndValues) {
        Json json = new Json();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.with((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }
}
