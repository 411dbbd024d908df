// Stand-in for the maker's SDK entity Ticket (a report of a player).
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class Ticket implements Serializable {
    private String senderPlayerId;
    private String targetPlayerId;
    private int type;

    public void setSenderPlayerId(String senderPlayerId) {
        this.senderPlayerId = senderPlayerId;
    }

    public void setTargetPlayerId(String targetPlayerId) {
        this.targetPlayerId = targetPlayerId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
