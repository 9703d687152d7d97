/*
 * Turns a finished request's outcome into one integer error code. toErrorCode switches on the
 * HttpRequest.Result2 code: status results go through normalizeCode, exception results go through
 * fromThrowable, and the other known codes map to fixed values.
 */
package com.tencent.bible.net.http;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class ErrorCodes {
    /**
     * Result codes map as follows: 2 to 30004, 5 (MessageResult) to 30003, 6
     * (NetworkUnavailableResult) to 1, 7 to 2 and 8 (CanceledResult) to 30005. Any other code
     * gives Integer.MIN_VALUE. For code 3 the value must be an Integer, and for code 4 a
     * Throwable, or the casts fail.
     */
    public static int toErrorCode(HttpRequest.Result2 result) {
        int n = result.code;
        if (n == 2) {
            return 30004;
        }
        if (n != 3) {
            if (n != 4) {
                if (n != 5) {
                    if (n != 6) {
                        if (n != 7) {
                            if (n != 8) {
                                return Integer.MIN_VALUE;
                            }
                            return 30005;
                        }
                        return 2;
                    }
                    return 1;
                }
                return 30003;
            }
            return ErrorCodes.fromThrowable((Throwable)result.value);
        }
        int n2 = (Integer)result.value;
        // -10900 is returned unchanged, while a status such as 404 becomes 31404.
        n = n2 != -10900 ? ErrorCodes.normalizeCode(n2) : n2;
        return n;
    }

    /**
     * Subclasses are tested before their parents: ConnectException and NoRouteToHostException
     * extend SocketException, and the SSL, host and file exceptions extend IOException. Null or an
     * unlisted type keeps 30023.
     */
    public static int fromThrowable(Throwable throwable) {
        int n = 30023;
        if (throwable instanceof SSLPeerUnverifiedException) {
            n = 30012;
        } else if (throwable instanceof UnknownHostException) {
            n = 30014;
        } else if (throwable instanceof IllegalStateException) {
            n = 30017;
        } else if (throwable instanceof ConnectException) {
            n = 30025;
        } else if (throwable instanceof NoRouteToHostException) {
            n = 30026;
        } else if (throwable instanceof HttpRetryException) {
            n = 30027;
        } else if (throwable instanceof SSLProtocolException) {
            n = 30029;
        } else if (throwable instanceof CertPathValidatorException) {
            n = 30028;
        } else if (throwable instanceof SocketException) {
            n = 30018;
        } else if (throwable instanceof SocketTimeoutException) {
            n = 30019;
        } else if (throwable instanceof FileNotFoundException) {
            n = 30020;
        } else if (throwable instanceof IOException) {
            n = 30022;
            // A "Canceled" message gets the same 30005 that toErrorCode gives a CanceledResult.
            if (throwable != null && throwable.getMessage() != null && throwable.getMessage().indexOf("Canceled") > -1) {
                n = 30005;
            }
        } else if (!(throwable instanceof Exception) && throwable instanceof OutOfMemoryError) {
            n = 30024;
        }
        return n;
    }

    /**
     * Values at or below -31000 pass through. Others become n + 31000, so 404 gives 31404 and -500
     * gives 30500.
     */
    public static int normalizeCode(int n) {
        if (n <= -31000) {
            return n;
        }
        int n2 = -31000;
        return (n2 - n) * -1;
    }
}
