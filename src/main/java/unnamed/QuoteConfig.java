/*
 * Static storage paths, each built from the one before when the class loads, plus thumbnail
 * settings.
 */
package unnamed;

public class QuoteConfig {

    public static String storageUrl = "gs://storage.example";

    public static String quotesPath = storageUrl+"/motivational/quotes";


    public static String quotePrefix = quotesPath+"/quote_";

    public static String thumbSuffix = "_thumb.jpg";

    public static int thumbSize = 247;
}
