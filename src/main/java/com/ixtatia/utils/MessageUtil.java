/*
 * Turns "&"-prefixed colour codes into chat colours, including full RGB written as "&#" plus six
 * hex digits. Titles are sent with both lines converted the same way.
 */
package com.ixtatia.utils;

import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

public class MessageUtil {

    /**
     * Exactly six hex digits of either case must follow "&#". A shorter run is not replaced here.
     */
    private static final Pattern HEX = Pattern.compile("&#([A-Fa-f0-9]{6})");

    /**
     * Hex colours are turned first, so the plain & codes left over are translated afterwards.
     */
    public static String colorize(String text) {
        String hex = HEX.matcher(text).replaceAll(match -> ChatColor.of("#" + match.group(1)).toString());
        return ChatColor.translateAlternateColorCodes('&', hex);
    }

    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(colorize(title), colorize(subtitle), fadeIn, stay, fadeOut);
    }
}
