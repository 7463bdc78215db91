/*
 * Builds a translation key string: it adds "i18n." unless the key already has it and appends each
 * argument after "|!|". For example, of("a", 5, "i18n.b") gives "i18n.a|!|5|!|(i18n.b)".
 */
package ru.oblavan.i18n;

public final class I18n {

    public static String of(String key, Object... args) {
        StringBuilder builder = new StringBuilder(32);
        if (key.startsWith("i18n.")) builder.append(key);
        else builder.append("i18n.").append(key);
        for (Object arg : args) {
            String string = String.valueOf(arg);
            // An argument that is itself a key gets parentheses, and a null argument becomes
            // "null" through String.valueOf.
            if (string.startsWith("i18n."))
                builder.append("|!|(").append(string).append(')');
            else
                builder.append("|!|").append(string);
        }
        return builder.toString();
    }
}
