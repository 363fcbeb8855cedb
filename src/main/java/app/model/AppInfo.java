package app.model;

/**
 * Plain data holder; all three fields are public and start as null.
 */
public class AppInfo {
   public String packageName;
   public String versionText;
   public String appLabel;

}
