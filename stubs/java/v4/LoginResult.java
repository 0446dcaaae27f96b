package v4;

/**
 * Part of the account sign-in service stand-in (see AccountManager): the stored sign-in.
 */
public class LoginResult {

    private String accessToken;
    private String memberName;
    private boolean nameResettable;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public boolean isNameResettable() {
        return nameResettable;
    }

    public void setNameResettable(boolean nameResettable) {
        this.nameResettable = nameResettable;
    }
}
