// Stand-in for the AppsFlyer SDK's AFInAppEventParameterName (af-android-sdk): event parameter
// names.
package com.appsflyer;

public interface AFInAppEventParameterName {
    String CONTENT_ID = "af_content_id";
    String CONTENT_TYPE = "af_content_type";
    String CUSTOMER_USER_ID = "af_customer_user_id";
    String REVENUE = "af_revenue";
}
