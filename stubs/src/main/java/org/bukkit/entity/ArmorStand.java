// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    void setVisible(boolean visible);

    void setMarker(boolean marker);

    void setSmall(boolean small);
}
