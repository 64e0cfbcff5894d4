// Stand-in for Bukkit's entities (not the real thing): velocity is stored, not simulated; a fireball
// moves a block a tick and explodes on what it meets.
package standin;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class StandInEntity implements Entity {
    final StandInWorld world;
    Location location;
    UUID uuid = UUID.randomUUID();
    boolean onGround = true;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean dead;
    private int fireTicks;

    StandInEntity(StandInWorld world, Location location) {
        this.world = world;
        this.location = location.clone();
    }

    void tick() {
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isValid() {
        return !dead && world.entities.contains(this);
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    /** An upward push leaves the ground until the entity falls back (see StandInPlayer.fall). */
    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
        onGround &= velocity.getY() <= 0;
    }

    @Override
    public boolean teleport(Location location) {
        // Only the position changes: the entity stays in the world it was made in, whereas Bukkit
        // moves it into the target location's world.
        this.location = location.clone();
        return true;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    /**
     * This is ignored, so no entity here stops or starts falling; in Bukkit it turns gravity off
     * or on.
     */
    @Override
    public void setGravity(boolean gravity) {
    }

    @Override
    public void remove() {
        dead = true;
        world.entities.remove(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " at " + location;
    }

    /** A living mob with 20 health. */
    public static class Mob extends StandInEntity implements LivingEntity {
        private double health = 20;
        private final MaxHealth maxHealth = new MaxHealth();
        private final Equipment equipment = new Equipment();

        Mob(StandInWorld world, Location location) {
            super(world, location);
        }

        @Override
        public void damage(double amount) {
            damage(amount, DamageCause.CUSTOM, null);
        }

        @Override
        public void damage(double amount, Entity source) {
            damage(amount, DamageCause.ENTITY_ATTACK, source);
        }

        /** Through the damage event; the entity takes the event's damage unless it was cancelled. */
        void damage(double amount, DamageCause cause, Entity source) {
            if (isDead()) {
                return;
            }
            EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause, amount)
                    : new EntityDamageByEntityEvent(source, this, cause, amount);
            if (world.server.call(event).isCancelled()) {
                return;
            }
            health = Math.max(0, health - event.getDamage());
            if (health == 0) {
                // Reaching zero removes the mob at once and fires no EntityDeathEvent, whereas
                // Bukkit fires that event when a living entity dies.
                remove();
            }
        }

        @Override
        public double getHealth() {
            return health;
        }

        @Override
        public void setHealth(double health) {
            if (health < 0 || health > maxHealth.base) {
                throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.base + ", but was " + health);
            }
            this.health = health;
        }

        @Override
        public AttributeInstance getAttribute(Attribute attribute) {
            // Every attribute asked for gets the one max-health instance, whereas Bukkit returns
            // the instance for that attribute, or null where the entity lacks it.
            return maxHealth;
        }

        @Override
        public EntityEquipment getEquipment() {
            return equipment;
        }

        @Override
        public Location getEyeLocation() {
            // Every mob here has its eyes 1.62 above its feet; Bukkit uses each entity's own eye
            // height.
            return getLocation().add(0, 1.62, 0);
        }

        @Override
        public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
            return world.rayTrace(getEyeLocation(), transparent, maxDistance);
        }

        @Override
        public String toString() {
            return super.toString() + String.format(", health %.1f", health);
        }
    }

    private static final class MaxHealth implements AttributeInstance {
        private double base = 20;

        @Override
        public double getBaseValue() {
            return base;
        }

        @Override
        public void setBaseValue(double value) {
            base = value;
        }
    }

    private static final class Equipment implements EntityEquipment {
        private ItemStack helmet;

        @Override
        public ItemStack getHelmet() {
            return helmet;
        }

        @Override
        public void setHelmet(ItemStack helmet) {
            this.helmet = helmet;
        }
    }

    /** Its looks (visible, marker, small) are not kept. */
    static final class Stand extends Mob implements ArmorStand {
        Stand(StandInWorld world, Location location) {
            super(world, location);
        }

        @Override
        public void setVisible(boolean visible) {
        }

        @Override
        public void setMarker(boolean marker) {
        }

        @Override
        public void setSmall(boolean small) {
        }
    }

    abstract static class Shot extends StandInEntity implements Projectile {
        private ProjectileSource shooter;

        Shot(StandInWorld world, Location location) {
            super(world, location);
            onGround = false;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

        @Override
        public void setShooter(ProjectileSource source) {
            shooter = source;
        }
    }

    static final class Ball extends Shot implements Fireball {
        private Vector direction = new Vector(0, 0, 0);

        Ball(StandInWorld world, Location location) {
            super(world, location);
        }

        @Override
        public void setDirection(Vector direction) {
            this.direction = direction.clone().normalize();
            setVelocity(this.direction);
        }

        @Override
        public void setYield(float yield) {
        }

        @Override
        public void setIsIncendiary(boolean incendiary) {
        }

        @Override
        void tick() {
            location.add(direction);
            boolean hit = location.getBlock().getType() != Material.AIR || world.getNearbyEntities(location, 0.5, 0.5, 0.5).stream()
                    .anyMatch(e -> e instanceof LivingEntity && e != getShooter());
            if (hit) {
                // Only the event is fired: no blocks break and no entity is hurt, unlike a real
                // fireball explosion.
                world.server.call(new EntityExplodeEvent(this, getLocation()));
                world.show("effect", "explosion at " + location);
                remove();
            }
        }
    }

    static final class Spear extends Shot implements Trident {
        private final ItemStack item;

        Spear(StandInWorld world, Location location, ItemStack item) {
            super(world, location);
            this.item = item.clone();
        }

        @Override
        public ItemStack getItem() {
            return item.clone();
        }
    }

    /** An item lying where it was dropped. */
    public static final class Drop extends StandInEntity implements Item {
        public final ItemStack item;

        Drop(StandInWorld world, Location location, ItemStack item) {
            super(world, location);
            this.item = item.clone();
        }
    }

    static final class Bolt extends StandInEntity implements LightningStrike {
        Bolt(StandInWorld world, Location location) {
            super(world, location);
        }
    }
}
