/*
 * Holds one currency's code and name; Gson fills it as an entry of ExchangeResponse.Result's list,
 * and the setters also allow building one by hand.
 */
package model;

/**
 * One currency of the exchange server's list: ISO code and name.
 */
public class CurrencyInfo {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
