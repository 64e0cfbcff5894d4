// Stand-in for a Bukkit world (not the real thing): flat, stone below y 64 and air above; changed
// blocks kept in a map; what players would see is handed to each of them.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps a flat world in memory where blocks below y 64 are stone and those above are air unless
 * set otherwise, and where spawned entities are ticked from a copy of the list. Sounds, particles
 * and drops are reported as text to each player in the world.
 */
public class StandInWorld implements World {
    final StandInServer server;
    final List<StandInEntity> entities = new ArrayList<>();
    private final Map<List<Integer>, Material> changed = new HashMap<>();

    StandInWorld(StandInServer server) {
        this.server = server;
    }

    Location spawnPoint() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public Material typeAt(int x, int y, int z) {
        return changed.getOrDefault(List.of(x, y, z), y < 64 ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        changed.put(List.of(x, y, z), type);
    }

    public List<StandInEntity> entities() {
        return List.copyOf(entities);
    }

    void tick() {
        for (StandInEntity entity : List.copyOf(entities)) {
            entity.tick();
        }
    }

    /** Walks the ray in small steps; the first block not in the transparent set, else the last one. */
    Block rayTrace(Location from, Set<Material> transparent, double maxDistance) {
        Location point = from.clone();
        org.bukkit.util.Vector step = from.getDirection().multiply(0.05);
        for (double d = 0; d < maxDistance; d += 0.05) {
            Material type = point.getBlock().getType();
            if (transparent == null ? type != Material.AIR : !transparent.contains(type)) {
                return point.getBlock();
            }
            point.add(step);
        }
        return point.getBlock();
    }

    void show(String kind, String text) {
        for (StandInEntity entity : entities) {
            if (entity instanceof StandInPlayer player) {
                player.show(kind, text);
            }
        }
    }

    @Override
    public Block getBlockAt(Location location) {
        return new StandInBlock(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public LightningStrike strikeLightning(Location location) {
        show("effect", "lightning at " + location);
        for (Entity entity : getNearbyEntities(location, 3, 3, 3)) {
            if (entity instanceof StandInEntity.Mob mob && entity.getLocation().distance(location) <= 3) {
                mob.damage(5, DamageCause.LIGHTNING, null);
            }
        }
        return new StandInEntity.Bolt(this, location);
    }

    /** Entities whose box (0.6 wide, 1.8 high, from the feet up) meets the box around the point. */
    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (StandInEntity entity : entities) {
            Location at = entity.getLocation();
            double dy = location.getY() - at.getY();
            if (Math.abs(at.getX() - location.getX()) <= x + 0.3 && dy >= -y && dy <= y + 1.8
                    && Math.abs(at.getZ() - location.getZ()) <= z + 0.3) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        StandInEntity entity;
        if (clazz == Fireball.class) {
            entity = new StandInEntity.Ball(this, location);
        } else if (clazz == ArmorStand.class) {
            entity = new StandInEntity.Stand(this, location);
        } else if (clazz == LivingEntity.class) {
            entity = new StandInEntity.Mob(this, location);
        } else {
            // Bukkit can spawn many entity classes, but this stub spawns only fireballs, armor
            // stands and living entities and rejects every other class.
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        }
        entities.add(entity);
        return clazz.cast(entity);
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        StandInEntity.Drop drop = new StandInEntity.Drop(this, location, item);
        entities.add(drop);
        show("effect", "drop " + item + " at " + location);
        return drop;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The location, volume and pitch are ignored. Bukkit plays the sound near the location,
        // while this stub reports it to every player in the world.
        show("sound", sound.name());
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
        show("particle", particle.name());
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        show("particle", particle.name());
    }

    @Override
    public void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        show("particle", particle.name());
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        show("particle", particle.name());
    }

    private final class StandInBlock implements Block, BlockData {
        private final int x;
        private final int y;
        private final int z;

        StandInBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public Material getType() {
            return typeAt(x, y, z);
        }

        @Override
        public boolean breakNaturally() {
            if (getType() == Material.AIR) {
                return false;
            }
            // Unlike Bukkit, which drops the block's items on a natural break, this stub only
            // turns the block into air.
            setType(x, y, z, Material.AIR);
            return true;
        }

        @Override
        public Location getLocation() {
            return new Location(StandInWorld.this, x, y, z);
        }

        @Override
        public World getWorld() {
            return StandInWorld.this;
        }

        @Override
        public BlockData getBlockData() {
            return this;
        }

        @Override
        public Material getMaterial() {
            return getType();
        }
    }
}
