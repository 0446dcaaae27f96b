/*
 * A plain holder for an app's package name, its report types (an initially empty list) and
 * tracking info.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An advertised app: what to report ("down", "ins") while it is downloaded and installed.
 */
public class AdInfo {

    public String packageName;
    public List<String> reportTypes = new ArrayList<>();
    public String trackingInfo;
}
