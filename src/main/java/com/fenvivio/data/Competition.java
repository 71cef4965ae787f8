/*
 * Plain holder for one competition's settings: its id, name, current round and round title, flags
 * for scorers, news and table, flag and image strings, and the on_home array. Fields keep
 * snake_case names while the accessors use camelCase, and none of the fields are set by a
 * constructor, so the defaults (0, false, null) stay in place until the setters are called.
 */
package com.fenvivio.data;

public class Competition {
    private int id;
    private String name;
    private int current_round;
    private String round_title;
    private boolean has_scorers;
    private boolean has_news;
    private boolean has_table;
    private String flag;
    private String image;
    /**
     * Stored and returned as the same array reference, with no copy made.
     */
    private String[] on_home;
    private boolean show_table_home;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurrentRound() {
        return current_round;
    }

    public void setCurrentRound(int current_round) {
        this.current_round = current_round;
    }

    public String getRoundTitle() {
        return round_title;
    }

    public void setRoundTitle(String round_title) {
        this.round_title = round_title;
    }

    public boolean isHasScorers() {
        return has_scorers;
    }

    public void setHasScorers(boolean has_scorers) {
        this.has_scorers = has_scorers;
    }

    public void setHasNews(boolean has_news) {
        this.has_news = has_news;
    }

    public boolean isHasNews() {
        return has_news;
    }

    public void setHasTable(boolean has_table) {
        this.has_table = has_table;
    }

    public boolean isHasTable() {
        return has_table;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isShowTableOnHome() {
        return show_table_home;
    }

    public void setShowTableOnHome(boolean show_table_home) {
        this.show_table_home = show_table_home;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String url) {
        this.image = url;
    }

    public String[] getOnHome() {
        return on_home;
    }

    public void setOnHome(String[] on_home) {
        this.on_home = on_home;
    }
}
