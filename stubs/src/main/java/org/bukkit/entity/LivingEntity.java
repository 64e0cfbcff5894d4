// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Declares only the living-entity members this program calls. Bukkit's interface has many more,
 * such as those for potion effects.
 */
public interface LivingEntity extends Entity, ProjectileSource {
    void damage(double amount);

    void damage(double amount, Entity source);

    double getHealth();

    void setHealth(double health);

    AttributeInstance getAttribute(Attribute attribute);

    EntityEquipment getEquipment();

    Location getEyeLocation();

    Block getTargetBlock(Set<Material> transparent, int maxDistance);
}
