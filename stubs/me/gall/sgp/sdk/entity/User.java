// Stand-in for the maker's SDK entity User (an account), handed out by the in-process platform.
package me.gall.sgp.sdk.entity;

public class User {
    private final String userid;
    private final Long createTime;

    public User(String userid, Long createTime) {
        this.userid = userid;
        this.createTime = createTime;
    }

    public String getUserid() {
        return userid;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
