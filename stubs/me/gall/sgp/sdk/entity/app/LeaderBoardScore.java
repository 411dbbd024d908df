// Stand-in for the maker's SDK entity LeaderBoardScore (one entry of a leaderboard).
package me.gall.sgp.sdk.entity.app;

public class LeaderBoardScore {
    private final int index;

    public LeaderBoardScore(int index) {
        this.index = index;
    }

    /** The 1-based rank. */
    public int getIndex() {
        return index;
    }
}
