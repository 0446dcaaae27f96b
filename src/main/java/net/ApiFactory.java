package net;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.model.AppConstants;
import model.RateResponse;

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

    private static class HttpExchangeApi implements ExchangeApi {

        private final Gson gson = new Gson();

        @Override
        public ExchangeResponse getCurrencies(String key) {
            return get(CURRENCY_LIST_PATH + "?key=" + encode(key), ExchangeResponse.class);
        }

        @Override
        public RateResponse getRate(String key, String from, String to) {
            return get(RATE_PATH + "?key=" + encode(key) + "&from=" + encode(from) + "&to=" + encode(to),
                    RateResponse.class);
        }

        private <R> R get(String path, Class<R> type) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(AppConstants.getUrl(path)).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                in.close();
                return gson.fromJson(new String(body.toByteArray(), StandardCharsets.UTF_8), type);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
