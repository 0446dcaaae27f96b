/*
 * Gson maps the reply into a code and a nested Result whose list holds CurrencyInfo entries; when
 * the code is not "0", result or its list may be null, so check both.
 */
package net;

import java.util.List;

import model.CurrencyInfo;

/**
 * Reply of the exchange server's currency list. Code "0" means success.
 */
public class ExchangeResponse {

    private String code;
    private Result result;

    public String getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<CurrencyInfo> list;

        public List<CurrencyInfo> getList() {
            return list;
        }
    }
}
