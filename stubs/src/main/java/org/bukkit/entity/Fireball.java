// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public interface Fireball extends Projectile {
    void setDirection(Vector direction);

    void setYield(float yield);

    void setIsIncendiary(boolean incendiary);
}
