package com.ixtatia.utils;

import com.ixtatia.SPower;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs the ring of particles shown while a power trident is held, one task per player.
 */
public class ParticleManager {

    private final SPower plugin;
    /**
     * Entries are keyed by UUID, so a player has at most one ring. Only the stop methods remove
     * them.
     */
    private final Map<UUID, BukkitRunnable> tasks = new HashMap<>();

    public ParticleManager(SPower plugin) {
        this.plugin = plugin;
    }

    public void startTridentParticles(Player player) {
        // A second start replaces the running ring instead of adding another.
        stopParticles(player);

        BukkitRunnable task = new BukkitRunnable() {
            double angle = 0;

            @Override
            public void run() {
                // The pick is read on every run, so a new choice in the GUI shows at once.
                String particleName = plugin.getDataManager().getParticle(player.getUniqueId(), "trident");
                Particle particle = Particle.BUBBLE_POP;
                // An unset pick passes null to valueOf, which throws as an unknown name does. Both
                // are caught, so the ring falls back to BUBBLE_POP.
                try { particle = Particle.valueOf(particleName); } catch (Exception ignored) {}

                Location loc = player.getLocation();
                // Four points 90 degrees apart at waist height, turning 20 degrees per run.
                for (int i = 0; i < 4; i++) {
                    double currentAngle = Math.toRadians(angle + i * 90);
                    double x = Math.cos(currentAngle) * 0.8;
                    double z = Math.sin(currentAngle) * 0.8;
                    // Each point spawns one particle with no spread or speed. Spawning through the
                    // world lets nearby players see it too.
                    player.getWorld().spawnParticle(particle, loc.clone().add(x, 1.0, z), 1, 0, 0, 0, 0);
                }
                // The angle grows without a bound, but cos and sin still work. Eighteen runs of 20
                // degrees make one full turn.
                angle += 20;
            }
        };
        // The ring starts with no delay and repeats every 2 ticks. A full turn therefore takes 36
        // ticks.
        task.runTaskTimer(plugin, 0L, 2L);
        tasks.put(player.getUniqueId(), task);
    }

    public void stopParticles(Player player) {
        BukkitRunnable task = tasks.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * This cancels every ring, then empties the map so the next start begins fresh.
     */
    public void stopAll() {
        for (BukkitRunnable task : tasks.values()) {
            task.cancel();
        }
        tasks.clear();
    }
}
