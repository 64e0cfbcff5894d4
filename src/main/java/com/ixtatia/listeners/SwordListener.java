/*
 * Gives a power sword four abilities, each driven by a Bukkit event: a melee hit gets a configured
 * damage and particles, a left click in the air launches a tracked fireball, a right click fires a
 * 15-block particle beam, and starting to sneak opens an expanding ring of fire. Each ability
 * keeps its own per-player timestamp map, which it checks against a configured cooldown. Fireballs
 * stay in fireballOwners from launch until they explode or their trail task ends, so
 * onFireballExplode can add damage for their owner. Ability damage goes through dealAbilityDamage,
 * whose flag stops onEntityDamage from replacing it with melee damage.
 */
package com.ixtatia.listeners;

import com.ixtatia.SPower;
import com.ixtatia.utils.ItemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SwordListener implements Listener {

    private final SPower plugin;
    /**
     * Per-player millisecond timestamp of the last beam. Entries are overwritten on each use and
     * never removed, so a cooldown is still kept if the player leaves and rejoins while the server
     * runs.
     */
    private final Map<UUID, Long> rangedCooldowns = new HashMap<>();
    /**
     * Last fireball launch time per player, read by onLeftClick against sword.fireball-cooldown.
     */
    private final Map<UUID, Long> fireballCooldowns = new HashMap<>();
    /**
     * Last fire circle start time per player, read by onCrouch against sword.fire-circle-cooldown.
     */
    private final Map<UUID, Long> fireCircleCooldowns = new HashMap<>();
    /**
     * Maps a launched fireball to its shooter. The entry is removed by onFireballExplode, or by
     * the trail task when the fireball dies, becomes invalid or passes 150 ticks, whichever comes
     * first.
     */
    private final Map<Entity, Player> fireballOwners = new HashMap<>();
    /** True while an ability deals its own damage, which onEntityDamage then leaves alone. */
    private boolean abilityDamage;

    /**
     * Keeps the plugin for reading config, looking up per-player particle choices and scheduling
     * tasks.
     */
    public SwordListener(SPower plugin) {
        this.plugin = plugin;
    }

    /**
     * Replaces the damage of any hit a player makes with a power sword in the main hand by
     * sword.melee-damage, whatever the vanilla amount was, then adds particles and sounds at the
     * target.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent e) {
        // Non-player damagers, such as this sword's own fireball entity, are ignored, so only
        // direct swings are rescaled.
        if (abilityDamage || !(e.getDamager() instanceof Player)) return;
        Player player = (Player) e.getDamager();
        
        if (!ItemUtil.isPowerSword(player.getInventory().getItemInMainHand())) return;

        // Set melee damage
        double damage = plugin.getConfigManager().getConfig().getDouble("sword.melee-damage", 12.0);
        e.setDamage(damage);

        // Fire particle effect
        String particleName = plugin.getDataManager().getParticle(player.getUniqueId(), "sword");
        Particle particle;
        try {
            // The player's stored particle name is resolved by enum name. Any failure, including
            // an unknown or null name, falls back to FLAME, and each ability repeats the same
            // fallback.
            particle = Particle.valueOf(particleName);
        } catch (Exception ex) {
            particle = Particle.FLAME;
        }
        
        // One block above the target's feet puts the burst around its body rather than on the
        // ground.
        Location loc = e.getEntity().getLocation().add(0, 1, 0);
        loc.getWorld().spawnParticle(particle, loc, 30, 0.3, 0.5, 0.3, 0.05);

        // Play hit sound
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1.0f, 1.0f);
        // The crit sound is played only to the attacker, while the strong attack sound is played
        // in the world at the target, so nearby players hear it.
        player.getWorld().playSound(loc, Sound.ENTITY_PLAYER_ATTACK_STRONG, 1.0f, 0.8f);
    }

    /** Deals an ability's own damage, which onEntityDamage does not turn into melee damage. */
    private void dealAbilityDamage(LivingEntity target, double amount, Player source) {
        // The flag is set only for the duration of the damage call, so the one hit that call
        // produces keeps its ability amount.
        abilityDamage = true;
        target.damage(amount, source);
        abilityDamage = false;
    }

    /**
     * Launches an explosive fireball on a left click in the air with the power sword, at most once
     * per sword.fireball-cooldown milliseconds. Unlike the other abilities, a click refused by the
     * cooldown gets no message.
     */
    @EventHandler
    public void onLeftClick(PlayerInteractEvent e) {
        if (e.getAction() != Action.LEFT_CLICK_AIR && e.getAction() != Action.LEFT_CLICK_BLOCK) return;
        if (!ItemUtil.isPowerSword(e.getItem())) return;
        // Block clicks pass the first two checks and are dropped here, so punching a block never
        // fires a fireball or starts the cooldown.
        if (e.getAction() == Action.LEFT_CLICK_BLOCK) return; // Don't shoot when hitting blocks

        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();

        // Check cooldown
        long cooldown = plugin.getConfigManager().getConfig().getLong("sword.fireball-cooldown", 3000);
        if (fireballCooldowns.containsKey(uuid)) {
            long last = fireballCooldowns.get(uuid);
            // With the default 3000 ms, a click 2500 ms after the last launch is ignored and one
            // at 3000 ms or later fires. The timestamp is written only after a launch succeeds.
            if (System.currentTimeMillis() - last < cooldown) {
                return;
            }
        }

        // Get player's look direction
        Vector direction = player.getLocation().getDirection();
        
        // Spawning at the eye location with the look vector sends the fireball where the crosshair
        // points.
        Location start = player.getEyeLocation();
        
        // Get particle for trail
        String particleName = plugin.getDataManager().getParticle(player.getUniqueId(), "sword");
        Particle particle;
        try {
            particle = Particle.valueOf(particleName);
        } catch (Exception ex) {
            particle = Particle.FLAME;
        }
        
        // A separate effectively final copy is needed because particle is assigned in both the try
        // and the catch, so the anonymous runnable cannot capture it.
        Particle finalParticle = particle;
        
        // Create fireball that explodes
        Fireball fireball = player.getWorld().spawn(start, Fireball.class);
        fireball.setDirection(direction);
        fireball.setYield(3f); // Explosion power
        fireball.setIsIncendiary(false); // No fire, just explosion
        fireball.setShooter(player);
        
        // Track fireball for damage
        fireballOwners.put(fireball, player);

        // Play shoot sound
        player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 1.0f, 1.2f);
        player.playSound(player.getLocation(), Sound.ENTITY_GHAST_SHOOT, 0.5f, 1.5f);

        // Custom trail effect with particles
        new BukkitRunnable() {
            // Counts runs of the trail task, one per tick. The ticks > 150 check ends the trail
            // after 151 runs, about 7.5 seconds at 20 ticks per second, and drops tracking even if
            // the fireball is still flying.
            int ticks = 0;
            
            @Override
            public void run() {
                // Removing the owner here covers fireballs that vanish without exploding. If the
                // explosion has already removed the entry, this remove does nothing.
                if (fireball.isDead() || !fireball.isValid() || ticks > 150) {
                    fireballOwners.remove(fireball);
                    cancel();
                    return;
                }

                Location loc = fireball.getLocation();
                
                // Trail particles
                loc.getWorld().spawnParticle(finalParticle, loc, 20, 0.2, 0.2, 0.2, 0.05);
                loc.getWorld().spawnParticle(Particle.LAVA, loc, 10, 0.2, 0.2, 0.2, 0);
                loc.getWorld().spawnParticle(Particle.SMOKE_LARGE, loc, 8, 0.15, 0.15, 0.15, 0.02);
                loc.getWorld().spawnParticle(Particle.FLAME, loc, 15, 0.2, 0.2, 0.2, 0.03);
                
                ticks++;
            }
        }.runTaskTimer(plugin, 0, 1L);

        fireballCooldowns.put(uuid, System.currentTimeMillis());
        // The event is cancelled only after a successful launch, so clicks refused by the cooldown
        // leave it untouched.
        e.setCancelled(true);
    }

    /**
     * Fires an instant straight beam of particles along the look direction and damages living
     * entities near it by sword.ranged-damage. While on cooldown, the player gets a chat message
     * with the whole seconds left.
     */
    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (!ItemUtil.isPowerSword(e.getItem())) return;

        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();

        // Check cooldown
        long cooldown = plugin.getConfigManager().getConfig().getLong("sword.ranged-cooldown", 5000);
        if (rangedCooldowns.containsKey(uuid)) {
            long last = rangedCooldowns.get(uuid);
            if (System.currentTimeMillis() - last < cooldown) {
                // Integer division rounds down: with a cooldown of 5000 and 1200 ms elapsed, 3800
                // / 1000 shows 3s, and during the last second it shows 0s.
                long remaining = (cooldown - (System.currentTimeMillis() - last)) / 1000;
                player.sendMessage("§cCooldown: " + remaining + "s");
                return;
            }
        }

        // Get player's look direction
        Vector direction = player.getLocation().getDirection().normalize();
        Location start = player.getEyeLocation();
        
        // Get configured particle
        String particleName = plugin.getDataManager().getParticle(player.getUniqueId(), "sword-ranged");
        Particle particle;
        try {
            particle = Particle.valueOf(particleName);
        } catch (Exception ex) {
            particle = Particle.FLAME;
        }
        
        double damage = plugin.getConfigManager().getConfig().getDouble("sword.ranged-damage", 8.0);
        
        // Fire a straight particle beam
        boolean hitSomething = false;
        // Samples 30 points from 0 to 14.5 blocks in half-block steps. Each point draws particles
        // and searches a 3-block box, so neighbouring boxes overlap and an entity near the beam is
        // found at several consecutive points.
        for (double i = 0; i < 15; i += 0.5) {
            Location particleLoc = start.clone().add(direction.clone().multiply(i));
            
            // Spawn line of particles
            particleLoc.getWorld().spawnParticle(particle, particleLoc, 3, 0.1, 0.1, 0.1, 0);
            
            // Check for hits
            for (Entity entity : particleLoc.getWorld().getNearbyEntities(particleLoc, 1.5, 1.5, 1.5)) {
                // The shooter and dead entities are skipped. The loop has no block check and does
                // not stop at the first hit, so every sample point along the full length is
                // searched.
                if (entity instanceof LivingEntity && entity != player && !entity.isDead()) {
                    LivingEntity living = (LivingEntity) entity;
                    // Routed through dealAbilityDamage so that onEntityDamage does not overwrite
                    // the ranged amount with the melee value.
                    dealAbilityDamage(living, damage, player);
                    entity.getWorld().spawnParticle(Particle.CRIT, entity.getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.1);
                    hitSomething = true;
                }
            }
        }

        // Play whoosh sound
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 1.5f);
        // The crit sound plays once if any sample point found a target, no matter how many
        // entities were hit.
        if (hitSomething) {
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1.0f, 1.2f);
        }

        // The cooldown starts on every beam fired, whether it hit or missed.
        rangedCooldowns.put(uuid, System.currentTimeMillis());
        // RIGHT_CLICK_BLOCK also fires the beam, and cancelling keeps that click from also using
        // the clicked block.
        e.setCancelled(true);
    }

    /**
     * Adds plugin damage and 100 ticks of fire to every living entity in a 3-block box around an
     * explosion, but only for fireballs launched by onLeftClick. Other fireballs find no owner and
     * are left alone.
     */
    @EventHandler
    public void onFireballExplode(EntityExplodeEvent e) {
        if (!(e.getEntity() instanceof Fireball)) return;
        
        Fireball fireball = (Fireball) e.getEntity();
        // remove returns the owner and clears the entry in one step, so each tracked fireball
        // applies its bonus at most once.
        Player owner = fireballOwners.remove(fireball);
        
        if (owner == null) return;
        
        // Deal damage to entities in explosion radius
        double damage = plugin.getConfigManager().getConfig().getDouble("sword.fireball-damage", 6.0);
        Location loc = e.getLocation();
        
        for (Entity entity : loc.getWorld().getNearbyEntities(loc, 3, 3, 3)) {
            // The owner is spared only from this bonus damage, because the handler does not change
            // the explosion event itself.
            if (entity instanceof LivingEntity && entity != owner) {
                LivingEntity living = (LivingEntity) entity;
                dealAbilityDamage(living, damage, owner);
                entity.setFireTicks(100); // 5 seconds
            }
        }
    }

    /**
     * Starts a fire ring at the spot where the player began sneaking. The ring grows outward and
     * damages whoever stands at its edge for sword.fire-circle-duration runs of a once-per-tick
     * task.
     */
    @EventHandler
    public void onCrouch(PlayerToggleSneakEvent e) {
        Player player = e.getPlayer();
        // Releasing sneak also fires this event with isSneaking false, so only pressing sneak
        // starts the ring.
        if (!e.isSneaking()) return; // Only on crouch down
        
        if (!ItemUtil.isPowerSword(player.getInventory().getItemInMainHand())) return;
        
        UUID uuid = player.getUniqueId();
        
        // Check cooldown
        long cooldown = plugin.getConfigManager().getConfig().getLong("sword.fire-circle-cooldown", 8000);
        if (fireCircleCooldowns.containsKey(uuid)) {
            long last = fireCircleCooldowns.get(uuid);
            if (System.currentTimeMillis() - last < cooldown) {
                long remaining = (cooldown - (System.currentTimeMillis() - last)) / 1000;
                player.sendMessage("§cFire Circle Cooldown: " + remaining + "s");
                return;
            }
        }
        
        double radius = plugin.getConfigManager().getConfig().getDouble("sword.fire-circle-radius", 5.0);
        double damage = plugin.getConfigManager().getConfig().getDouble("sword.fire-circle-damage", 10.0);
        // Duration counts runs of the task below, which runs once per tick, so the default 60
        // lasts about three seconds.
        int duration = plugin.getConfigManager().getConfig().getInt("sword.fire-circle-duration", 60); // ticks
        
        // Get configured particle
        String particleName = plugin.getDataManager().getParticle(player.getUniqueId(), "sword");
        Particle particle;
        try {
            particle = Particle.valueOf(particleName);
        } catch (Exception ex) {
            particle = Particle.FLAME;
        }
        
        final Particle finalParticle = particle; // Make it final for use in runnable
        
        // Create fire circle
        Location center = player.getLocation();
        
        // Play epic sound at start
        player.playSound(center, Sound.ENTITY_BLAZE_AMBIENT, 1.5f, 0.8f);
        player.playSound(center, Sound.BLOCK_FIRE_AMBIENT, 2.0f, 1.0f);
        
        // The centre was captured once before the task starts, so the ring stays in place if the
        // player walks away, yet the player is still excluded from its damage.
        new BukkitRunnable() {
            int ticks = 0;
            double currentRadius = 0;
            
            @Override
            public void run() {
                if (ticks >= duration) {
                    cancel();
                    return;
                }
                
                // Expand circle over first 20 ticks
                if (currentRadius < radius) {
                    // With the default radius 5.0, each tick adds 0.25, so the ring reaches full
                    // size after 20 ticks and then stays there. Growth happens before drawing, so
                    // even the first ring has radius 0.25.
                    currentRadius += (radius / 20.0);
                }
                
                // Create circle of particles
                double particleStep = Math.PI / 16;
                // A step of pi/16 places about 32 points around the circle on each run.
                for (double angle = 0; angle < 2 * Math.PI; angle += particleStep) {
                    double x = center.getX() + currentRadius * Math.cos(angle);
                    double z = center.getZ() + currentRadius * Math.sin(angle);
                    
                    Location particleLoc = new Location(center.getWorld(), x, center.getY() + 0.1, z);
                    
                    // Main particles
                    center.getWorld().spawnParticle(finalParticle, particleLoc, 2, 0.1, 0.1, 0.1, 0.02);
                    
                    // Add lava particles for intensity
                    center.getWorld().spawnParticle(Particle.LAVA, particleLoc, 1, 0.05, 0.05, 0.05, 0);
                    
                    // Add smoke every 10 ticks
                    if (ticks % 10 == 0) {
                        center.getWorld().spawnParticle(Particle.SMOKE_LARGE, particleLoc, 1, 0.1, 0.2, 0.1, 0.01);
                    }
                }
                
                // Damage entities in circle every 5 ticks
                if (ticks % 5 == 0) {
                    // The box only pre-filters candidates. The distance check then keeps those
                    // within one block inside the current edge, so the damage band moves outward
                    // with the ring and entities it has passed are no longer hit.
                    for (Entity entity : center.getWorld().getNearbyEntities(center, currentRadius, 2, currentRadius)) {
                        if (entity instanceof LivingEntity && entity != player) {
                            // Distance is measured in three dimensions from the centre, so an
                            // entity above or below the centre counts as farther out than its
                            // horizontal position.
                            double distance = entity.getLocation().distance(center);
                            if (distance <= currentRadius && distance >= currentRadius - 1) {
                                LivingEntity living = (LivingEntity) entity;
                                // Dividing by 12 matches the pulse count of the default duration:
                                // ticks 0, 5, ..., 55 give 12 pulses in 60 ticks, so an entity
                                // caught by every pulse would take the full
                                // sword.fire-circle-damage. Other durations change that total.
                                dealAbilityDamage(living, damage / 12.0, player); // Distribute damage over time
                                entity.setFireTicks(40); // 2 seconds
                                
                                // Fire hit particles
                                entity.getWorld().spawnParticle(Particle.FLAME, 
                                    entity.getLocation().add(0, 1, 0), 10, 0.3, 0.5, 0.3, 0.05);
                            }
                        }
                    }
                }
                
                // Periodic fire sound
                if (ticks % 20 == 0) {
                    center.getWorld().playSound(center, Sound.BLOCK_FIRE_AMBIENT, 0.5f, 1.2f);
                }
                
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
        
        // The cooldown is recorded when the ring starts, so it runs at the same time as the ring
        // itself.
        fireCircleCooldowns.put(uuid, System.currentTimeMillis());
    }
}
