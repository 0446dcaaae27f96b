package w4;

/**
 * Part of the account sign-in service stand-in (see v4.AccountManager): the answer to one call.
 */
public interface LoginCallback {
    void onSuccess();

    void onFailure();
}
