/*
 * Tests the particle menus behind /tridentpower, /swordpower, /mace and /totempower. It checks
 * their titles, Back navigation, which slot selects which particle, the stored pick and its use
 * after a restart, the refusals, and that the totem card lets nothing move. pick reads a stored
 * choice straight from data.yml on disk.
 */
package com.ixtatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.ixtatia.utils.ItemUtil;

class MenuTest extends PluginTest {
    String pick(String type) {
        return yml("data.yml").getString("players." + steve.getUniqueId() + "." + type);
    }

    @Test
    void tridentMenuStoresPick() throws Exception {
        give("trident");
        server.dispatch(steve, "/tridentpower");
        assertEquals("Trident Particles", title(steve));
        // The trident menu has no Back, so slot 22 is a pane.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, steve.openView().getTopInventory().getItem(22).getType());
        // Slot 11 is the second trident entry. Clicking it selects WATER_SPLASH, closes the menu
        // and writes data.yml.
        steve.click(11);
        assertEquals("Selected particle: WATER_SPLASH", last(steve, "message"));
        assertNull(steve.openView());
        assertEquals("WATER_SPLASH", pick("trident"));
        restart();
        give("trident");
        steve.hold(0);
        server.tick(2);
        // After the restart, two ticks show four particles of the stored kind, which is one run of
        // the four-point ring.
        assertEquals(4, count(steve, "particle", "WATER_SPLASH"));
    }

    @Test
    void tridentMenuRefusals() {
        server.dispatch(steve, "/tridentpower");
        assertEquals("✘ ʏᴏᴜ ᴍᴜsᴛ ʙᴇ ʜᴏʟᴅɪɴɢ ᴀ ᴘᴏᴡᴇʀ ᴛʀɪᴅᴇɴᴛ!", last(steve, "message"));
        // A power sword is not accepted in place of the trident.
        give("sword");
        server.dispatch(steve, "/tridentpower");
        assertEquals(2, count(steve, "message", "✘ ʏᴏᴜ ᴍᴜsᴛ ʙᴇ ʜᴏʟᴅɪɴɢ ᴀ ᴘᴏᴡᴇʀ ᴛʀɪᴅᴇɴᴛ!"));
        give("trident");
        // The trident went to slot 1 behind the sword, so holding slot 1 isolates the permission
        // check.
        steve.hold(1);
        steve.granted.put("spower.use", false);
        server.dispatch(steve, "/tridentpower");
        assertEquals("✘ ʏᴏᴜ ᴅᴏɴ'ᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪssɪᴏɴ!", last(steve, "message"));
        server.dispatch(server.console, "tridentpower");
        assertTrue(server.log.get(server.log.size() - 1).startsWith("[console] ᴏɴʟʏ ᴘʟᴀʏᴇʀs ᴄᴀɴ "));
        assertNull(steve.openView());
    }

    @Test
    void unknownStoredParticleFallsBack() throws Exception {
        // The stored name is no Particle constant, so all four ring points fall back to
        // BUBBLE_POP.
        Files.writeString(file("data.yml").toPath(), "players:\n  " + steve.getUniqueId() + ":\n    trident: NOPE\n");
        restart();
        give("trident");
        steve.hold(0);
        server.tick(2);
        assertEquals(List.of("BUBBLE_POP", "BUBBLE_POP", "BUBBLE_POP", "BUBBLE_POP"), steve.shown("particle"));
    }

    @Test
    void swordMenus() {
        give("sword");
        server.dispatch(steve, "/swordpower");
        assertEquals("Sword Power", title(steve));
        steve.click(11);
        assertEquals("Sword Hit Particles", title(steve));
        steve.click(22);
        assertEquals("Sword Power", title(steve));
        steve.click(15);
        assertEquals("Sword Ranged Particles", title(steve));
        // Slot 14 is the fifth ranged entry, TOTEM.
        steve.click(14);
        assertEquals("Selected ranged particle: TOTEM", last(steve, "message"));
        server.dispatch(steve, "/swordpower");
        steve.click(11);
        steve.click(12);
        assertEquals("Selected hit particle: LAVA", last(steve, "message"));
        assertNull(steve.openView());
        assertEquals("LAVA", pick("sword"));
        // Hit picks are stored under "sword" and ranged picks under "sword-ranged".
        assertEquals("TOTEM", pick("sword-ranged"));
    }

    @Test
    void maceMenus() {
        give("mace");
        server.dispatch(steve, "/mace");
        assertEquals("Mace Power", title(steve));
        steve.click(11);
        assertEquals("Mace Jump Particles", title(steve));
        steve.click(22);
        assertEquals("Mace Power", title(steve));
        steve.click(15);
        assertEquals("Mace Throw Particles", title(steve));
        steve.click(13);
        assertEquals("Selected throw particle: EXPLOSION_LARGE", last(steve, "message"));
        server.dispatch(steve, "/mace");
        steve.click(11);
        steve.click(11);
        assertEquals("Selected jump particle: CAMPFIRE_COSY_SMOKE", last(steve, "message"));
        assertEquals("EXPLOSION_LARGE", pick("mace"));
        // Throw picks are stored under "mace" and jump picks under "mace-jump".
        assertEquals("CAMPFIRE_COSY_SMOKE", pick("mace-jump"));
    }

    @Test
    void totemInfoMovesNothing() {
        ItemStack totem = give("totem");
        server.dispatch(steve, "/totempower");
        assertEquals("Totem Power", title(steve));
        ItemStack info = steve.openView().getTopInventory().getItem(13);
        assertEquals(Material.TOTEM_OF_UNDYING, info.getType());
        assertEquals(List.of("ᴇxᴛʀᴀ ʜᴇᴀʟᴛʜ: 10.0", "ᴄɪʀᴄʟᴇ ʀᴀᴅɪᴜs: 3.0", "ᴄɪʀᴄʟᴇ ᴅᴀᴍᴀɢᴇ: 1.0", "ʜᴏʟᴅ ɪɴ ᴏғғ ʜᴀɴᴅ ᴛᴏ ᴀᴄᴛɪᴠᴀᴛᴇ"),
                info.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList());
        // Clicks on the card, on raw slot 54 and on slot 0 must leave the card and the totem in
        // place. The cursor stays empty and the menu stays open.
        steve.click(13);
        steve.click(54);
        steve.click(0);
        assertEquals(info, steve.openView().getTopInventory().getItem(13));
        assertEquals(totem, steve.getInventory().getItem(0));
        assertTrue(ItemUtil.isPowerTotem(steve.getInventory().getItem(0)));
        assertNull(steve.getItemOnCursor());
        assertEquals("Totem Power", title(steve));
    }
}
