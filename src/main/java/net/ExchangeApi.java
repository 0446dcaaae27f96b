/*
 * Both methods send the key as a query parameter, getRate adds from and to, and ApiFactory.create
 * supplies the implementation.
 */
package net;

import model.RateResponse;

/**
 * The exchange server. Calls block, so they run off the main thread; they return null when the
 * server cannot be reached.
 */
public interface ExchangeApi {

    ExchangeResponse getCurrencies(String key);

    RateResponse getRate(String key, String from, String to);
}
