/*
 * Builds exchange API clients that make blocking HTTP GETs and parse the JSON with Gson. create
 * always returns an HttpExchangeApi cast to the requested type, so only ExchangeApi or one of its
 * supertypes works, and any other class throws ClassCastException. Each call joins a path constant
 * with encoded query parameters, prefixes the configured server through AppConstants.getUrl,
 * fetches the URL with a new Request, and turns any failure or non-200 reply into null.
 */
package net;

import com.google.gson.Gson;

import java.net.URLEncoder;

import app.model.AppConstants;
import model.RateResponse;
import request.ConfigRequestTask;

/**
 * Makes the client of a server API. ExchangeApi talks to the exchange paths of the server that
 * the app's server setting names.
 */
public class ApiFactory {

    public static final String CURRENCY_LIST_PATH = "/exchange/list";
    public static final String RATE_PATH = "/exchange/rate";

    public static <T> T create(Class<T> api) {
        return api.cast(new HttpExchangeApi());
    }

    /** ConfigRequestTask's GET, run on the calling thread. */
    private static class Request extends ConfigRequestTask {

        Request() {
            super(null, null, false);
        }

        /**
         * Calls doInBackground directly instead of executing the task, so the GET runs on the
         * calling thread with no callback; on the main thread Android would refuse the network
         * access. The result is null for a non-200 reply or an error.
         */
        String fetch(String url) {
            return doInBackground(url);
        }
    }

    private static class HttpExchangeApi implements ExchangeApi {

        /**
         * One Gson instance per client, reused for every reply.
         */
        private final Gson gson = new Gson();

        @Override
        public ExchangeResponse getCurrencies(String key) {
            // The key is encoded, so characters such as '&' or spaces cannot break the query
            // string.
            return get(CURRENCY_LIST_PATH + "?key=" + encode(key), ExchangeResponse.class);
        }

        @Override
        public RateResponse getRate(String key, String from, String to) {
            return get(RATE_PATH + "?key=" + encode(key) + "&from=" + encode(from) + "&to=" + encode(to),
                    RateResponse.class);
        }

        /**
         * A null body, a parse error and any other exception all give null, so callers cannot tell
         * a network failure from bad JSON.
         */
        private <R> R get(String path, Class<R> type) {
            try {
                String body = new Request().fetch(AppConstants.getUrl(path));
                return body == null ? null : gson.fromJson(body, type);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A null value becomes an empty parameter (a null key gives "?key="), and spaces become
         * "+". UTF-8 is always supported, so the catch exists only to satisfy the checked
         * exception.
         */
        private static String encode(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
