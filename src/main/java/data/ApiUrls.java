/*
 * Builds the splash config URL by handing its path to AppConstants.getUrl.
 */
package data;

import app.model.AppConstants;

/**
 * Server addresses of the other version's splash, on the one server setting.
 */
public class ApiUrls {

    public static String getSplashConfigUrl() {
        return AppConstants.getUrl("/config/splash");
    }
}
