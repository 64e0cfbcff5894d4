/*
 * Checks the power totem in the off hand. A tick after it is swapped there, max and current health
 * go from 20 to 30, and a pulse starts that takes 1 health every 40 ticks from the zombie 2 blocks
 * away but not from one 5 blocks away. Swapping back, quitting or a changed extra-hearts value
 * must each leave max health at 20.
 */
package com.ixtatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class TotemTest extends PluginTest {
    double maxHealth() {
        return steve.getAttribute(null).getBaseValue();
    }

    @Test
    void offHandTotemRaisesHealthAndHurtsNearby() {
        give("totem");
        LivingEntity zombie = mob(2.5, 0.5);
        LivingEntity distant = mob(5.5, 0.5);
        steve.swapHands();
        server.tick(1);
        assertEquals(30, maxHealth());
        assertEquals(30, steve.getHealth());
        assertEquals("✦ Totem of Protection Activated!", last(steve, "message"));
        server.tick(1);
        assertEquals(19, zombie.getHealth());
        assertTrue(steve.shown("particle").contains("END_ROD"));
        // The first pulse comes one tick after activation and the next 40 ticks later, so the
        // zombie stays at 19 for 39 ticks.
        server.tick(39);
        assertEquals(19, zombie.getHealth());
        server.tick(1);
        assertEquals(18, zombie.getHealth());
        assertEquals(20, distant.getHealth());
        steve.swapHands();
        server.tick(1);
        assertEquals(20, maxHealth());
        assertEquals(20, steve.getHealth());
        assertEquals("✦ Totem of Protection Deactivated", last(steve, "message"));
        server.tick(40);
        assertEquals(18, zombie.getHealth());
    }

    @Test
    void quitTakesBonusOffBeforeLeaving() {
        give("totem");
        steve.swapHands();
        server.tick(1);
        steve.quit();
        assertEquals(20, maxHealth());
    }

    @Test
    void deactivationKeepsMaxHealthAtLeast20() throws Exception {
        give("totem");
        steve.swapHands();
        server.tick(1);
        // With extra-hearts raised from 10 to 15 while active, taking 15 off 30 would leave 15,
        // but max health must still end at 20.
        edit("config.yml", "extra-hearts: 10.0", "extra-hearts: 15.0");
        server.dispatch(steve, "/spower reload");
        steve.swapHands();
        server.tick(1);
        assertEquals(20, maxHealth());
        assertEquals(20, steve.getHealth());
    }
}
