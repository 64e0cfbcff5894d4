/*
 * Tests the mace. A right-click throws it: it flies, hits mobs, breaks a block, returns, and
 * starts a cooldown. Swapping hands makes the holder jump and slam on landing, and the config
 * lists which blocks may break. While thrown, the mace rides as the helmet of an armor stand,
 * which stand() finds.
 */
package com.ixtatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import com.ixtatia.utils.ItemUtil;

import standin.StandInPlayer;

class MaceTest extends PluginTest {
    ArmorStand stand() {
        // Returns the first armor stand in the world, or null once the thrown mace is gone.
        return (ArmorStand) server.world.entities().stream().filter(e -> e instanceof ArmorStand).findFirst().orElse(null);
    }

    @Test
    void throwFliesExplodesAndComesBack() {
        give("mace");
        LivingEntity near = mob(0.5, 5.5);
        LivingEntity far = mob(3.3, 21.3);
        steve.look(0, 10);
        steve.rightClick();
        // Throwing empties slot 0 and puts the mace on the stand's helmet.
        assertNull(steve.getInventory().getItem(0));
        assertTrue(ItemUtil.isPowerMace(stand().getEquipment().getHelmet()));
        server.tick(1);
        // Nothing has exploded one tick after the throw.
        assertEquals(0, count(steve, "particle", "EXPLOSION_LARGE"));
        server.tick(9);
        // After ten ticks the near mob has lost 10 of its 20 health.
        assertEquals(20 - 10, near.getHealth());
        server.tick(20);
        assertEquals(Material.AIR, server.world.typeAt(0, 63, 16));
        // By tick 30 the far mob has lost 15. The near mob is unchanged, so it was hit only once.
        assertEquals(20 - 15, far.getHealth());
        assertEquals(20 - 10, near.getHealth());
        server.tick(30);
        assertNull(stand());
        // At tick 60 the stand is gone, the mace is back in slot 0, and the thrower took no
        // damage.
        assertTrue(ItemUtil.isPowerMace(steve.getInventory().getItem(0)));
        assertEquals(20, steve.getHealth());
        steve.rightClick();
        // A second throw is refused with 6 or 7 seconds left, and the mace stays in hand.
        assertTrue(last(steve, "message").matches("Cooldown: [67]s"));
        assertTrue(ItemUtil.isPowerMace(steve.getInventory().getItem(0)));
    }

    @Test
    void onlyMainHandMaceIsThrown() {
        steve.getInventory().setItemInOffHand(give("mace"));
        steve.getInventory().setItem(0, new ItemStack(Material.DIAMOND));
        steve.rightClick();
        // A mace in the off hand is not thrown. The diamond stays in the main hand and no stand
        // appears.
        assertEquals(Material.DIAMOND, steve.getInventory().getItemInMainHand().getType());
        assertNull(stand());
    }

    @Test
    void maceComesBackOnQuitOrDropsWhenFull() {
        give("mace");
        steve.rightClick();
        fillInventory();
        server.tick(60);
        assertNull(stand());
        // The inventory is filled while the mace is out, so the returning mace is dropped instead.
        assertTrue(ItemUtil.isPowerMace(dropped().get(0)));
        StandInPlayer alex = server.join("Alex", false);
        server.dispatch(steve, "/spower give Alex mace");
        alex.rightClick();
        alex.quit();
        // Quitting mid-throw puts the mace back in slot 0 at once. Slot 1 is still empty 60 ticks
        // later, so no second copy arrives.
        assertTrue(ItemUtil.isPowerMace(alex.getInventory().getItem(0)));
        server.tick(60);
        assertNull(alex.getInventory().getItem(1));
    }

    @Test
    void onlyListedBlocksBreak() throws Exception {
        // Only DIRT stays breakable after the reload.
        edit("config.yml", "[STONE, DIRT, GRASS_BLOCK]", "[DIRT]");
        server.dispatch(steve, "/spower reload");
        give("mace");
        steve.look(0, 10);
        steve.rightClick();
        server.tick(60);
        steve.swapHands();
        server.tick(30);
        steve.fall(10);
        server.tick(2);
        // The throw and the slam each explode once, yet every block in the box around both stays
        // stone.
        assertEquals(2, count(steve, "particle", "EXPLOSION_LARGE"));
        for (int x = -6; x <= 6; x++) {
            for (int y = 60; y < 64; y++) {
                for (int z = -6; z <= 25; z++) {
                    assertEquals(Material.STONE, server.world.typeAt(x, y, z), x + " " + y + " " + z);
                }
            }
        }
    }

    @Test
    void jumpSlamsOnLanding() {
        give("mace");
        LivingEntity zombie = mob(2.5, 0.5);
        // Swapping moves the mace to the main hand and launches the player with an upward velocity
        // of 3.
        steve.swapHands();
        assertTrue(ItemUtil.isPowerMace(steve.getInventory().getItemInMainHand()));
        assertEquals(Material.AIR, steve.getInventory().getItemInOffHand().getType());
        assertEquals(3, steve.getVelocity().getY(), 1e-9);
        server.tick(30);
        // Thirty ticks in the air harm nothing.
        assertEquals(20, zombie.getHealth());
        steve.fall(10);
        // The slam landing costs the holder no health. The zombie takes 15 two ticks later and is
        // pushed by (1.5, 0.5).
        assertEquals(20, steve.getHealth());
        server.tick(2);
        assertEquals(20 - 15, zombie.getHealth());
        Vector kb = zombie.getVelocity();
        assertEquals(1.5, kb.getX(), 1e-9);
        assertEquals(0.5, kb.getY(), 1e-9);
        int broken = 0;
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                if (server.world.typeAt(x, 63, z) == Material.AIR) {
                    broken++;
                    // Every broken block in the layer at y 63 lies within 4 blocks of the centre
                    // column.
                    assertTrue(Math.hypot(x, z) <= 4, x + " " + z);
                }
            }
        }
        assertTrue(broken > 0);
        steve.fall(10);
        // A second fall with no jump does hurt, taking health from 20 to 13.
        assertEquals(13, steve.getHealth());
        steve.swapHands();
        // A new jump is refused with 8 or 9 seconds of cooldown left.
        assertTrue(last(steve, "message").matches("Cooldown: [89]s"));
        assertTrue(ItemUtil.isPowerMace(steve.getInventory().getItemInMainHand()));
    }
}
