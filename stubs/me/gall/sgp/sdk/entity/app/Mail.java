// Stand-in for the maker's SDK entity Mail; a JavaBean so that it can be copied.
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * Mutable mail record with plain getters and setters; LocalServer copies it field by field, so any
 * field added here must also be added to its copy method.
 */
public class Mail implements Serializable {
    private String id;
    private int type;
    private int status;
    private String fromId;
    private String fromName;
    private String toId;
    private String title;
    private String content;
    private String attachment;
    private Long sendTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** A JSON array of reward items, or null. */
    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }
}
