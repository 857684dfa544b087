// Stand-in for the LINE SDK's login parameters; the stand-in login answers the same whatever they ask.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public final class LineAuthenticationParams {

    private LineAuthenticationParams() {
    }

    public static final class Builder {

        public Builder scopes(List<Scope> scopes) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams();
        }
    }
}
