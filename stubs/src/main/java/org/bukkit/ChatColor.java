// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    ;

    private static final Pattern STRIP = Pattern.compile("(?i)\u00A7[0-9A-FK-ORX]");

    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }
}
