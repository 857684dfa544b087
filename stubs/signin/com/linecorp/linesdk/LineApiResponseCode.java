// Stand-in for the LINE SDK's response codes: a login either succeeds or is cancelled here.
package com.linecorp.linesdk;

/**
 * The LINE SDK also has error codes; here there are only two.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL
}
