package presenter;

import android.content.Context;

import model.VipMemberItem;

/**
 * Stand-in for the billing service of the membership screen, which cannot be had here. Every
 * purchase stays unpaid: tryPurchase answers null.
 */
public class BuyMemberPresenter {

    public BuyMemberPresenter(Context context) {
    }

    public void select(VipMemberItem item) {
    }

    /** The paid plan, or null while unpaid (always). */
    public Object tryPurchase() {
        return null;
    }
}
