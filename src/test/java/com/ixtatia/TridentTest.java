/*
 * Checks the power trident: a bubble aura other players see while it is the held item, and a
 * left-click lightning strike that hurts a mob and another player and breaks nearby blocks. It
 * also checks a throw that launches the thrower while the trident stays in hand, protection for
 * one fall after a throw, and fall immunity while the trident is in the off hand.
 */
package com.ixtatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import com.ixtatia.utils.ItemUtil;

import standin.StandInPlayer;

class TridentTest extends PluginTest {
    @Test
    void auraWhileHeld() {
        give("trident");
        StandInPlayer alex = server.join("Alex", false);
        steve.hold(0);
        server.tick(4);
        assertEquals(8, count(alex, "particle", "BUBBLE_POP"));
        steve.hold(1);
        server.tick(4);
        steve.hold(0);
        server.tick(4);
        // Holding slot 1 for 4 ticks adds nothing, so the count reaches 16 only from the two
        // 4-tick spans with slot 0 held.
        assertEquals(16, count(alex, "particle", "BUBBLE_POP"));
        steve.quit();
        server.tick(4);
        assertEquals(16, alex.shown("particle").size());
    }

    @Test
    void lightningStrikesTarget() {
        give("trident");
        StandInPlayer alex = server.join("Alex", false);
        server.dispatch(steve, "/spower give Alex trident");
        LivingEntity zombie = mob(0.5, 2.5);
        steve.look(0, 90);
        steve.leftClick();
        assertEquals("lightning at (0.0, 63.0, 0.0)", last(steve, "effect"));
        // The zombie loses 13, that is 8 plus 5, while Alex, holding his own trident, loses 8.
        assertEquals(20 - 8 - 5, zombie.getHealth());
        assertEquals(20 - 8, alex.getHealth());
        assertEquals(20, steve.getHealth());
        // Scans a 13 by 13 by 4 box around the strike. Each air block must lie within 4 of the
        // centre on x and z and at y 61 or higher, and at least 3 must be found.
        int broken = 0;
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                for (int y = 60; y < 64; y++) {
                    if (server.world.typeAt(x, y, z) == Material.AIR) {
                        broken++;
                        assertTrue(Math.abs(x) <= 4 && Math.abs(z) <= 4 && y >= 61, x + " " + y + " " + z);
                    }
                }
            }
        }
        assertTrue(broken >= 3);
        steve.leftClick();
        assertTrue(last(steve, "message").matches("Cooldown: [23]s"));
        assertEquals(1, steve.shown("effect").size());
    }

    @Test
    void throwLaunchesAndProtectsOneFall() {
        give("trident");
        assertTrue(steve.throwTrident());
        assertTrue(ItemUtil.isPowerTrident(steve.getInventory().getItemInMainHand()));
        // The launch is 3 along the +z look direction plus 0.5 upward.
        Vector v = steve.getVelocity();
        assertEquals(0, v.getX(), 1e-9);
        assertEquals(0.5, v.getY(), 1e-9);
        assertEquals(3, v.getZ(), 1e-9);
        assertEquals(1, count(steve, "sound", "ITEM_TRIDENT_RIPTIDE_1"));
        steve.look(90, 0);
        steve.throwTrident();
        assertTrue(last(steve, "message").matches("Cooldown: [45]s"));
        assertEquals(3, steve.getVelocity().getZ(), 1e-9);
        assertTrue(ItemUtil.isPowerTrident(steve.getInventory().getItemInMainHand()));
        steve.hold(1);
        // Switching to slot 1 first rules out the holder's own immunity, so the throw cancels the
        // first 10-block fall and the second fall costs 7.
        steve.fall(10);
        assertEquals(20, steve.getHealth());
        steve.fall(10);
        assertEquals(13, steve.getHealth());
    }

    @Test
    void holderTakesNoFallDamage() {
        give("trident");
        steve.swapHands();
        assertTrue(ItemUtil.isPowerTrident(steve.getInventory().getItemInOffHand()));
        steve.fall(20);
        assertEquals(20, steve.getHealth());
    }
}
