/*
 * One row of the services list, held as four strings with setters. type is compared with
 * "title_type" to tell a heading from a service row; for a service, code chooses the screen to
 * open and iconUrl gives its icon's address.
 */
package model;

/**
 * One entry of the services list: a title row (type "title_type") or a service whose code names
 * the screen it opens.
 */
public class ServiceItem {

    /**
     * A plain string, so compare it with equals, and expect null when the JSON lacks it.
     */
    private String type;
    private String name;
    private String code;
    private String iconUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
