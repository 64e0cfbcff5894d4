/*
 * Keeps a power totem's effect in step with the player's off hand. While one is held there, the
 * player's base max health is raised by totem.extra-hearts, and a repeating task draws a ring and
 * a crown of particles and damages living entities inside the ring. Inventory events schedule
 * checkTotemInOffhand one or two ticks later, after the event has been processed, and that check
 * activates or deactivates the effect to match the current state. activeEffects both records who
 * has the bonus and holds the task to cancel, so each change applies or removes the bonus once.
 * The task also removes the effect by itself when the totem leaves the off hand or the player goes
 * offline.
 */
package com.ixtatia.listeners;

import com.ixtatia.SPower;
import com.ixtatia.utils.ItemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class TotemListener implements Listener {

    private final SPower plugin;
    /**
     * One entry per player whose bonus is currently applied. The presence of a key is what stops a
     * second activation from stacking health.
     */
    private final Map<UUID, BukkitRunnable> activeEffects = new HashMap<>();

    public TotemListener(SPower plugin) {
        this.plugin = plugin;
    }

    /**
     * The off-hand item is read a tick later, once the swap from this event has taken effect.
     */
    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent e) {
        Player player = e.getPlayer();
        // Check after swap completes
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            checkTotemInOffhand(player);
        }, 1L);
    }

    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent e) {
        Player player = e.getPlayer();
        // This won't trigger for offhand, but check anyway
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            checkTotemInOffhand(player);
        }, 1L);
    }

    /**
     * Schedules a recheck two ticks later for clicks on the off-hand slot, for shift-clicks, and
     * for any click type whose name contains SWAP, since these can move an item into or out of the
     * off hand.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) return;
        Player player = (Player) e.getWhoClicked();
        
        // Check if clicking in offhand slot
        if (e.getSlotType() == InventoryType.SlotType.QUICKBAR && e.getSlot() == 40) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                checkTotemInOffhand(player);
            }, 2L);
        }
        
        // Also check shift-clicks and swaps that might affect offhand
        if (e.getClick().isShiftClick() || e.getClick().name().contains("SWAP")) {
            // Both conditions can hold for one click and schedule two checks. This is harmless,
            // because checkTotemInOffhand does nothing when the state already matches.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                checkTotemInOffhand(player);
            }, 2L);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // The bonus comes off before the player is saved; on the offline player it would be lost.
        if (activeEffects.containsKey(e.getPlayer().getUniqueId())) {
            deactivateTotem(e.getPlayer());
        }
    }

    /**
     * Compares the off-hand item with the activeEffects entry and acts only when they disagree, so
     * repeated calls from several events do nothing extra.
     */
    private void checkTotemInOffhand(Player player) {
        ItemStack offhand = player.getInventory().getItemInOffHand();
        UUID uuid = player.getUniqueId();

        if (ItemUtil.isPowerTotem(offhand)) {
            // Totem is in offhand - activate effect
            if (!activeEffects.containsKey(uuid)) {
                activateTotem(player);
            }
        } else {
            // Totem is not in offhand - deactivate effect
            if (activeEffects.containsKey(uuid)) {
                deactivateTotem(player);
            }
        }
    }

    /**
     * Raises the base max health and heals by the same amount, capped at the new maximum: with a
     * base of 20, an extra of 10 and health of 15, the base becomes 30 and health 25.
     */
    private void activateTotem(Player player) {
        UUID uuid = player.getUniqueId();

        // Increase max health by the configured amount
        double maxHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        double extraHearts = plugin.getConfigManager().getConfig().getDouble("totem.extra-hearts", 10.0);
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(maxHealth + extraHearts);
        player.setHealth(Math.min(player.getHealth() + extraHearts, maxHealth + extraHearts));

        // Play activation sound
        player.playSound(player.getLocation(), Sound.ITEM_TOTEM_USE, 1.0f, 1.2f);
        player.sendMessage("§6§l✦ §eTotem of Protection Activated!");

        // Start protective circle effect
        BukkitRunnable task = new BukkitRunnable() {
            int ticks = 0;
            
            @Override
            public void run() {
                // Checking on every run ends the effect even if no inventory event caught the
                // change. deactivateTotem also cancels this same task through activeEffects.
                if (!player.isOnline() || !ItemUtil.isPowerTotem(player.getInventory().getItemInOffHand())) {
                    deactivateTotem(player);
                    cancel();
                    return;
                }

                // Radius and particle count are read from config again on every run, so edits
                // apply while the effect is active. A count of 0 or below draws no ring points.
                double radius = plugin.getConfigManager().getConfig().getDouble("totem.circle-radius", 3.0);
                int particles = plugin.getConfigManager().getConfig().getInt("totem.circle-particles", 32);
                
                // Create rotating protective circle
                double angleStep = (2 * Math.PI) / particles;
                for (int i = 0; i < particles; i++) {
                    // Each run turns the ring by 0.1 radians, one full turn about every 63 runs,
                    // or roughly 126 ticks.
                    double angle = angleStep * i + (ticks * 0.1); // Rotate over time
                    double x = player.getLocation().getX() + radius * Math.cos(angle);
                    double z = player.getLocation().getZ() + radius * Math.sin(angle);
                    double y = player.getLocation().getY() + 0.2;
                    
                    player.getWorld().spawnParticle(
                        Particle.END_ROD, 
                        x, y, z, 
                        1, 0, 0, 0, 0
                    );
                    
                    // Add small sparkles along the circle
                    player.getWorld().spawnParticle(
                        Particle.ENCHANTMENT_TABLE,
                        x, player.getLocation().getY() + 0.5, z,
                        1, 0, 0.2, 0, 0
                    );
                }

                // Always show crown above player's head
                double crownY = player.getLocation().getY() + 2.5;
                // The crown is fixed at 12 points, 0.4 blocks out and 2.5 blocks above the feet,
                // and does not rotate. Only the three TOTEM particles above it turn.
                int crownParticles = 12;
                double crownRadius = 0.4;
                
                // Draw crown circle
                for (int i = 0; i < crownParticles; i++) {
                    double angle = (2 * Math.PI / crownParticles) * i;
                    double x = player.getLocation().getX() + crownRadius * Math.cos(angle);
                    double z = player.getLocation().getZ() + crownRadius * Math.sin(angle);
                    
                    // Crown particles
                    player.getWorld().spawnParticle(
                        Particle.VILLAGER_HAPPY,
                        x, crownY, z,
                        1, 0, 0, 0, 0
                    );
                    
                    // Add end rod for brightness
                    player.getWorld().spawnParticle(
                        Particle.END_ROD,
                        x, crownY + 0.2, z,
                        1, 0, 0, 0, 0
                    );
                }
                
                // Add rotating effect above crown
                for (int i = 0; i < 3; i++) {
                    // Three particles 120 degrees apart turn 0.15 radians per run, faster than the
                    // ring.
                    double angle = (2 * Math.PI / 3) * i + (ticks * 0.15);
                    double x = player.getLocation().getX() + 0.3 * Math.cos(angle);
                    double z = player.getLocation().getZ() + 0.3 * Math.sin(angle);
                    
                    player.getWorld().spawnParticle(
                        Particle.TOTEM,
                        x, crownY + 0.4, z,
                        1, 0, 0, 0, 0
                    );
                }

                // Damage nearby entities every 20 runs (2 seconds)
                if (ticks % 20 == 0) {
                    // ticks counts runs of a task that repeats every 2 ticks, so every 20 runs is
                    // 40 server ticks. The first damage pulse comes on the first run.
                    double damage = plugin.getConfigManager().getConfig().getDouble("totem.circle-damage", 1.0);
                    // The box reaches half a block past the radius horizontally to gather
                    // candidates, and the distance check then keeps only those within the radius.
                    for (Entity entity : player.getWorld().getNearbyEntities(player.getLocation(), radius + 0.5, 2, radius + 0.5)) {
                        if (entity instanceof LivingEntity && entity != player && !entity.isDead()) {
                            double distance = entity.getLocation().distance(player.getLocation());
                            if (distance <= radius) {
                                LivingEntity living = (LivingEntity) entity;
                                living.damage(damage, player);
                                entity.getWorld().spawnParticle(
                                    Particle.DAMAGE_INDICATOR,
                                    entity.getLocation().add(0, 1, 0),
                                    5, 0.3, 0.3, 0.3, 0
                                );
                            }
                        }
                    }
                }

                ticks++;
            }
        };

        task.runTaskTimer(plugin, 0L, 2L); // Run every 2 ticks for smooth animation
        // Storing the task is what marks the player as active for checkTotemInOffhand and onQuit.
        activeEffects.put(uuid, task);
    }

    /**
     * Cancels the task and lowers the base max health by the current config amount, but never
     * below 20: a base of 30 with an extra of 10 gives 20, and a base of 24 with an extra of 10
     * also gives 20. If the config changed since activation, the amount taken off differs from the
     * amount added.
     */
    private void deactivateTotem(Player player) {
        UUID uuid = player.getUniqueId();
        
        // Cancel particle effect
        BukkitRunnable task = activeEffects.remove(uuid);
        if (task != null) {
            task.cancel();
        }

        // Remove extra health (but keep at least 20 HP minimum)
        double maxHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        double extraHearts = plugin.getConfigManager().getConfig().getDouble("totem.extra-hearts", 10.0);
        double newMaxHealth = Math.max(20.0, maxHealth - extraHearts);
        
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(newMaxHealth);
        
        // Adjust current health if it's higher than new max
        if (player.getHealth() > newMaxHealth) {
            // Health is clamped only when it is above the new maximum, so a player at 25 of 30
            // drops to 20 while one at 12 keeps 12.
            player.setHealth(newMaxHealth);
        }

        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 0.5f, 1.0f);
        player.sendMessage("§c§l✦ §7Totem of Protection Deactivated");
    }
}
