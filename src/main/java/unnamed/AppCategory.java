package unnamed;

/**
 * The apps whose store pages this app links to.
 */
public class AppCategory {

    public enum Category {
        MOTIVATIONAL("com.dorrolor.motivationalquotes"),
        LOVEMESSAGE("com.example.lovemessages");

        public final String packageName;

        Category(String packageName) {
            this.packageName = packageName;
        }
    }
}
