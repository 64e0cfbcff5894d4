/*
 * Gives the power mace two abilities. A right click throws it: the item leaves the main hand and
 * rides an invisible marker armor stand, moved by a per-tick task that breaks blocks and damages
 * entities on the way out, explodes at the configured distance, then homes back to the owner and
 * hands the item back through returnMace. Swapping hands launches the player upward. A second task
 * draws a trail, and on touching ground calls performLanding, which breaks blocks and throws
 * nearby entities up, while noFallDamage cancels the next fall damage. Cooldown times are kept per
 * player in two maps, and flyingMaces is shared by the throw task and onQuit so that each thrown
 * mace is given back once.
 */
package com.ixtatia.listeners;

import com.ixtatia.SPower;
import com.ixtatia.utils.ItemUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MaceListener implements Listener {

    private final SPower plugin;
    /**
     * Time in milliseconds of each player's last throw. Entries are overwritten on each throw and
     * never removed in this class.
     */
    private final Map<UUID, Long> throwCooldowns = new HashMap<>();
    private final Map<UUID, Long> jumpCooldowns = new HashMap<>();
    /**
     * Players whose next fall damage is cancelled. An entry is added by performJump and removed on
     * the first cancelled fall, on landing, or when the jump task sees the player offline or dead.
     */
    private final Set<UUID> noFallDamage = new HashSet<>();
    /** Maces in flight by thrower, so a thrower who logs out gets theirs back before leaving. */
    private final Map<UUID, ItemStack> flyingMaces = new HashMap<>();

    public MaceListener(SPower plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        // Right clicks on air and on blocks both count.
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        
        // The main hand is checked, since that is the item throwMace takes.
        if (!ItemUtil.isPowerMace(e.getPlayer().getInventory().getItemInMainHand())) return;
        
        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();
        
        // Default cooldown is 8000 ms. Remaining seconds are truncated by the division: 2500 ms
        // after a throw gives (8000 - 2500) / 1000 = 5, shown as "Cooldown: 5s", and the last
        // second shows 0s.
        long cooldown = plugin.getConfigManager().getConfig().getLong("mace.throw-cooldown", 8000);
        if (throwCooldowns.containsKey(uuid)) {
            if (System.currentTimeMillis() - throwCooldowns.get(uuid) < cooldown) {
                long remaining = (cooldown - (System.currentTimeMillis() - throwCooldowns.get(uuid))) / 1000;
                player.sendMessage("§cCooldown: " + remaining + "s");
                return;
            }
        }
        
        // While the mace is in flight the main hand is empty, so the power mace check above fails
        // for that player until it returns. The event is cancelled only on a successful throw,
        // which stops the normal interaction with the held item or clicked block.
        throwMace(player);
        throwCooldowns.put(uuid, System.currentTimeMillis());
        e.setCancelled(true);
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent e) {
        Player player = e.getPlayer();
        // Only the main hand is checked, since the mace is the item being swapped away from it.
        if (!ItemUtil.isPowerMace(player.getInventory().getItemInMainHand())) return;
        
        UUID uuid = player.getUniqueId();
        long cooldown = plugin.getConfigManager().getConfig().getLong("mace.jump-cooldown", 10000);
        
        if (jumpCooldowns.containsKey(uuid)) {
            if (System.currentTimeMillis() - jumpCooldowns.get(uuid) < cooldown) {
                long remaining = (cooldown - (System.currentTimeMillis() - jumpCooldowns.get(uuid))) / 1000;
                player.sendMessage("§cCooldown: " + remaining + "s");
                // The swap is cancelled both during cooldown and after a jump, so the mace never
                // actually moves to the off hand. Default cooldown is 10000 ms.
                e.setCancelled(true);
                return;
            }
        }
        
        performJump(player);
        jumpCooldowns.put(uuid, System.currentTimeMillis());
        e.setCancelled(true);
    }

    private void throwMace(Player player) {
        // The direction is fixed at throw time and cloned on each step, so turning the head later
        // does not steer the outward flight.
        Vector direction = player.getLocation().getDirection();
        Location start = player.getEyeLocation();
        double distance = plugin.getConfigManager().getConfig().getDouble("mace.throw-distance", 20.0);
        double damage = plugin.getConfigManager().getConfig().getDouble("mace.throw-damage", 10.0);
        String particleName = plugin.getDataManager().getParticle(player.getUniqueId(), "mace");
        
        Particle particle = Particle.FLAME;
        // An unknown or null stored name makes valueOf throw, and the catch keeps FLAME.
        try { particle = Particle.valueOf(particleName); } catch (Exception ignored) {}
        final Particle finalParticle = particle;
        
        ItemStack maceItem = player.getInventory().getItemInMainHand();
        // The mace leaves the hand for the flight. Every path that ends the task, or onQuit,
        // returns it with returnMace, so it must end through one of those paths to avoid losing it.
        player.getInventory().setItemInMainHand(null);
        flyingMaces.put(player.getUniqueId(), maceItem);
        
        // The stand has no gravity and is a marker, so it does not fall and has no hitbox. It
        // shows a copy of the mace as its helmet while the real item sits in flyingMaces.
        ArmorStand maceEntity = player.getWorld().spawn(start, ArmorStand.class);
        maceEntity.setVisible(false);
        maceEntity.setGravity(false);
        maceEntity.setMarker(true);
        maceEntity.setSmall(true);
        maceEntity.getEquipment().setHelmet(maceItem.clone());
        
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_STRONG, 1.0f, 0.8f);
        player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 0.5f, 1.5f);
        
        // Runs every tick from the next tick. The fields below belong to this one throw.
        new BukkitRunnable() {
            double traveled = 0;
            boolean returning = false;
            boolean exploded = false;
            double angle = 0;
            Set<UUID> hitEntities = new HashSet<>();
            
            @Override
            public void run() {
                // If the owner dies, the mace is handed back at once so it is not stranded with the
                // stand; one who left already got it back in onQuit.
                if (!player.isOnline() || player.isDead()) {
                    maceEntity.remove();
                    returnMace(player);
                    cancel();
                    return;
                }
                
                Location loc = maceEntity.getLocation();
                
                if (!returning) {
                    // Each outward step adds 0.8, so the default distance of 20 is reached after
                    // about 25 ticks.
                    if (traveled >= distance) {
                        if (!exploded) {
                            // ВЗРЫВ
                            loc.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, loc, 5, 1.0, 1.0, 1.0, 0);
                            loc.getWorld().spawnParticle(Particle.LAVA, loc, 15, 1.0, 1.0, 1.0, 0);
                            loc.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1.5f, 1.0f);
                            
                            // Ломаем блоки взрывом
                            int explosionRadius = 2;
                            List<String> breakable = plugin.getConfigManager().getConfig().getStringList("mace.breakable-blocks");
                            Random random = new Random();
                            
                            // Checks a sphere of radius 2. Each listed non-air, non-bedrock block
                            // has a 60% chance to break, with drops.
                            for (int x = -explosionRadius; x <= explosionRadius; x++) {
                                for (int y = -explosionRadius; y <= explosionRadius; y++) {
                                    for (int z = -explosionRadius; z <= explosionRadius; z++) {
                                        // Keeps only offsets inside a sphere: (2,0,0) has distance
                                        // 2 and is kept, while (2,1,0) has about 2.24 and is
                                        // skipped.
                                        double dist = Math.sqrt(x*x + y*y + z*z);
                                        if (dist > explosionRadius) continue;
                                        
                                        Block block = loc.clone().add(x, y, z).getBlock();
                                        if (block.getType() == Material.BEDROCK || block.getType() == Material.AIR || !breakable.contains(block.getType().name())) continue;
                                        
                                        if (random.nextDouble() < 0.6) {
                                            block.breakNaturally();
                                            block.getWorld().spawnParticle(Particle.BLOCK_CRACK, 
                                                block.getLocation().add(0.5, 0.5, 0.5), 8,
                                                0.3, 0.3, 0.3, 0.1, block.getBlockData());
                                        }
                                    }
                                }
                            }
                            
                            // Урон от взрыва
                            for (Entity entity : loc.getWorld().getNearbyEntities(loc, 3, 3, 3)) {
                                // Explosion damage is 1.5 times the contact damage, 15 with the
                                // default of 10, in a box of 3 blocks each way. Knockback is
                                // scaled to length 1.2 away from the blast. Entities within 0.1 of
                                // the centre get none, which avoids dividing by a near-zero
                                // length.
                                if (entity instanceof LivingEntity && entity != player && entity != maceEntity) {
                                    ((LivingEntity) entity).damage(damage * 1.5, player);
                                    Vector kb = entity.getLocation().toVector().subtract(loc.toVector());
                                    double dist_kb = kb.length();
                                    if (dist_kb > 0.1) {
                                        kb.multiply(1.2 / dist_kb);
                                        entity.setVelocity(kb);
                                    }
                                }
                            }
                            
                            exploded = true;
                        }
                        // Return starts in the same tick as the explosion, so the returning branch
                        // below already moves the mace back in this run.
                        returning = true;
                    } else {
                        // Blocks are broken only on this outward branch. The return flight passes
                        // through blocks without breaking them.
                        loc.add(direction.clone().multiply(0.8));
                        traveled += 0.8;
                        
                        // Ломаем блоки
                        int breakRadius = 1;
                        List<String> breakable = plugin.getConfigManager().getConfig().getStringList("mace.breakable-blocks");
                        
                        // Every tick on the way out, all listed non-air, non-bedrock blocks in the
                        // 3x3x3 cube around the mace break, with no random chance.
                        for (int x = -breakRadius; x <= breakRadius; x++) {
                            for (int y = -breakRadius; y <= breakRadius; y++) {
                                for (int z = -breakRadius; z <= breakRadius; z++) {
                                    Block block = loc.clone().add(x, y, z).getBlock();
                                    if (block.getType() == Material.BEDROCK || block.getType() == Material.AIR || !breakable.contains(block.getType().name())) continue;
                                    block.breakNaturally();
                                }
                            }
                        }
                    }
                }
                
                if (returning) {
                    // The target is the owner's current eye position, so the mace follows a moving
                    // player at 1.2 blocks per tick and is picked up within 1.5 blocks.
                    Vector back = player.getEyeLocation().toVector().subtract(loc.toVector());
                    double distToPlayer = back.length();
                    
                    // Когда долетел - подбираем
                    if (distToPlayer < 1.5) {
                        maceEntity.remove();
                        returnMace(player);
                        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1.0f, 1.0f);
                        cancel();
                        return;
                    }
                    
                    // The vector is normalised before being scaled to 1.2. The guard avoids
                    // dividing by a near-zero length, although the pick-up check above already
                    // handles such short distances.
                    if (distToPlayer > 0.1) {
                        back.multiply(1.0 / distToPlayer);
                        loc.add(back.multiply(1.2));
                    }
                }
                
                // Changes to loc above take effect on the stand only through this teleport.
                maceEntity.teleport(loc);
                
                // ЧАСТИЦЫ ВОКРУГ БУЛАВЫ
                for (int i = 0; i < 3; i++) {
                    // Three points 120 degrees apart turn 15 degrees per tick, a full turn every
                    // 24 ticks. Since y and z both use the sine, the ring lies tilted on a
                    // diagonal plane rather than as a flat circle.
                    double currentAngle = angle + (i * 120);
                    double x = Math.cos(Math.toRadians(currentAngle)) * 0.8;
                    double y = Math.sin(Math.toRadians(currentAngle)) * 0.8;
                    double z = Math.sin(Math.toRadians(currentAngle)) * 0.8;
                    
                    Location particleLoc = loc.clone().add(x, y, z);
                    loc.getWorld().spawnParticle(finalParticle, 
                        particleLoc, 1, 0, 0, 0, 0);
                }
                
                // Центральные частицы
                loc.getWorld().spawnParticle(Particle.CRIT, loc, 2, 0.1, 0.1, 0.1, 0);
                
                angle += 15;
                
                // Урон при касании (только в полёте)
                if (!returning) {
                    // Contact damage applies only on the way out, and at most once per entity per
                    // throw thanks to hitEntities.
                    for (Entity entity : loc.getWorld().getNearbyEntities(loc, 2, 2, 2)) {
                        // The thrower and the stand are excluded, so the mace never damages its
                        // owner or reacts to itself.
                        if (entity instanceof LivingEntity && entity != player && entity != maceEntity) {
                            UUID entityId = entity.getUniqueId();
                            if (!hitEntities.contains(entityId)) {
                                ((LivingEntity) entity).damage(damage, player);
                                
                                // Красивый взрыв при ударе
                                entity.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, 
                                    entity.getLocation(), 1);
                                entity.getWorld().playSound(entity.getLocation(), 
                                    Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 1.5f);
                                
                                hitEntities.add(entityId);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Hands back a mace still in flight before the player leaves. The throw task then sees the
        // player offline, and its own returnMace finds nothing left to give.
        returnMace(e.getPlayer());
    }

    /** Gives back the player's mace if it is still in flight, so it is returned only once. */
    private void returnMace(Player player) {
        // Removing the entry before giving the item means a second call for the same throw finds
        // null and gives nothing.
        ItemStack mace = flyingMaces.remove(player.getUniqueId());
        if (mace != null) {
            ItemUtil.giveOrDrop(player, mace);
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player)) return;
        if (e.getCause() != EntityDamageEvent.DamageCause.FALL) return;
        
        Player player = (Player) e.getEntity();
        
        // Only the first fall damage after a jump is cancelled, because the entry is removed here.
        if (noFallDamage.contains(player.getUniqueId())) {
            e.setCancelled(true);
            noFallDamage.remove(player.getUniqueId());
        }
    }

    private void performJump(Player player) {
        double jumpHeight = plugin.getConfigManager().getConfig().getDouble("mace.jump-height", 3.0);
        
        // Взлетаем
        player.setVelocity(new Vector(0, jumpHeight, 0));
        noFallDamage.add(player.getUniqueId());
        
        // Частицы при взлёте - используем частицу игрока
        new BukkitRunnable() {
            // Counts runs of this task, which repeats every 2 ticks.
            int ticks = 0;
            
            @Override
            public void run() {
                if (!player.isOnline() || player.isDead()) {
                    noFallDamage.remove(player.getUniqueId());
                    cancel();
                    return;
                }
                
                // Проверяем приземление
                if (player.isOnGround() && ticks > 10) {
                    performLanding(player);
                    noFallDamage.remove(player.getUniqueId());
                    cancel();
                    return;
                }
                
                // Частицы при полёте - используем частицу игрока
                if (!player.isOnGround()) {
                    Location loc = player.getLocation();
                    
                    // Получаем выбранную частицу игрока из GUI
                    String jumpParticleName = plugin.getDataManager().getParticle(player.getUniqueId(), "mace-jump");
                    Particle jumpParticle = Particle.SMOKE_LARGE;
                    
                    // Пробуем получить частицу игрока
                    try {
                        jumpParticle = Particle.valueOf(jumpParticleName);
                    } catch (Exception e) {
                        // Если не получилось - используем стандартную
                    }
                    
                    // Используем частицу игрока
                    player.getWorld().spawnParticle(jumpParticle, loc, 15, 0.3, 0.3, 0.3, 0.02);
                    
                    // Дополнительные частицы
                    player.getWorld().spawnParticle(Particle.SQUID_INK, loc, 8, 0.2, 0.5, 0.2, 0.01);
                    player.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, loc, 5, 0.3, 0.3, 0.3, 0.01);
                }
                
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 2L);
        
        player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0f, 1.5f);
        player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SHOOT, 0.5f, 0.8f);
    }

    private void performLanding(Player player) {
        Location loc = player.getLocation();
        
        // Частицы при приземлении
        loc.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, loc, 10, 2.0, 0.5, 2.0, 0);
        loc.getWorld().spawnParticle(Particle.SMOKE_LARGE, loc, 30, 2.0, 1.0, 2.0, 0.1);
        loc.getWorld().spawnParticle(Particle.LAVA, loc, 20, 2.0, 0.5, 2.0, 0);
        
        // Звуки
        loc.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 2.0f, 0.8f);
        loc.getWorld().playSound(loc, Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 1.5f, 0.5f);
        
        // Радиус ломания блоков
        int radius = plugin.getConfigManager().getConfig().getInt("mace.break-radius", 4);
        List<String> breakable = plugin.getConfigManager().getConfig().getStringList("mace.breakable-blocks");
        Random random = new Random();
        
        // Ломаем блоки в радиусе
        for (int x = -radius; x <= radius; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -radius; z <= radius; z++) {
                    double distance = Math.sqrt(x*x + z*z);
                    if (distance > radius) continue;
                    
                    Block block = loc.clone().add(x, y, z).getBlock();
                    if (block.getType() == Material.BEDROCK || block.getType() == Material.AIR || !breakable.contains(block.getType().name())) continue;
                    
                    if (random.nextDouble() < 0.5) {
                        block.breakNaturally();
                        block.getWorld().spawnParticle(Particle.BLOCK_CRACK, 
                            block.getLocation().add(0.5, 0.5, 0.5), 10,
                            0.3, 0.3, 0.3, 0.1, block.getBlockData());
                    }
                }
            }
        }
        
        // УРОН + отлетает ВВЕРХ
        for (Entity entity : loc.getWorld().getNearbyEntities(loc, radius, radius, radius)) {
            if (entity instanceof LivingEntity && entity != player) {
                // Default damage is 15, and the value is read again for each entity.
                double landingDamage = plugin.getConfigManager().getConfig().getDouble("mace.landing-damage", 15.0);
                ((LivingEntity) entity).damage(landingDamage, player);
                
                // СИЛЬНЫЙ подброс вверх
                Vector kb = entity.getLocation().toVector().subtract(loc.toVector());
                double dist = kb.length();
                if (dist > 0.1) {
                    // Отталкиваем и подкидываем вверх
                    kb.multiply(1.5 / dist).setY(0.5);
                    entity.setVelocity(kb);
                }
            }
        }
    }
}
