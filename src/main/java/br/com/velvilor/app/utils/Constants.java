package br.com.velvilor.app.utils;

public class Constants {

    //Constant for first installation occurrences
    public static final String FIRST_TIME = "firstTime";
    //Constant for Registration Complete
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    //Constant for VelvilorLogin preferences
    public static final String VELVILOR_LOGIN_PREFERENCES = "velvilorLoginPreferences";
    //Constant for login counter
    public static final String LOGIN_COUNTER = "loginCounter";
    //Constant for Don't Ask
    public static final String DONT_ASK = "dontAsk";
    //Constant for Sent Token to Server
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    //Constant for Subscriptions Preferences file
    public static final String SUBSCRIPTIONS_PREFERENCES = "subscriptionsPreferences";
    //Constant for Filter List Preferences
    public static final String FILTER_LIST = "filterList";
    //Constant for GCM token
    public static final String GCM_TOKEN = "gcmToken";

    //Constants for API URL
    public static final String API_BASE_URL = "http://www.dealsite.example/";

    //Constants for Image URL
    public static final String IMAGE_BASE_URL = "http://i.dealsite.example";

    //Constants for Mobile Image URL
    public static final String MOBILE_IMAGE_BASE_URL = "http://im.dealsite.example";

    //Constants for Mobile Offer Detail URL
    public static final String OFFER_DETAIL_URL = "http://www.dealsite.example/Promocoes/ver-promocoes/";

    //Constants for Google Analytics Tracker
    public static final String ANALYTICS_TRACKER = "UA-00000000-5";
    //Constants for Google Analytics Tracker Push
    public static final String ANALYTICS_PUSH_TRACKER = "UA-00000000-10";

    //String constants for JSESSIONID
    public static final String JSESSIONID = "JSESSIONID=";
    //String constants for uh
    public static final String UH = "uh=";
    //String constants for ui
    public static final String UI = "ui=";
    //String constants for cfduid
    public static final String CFDUID = "__cfduid=";

    //Constants for fbid
    public static final String FBID = "fbid";
    //Constants for fbtoken
    public static final String FBTOKEN = "fbtoken";

}
