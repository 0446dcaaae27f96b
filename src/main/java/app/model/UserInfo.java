package app.model;

/**
 * One voice recording in SoundListAdapter: openId is its name, nickname its date, avatarUrl its
 * duration text, token the file path, vip whether it is checked.
 */
public class UserInfo {
    private String openId;
    private String nickname;
    private String avatarUrl;
    private String token;
    private boolean vip;

    public UserInfo(String openId, String nickname, String avatarUrl, String token) {
        this.openId = openId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public boolean getVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
