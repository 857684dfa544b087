// Stand-in for a Twitter session: the user id and name a run or test makes for TwitterAuthClient.setSession.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final long id;
    private final String userName;

    public TwitterSession(long id, String userName) {
        this.id = id;
        this.userName = userName;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }
}
