// Stand-in for the maker's SDK entity Announcement.
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * Holds a title and content, both fixed when constructed.
 */
public class Announcement implements Serializable {
    private final String title;
    private final String content;

    public Announcement(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
