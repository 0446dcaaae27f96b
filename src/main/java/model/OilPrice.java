/*
 * Holds one city's four fuel prices as the server's text, one String per grade, with plain
 * accessors for a parser or list code.
 */
package model;

/**
 * Fuel prices of one city: 92, 95 and 98 octane petrol and 0# diesel, as the server sends them.
 */
public class OilPrice {

    private String city;
    /**
     * An unset price is null rather than 0, so display or parsing code must check each grade
     * before using it.
     */
    private String price92;
    private String price95;
    private String price98;
    /**
     * The 0 in the name is the 0# diesel grade, not a zero price.
     */
    private String price0;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPrice92() {
        return price92;
    }

    public void setPrice92(String price92) {
        this.price92 = price92;
    }

    public String getPrice95() {
        return price95;
    }

    public void setPrice95(String price95) {
        this.price95 = price95;
    }

    public String getPrice98() {
        return price98;
    }

    public void setPrice98(String price98) {
        this.price98 = price98;
    }

    public String getPrice0() {
        return price0;
    }

    public void setPrice0(String price0) {
        this.price0 = price0;
    }
}
