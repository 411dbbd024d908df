// Stand-in for the maker's SDK entity Save (a cloud save of one player); the content is Base64 text.
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class Save implements Serializable {
    private String content;
    private long lastUploadTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public void setLastUploadTime(long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }
}
