/*
 * The name and price text of a plan, set by the constructor but kept in public, writable fields.
 */
package model;

/**
 * One membership plan of the purchase screen.
 */
public class VipMemberItem {

    public String name;
    public String price;

    public VipMemberItem(String name, String price) {
        this.name = name;
        this.price = price;
    }
}
