// Stand-in for the maker's SDK entity Campaign (also the campaign detail, which carries the script).
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * Immutable campaign record; getRewardContent returns the stored array itself, so callers share
 * and can change it.
 */
public class Campaign implements Serializable {
    private final String id;
    private final String type;
    private final String title;
    private final String brief;
    private final String[] rewardContent;
    private final String script;

    public Campaign(String id, String type, String title, String brief, String[] rewardContent, String script) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.brief = brief;
        this.rewardContent = rewardContent;
        this.script = script;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String[] getRewardContent() {
        return rewardContent;
    }

    public String getScript() {
        return script;
    }
}
