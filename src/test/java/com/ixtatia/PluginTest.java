/*
 * Base for the plugin tests. Before each test it builds a server on a fresh temporary folder,
 * loads the plugin with the test class loader and joins one player. After each test it shuts the
 * server down and fails on any recorded error. Helpers give weapons by command, read what a player
 * was shown, fill the inventory, list drops, spawn mobs, and read or edit the plugin's files on
 * disk.
 */
package com.ixtatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInEntity;
import standin.StandInPlayer;
import standin.StandInServer;

abstract class PluginTest {
    @TempDir
    File dir;
    StandInServer server;
    StandInPlayer steve;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(dir);
        server.load(getClass().getClassLoader());
        steve = server.join("Steve", true);
    }

    @AfterEach
    void stop() {
        server.shutdown();
        // An error recorded at any point in a test fails it here, even if all its assertions
        // passed.
        assertEquals(List.of(), server.errors);
    }

    void restart() throws Exception {
        stop();
        start();
    }

    ItemStack give(String weapon) {
        // The first empty slot is found before dispatching, so the item returned is the one that
        // landed there, or null if nothing did.
        int slot = 0;
        while (steve.getInventory().getItem(slot) != null) {
            slot++;
        }
        server.dispatch(steve, "/spower give Steve " + weapon);
        return steve.getInventory().getItem(slot);
    }

    static String last(StandInPlayer player, String kind) {
        List<String> shown = player.shown(kind);
        // Returns null when nothing of that kind was shown.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    static String title(StandInPlayer player) {
        InventoryView view = player.openView();
        // Colour codes are stripped, and null means no menu is open.
        return view == null ? null : ChatColor.stripColor(view.getTitle());
    }

    static long count(StandInPlayer player, String kind, String text) {
        return player.shown(kind).stream().filter(text::equals).count();
    }

    void fillInventory() {
        // Slots 0 to 35 are the storage slots, hotbar included. Only empty ones are filled, so
        // items already held stay.
        for (int slot = 0; slot < 36; slot++) {
            if (steve.getInventory().getItem(slot) == null) {
                steve.getInventory().setItem(slot, new ItemStack(Material.STONE));
            }
        }
    }

    List<ItemStack> dropped() {
        return server.world.entities().stream().filter(e -> e instanceof StandInEntity.Drop).map(e -> ((StandInEntity.Drop) e).item).toList();
    }

    LivingEntity mob(double x, double z) {
        // Mobs stand at height 64, just above the layer at 63 that the mace tests inspect.
        return server.world.spawn(new Location(server.world, x, 64, z), LivingEntity.class);
    }

    File file(String name) {
        // The plugin's files live under plugins/SPower inside the temporary folder.
        return new File(dir, "plugins/SPower/" + name);
    }

    YamlConfiguration yml(String name) {
        return YamlConfiguration.loadConfiguration(file(name));
    }

    void edit(String name, String from, String to) throws Exception {
        String text = Files.readString(file(name).toPath());
        // Fails when the text is absent, so a changed bundled file cannot make an edit silently do
        // nothing. Every occurrence is replaced.
        assertTrue(text.contains(from), from);
        Files.writeString(file(name).toPath(), text.replace(from, to));
    }
}
