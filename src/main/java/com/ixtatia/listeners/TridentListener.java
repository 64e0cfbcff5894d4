/*
 * Gives a marked "power" trident two abilities and shields its holder from some damage.
 * Left-clicking with it strikes lightning at the block the player looks at, breaks blocks around
 * that point and hurts nearby living entities. Throwing it cancels the throw and launches the
 * player forward with a ring of particles instead. Each ability keeps its own per-player timestamp
 * map for cooldowns, and both put the player in a shared set that the damage handler reads to
 * cancel the next fall damage. Holding the trident starts a particle effect, switching away stops
 * it, and quitting clears all three per-player records.
 */
package com.ixtatia.listeners;

import com.ixtatia.SPower;
import com.ixtatia.utils.ItemUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class TridentListener implements Listener {
    private final SPower plugin;
    /**
     * Time of the last lightning use in epoch milliseconds, keyed by player id, compared with the
     * configured cooldown.
     */
    private final Map<UUID, Long> lightningCooldowns = new HashMap<>();
    /**
     * Time of the last successful riptide launch; rejected throws do not update it.
     */
    private final Map<UUID, Long> riptideCooldowns = new HashMap<>();
    /**
     * Players whose next fall damage is cancelled; the damage handler removes an entry when it
     * uses it, and scheduled tasks remove it otherwise.
     */
    private final Set<UUID> noFallDamage = new HashSet<>();

    public TridentListener(SPower plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent e) {
        Player player = e.getPlayer();
        // The item is looked up by the new slot number from the event, not taken from the main
        // hand.
        ItemStack item = player.getInventory().getItem(e.getNewSlot());
        if (ItemUtil.isPowerTrident(item)) {
            plugin.getParticleManager().startTridentParticles(player);
        } else {
            plugin.getParticleManager().stopParticles(player);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Only left clicks are handled here; throws go through onTridentThrow instead.
        if (e.getAction() != Action.LEFT_CLICK_AIR && e.getAction() != Action.LEFT_CLICK_BLOCK) return;
        if (!ItemUtil.isPowerTrident(e.getItem())) return;

        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();
        long cooldown = plugin.getConfigManager().getConfig().getLong("trident.lightning-cooldown", 3000);
        // Remaining time is truncated to whole seconds: with a 3000 ms cooldown used 500 ms ago,
        // (3000 - 500) / 1000 = 2, so the message says 2s while 2.5 s remain.
        if (lightningCooldowns.containsKey(uuid) && System.currentTimeMillis() - lightningCooldowns.get(uuid) < cooldown) {
            long left = (cooldown - (System.currentTimeMillis() - lightningCooldowns.get(uuid))) / 1000;
            player.sendMessage("§cCooldown: " + left + "s");
            return;
        }

        // Finds the first non-air block up to 50 blocks along the line of sight; a null
        // transparent set means only air is seen through.
        Location loc = player.getTargetBlock(null, 50).getLocation();
        loc.getWorld().strikeLightning(loc);

        // Break random columns of blocks within a radius of 5 around the strike
        for (int i = 0; i < 25; i++) {
            // Casting to int truncates toward zero, so offsets fall in -4..4; for example angle 0
            // and radius 4.7 give x = 4, z = 0. Picks can repeat a column, and its blocks are then
            // air and skipped.
            double angle = Math.random() * 2 * Math.PI;
            double radius = Math.random() * 5;
            int x = (int) (Math.cos(angle) * radius);
            int z = (int) (Math.sin(angle) * radius);
            for (int y = -2; y <= 2; y++) {
                Block block = loc.clone().add(x, y, z).getBlock();
                if (block.getType() == Material.BEDROCK || block.getType() == Material.AIR) continue;
                // Drops the block's items as if mined, so the strike yields loot.
                block.breakNaturally();
            }
        }

        double damage = plugin.getConfigManager().getConfig().getDouble("trident.lightning-damage", 8.0);
        // Hits living entities in a 3-block box around the strike, not the caster; the caster's
        // own lightning damage is cancelled in onEntityDamage only while a power trident is held.
        loc.getWorld().getNearbyEntities(loc, 3, 3, 3).forEach(entity -> {
            if (entity != player && entity instanceof LivingEntity) {
                ((LivingEntity) entity).damage(damage);
            }
        });

        // Five ticks of fall protection for the click itself.
        noFallDamage.add(player.getUniqueId());
        new BukkitRunnable() {
            @Override
            public void run() {
                noFallDamage.remove(player.getUniqueId());
            }
        }.runTaskLater(plugin, 5);

        player.playSound(player.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1f, 1f);
        // The timestamp is set only after a successful strike, so attempts during cooldown do not
        // extend it.
        lightningCooldowns.put(uuid, System.currentTimeMillis());
        e.setCancelled(true);
    }

    @EventHandler
    public void onTridentThrow(ProjectileLaunchEvent e) {
        if (!(e.getEntity() instanceof Trident)) return;
        if (!(e.getEntity().getShooter() instanceof Player)) return;
        
        Trident trident = (Trident) e.getEntity();
        Player player = (Player) trident.getShooter();
        
        if (!ItemUtil.isPowerTrident(trident.getItem())) return;
        
        UUID uuid = player.getUniqueId();
        long cooldown = plugin.getConfigManager().getConfig().getLong("trident.riptide-cooldown", 5000);
        
        if (riptideCooldowns.containsKey(uuid) && System.currentTimeMillis() - riptideCooldowns.get(uuid) < cooldown) {
            long left = (cooldown - (System.currentTimeMillis() - riptideCooldowns.get(uuid))) / 1000;
            player.sendMessage("§cCooldown: " + left + "s");
            // The projectile is cancelled too, so no trident flies during the cooldown.
            e.setCancelled(true);
            return;
        }
        
        e.setCancelled(true);
        // The view direction is a unit vector scaled by 3, then 0.5 is added upward: looking level
        // along +x gives (3, 0.5, 0).
        Vector direction = player.getLocation().getDirection().multiply(3.0);
        direction.setY(direction.getY() + 0.5);
        player.setVelocity(direction);
        // Protection lasts until the flight task below ends plus 10 ticks, or until the first fall
        // damage uses it.
        noFallDamage.add(player.getUniqueId());
        
        String particleName = plugin.getDataManager().getParticle(player.getUniqueId(), "trident");
        Particle particle = Particle.BUBBLE_POP;
        try {
            // Enum.valueOf throws on an unknown or null name, so any bad stored value falls back
            // to BUBBLE_POP.
            particle = Particle.valueOf(particleName);
        } catch (Exception ignored) {}
        // Copied into a final local so the anonymous task can read it.
        final Particle finalParticle = particle;
        
        player.playSound(player.getLocation(), Sound.ITEM_TRIDENT_RIPTIDE_1, 1.0f, 1.0f);
        player.playSound(player.getLocation(), Sound.ITEM_TRIDENT_THROW, 1.0f, 1.2f);
        
        // Runs every tick from now until it cancels itself.
        new BukkitRunnable() {
            int ticks = 0;
            double angle = 0;
            
            @Override
            public void run() {
                // The flight effect stops after 41 ticks (about 2 seconds), on landing after the
                // first 10 ticks, on death or on logout. Fall protection stays for 10 more ticks so
                // the landing damage is still cancelled.
                if (!player.isOnline() || player.isDead() || ticks > 40 || (player.isOnGround() && ticks > 10)) {
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            noFallDamage.remove(player.getUniqueId());
                        }
                    }.runTaskLater(plugin, 10);
                    cancel();
                    return;
                }
                
                Location loc = player.getLocation();
                
                // Four rotating particles spaced 90 degrees apart
                for (int i = 0; i < 4; i++) {
                    // Points sit 90 degrees apart on a 1.2-block circle, and angle grows by 25
                    // each tick so the ring turns. x uses cosine while y and z both use sine: at
                    // angle 0, i = 1 gives x ≈ 0, y = 1.2, z = 1.2.
                    double currentAngle = angle + (i * 90);
                    double x = Math.cos(Math.toRadians(currentAngle)) * 1.2;
                    double y = Math.sin(Math.toRadians(currentAngle)) * 1.2;
                    double z = Math.sin(Math.toRadians(currentAngle)) * 1.2;
                    
                    Location particleLoc = loc.clone().add(x, y, z);
                    loc.getWorld().spawnParticle(finalParticle, particleLoc, 1, 0, 0, 0, 0);
                }
                
                loc.getWorld().spawnParticle(Particle.WATER_SPLASH, loc, 15, 0.4, 0.4, 0.4, 0.1);
                loc.getWorld().spawnParticle(Particle.BUBBLE_POP, loc, 8, 0.3, 0.3, 0.3, 0.05);
                
                angle += 25;
                ticks++;
            }
        }.runTaskTimer(plugin, 0, 1);
        // The riptide cooldown starts at launch, not at landing.
        riptideCooldowns.put(uuid, System.currentTimeMillis());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        plugin.getParticleManager().stopParticles(e.getPlayer());
        // All per-player state is dropped so the maps don't keep offline players.
        lightningCooldowns.remove(e.getPlayer().getUniqueId());
        riptideCooldowns.remove(e.getPlayer().getUniqueId());
        noFallDamage.remove(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player)) return;
        
        Player player = (Player) e.getEntity();
        
        // Lightning damage is cancelled while a power trident is in either hand, including strikes
        // from the player's own ability.
        if (e.getCause() == EntityDamageEvent.DamageCause.LIGHTNING) {
            if (ItemUtil.isPowerTrident(player.getInventory().getItemInMainHand()) || 
                ItemUtil.isPowerTrident(player.getInventory().getItemInOffHand())) {
                e.setCancelled(true);
                return;
            }
        }
        
        if (e.getCause() != EntityDamageEvent.DamageCause.FALL) return;
        
        // A flagged player loses the flag on the first fall damage, so protection covers one
        // landing.
        if (noFallDamage.contains(player.getUniqueId())) {
            e.setCancelled(true);
            noFallDamage.remove(player.getUniqueId());
            return;
        }
        
        // Otherwise, holding a power trident in either hand cancels every fall damage.
        if (ItemUtil.isPowerTrident(player.getInventory().getItemInMainHand()) || 
            ItemUtil.isPowerTrident(player.getInventory().getItemInOffHand())) {
            e.setCancelled(true);
        }
    }
}
