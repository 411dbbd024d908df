// Stand-in for the maker's SDK entity CheckinBox (the settings of a check-in board).
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class CheckinBox implements Serializable {
    private final int maxCheckinTimes;
    private final String reward;

    public CheckinBox(int maxCheckinTimes, String reward) {
        this.maxCheckinTimes = maxCheckinTimes;
        this.reward = reward;
    }

    public int getMaxCheckinTimes() {
        return maxCheckinTimes;
    }

    /** A JSON array of {"d": day, "r": [reward items]}; day 0 is every day. */
    public String getReward() {
        return reward;
    }
}
