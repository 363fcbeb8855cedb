package app.model;

/**
 * One requested permission: its label, its name and its description. All three fields are
 * public and start as null.
 */
public class AppInfo {
   public String label;
   public String description;
   public String name;

}
