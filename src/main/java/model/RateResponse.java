/*
 * ApiFactory parses the rate reply into this with Gson; check that getCode() equals "0" before
 * reading list, which stays null when the reply has none.
 */
package model;

import java.util.List;

/**
 * Reply of the exchange server's rate query. Code "0" means success.
 */
public class RateResponse {

    private String code;
    private List<RateItem> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<RateItem> getList() {
        return list;
    }

    public void setList(List<RateItem> list) {
        this.list = list;
    }
}
