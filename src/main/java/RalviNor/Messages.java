package RalviNor;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A helper class for i18n. Use getMessage() for translations.
 */
public class Messages {
    /**
     * Loaded once when the class loads. setLocale replaces it later.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("RalviNor.ralvinor");

    /** Shortcut to get options or debug messages. For messages capable of filling in data, use getMessage with Object[] or Object. */
    public static String getMessage(String name) {
        try {
            return bundle.getString(name);
        }
        catch (MissingResourceException e) { // Key was not defined in the language files
            // Example: a missing key "X" gives "!X!" instead of throwing.
            return '!'+name+'!'; // Use a different mark to show that the key is not part of the language file.
        }
    }
    
    /** Shortcut to get options or debug messages */
    public static String getMessage(String name, Object[] args) {
        // Unlike the one-argument form, a missing key throws MissingResourceException here.
        return MessageFormat.format(bundle.getString(name), args);
    }

    /** Shortcut to get options or debug messages */
    public static String getMessage(String name, Object firstArgument) {
        Object[] args = { firstArgument };
        return getMessage(name, args);
    }

    /* Set Locale for usage */
    public static void setLocale(Locale locale) {
        bundle = ResourceBundle.getBundle("RalviNor.ralvinor", locale);
        // This also changes the JVM default locale, which affects formatting elsewhere, such as
        // DecimalFormat.
        Locale.setDefault(locale);
    }
}
