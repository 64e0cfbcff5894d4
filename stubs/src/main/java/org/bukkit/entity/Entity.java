// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    boolean isDead();

    boolean isValid();

    boolean isOnGround();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean teleport(Location location);

    int getFireTicks();

    void setFireTicks(int ticks);

    void setGravity(boolean gravity);

    void remove();
}
