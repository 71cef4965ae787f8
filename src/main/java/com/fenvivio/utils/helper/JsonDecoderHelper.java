/*
 * Turns API JSON responses into the row objects a list screen shows, and unpacks Base64-encoded,
 * gzip-compressed payloads into JSONObjects. decode reads page-level values into a Bundle. It then
 * walks the "data" array and sends each entry, by its "type" string, to a private parser,
 * collecting the results in order in one List<Object>. That list goes to the handler's
 * onCompletion, while a JSONException thrown anywhere along the way goes to onError instead. The
 * public string parsers rebuild rounds, groups and news filters from JSON array text such as the
 * strings decode puts in the Bundle. The class keeps no state, and every method is static.
 */
package com.fenvivio.utils.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.fenvivio.Interfaces.DecodingCompletionHandler;
import com.fenvivio.data.Article;
import com.fenvivio.data.CompetitionInPushgroup;
import com.fenvivio.data.FAQGroup;
import com.fenvivio.data.FAQItem;
import com.fenvivio.data.Group;
import com.fenvivio.data.LineupField;
import com.fenvivio.data.LineupPlayer;
import com.fenvivio.data.LineupSubstitute;
import com.fenvivio.data.Match;
import com.fenvivio.data.MatchDetail;
import com.fenvivio.data.MatchDetails;
import com.fenvivio.data.MatchGroup;
import com.fenvivio.data.MatchGroupCompetition;
import com.fenvivio.data.MatchGroupHeader;
import com.fenvivio.data.MatchInfo;
import com.fenvivio.data.MatchStats;
import com.fenvivio.data.NativeAd;
import com.fenvivio.data.NewsFilter;
import com.fenvivio.data.Odd;
import com.fenvivio.data.OddButton;
import com.fenvivio.data.OddNew;
import com.fenvivio.data.OddProvider;
import com.fenvivio.data.OddProviders;
import com.fenvivio.data.OddsGroup;
import com.fenvivio.data.PlayerItem;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.data.Recommendation;
import com.fenvivio.data.Round;
import com.fenvivio.data.ScorerGroup;
import com.fenvivio.data.ScorerItem;
import com.fenvivio.data.StadiumInfo;
import com.fenvivio.data.Statistic;
import com.fenvivio.data.TableGroup;
import com.fenvivio.data.TableGroupColors;
import com.fenvivio.data.TableGroupPunishments;
import com.fenvivio.data.TableItem;
import com.fenvivio.data.TableItemColor;
import com.fenvivio.data.TableItemPunishment;
import com.fenvivio.data.TeamInPushgroup;
import com.fenvivio.data.TeamItem;
import com.fenvivio.data.TeamsGroup;
import com.fenvivio.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDecoderHelper {

    /**
     * Manages JSONObject received from API
     *
     * @param response         - JSONObject containing matches/match information/details
     * @param decodingHandler  - handler to send data on onCompletion and handler errors on onError
     * @param isSilentRefresh  - flag passed on to onCompletion together with the decoded rows
     */
    public static void decode(JSONObject response, DecodingCompletionHandler decodingHandler, boolean isSilentRefresh) {
        // A null response returns at once without calling the handler, so the caller gets neither
        // onCompletion nor onError.
        if (response == null)
            return;

        // Only refreshTime is always put in the Bundle, as 0 when refresh_time is absent. The
        // other keys appear only when the response carries the matching field, so readers of the
        // Bundle must handle their absence.
        Bundle bundle = new Bundle();
        List<Object> rowList = new ArrayList<>();
        // title stays empty unless team_name is present. It is later handed to every "players"
        // row, so a response without team_name gives those rows an empty team name.
        String title = "";
        try {
            bundle.putInt("refreshTime", response.optInt("refresh_time", 0));
            if (response.has("team_name")) {
                title = response.optString("team_name");
            }
            if (response.has("current_round")) {
                bundle.putInt("currentRound", response.optInt("current_round"));
            }
            if (response.has("selectable_rounds")) {
                bundle.putInt("selectableRounds", response.optInt("selectable_rounds"));
            }
            if (response.has("rounds")) {
                JSONArray roundsJson = response.optJSONArray("rounds");
            }
            // getJSONArray throws JSONException if rounds_detailed is not an array, which ends the
            // whole decode in onError. The array is stored as text under the key "rounds", in a
            // form getDetailedRoundsFromJsonString can parse back together with currentRound and
            // selectableRounds.
            if (response.has("rounds_detailed")) {
                JSONArray roundsDetailed = response.getJSONArray("rounds_detailed");
                bundle.putString("rounds", roundsDetailed.toString());
            }
            if (response.has("news_filter")) {
                // The filter list is kept as JSON text, in the form getNewsFilterFromJsonString
                // reads; a non-array value throws and aborts the decode.
                bundle.putString("news_filter", response.getJSONArray("news_filter").toString());
            }
            // Rows are appended in the order of the data array, so the list the handler receives
            // mirrors the server's order. An entry whose type matches no case below adds no row
            // and is skipped silently.
            JSONArray jsonArray = response.optJSONArray("data");
            for (int pos = 0; pos < jsonArray.length(); pos++) {
                JSONObject jsonObj = jsonArray.optJSONObject(pos);
                String type = jsonObj.optString("type");
                switch (type) {
                    case "matches":
                        MatchGroup matchGroup = getMatchGroupFromJson(jsonObj);
                        rowList.add(matchGroup);
                        break;
                    case "match":
                        Match match = getMatchFromJson(jsonObj.optJSONObject("match"));
                        rowList.add(match);
                        break;
                    case "details":
                        MatchDetails details = getDetailsFromJson(jsonObj);
                        rowList.add(details);
                        break;
                    case "match_infos":
                        MatchInfo matchInfo = getMatchInfoFromJson(jsonObj.optJSONObject("match_infos"));
                        rowList.add(matchInfo);
                        break;
                    case "wcad":
                        NativeAd nativeAd = getNativeAdFromJson(jsonObj);
                        rowList.add(nativeAd);
                        break;
                    case "promotion":
                        PromotionAd promotionAd = getPromotionFromJSON(jsonObj.optJSONArray("promotion"));
                        rowList.add(promotionAd);
                        break;
                    case "table":
                        TableGroup tableDataItem = getTableFromJson(jsonObj.optJSONArray("table"));
                        rowList.add(tableDataItem);
                        break;
                    case "teams":
                        TeamsGroup teamsGroup = getTeamsFromJson(jsonObj);
                        rowList.add(teamsGroup);
                        break;
                    case "players":
                        TeamsGroup team = getPlayersFromJson(jsonObj, title);
                        rowList.add(team);
                        break;
                    case "settings":
                        CompetitionInPushgroup competitionInSetting = getSettingsFromJson(jsonObj);
                        rowList.add(competitionInSetting);
                        break;
                    case "odds":
                        OddProviders oddProviders = getOddProvidersFromJson(jsonObj.optJSONArray("odds"));
                        rowList.add(oddProviders);
                        break;
                    case "recommendation":
                        Recommendation recommendation = getRecommendationFromJson(jsonObj.optJSONObject("recommendation"));
                        rowList.add(recommendation);
                        break;
                    case "faq":
                        FAQGroup faqGroup = getFAQFromJson(jsonObj);
                        rowList.add(faqGroup);
                        break;
                    // One "competitions" entry yields several rows: a header built from kick_off,
                    // scroll_to and group_status, then one MatchGroupCompetition row per
                    // competition object. For example, an entry with two competitions adds three
                    // rows, header first.
                    case "competitions":
                        // kick_off arrives as a string here and is parsed to a long, whereas match
                        // entries read their own kick_off as a number.
                        long kickoff = Long.valueOf(jsonObj.optString("kick_off"));
                        boolean scrollTo = jsonObj.optBoolean("scroll_to");
                        int groupStatus = jsonObj.optInt("group_status");

                        MatchGroupHeader matchGroupHeader = new MatchGroupHeader(kickoff, scrollTo, groupStatus);
                        rowList.add(matchGroupHeader);

                        JSONArray competitions = jsonObj.optJSONArray("competitions");
                        if (competitions != null) {
                            for (int position = 0; position < competitions.length(); position++) {
                                // getJSONObject, unlike the optJSONObject calls elsewhere, throws
                                // JSONException when an element is not an object, which routes the
                                // decode to onError.
                                MatchGroupCompetition competition = getCompetitionMatchGroupFromJson(competitions.getJSONObject(position));
                                rowList.add(competition);
                            }
                        }
                        break;
                    case "stats":
                        MatchStats stats = getStatsFromJson(jsonObj.optJSONObject("stats"));
                        rowList.add(stats);
                        break;
                    case "lineup":
                        LineupField lineupField = getLineupFieldFromJson(jsonObj.optJSONObject("lineup"));
                        rowList.add(lineupField);
                        break;
                    case "substitute":
                        LineupSubstitute lineupSubstitute = getLineupSubstituteFromJson(jsonObj.optJSONObject("substitute"));
                        rowList.add(lineupSubstitute);
                        break;
                    case "scorers":
                        // A scorers row is added only when it holds at least one item; a missing
                        // or empty scorers array adds no row at all.
                        ScorerGroup group = getScorerFromJson(jsonObj.optJSONArray("scorers"));
                        if (group.getTableItems().size() > 0) {
                            rowList.add(group);
                        }
                        break;
                    case "legend":
                        TableGroupColors legend = getLegendFromJson(jsonObj.optJSONArray("legend"));
                        rowList.add(legend);
                        break;
                    case "punishments":
                        TableGroupPunishments punishments = getPunishmantsFromJson(jsonObj.optJSONArray("punishments"));
                        rowList.add(punishments);
                        break;
                    case "info":
                        // The info row is a bare String, the text of the info object, rather than
                        // a model object, so consumers must check for String rows.
                        String info = jsonObj.optJSONObject("info").optString("text");
                        rowList.add(info);
                        break;
                    case "venues":
                        // The venues row is the List of StadiumInfo itself. Because that parser
                        // uses strict accessors, one venue with a missing field throws and aborts
                        // the whole decode.
                        List<StadiumInfo> stadiums = getStadiumsFromJson(jsonObj.optJSONArray("venues"));
                        rowList.add(stadiums);
                        break;
                    case "news":
                        rowList.add(getArticleFromJson(jsonObj.optJSONObject("news")));
                        break;
                }
            }
            // onCompletion runs once, after every entry has been parsed. A JSONException from any
            // parser skips it and reaches onError instead, so the handler never sees a partial row
            // list.
            decodingHandler.onCompletion(rowList, isSilentRefresh, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            decodingHandler.onError();
        }
    }

    /**
     * Picks one promotion from the array. With exactly one entry, that entry is used whatever its
     * country. With several, the first whose country equals Utils.getCountry() wins, and the loop
     * stops there. If none matches, or the array is empty, every field stays "" and a PromotionAd
     * of empty strings is returned. For example, two entries where only the second matches the
     * device country yield the second entry's fields.
     */
    private static PromotionAd getPromotionFromJSON(JSONArray promotionJsonArray) {
        String size = "";
        String title = "";
        String text = "";
        String ctaURL = "";
        String ctaTitle = "";
        String imageUrl = "";
        String iconUrl = "";
        String packageName = "";
        String style = "";
        String trackingItem = "";
        String trackingContentType = "";

        JSONObject jsonObject = null;
        if (promotionJsonArray.length() == 1) {
            jsonObject = promotionJsonArray.optJSONObject(0);
            size = jsonObject.optString("size");
            title = jsonObject.optString("title");
            text = jsonObject.optString("text");
            ctaURL = jsonObject.optString("cta_url_android");
            ctaTitle = jsonObject.optString("cta_title");
            imageUrl = jsonObject.optString("image_url");
            iconUrl = jsonObject.optString("icon_url");
            packageName = jsonObject.optString("package_name_android");
            style = jsonObject.optString("style");
            trackingItem = jsonObject.optString("tracking_item");
            trackingContentType = jsonObject.optString("tracking_content_type");
        } else {
            for (int i = 0; i < promotionJsonArray.length(); i++) {
                jsonObject = promotionJsonArray.optJSONObject(i);
                String country = jsonObject.optString("country");
                if (country.equals(Utils.getCountry())) {
                    size = jsonObject.optString("size");
                    title = jsonObject.optString("title");
                    text = jsonObject.optString("text");
                    ctaURL = jsonObject.optString("cta_url_android");
                    ctaTitle = jsonObject.optString("cta_title");
                    imageUrl = jsonObject.optString("image_url");
                    iconUrl = jsonObject.optString("icon_url");
                    packageName = jsonObject.optString("package_name_android");
                    style = jsonObject.optString("style");
                    trackingItem = jsonObject.optString("tracking_item");
                    trackingContentType = jsonObject.optString("tracking_content_type");
                    break;
                }
            }
        }
        return new PromotionAd(size, title, text, ctaURL, ctaTitle, imageUrl, iconUrl, packageName, style, trackingItem, trackingContentType);
    }

    /**
     * Unlike most parsers here, this one uses the strict get accessors, so a missing or wrongly
     * typed venue field throws JSONException instead of falling back to a default. A null array
     * gives an empty list.
     */
    private static List<StadiumInfo> getStadiumsFromJson(JSONArray stadiumJsonArray) throws JSONException {
        List<StadiumInfo> stadiumList = new ArrayList<>();
        if (stadiumJsonArray == null) {
            return stadiumList;
        }
        for (int position = 0; position < stadiumJsonArray.length(); position++) {
            StadiumInfo stadiumInfo = new StadiumInfo();
            JSONObject jsonStadium = stadiumJsonArray.getJSONObject(position);
            int id = jsonStadium.getInt("venue_id");
            String name = jsonStadium.getString("venue_name");
            String city = jsonStadium.getString("venue_city");
            String capacity = jsonStadium.getString("capacity");
            int openedYear = jsonStadium.getInt("opening_year");
            int timeDiff = jsonStadium.getInt("time_diff");
            String cityPopulation = jsonStadium.getString("population");
            String imageUrl = jsonStadium.getString("venue_image");
            stadiumInfo.setId(id);
            stadiumInfo.setName(name);
            stadiumInfo.setCity(city);
            stadiumInfo.setCapacity(capacity);
            stadiumInfo.setYearOpened(openedYear);
            stadiumInfo.setTimeDiff(timeDiff);
            stadiumInfo.setCityPopulation(cityPopulation);
            stadiumInfo.setImageURL(imageUrl);
            stadiumList.add(stadiumInfo);
        }
        // Logs the parsed list through its toString under the "STADIUM INFO" tag before returning
        // it.
        Log.d("STADIUM INFO", stadiumList.toString());
        return stadiumList;
    }

    /**
     * The two team colors are read once from the stats object and copied into every Statistic. A
     * missing color defaults to "#000000", and a missing percentage comes back from optDouble as
     * NaN.
     */
    private static MatchStats getStatsFromJson(JSONObject statsJSON) throws JSONException {
        List<Statistic> statisticList = new ArrayList<>();
        JSONArray statsJSONArray = statsJSON.optJSONArray("statistics");

        String team1Color = statsJSON.optString("team1_color", "#000000");
        String team2Color = statsJSON.optString("team2_color", "#000000");

        Statistic statistic;
        for (int i = 0; i < statsJSONArray.length(); i++) {

            JSONObject statsItem = statsJSONArray.optJSONObject(i);
            String name = statsItem.optString("name");
            String team1Value = statsItem.optString("team1_value");
            String team2Value = statsItem.optString("team2_value");
            // Percentages are narrowed from double to float for the Statistic constructor; a NaN
            // stays NaN after the cast.
            float team1Percentage = (float) statsItem.optDouble("team1_percentage");
            float team2Percentage = (float) statsItem.optDouble("team2_percentage");
            statistic = new Statistic(name, team1Color, team2Color, team1Value, team2Value, team1Percentage, team2Percentage);
            statisticList.add(statistic);
        }
        return new MatchStats(statisticList);
    }

    /**
     * Builds the pitch view for both teams: the referee from the top level, then each team's color
     * (default "#000000"), formation and short name (default ""), then its players in array order.
     * isSubstitution is copied straight from the is_substitution flag, which differs from
     * getLineupSubstituteFromJson.
     */
    private static LineupField getLineupFieldFromJson(JSONObject lineupJson) throws JSONException {
        List<LineupPlayer> team1Players = new ArrayList<>();
        List<LineupPlayer> team2Players = new ArrayList<>();

        String referee = lineupJson.optString("referee");
        JSONObject lineupTeam1Json = lineupJson.optJSONObject("team1");
        JSONObject lineupTeam2Json = lineupJson.optJSONObject("team2");

        String team1Color = lineupTeam1Json.optString("team_color", "#000000");
        String team2Color = lineupTeam2Json.optString("team_color", "#000000");
        String team1Formation = lineupTeam1Json.optString("formation");
        String team2Formation = lineupTeam2Json.optString("formation");
        String team1ShortName = lineupTeam1Json.optString("short_name", "");
        String team2ShortName = lineupTeam2Json.optString("short_name", "");

        JSONArray team1Array = lineupTeam1Json.optJSONArray("player");
        JSONArray team2Array = lineupTeam2Json.optJSONArray("player");

        LineupPlayer player;
        // The loops for the two teams are identical except for their source array and target list,
        // so a change to how a player is read must be made in both.
        for (int pos = 0; pos < team1Array.length(); pos++) {
            JSONObject jsonPlayer = team1Array.optJSONObject(pos);
            String name = jsonPlayer.optString("name");
            int shirtNumber = jsonPlayer.optInt("shirt_number");
            int cardType = jsonPlayer.optInt("card_type");
            boolean isSubstitution = jsonPlayer.optBoolean("is_substitution");
            player = new LineupPlayer(shirtNumber, name, cardType, isSubstitution);
            team1Players.add(player);
        }
        for (int pos = 0; pos < team2Array.length(); pos++) {
            JSONObject jsonPlayer = team2Array.optJSONObject(pos);
            String name = jsonPlayer.optString("name");
            int shirtNumber = jsonPlayer.optInt("shirt_number");
            int cardType = jsonPlayer.optInt("card_type");
            boolean isSubstitution = jsonPlayer.optBoolean("is_substitution");
            player = new LineupPlayer(shirtNumber, name, cardType, isSubstitution);
            team2Players.add(player);
        }

        return new LineupField(team1Color, team2Color, team1Players, team2Players, team1Formation, team2Formation, team1ShortName, team2ShortName, referee);
    }

    /**
     * Builds the bench list for both teams. Here a player counts as a substitution only when a
     * "substitution" object is present. Without one, the minute stays -1 and substitutedFor stays
     * null. With one, for example {"minute": 67}, the minute is 67, isSubstitution is true and
     * substitutedFor is whatever "for" holds, or "" when it is absent.
     */
    private static LineupSubstitute getLineupSubstituteFromJson(JSONObject lineupJson) throws JSONException {
        List<LineupPlayer> team1Players = new ArrayList<>();
        List<LineupPlayer> team2Players = new ArrayList<>();

        JSONObject lineupTeam1Json = lineupJson.optJSONObject("team1");
        JSONObject lineupTeam2Json = lineupJson.optJSONObject("team2");

        String team1Color = lineupTeam1Json.optString("team_color", "#000000");
        String team2Color = lineupTeam2Json.optString("team_color", "#000000");

        JSONArray team1Array = lineupTeam1Json.optJSONArray("player");
        JSONArray team2Array = lineupTeam2Json.optJSONArray("player");

        LineupPlayer player;
        for (int pos = 0; pos < team1Array.length(); pos++) {
            JSONObject jsonPlayer = team1Array.optJSONObject(pos);
            String name = jsonPlayer.optString("name");
            int shirtNumber = jsonPlayer.optInt("shirt_number");
            int cardType = jsonPlayer.optInt("card_type");
            JSONObject substitutionJson = jsonPlayer.optJSONObject("substitution");
            String substitutedFor = null;
            // -1 marks "no substitution minute" and is kept only when the substitution object is
            // missing; a present object without a minute gives 0 through optInt.
            int substitutionMinute = -1;
            boolean isSubstitution = false;
            if (substitutionJson != null) {
                substitutionMinute = substitutionJson.optInt("minute");
                substitutedFor = substitutionJson.optString("for");
                isSubstitution = true;
            }
            player = new LineupPlayer(shirtNumber, name, cardType, isSubstitution, substitutedFor, substitutionMinute);
            team1Players.add(player);
        }
        for (int pos = 0; pos < team2Array.length(); pos++) {
            JSONObject jsonPlayer = team2Array.optJSONObject(pos);
            String name = jsonPlayer.optString("name");
            int shirtNumber = jsonPlayer.optInt("shirt_number");
            int cardType = jsonPlayer.optInt("card_type");
            JSONObject substitutionJson = jsonPlayer.optJSONObject("substitution");
            String substitutedFor = null;
            int substitutionMinute = -1;
            boolean isSubstitution = false;
            if (substitutionJson != null) {
                substitutionMinute = substitutionJson.optInt("minute");
                substitutedFor = substitutionJson.optString("for");
                isSubstitution = true;
            }
            player = new LineupPlayer(shirtNumber, name, cardType, isSubstitution, substitutedFor, substitutionMinute);
            team2Players.add(player);
        }

        return new LineupSubstitute(team1Color, team2Color, team1Players, team2Players);
    }

    /**
     * Maps one FAQ group title and its question/answer pairs, keeping the order of the data array;
     * missing texts become "".
     */
    private static FAQGroup getFAQFromJson(JSONObject faqGroupJSONObject) {
        String group = faqGroupJSONObject.optString("group");
        JSONArray faqItemJSONArray = faqGroupJSONObject.optJSONArray("data");
        List<FAQItem> faqItemList = new ArrayList<>();
        for (int position = 0; position < faqItemJSONArray.length(); position++) {
            JSONObject jsonFAQItem = faqItemJSONArray.optJSONObject(position);
            String question = jsonFAQItem.optString("question");
            String answer = jsonFAQItem.optString("answer");
            FAQItem faqItem = new FAQItem(question, answer);
            faqItemList.add(faqItem);
        }
        return new FAQGroup(group, faqItemList);
    }

    /**
     * Only the layout is read from the nested wcad object, defaulting to "banner" when the key is
     * absent.
     */
    private static NativeAd getNativeAdFromJson(JSONObject nativeAdJSONObject) {
        JSONObject wcadJsonObject = nativeAdJSONObject.optJSONObject("wcad");
        String layout = wcadJsonObject.optString("layout", "banner");
        return new NativeAd(layout);
    }

    /**
     * time is parsed from a string to a long. Every match in the group then gets the group's time
     * as its kickoff and round_text as its round name, replacing the kick_off that
     * getMatchFromJson read. For example, a group with time 1700000000 sets that kickoff on all
     * its matches, whatever their own kick_off says.
     */
    private static MatchGroup getMatchGroupFromJson(JSONObject jsonObj) throws JSONException {
        long time = Long.valueOf(jsonObj.optString("time"));
        String roundText = jsonObj.optString("round_text");
        String groupText = jsonObj.optString("group_text");
        List<Match> matches = new ArrayList<>();
        JSONArray jsonMatches = jsonObj.optJSONArray("matches");
        for (int i = 0; i < jsonMatches.length(); i++) {
            Match match = getMatchFromJson(jsonMatches.optJSONObject(i));
            match.setKickoff(time);
            match.setRoundName(roundText);
            matches.add(match);
        }
        return new MatchGroup(time, roundText, matches, groupText);
    }

    /**
     * Every field uses an opt accessor, so a missing int is 0, a boolean false and a string "". A
     * missing match entry is not caught here.
     */
    private static Match getMatchFromJson(JSONObject jsonObject) throws JSONException {
        int matchId = jsonObject.optInt("match_id");
        int team1Id = jsonObject.optInt("team1_id");
        int team2Id = jsonObject.optInt("team2_id");
        String team1Name = jsonObject.optString("team1_name");
        String team2Name = jsonObject.optString("team2_name");
        // The playerInfo value is the match status, and 0 when absent.
        int status = jsonObject.optInt("playerInfo");
        int team1Score = jsonObject.optInt("team1_goals");
        int team2Score = jsonObject.optInt("team2_goals");
        long periodTime = jsonObject.optLong("period_time");
        boolean showMinute = jsonObject.optBoolean("show_minute");
        long kickoff = jsonObject.optLong("kick_off");
        String round = jsonObject.optString("round");
        int winner = jsonObject.optInt("winner");
        boolean hasStats = jsonObject.optBoolean("has_stats");
        boolean hasLineup = jsonObject.optBoolean("has_lineup");
        return new Match(matchId, kickoff, team1Id, team2Id, team1Name, team2Name, status, team1Score, team2Score, round, periodTime, showMinute, winner, hasStats, hasLineup);
    }

    /**
     * Maps each match event to a MatchDetail with a score line formatted for the device locale;
     * the last constructor argument is always true in this parser.
     */
    private static MatchDetails getDetailsFromJson(JSONObject jsonObj) throws JSONException {
        List<MatchDetail> items = new ArrayList<>();
        MatchDetail matchDetail;
        JSONArray jsonArray = jsonObj.optJSONArray("details");
        for (int pos = 0; pos < jsonArray.length(); pos++) {
            JSONObject jsonItem = jsonArray.optJSONObject(pos);
            int minute = jsonItem.optInt("minute");
            int teamId = jsonItem.optInt("team_id");
            String teamName = jsonItem.optString("team_name");
            String eventText = jsonItem.optString("event_text");
            int eventType = jsonItem.optInt("type");
            String result = "";
            // Formats the goal counts with the default locale's NumberFormat, so the digits follow
            // that locale's numbering system. The formatter is created anew for each event.
            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
            // getLayoutDirectionFromLocale returns either LTR or RTL, so one case always fills
            // result. In an RTL locale the two counts are written in swapped order. For example,
            // team1_goals 2 and team2_goals 1 give "2 : 1" under LTR and "1 : 2" under RTL.
            switch (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())) {
                case View.LAYOUT_DIRECTION_LTR:
                    result = format.format(jsonItem.optInt("team1_goals")) + " : " + format.format(jsonItem.optInt("team2_goals"));
                    break;
                case View.LAYOUT_DIRECTION_RTL:
                    result = format.format(jsonItem.optInt("team2_goals")) + " : " + format.format(jsonItem.optInt("team1_goals"));
                    break;
            }
            matchDetail = new MatchDetail(minute, teamId, eventText, eventType, result, teamName, true);
            items.add(matchDetail);
        }
        return new MatchDetails(items);
    }

    /**
     * local_time is read as an int timestamp. referee_country and venue_city default to "", and a
     * missing venue_id gives 0.
     */
    private static MatchInfo getMatchInfoFromJson(JSONObject matchInfoJSON) throws JSONException {
        int timestamp = matchInfoJSON.optInt("local_time");
        String referee = matchInfoJSON.optString("referee");
        String venue = matchInfoJSON.optString("venue_name");
        int venueId = matchInfoJSON.optInt("venue_id");
        String refereeCountry = matchInfoJSON.optString("referee_country", "");
        String venueCity = matchInfoJSON.optString("venue_city", "");
        return new MatchInfo(referee, refereeCountry, timestamp, venue, venueCity, venueId);
    }

    /**
     * A straight field mapping; a missing sponsored flag reads as false and missing texts or URLs
     * as "".
     */
    private static Recommendation getRecommendationFromJson(JSONObject recommendationJSON) throws JSONException {
        String title = recommendationJSON.optString("title");
        String info = recommendationJSON.optString("info");
        String targetUrl = recommendationJSON.optString("target_url");
        String imageUrl = recommendationJSON.optString("image_url");
        String iconUrl = recommendationJSON.optString("icon_url");
        String action = recommendationJSON.optString("action");
        boolean sponsored = recommendationJSON.optBoolean("sponsored");
        return new Recommendation(title, info, targetUrl, imageUrl, iconUrl, action, sponsored);
    }

    /**
     * Maps one news article. The focus point defaults to 0.5 on x and 0 on y when absent. filter
     * stays null unless a filter array is present, in which case it holds that array's ints in
     * order.
     */
    private static Article getArticleFromJson(JSONObject jsonItem) throws JSONException {
        int newsId = jsonItem.optInt("news_id");
        int timestamp = jsonItem.optInt("timestamp");
        String title = jsonItem.optString("title");
        String provider = jsonItem.optString("provider");
        String providerInfo = jsonItem.optString("provider_info");
        String providerIcon = jsonItem.optString("provider_icon");
        String image = jsonItem.optString("image");
        String sourceIcon = jsonItem.optString("source_icon");
        String text = jsonItem.optString("text");
        String source = jsonItem.optString("source");
        String showDetailAd = jsonItem.optString("show_detail_ad");
        int newsSize = jsonItem.optInt("news_size");
        int newsPrio = jsonItem.optInt("news_prio");
        String newsCategory = jsonItem.optString("news_category");
        String ctaLink = jsonItem.optString("cta_link");
        String ctaTitle = jsonItem.optString("cta_title");
        float focusPointX = (float) jsonItem.optDouble("focus_point_x", 0.5);
        float focusPointY = (float) jsonItem.optDouble("focus_point_y", 0);
        int[] filter = null;
        JSONArray filterJSONArray = jsonItem.optJSONArray("filter");
        if (filterJSONArray != null) {
            filter = new int[filterJSONArray.length()];
            for (int position = 0; position < filterJSONArray.length(); position++) {
                // getInt throws JSONException for an element that cannot be read as an int,
                // aborting the decode.
                filter[position] = filterJSONArray.getInt(position);
            }
        }
        boolean openInBrowser = jsonItem.optBoolean("open_in_browser");
        Article article = new Article(newsId, timestamp, title, provider, providerInfo, providerIcon, image, sourceIcon, text, source, showDetailAd, newsSize, newsPrio, newsCategory, ctaLink, ctaTitle, focusPointX, focusPointY, filter, openInBrowser);
        // Each related item is parsed by this same method, so related articles may carry their own
        // related_news, nested as deep as the JSON goes. Without the key, setRelatedNews is never
        // called.
        if (jsonItem.has("related_news")) {
            ArrayList<Article> relatedNews = new ArrayList<>();
            JSONArray relatedNewsJsonArray = jsonItem.optJSONArray("related_news");
            for (int position = 0; position < relatedNewsJsonArray.length(); position++) {
                JSONObject relatedNewsJSONObject = relatedNewsJsonArray.optJSONObject(position);
                Article relatedArticle = getArticleFromJson(relatedNewsJSONObject);
                relatedNews.add(relatedArticle);
            }
            article.setRelatedNews(relatedNews);
        }
        return article;
    }

    /**
     * A null array gives an empty TableGroup. Otherwise there is one TableItem per row in array
     * order, with "games" read as matches and "dif" as the goal difference.
     */
    private static TableGroup getTableFromJson(JSONArray jsonArray) throws JSONException {
        TableItem tableItem;
        List<Object> items = new ArrayList<>();

        if (jsonArray == null)
            return new TableGroup(items);

        for (int pos = 0; pos < jsonArray.length(); pos++) {
            JSONObject jsonItem = jsonArray.optJSONObject(pos);
            String teamName = jsonItem.optString("team_name");
            int teamId = jsonItem.optInt("team_id");
            int matches = jsonItem.optInt("games");
            int difference = jsonItem.optInt("dif");
            int points = jsonItem.optInt("points");
            String markerColor = jsonItem.optString("marker_color");
            tableItem = new TableItem(teamId, teamName, matches, difference, points, markerColor);
            items.add(tableItem);
        }
        return new TableGroup(items);
    }

    /**
     * player_type becomes the group label and teamName is the title decode read from team_name, so
     * it is "" when the response had none.
     */
    private static TeamsGroup getPlayersFromJson(JSONObject jsonObject, String teamName) throws JSONException {

        String playerType = jsonObject.optString("player_type");
        JSONArray playersArray = jsonObject.optJSONArray("players");
        List<Object> data = new ArrayList<>();
        PlayerItem playerItem;
        for (int pos = 0; pos < playersArray.length(); pos++) {
            JSONObject jsonItem = playersArray.optJSONObject(pos);
            String playerName = jsonItem.optString("player_name");
            int shirtNumber = jsonItem.optInt("shirt_number");
            String playerTeam = jsonItem.optString("player_team");
            int playerStatus = jsonItem.optInt("player_status");
            String playerIconUrl = jsonItem.optString("player_icon_url");
            playerItem = new PlayerItem(shirtNumber, playerName, playerTeam, playerStatus, playerIconUrl);
            data.add(playerItem);
        }
        return new TeamsGroup(data, playerType, teamName);
    }

    /**
     * continent becomes the group label, and the team-name slot that "players" rows fill from
     * team_name is always "" here.
     */
    private static TeamsGroup getTeamsFromJson(JSONObject jsonObject) throws JSONException {

        String continent = jsonObject.optString("continent");
        JSONArray teamsArray = jsonObject.optJSONArray("teams");

        List<Object> data = new ArrayList<>();
        TeamItem teamItem;
        for (int pos = 0; pos < teamsArray.length(); pos++) {
            JSONObject jsonItem = teamsArray.optJSONObject(pos);
            String teamName = jsonItem.optString("team_name");
            int teamId = jsonItem.optInt("team_id");
            String currentStatus = jsonItem.optString("current_status");
            int numberStars = jsonItem.optInt("number_stars");
            teamItem = new TeamItem(teamId, teamName, currentStatus, numberStars);
            data.add(teamItem);
        }

        return new TeamsGroup(data, continent, "");
    }

    /**
     * A null array gives an empty group, which decode then leaves out. Each item's position comes
     * from the JSON "position" field, not from its index in the array.
     */
    private static ScorerGroup getScorerFromJson(JSONArray jsonArray) throws JSONException {
        ScorerItem scorerItem;
        List<ScorerItem> items = new ArrayList<>();
        if (jsonArray == null) {
            return new ScorerGroup(items);
        }
        for (int pos = 0; pos < jsonArray.length(); pos++) {
            JSONObject jsonItem = jsonArray.optJSONObject(pos);
            String playerName = jsonItem.optString("player_name");
            int teamId = jsonItem.optInt("team_id");
            int goals = jsonItem.optInt("goals");
            int position = jsonItem.optInt("position");
            // An item without is_active_player counts as not active.
            boolean isActivePlayer = jsonItem.optBoolean("is_active_player", false);
            scorerItem = new ScorerItem(position, teamId, playerName, goals, isActivePlayer);
            items.add(scorerItem);
        }
        return new ScorerGroup(items);
    }

    /**
     * Builds the legend as description/color pairs in array order; a null array gives an empty
     * legend.
     */
    private static TableGroupColors getLegendFromJson(JSONArray jsonArray) throws JSONException {
        List<Object> items = new ArrayList<>();
        TableItemColor colorItem;
        if (jsonArray == null) {
            return new TableGroupColors(items);
        }
        for (int pos = 0; pos < jsonArray.length(); pos++) {
            JSONObject jsonItem = jsonArray.optJSONObject(pos);
            String desc = jsonItem.optString("description");
            String color = jsonItem.optString("color");
            colorItem = new TableItemColor(desc, color);
            items.add(colorItem);
        }
        return new TableGroupColors(items);
    }

    /**
     * Each punishment pairs a team id and name with a points value; a null array gives an empty
     * group.
     */
    private static TableGroupPunishments getPunishmantsFromJson(JSONArray jsonArray) throws JSONException {
        List<Object> items = new ArrayList<>();
        TableItemPunishment punishmentItem;
        if (jsonArray == null) {
            return new TableGroupPunishments(items);
        }
        for (int pos = 0; pos < jsonArray.length(); pos++) {
            JSONObject jsonItem = jsonArray.optJSONObject(pos);
            int teamId = jsonItem.optInt("team_id");
            String teamName = jsonItem.optString("team_name");
            int points = jsonItem.optInt("points");
            punishmentItem = new TableItemPunishment(teamId, teamName, points);
            items.add(punishmentItem);
        }
        return new TableGroupPunishments(items);
    }

    /**
     * Builds one competition with a TeamInPushgroup per team. Each team carries its own push_bit,
     * together with the competition-wide pushgroup number.
     */
    private static CompetitionInPushgroup getSettingsFromJson(JSONObject jsonObject) throws JSONException {
        JSONArray teamsArray = jsonObject.optJSONArray("settings");
        String competitionName = jsonObject.optString("competition_name");
        // Every team in this competition gets the same pushgroup_nr.
        int pushgroupNr = jsonObject.optInt("pushgroup_nr");
        List<TeamInPushgroup> items = new ArrayList<>();
        TeamInPushgroup teamItem;
        for (int pos = 0; pos < teamsArray.length(); pos++) {
            JSONObject jsonItem = teamsArray.optJSONObject(pos);
            int teamId = jsonItem.optInt("team_id");
            String teamName = jsonItem.optString("team_name");
            int pushBit = jsonItem.optInt("push_bit");
            teamItem = new TeamInPushgroup(pushBit, teamName, teamId, pushgroupNr);
            items.add(teamItem);
        }
        return new CompetitionInPushgroup(competitionName, items);
    }

    /**
     * Unlike getMatchGroupFromJson, this keeps each match's own kick_off and round, because
     * nothing overrides them after parsing.
     */
    private static MatchGroupCompetition getCompetitionMatchGroupFromJson(JSONObject jsonObj) throws JSONException {
        int competitionId = jsonObj.optInt("competition_id");
        String competition = jsonObj.optString("competition");
        String roundTitle = jsonObj.optString("round_title");
        List<Match> matches = new ArrayList<>();
        JSONArray jsonMatches = jsonObj.optJSONArray("matches");
        for (int i = 0; i < jsonMatches.length(); i++) {
            Match match = getMatchFromJson(jsonMatches.optJSONObject(i));
            matches.add(match);
        }
        String groupTitle = jsonObj.optString("group_title");
        int groupNumber = jsonObj.optInt("group_number");
        int roundNumber = jsonObj.optInt("round_number");
        return new MatchGroupCompetition(competitionId, competition, roundTitle, matches, groupNumber, groupTitle, roundNumber);
    }

    /**
     * Walks three levels: providers, each provider's odds, and each odd's buttons, in array order.
     * share defaults to 100 and market to "undefined". A null top-level array gives an empty
     * OddProviders.
     */
    private static OddProviders getOddProvidersFromJson(JSONArray jsonArray) {
        List<OddProvider> items = new ArrayList<>();
        if (jsonArray == null) {
            return new OddProviders(items);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonOdd = jsonArray.optJSONObject(i);
            String providerName = jsonOdd.optString("provider_name");
            String iconUrl = jsonOdd.optString("icon_url");
            String buttonColor = jsonOdd.optString("button_color");
            String fontColor = jsonOdd.optString("font_color");
            String buttonLogoColor = jsonOdd.optString("button_logo_color");
            String countryCode = jsonOdd.optString("country_code");
            int share = jsonOdd.optInt("share", 100);
            String trackingUrlInternal = jsonOdd.optString("tracking_url_internal");
            String trackingUrlExternal = jsonOdd.optString("tracking_url_external");

            List<OddNew> offers = new ArrayList<>();
            JSONArray oddsJsonArray = jsonOdd.optJSONArray("odds");
            for (int position = 0; position < oddsJsonArray.length(); position++) {
                JSONObject oddJsonObject = oddsJsonArray.optJSONObject(position);
                String defaultUrl = oddJsonObject.optString("default_url");
                String defaultTitle = oddJsonObject.optString("default_title");
                String market = oddJsonObject.optString("market", "undefined");

                JSONArray buttonsJsonArray = oddJsonObject.optJSONArray("buttons");
                List<OddButton> oddButtons = new ArrayList<>();
                for (int buttonsPosition = 0; buttonsPosition < buttonsJsonArray.length(); buttonsPosition++) {
                    JSONObject buttonsJsonObject = buttonsJsonArray.optJSONObject(buttonsPosition);
                    String title = buttonsJsonObject.optString("title");
                    String value = buttonsJsonObject.optString("value");
                    String url = buttonsJsonObject.optString("url");
                    OddButton oddButton = new OddButton(title, value, url);
                    oddButtons.add(oddButton);
                }

                OddNew odd = new OddNew(defaultUrl, defaultTitle, oddButtons, market);
                offers.add(odd);
            }

            OddProvider odd = new OddProvider(providerName, iconUrl, buttonColor, fontColor, buttonLogoColor, countryCode, share, trackingUrlInternal, trackingUrlExternal, offers);
            items.add(odd);
        }
        return new OddProviders(items);
    }

    /**
     * Reads the flat odds format, in which each provider entry holds home, draw and away prices
     * with their URLs instead of nested offers. A missing price comes back from optDouble as NaN.
     */
    @Deprecated
    private static OddsGroup getOddsFromJson(JSONArray jsonArray) {
        List<Odd> items = new ArrayList<>();
        if (jsonArray == null) {
            return new OddsGroup(items);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonOdd = jsonArray.optJSONObject(i);
            String providerName = jsonOdd.optString("provider_name");
            String iconUrl = jsonOdd.optString("icon_url");
            String buttonColor = jsonOdd.optString("button_color");
            String fontColor = jsonOdd.optString("font_color");
            String buttonLogoColor = jsonOdd.optString("button_logo_color");
            String countryCode = jsonOdd.optString("country_code");
            int share = jsonOdd.optInt("share", 100);
            String trackingUrlInternal = jsonOdd.optString("tracking_url_internal");
            String trackingUrlExternal = jsonOdd.optString("tracking_url_external");
            double home = jsonOdd.optDouble("home");
            String homeUrl = jsonOdd.optString("home_url");
            double draw = jsonOdd.optDouble("draw");
            String drawUrl = jsonOdd.optString("draw_url");
            double away = jsonOdd.optDouble("away");
            String awayUrl = jsonOdd.optString("away_url");
            String defaultUrl = jsonOdd.optString("default_url");
            Odd odd = new Odd(providerName, iconUrl, buttonColor, fontColor, buttonLogoColor, countryCode, share, trackingUrlInternal, trackingUrlExternal, home, homeUrl, draw, drawUrl, away, awayUrl, defaultUrl);
            items.add(odd);
        }
        return new OddsGroup(items);
    }

    /**
     * The loop counter is advanced inside the body, after the round object is read, so each check
     * below sees the 1-based round number.
     */
    public static List<Round> getDetailedRoundsFromJsonString(String rounds, int currentRound, int selectableRounds) throws JSONException {
        JSONArray roundsJson = new JSONArray(rounds);
        List<Round> roundList = new ArrayList<>();
        for (int i = 0; i < roundsJson.length(); ) {
            JSONObject roundJson = roundsJson.getJSONObject(i);
            // round numbers are 1-based
            i++;
            boolean isSelectable = i <= selectableRounds;
            boolean isCurrentRound = i == currentRound;
            // Only rounds numbered above 3 become Round objects. For example, six entries with
            // selectableRounds 4 and currentRound 5 return rounds 4, 5 and 6. Round 4 is
            // selectable, round 5 is current but not selectable, and round 6 is neither.
            // schedule_start and schedule_end default to 0 when absent.
            if (i > 3) {
                Round round = new Round(i, roundJson.getString("round_title"), isSelectable, isCurrentRound, roundJson.optLong("schedule_start"), roundJson.optLong("schedule_end"));
                roundList.add(round);
            }
        }
        return roundList;
    }

    /**
     * Returns every group, unlike the round parser, which skips the first three; round_title and
     * round_team_ids are required and throw when missing.
     */
    public static List<Group> getDetailedGroupsFromJsonString(String groups, int currentGroup) throws JSONException {
        JSONArray groupsJson = new JSONArray(groups);
        List<Group> groupList = new ArrayList<>();
        for (int i = 0; i < groupsJson.length(); ) {
            JSONObject groupJson = groupsJson.getJSONObject(i);
            // group numbers are 1-based
            i++;
            boolean isCurrentGroup = i == currentGroup;
            // -1 marks an unknown team and stays in all four slots unless the group lists exactly
            // four ids.
            int team1Id = -1;
            int team2Id = -1;
            int team3Id = -1;
            int team4Id = -1;
            JSONArray teamIds = groupJson.getJSONArray("round_team_ids");
            // Only an array of exactly four ids fills the slots, in array order; three or five ids
            // leave all four at -1.
            if (teamIds.length() == 4) {
                team1Id = teamIds.getInt(0);
                team2Id = teamIds.getInt(1);
                team3Id = teamIds.getInt(2);
                team4Id = teamIds.getInt(3);
            }
            Group group = new Group(i, groupJson.getString("round_title"), team1Id, team2Id, team3Id, team4Id, isCurrentGroup);
            groupList.add(group);
        }
        return groupList;
    }

    /**
     * Rebuilds NewsFilter objects from a JSON array string; a missing id reads as 0 and a missing
     * filter_name as "".
     */
    public static List<NewsFilter> getNewsFilterFromJsonString(String newsFilters) throws JSONException {
        JSONArray newsFilterJson = new JSONArray(newsFilters);
        List<NewsFilter> newsFilterList = new ArrayList<>();
        for (int i = 0; i < newsFilterJson.length(); i++) {
            JSONObject filterJson = newsFilterJson.getJSONObject(i);
            NewsFilter filter = new NewsFilter(filterJson.optInt("id"), filterJson.optString("filter_name"));
            newsFilterList.add(filter);
        }
        return newsFilterList;
    }

    /**
     * Decodes with Base64.DEFAULT, then gunzips the bytes. An empty decompressed result returns
     * null instead of a JSONObject. Base64.decode throws IllegalArgumentException for malformed
     * input.
     */
    public static JSONObject base64ToJsonObject(String base64EncodedString) throws IOException, JSONException {
        byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
        String result = decompress(decodedBytes);
        if (result != null && result.length() > 0) {
            return new JSONObject(result);
        }
        return null;
    }

    /**
     * Null or empty input returns "" without opening a stream, which base64ToJsonObject turns into
     * null. The bytes are read as UTF-8 text through a gzip stream; a buffer without a gzip header
     * makes the GZIPInputStream constructor throw IOException.
     */
    public static String decompress(byte[] gzippedData) throws IOException {
        if (gzippedData == null || gzippedData.length == 0)
            return "";
        GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(gzippedData));
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String str = "";
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with nothing between them.
                // For JSON this only removes whitespace, since JSON strings cannot contain raw
                // newlines.
                str += line;
            }
        } finally {
            // Closing the BufferedReader also closes the reader and gzip stream it wraps, and the
            // finally block does this even when reading fails.
            bufferedReader.close();
        }
        return str;
    }

}
