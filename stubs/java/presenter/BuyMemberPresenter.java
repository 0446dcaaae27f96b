package presenter;

import android.content.Context;

import model.VipMemberItem;

/**
 * Stand-in for the billing service of the membership screen, which cannot be had here. Every
 * purchase stays unpaid: tryPurchase answers null. Only a test may mark payments as made.
 */
public class BuyMemberPresenter {

    private static boolean paid;

    private VipMemberItem selected;

    public BuyMemberPresenter(Context context) {
    }

    /** For tests only: pretend the billing service reports the payment as made. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public void select(VipMemberItem item) {
        selected = item;
    }

    /** The paid plan, or null while unpaid (always, outside tests). */
    public Object tryPurchase() {
        return paid ? selected : null;
    }
}
