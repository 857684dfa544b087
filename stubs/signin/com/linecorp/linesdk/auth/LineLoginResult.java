// Stand-in for the LINE SDK's login result: success with a profile, or a cancel.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginResult {

    private final LineProfile profile;

    LineLoginResult(LineProfile profile) {
        this.profile = profile;
    }

    public LineApiResponseCode getResponseCode() {
        return profile != null ? LineApiResponseCode.SUCCESS : LineApiResponseCode.CANCEL;
    }

    public LineProfile getLineProfile() {
        return profile;
    }
}
