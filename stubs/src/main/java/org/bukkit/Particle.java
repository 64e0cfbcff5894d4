// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit;

public enum Particle {
    BUBBLE_POP, WATER_SPLASH, FLAME, LAVA, SMOKE_LARGE, CRIT, EXPLOSION_LARGE, BLOCK_CRACK,
    SQUID_INK, CAMPFIRE_COSY_SMOKE, END_ROD, ENCHANTMENT_TABLE, VILLAGER_HAPPY, TOTEM, DAMAGE_INDICATOR
}
