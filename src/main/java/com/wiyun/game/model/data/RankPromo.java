package com.wiyun.game.model.data;

import org.json.JSONObject;

/**
 * The rank and associating promotion.
 */
public class RankPromo {
    private int rank;
    private String title;
    private String name;
    private String description;
    private String link;
    private String icon;
    private long delayMillis;
    private String tag;

    /**
     * Rank is always read, with a missing one giving 0. Promotion strings are set only when a
     * "promo" object exists, otherwise they stay null rather than "".
     */
    public static RankPromo parse(JSONObject jsonRank) {
        RankPromo rankPromo = new RankPromo();
        rankPromo.rank = jsonRank.optInt("rank");
        final JSONObject jsonPromo = jsonRank.optJSONObject("promo");
        if (jsonPromo != null) {
            rankPromo.title = jsonPromo.optString("title");
            rankPromo.name = jsonPromo.optString("name");
            rankPromo.description = jsonPromo.optString("desc");
            rankPromo.icon = jsonPromo.optString("icon");
            rankPromo.link = jsonPromo.optString("link");
            // The delay falls back to 5000 ms (5 s) both when "delay" is absent and when there is
            // no promo at all, so missing data never gives a delay of 0.
            rankPromo.delayMillis = jsonPromo.optLong("delay", 5000L);
        } else {
            rankPromo.delayMillis = 5000L;
        }
        return rankPromo;
    }

    /**
     * The rank.
     */
    public int getRank() {
        return rank;
    }

    /**
     * Attaches a tag to this RankPromo.
     */
    public void setTag(String promoId) {
        this.tag = promoId;
    }

    /**
     * The title of the promotion.
     */
    public String getTitle() {
        return title;
    }

    /**
     * The name of the promotion.
     */
    public String getName() {
        return name;
    }

    /**
     * The description of the promotion.
     */
    public String getDescription() {
        return description;
    }

    /**
     * The link address of the promotion.
     */
    public String getLink() {
        return link;
    }

    /**
     * The icon address of the promotion.
     */
    public String getIcon() {
        return icon;
    }

    /**
     * The delay (in milliseconds).
     */
    public long getDelay() {
        return delayMillis;
    }

    /**
     * The tag attached by {@link #setTag(String)}.
     */
    public String getTag() {
        return tag;
    }
}
