/*
 * Builds the endpoint URLs of a versioned HTTP API by joining one host, one version path and a
 * resource path, with fixed query strings where an endpoint needs them.
 */
package com.draronor.utils;

public class Constants {


    public static final String HOST = "https://trail-maps.example/";
    public static final String V = "api/v2/";
    public static final String GET_APP_VERSION = HOST + V + "mobile/android/version?app_type=2";

    public static final String GET_IMAGE = HOST + V + "image/1?app_type=2&height=200&width=200";
    /**
     * Ends with a slash, ready for a further path segment.
     */
    public static final String GET_AD_IMAGE = HOST + V + "ad/";

    public static final String GET_AVAILABILITY = HOST + V + "availability?app_type=2";

    /**
     * Ends with a question mark, so query parameters go straight after it.
     */
    public static final String GET_HUNTAREAS = HOST + V + "huntareas?";

    public static final String POST_REGISTER = HOST + V + "user/register";
    public static final String POST_AUTHENTICATE = HOST + V + "user/authenticate";
    public static final String POST_SYNC = HOST + V + "huntarea/sync";

    public static final String POST_SUBSCRIBE = HOST + V + "subscribe";
    public static final String POST_UNSUBSCRIBE = HOST + V + "unsubscribe";

    /**
     * The six ad URLs differ only in the location parameter, which runs from 0 to 5.
     */
    public static final String GET_AD_0 = HOST + V + "ads?app_type=2&location=0";
    public static final String GET_AD_1 = HOST + V + "ads?app_type=2&location=1";
    public static final String GET_AD_2 = HOST + V + "ads?app_type=2&location=2";
    public static final String GET_AD_3 = HOST + V + "ads?app_type=2&location=3";
    public static final String GET_AD_4 = HOST + V + "ads?app_type=2&location=4";
    public static final String GET_AD_5 = HOST + V + "ads?app_type=2&location=5";

}
