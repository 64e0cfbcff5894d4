// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Trident extends Projectile {
    ItemStack getItem();
}
