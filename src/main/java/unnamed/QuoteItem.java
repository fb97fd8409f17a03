/*
 * Plain data for one quote row; favorite starts false and isFavorite decides the row's star.
 */
package unnamed;

import java.util.HashMap;

public class QuoteItem{

    public String name;

    public String path;

    public HashMap<String,Boolean> flags = new HashMap<>();

    boolean favorite = false;

    public boolean isFavorite() {
        return favorite;
    }
}
