// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.entity;

public interface Item extends Entity {
}
