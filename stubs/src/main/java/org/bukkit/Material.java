// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, BEDROCK, IRON_BLOCK,
    TRIDENT, NETHERITE_SWORD, DIAMOND_AXE, TOTEM_OF_UNDYING,
    DIAMOND, NETHER_STAR, EMERALD, GOLD_INGOT,
    GRAY_STAINED_GLASS_PANE, ARROW, WRITABLE_BOOK, BOOK, LIME_DYE, RED_DYE, BARRIER,
    FIREWORK_STAR, BLAZE_ROD, FEATHER;

    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[ -]", "_");
        for (Material m : values()) {
            if (m.name().equals(key)) {
                return m;
            }
        }
        // Materials not listed give null here, unlike Bukkit.
        return null;
    }
}
