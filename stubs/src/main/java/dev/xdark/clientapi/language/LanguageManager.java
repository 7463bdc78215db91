// Stand-in for the game client's API: the language settings.
package dev.xdark.clientapi.language;

public interface LanguageManager {

    Locale getCurrentLocale();
}
