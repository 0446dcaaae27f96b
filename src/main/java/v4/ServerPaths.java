/*
 * Path constants only; each begins with a slash because it is appended to the configured server
 * address.
 */
package v4;

/**
 * Server paths of the account pages and the config request; the address in front of them is the
 * one server setting (app.model.AppConstants).
 */
public class ServerPaths {

    public static final String LOGOUT_URL = "/account/logout";
    public static final String REQUEST_URL = "/config/request";
}
