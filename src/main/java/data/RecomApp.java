/*
 * Plain public fields filled from the splash config, one object per promoted app; events starts as
 * an empty string rather than null.
 */
package data;

/**
 * One self-promoted app of the splash config: its splash image, APK and event reports.
 * operationType 1 downloads the APK, 2 opens redirectUrl.
 */
public class RecomApp {

    public String apkName;
    public String title;
    public String imgUrl;
    public String apkUrl;
    public int autoRate;
    /** The reported events, e.g. "dis,cli". */
    public String events = "";
    public String eventUrl;
    public int operationType;
    public int redirectAutoRate;
    public String redirectUrl;
}
