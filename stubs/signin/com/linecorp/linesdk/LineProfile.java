// Stand-in for a LINE profile: the user id and name a run or test makes for LineLoginApi.setProfile.
package com.linecorp.linesdk;

public final class LineProfile {

    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
