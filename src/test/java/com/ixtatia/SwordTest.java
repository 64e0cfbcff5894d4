/*
 * Checks the power sword's melee hit, its fireball on left click, its beam on right click and its
 * fire circle on sneaking. Each is judged by mob health, fire ticks, particles, sounds and
 * cooldown messages, with Steve unharmed where checked.
 */
package com.ixtatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class SwordTest extends PluginTest {
    @Test
    void hitDealsMeleeDamage() {
        give("sword");
        LivingEntity zombie = mob(0.5, 2.5);
        steve.attack();
        assertEquals(20 - 12, zombie.getHealth());
        assertTrue(steve.shown("particle").contains("FLAME"));
    }

    @Test
    void fireballExplodesAroundTarget() {
        give("sword");
        LivingEntity zombie = mob(0.5, 2.5);
        // Two left clicks give one blaze sound, so the second click falls inside the fireball
        // cooldown.
        steve.leftClick();
        steve.leftClick();
        assertEquals(1, count(steve, "sound", "ENTITY_BLAZE_SHOOT"));
        server.tick(2);
        assertTrue(last(steve, "effect").startsWith("explosion at (0.5, 65.6, 2.5)"));
        assertTrue(zombie.getHealth() < 20);
        assertEquals(100, zombie.getFireTicks());
        assertEquals(20, steve.getHealth());
        assertEquals(0, steve.getFireTicks());
    }

    @Test
    void beamHitsAlongLookLine() {
        give("sword");
        // Only the mob on the look line, at z 10.5, may be hurt, and the one at (6.5, 6.5) must
        // stay at full health.
        LivingEntity ahead = mob(0.5, 10.5);
        LivingEntity aside = mob(6.5, 6.5);
        steve.rightClick();
        assertTrue(ahead.getHealth() < 20);
        assertEquals(20, aside.getHealth());
        assertEquals(20, steve.getHealth());
        steve.rightClick();
        assertTrue(last(steve, "message").matches("Cooldown: [45]s"));
    }

    @Test
    void fireCircleGrows() {
        give("sword");
        LivingEntity zombie = mob(0.5, 3.5);
        steve.sneak();
        // There is no damage in the first 15 ticks. On the 16th tick the zombie 3 blocks out loses
        // 10/12, about 0.833, and burns for 40 ticks, and the next 60 ticks add nothing.
        server.tick(15);
        assertEquals(20, zombie.getHealth());
        assertTrue(steve.shown("particle").contains("FLAME"));
        server.tick(1);
        double health = zombie.getHealth();
        assertEquals(20 - 10 / 12.0, health, 1e-9);
        assertEquals(40, zombie.getFireTicks());
        server.tick(60);
        assertEquals(health, zombie.getHealth());
        assertEquals(20, steve.getHealth());
        steve.sneak();
        assertTrue(last(steve, "message").matches("Fire Circle Cooldown: [78]s"));
    }
}
