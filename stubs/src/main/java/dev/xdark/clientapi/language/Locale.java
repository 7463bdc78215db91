// Stand-in for the game client's API: the current language's translations.
package dev.xdark.clientapi.language;

public interface Locale {

    String formatMessage(String key, Object... args);
}
