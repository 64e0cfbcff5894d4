/*
 * Tests the spower commands end to end on a simulated server. It covers what start-up registers,
 * who may run the admin subcommands, the item made for each weapon, giving to everyone or to an
 * unknown name, rereading edited files, and tab completion. Each test starts with the player
 * joined by PluginTest, who may use the admin subcommands. After each test the server is shut down
 * and must have recorded no errors.
 */
package com.ixtatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.ixtatia.utils.ItemUtil;

import standin.StandInPlayer;

class CommandTest extends PluginTest {
    @Test
    void startAndStop() {
        // Enabling must have written all three bundled files into the plugin folder.
        for (String name : List.of("config.yml", "messages.yml", "recipes.yml")) {
            assertTrue(file(name).isFile(), name);
        }
        // Comparing against a list checks the order of the command names as well as the set.
        assertEquals(List.of("spower", "tridentpower", "swordpower", "mace", "totempower"), List.copyOf(server.commands.keySet()));
        server.commands.values().forEach(c -> assertNotNull(c.getExecutor()));
        assertNotNull(server.commands.get("spower").getTabCompleter());
        assertEquals(6, server.listeners().size());
        // Each weapon has a recipe keyed spower:power_<id>, in the order trident, sword, mace,
        // totem.
        assertEquals(List.of("trident", "sword", "mace", "totem").stream().map(id -> new NamespacedKey("spower", "power_" + id)).toList(),
                List.copyOf(server.recipes.keySet()));
        assertTrue(server.log.contains("[INFO] [SPower] SPower has been enabled!"));
        give("trident");
        steve.hold(0);
        // Two ticks of holding the trident start the particle ring. The count is then taken after
        // shutdown, so any later particle would mean the task still ran.
        server.tick(2);
        server.shutdown();
        int seen = steve.shown("particle").size();
        server.tick(10);
        assertEquals(seen, steve.shown("particle").size());
    }

    @Test
    void helpOnlyForAdmins() {
        server.dispatch(steve, "/spower");
        assertTrue(steve.shown("message").contains("  /spower give <player/@a> <weapon>"));
        assertTrue(steve.shown("message").contains("  /totempower - ᴛᴏᴛᴇᴍ ɪɴғᴏ"));
        StandInPlayer alex = server.join("Alex", false);
        server.dispatch(alex, "/spower");
        // A player joined without admin rights gets only the refusal, not the help lines.
        assertEquals(List.of("You don't have permission!"), alex.shown("message"));
        server.dispatch(alex, "/spower give Alex trident");
        server.dispatch(alex, "/spower reload");
        // Help, give and reload each refuse once, and slot 0 stays empty, so nothing was given.
        assertEquals(3, count(alex, "message", "You don't have permission!"));
        assertNull(alex.getInventory().getItem(0));
    }

    @Test
    void giveEachWeapon() {
        // Each row holds the weapon id, its material, its display name without colour, its second
        // lore line, and the last title recorded on receipt.
        String[][] expected = {
            {"trident", "TRIDENT", "ᴘᴏᴡᴇʀ ᴛʀɪᴅᴇɴᴛ", "ᴛʜʀᴏᴡ ᴛᴏ ʀɪᴅᴇ ᴛʜᴇ sᴛᴏʀᴍ", "Power Trident / Unleash the Storm"},
            {"sword", "NETHERITE_SWORD", "ᴘᴏᴡᴇʀ sᴡᴏʀᴅ", "sɴᴇᴀᴋ ғᴏʀ ᴀ ғɪʀᴇ ᴄɪʀᴄʟᴇ", "Power Sword / Strike with Fury"},
            {"mace", "DIAMOND_AXE", "ᴘᴏᴡᴇʀ ᴍᴀᴄᴇ", "sᴡᴀᴘ ʜᴀɴᴅs ᴛᴏ ᴊᴜᴍᴘ ᴀɴᴅ sʟᴀᴍ", "Power Mace / Thor's Hammer"},
            {"totem", "TOTEM_OF_UNDYING", "ᴘᴏᴡᴇʀ ᴛᴏᴛᴇᴍ", "ғᴏʀ ᴇxᴛʀᴀ ʜᴇᴀʟᴛʜ ᴀɴᴅ ᴀ ᴘʀᴏᴛᴇᴄᴛɪᴠᴇ ᴄɪʀᴄʟᴇ", "Power Totem / Protection & Power"}};
        // The predicates follow the row order, so index i pairs each row with its own check.
        List<Predicate<ItemStack>> tags = List.of(ItemUtil::isPowerTrident, ItemUtil::isPowerSword, ItemUtil::isPowerMace, ItemUtil::isPowerTotem);
        for (int i = 0; i < 4; i++) {
            String[] e = expected[i];
            ItemStack item = give(e[0]);
            assertEquals(Material.valueOf(e[1]), item.getType());
            assertEquals(e[2], ChatColor.stripColor(item.getItemMeta().getDisplayName()));
            assertEquals(e[3], ChatColor.stripColor(item.getItemMeta().getLore().get(1)));
            assertTrue(tags.get(i).test(item));
            // Exactly one predicate accepts each item, so no weapon also passes another weapon's
            // check.
            assertEquals(1, tags.stream().filter(t -> t.test(item)).count());
            assertEquals(e[4], last(steve, "title"));
            assertEquals("✔ ɢᴀᴠᴇ " + e[0] + " ᴛᴏ Steve!", last(steve, "message"));
        }
    }

    @Test
    void giveToAllUnknownAndUsage() {
        StandInPlayer alex = server.join("Alex", false);
        // Console commands are dispatched without the slash, and their replies go to server.log
        // with a "[console] " prefix.
        server.dispatch(server.console, "spower give @a mace");
        assertTrue(ItemUtil.isPowerMace(steve.getInventory().getItem(0)));
        assertTrue(ItemUtil.isPowerMace(alex.getInventory().getItem(0)));
        assertEquals("[console] ✔ ɢᴀᴠᴇ mace ᴛᴏ ᴀʟʟ ᴘʟᴀʏᴇʀs!", server.log.get(server.log.size() - 1));
        server.dispatch(steve, "/spower give Nobody sword");
        assertEquals("✘ ᴘʟᴀʏᴇʀ ɴᴏᴛ ғᴏᴜɴᴅ!", last(steve, "message"));
        // A missing weapon argument gives the usage line and no item, so slot 1 after the mace
        // stays empty.
        server.dispatch(steve, "/spower give Steve");
        assertEquals("/spower <give <player/@a> <trident/sword/mace/totem>|reload|recipe>", last(steve, "message"));
        assertNull(steve.getInventory().getItem(1));
        // With all 36 slots full, the given totem must appear as a dropped item.
        fillInventory();
        server.dispatch(steve, "/spower give Steve totem");
        assertTrue(ItemUtil.isPowerTotem(dropped().get(0)));
    }

    @Test
    void reloadRereadsFilesAndStopsParticles() throws Exception {
        give("trident");
        steve.hold(0);
        // The edits change the trident's name, the first trident particle, a title text and the
        // totem recipe. The mace material is lowercased and the sword material is misspelled.
        edit("config.yml", "ᴘᴏᴡᴇʀ ᴛʀɪᴅᴇɴᴛ", "Storm Spear");
        edit("config.yml", "    - BUBBLE_POP\n", "    - FLAME\n");
        edit("messages.yml", "Unleash the Storm", "Ride the Storm");
        edit("recipes.yml", "T: TOTEM_OF_UNDYING", "T: EMERALD");
        edit("config.yml", "mace: DIAMOND_AXE", "mace: diamond_axe");
        edit("config.yml", "sword: NETHERITE_SWORD", "sword: NETHRITE_SWORD");
        server.dispatch(server.console, "spower reload");
        assertTrue(server.log.contains("[console]   ✔ sᴘᴏᴡᴇʀ ʀᴇʟᴏᴀᴅᴇᴅ sᴜᴄᴄᴇssғᴜʟʟʏ!"));
        int seen = steve.shown("particle").size();
        // The trident is still held, yet six ticks add no particles, so reload stopped the ring.
        server.tick(6);
        assertEquals(seen, steve.shown("particle").size());
        ItemStack item = give("trident");
        assertEquals("Storm Spear", ChatColor.stripColor(item.getItemMeta().getDisplayName()));
        assertEquals("Power Trident / Ride the Storm", last(steve, "title"));
        // The lowercase "diamond_axe" still yields the axe, and the misspelled sword material
        // still yields a netherite sword.
        assertEquals(Material.DIAMOND_AXE, give("mace").getType());
        assertEquals(Material.NETHERITE_SWORD, give("sword").getType());
        // A grid built by RecipeTest.grid must now craft a power totem, which shows recipes.yml
        // was reread.
        assertTrue(ItemUtil.isPowerTotem(server.craft(RecipeTest.grid("GNG DED GNG"))));
        server.dispatch(steve, "/tridentpower");
        // Slot 10 holds the first trident particle, so the reread list now starts with FLAME.
        assertEquals("FLAME", ChatColor.stripColor(steve.openView().getTopInventory().getItem(10).getItemMeta().getDisplayName()));
    }

    @Test
    void tabCompletion() {
        assertEquals(List.of("give", "reload", "recipe"), server.tabComplete(steve, "/spower "));
        assertEquals(List.of("reload", "recipe"), server.tabComplete(steve, "/spower RE"));
        server.join("Alex", false);
        // Players come in join order, followed by "@a".
        assertEquals(List.of("Steve", "Alex", "@a"), server.tabComplete(steve, "/spower give "));
        // "a" matches the second player but not "@a", because the match is on the start of the
        // option.
        assertEquals(List.of("Alex"), server.tabComplete(steve, "/spower give a"));
        assertEquals(List.of("trident", "totem"), server.tabComplete(steve, "/spower give Alex t"));
        // Reload takes no further arguments, so nothing is suggested.
        assertEquals(List.of(), server.tabComplete(steve, "/spower reload x"));
    }
}
