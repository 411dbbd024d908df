// Stand-in for the maker's SDK entity SgpPlayer (a role of a user); a JavaBean so that it can be copied.
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * Mutable player record with plain accessors; level is a nullable Integer, unlike vip, and
 * LocalServer's copy method copies every field.
 */
public class SgpPlayer implements Serializable {
    private String id;
    private String customId;
    private String userId;
    private String name;
    private String type;
    private Integer level;
    private int vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
