/*
 * Builds three-row chest menus for each power. The sword and mace each get a hub menu of two
 * buttons, every particle effect gets a list menu, and the totem gets a read-only info card. The
 * particle lists are copied from config into fields by reload, which the constructor calls. Menus
 * show a changed config only after reload runs again. Every menu is shown through open, which pads
 * the empty slots with gray panes. createItem passes every name and lore line through
 * MessageUtil.colorize.
 */
package com.ixtatia.gui;

import com.ixtatia.SPower;
import com.ixtatia.utils.MessageUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the weapon and particle menus. GUIListener tells them apart by words in the title and
 * acts on item names, so those words must stay as they are.
 */
public class GUIManager {

    private final SPower plugin;
    /**
     * Each entry is expected to be a Particle constant name as written in config. A missing key
     * gives an empty list, so that menu shows only panes.
     */
    private List<String> tridentParticles;
    private List<String> swordHitParticles;
    private List<String> swordRangedParticles;
    private List<String> maceJumpParticles;
    private List<String> maceThrowParticles;

    public GUIManager(SPower plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        FileConfiguration config = plugin.getConfigManager().getConfig();
        tridentParticles = config.getStringList("particles.trident");
        swordHitParticles = config.getStringList("particles.sword-hit");
        swordRangedParticles = config.getStringList("particles.sword-ranged");
        maceJumpParticles = config.getStringList("particles.mace-jump");
        maceThrowParticles = config.getStringList("particles.mace-throw");
    }

    public void openTridentGUI(Player player) {
        // The trident list is the one particle menu opened without Back, since no hub menu sits
        // above it.
        openParticleGUI(player, "&#00FFFFTrident Particles", tridentParticles, false);
    }

    public void openSwordGUI(Player player) {
        // Slots 11 and 15 lie in the middle row, two to each side of its centre slot 13.
        Inventory inv = Bukkit.createInventory(null, 27, MessageUtil.colorize("&#FF0000Sword Power"));
        inv.setItem(11, createItem(Material.NETHERITE_SWORD, "&#FF0000Hit Particles", "&7ᴘᴀʀᴛɪᴄʟᴇs ᴏɴ ᴍᴇʟᴇᴇ ʜɪᴛs"));
        inv.setItem(15, createItem(Material.BLAZE_ROD, "&#FF8700Ranged Particles", "&7ᴘᴀʀᴛɪᴄʟᴇs ᴏғ ᴛʜᴇ ʙᴇᴀᴍ"));
        open(player, inv);
    }

    public void openSwordHitParticlesGUI(Player player) {
        openParticleGUI(player, "&#FF0000Sword Hit Particles", swordHitParticles, true);
    }

    public void openSwordRangedParticlesGUI(Player player) {
        openParticleGUI(player, "&#FF0000Sword Ranged Particles", swordRangedParticles, true);
    }

    public void openMaceGUI(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, MessageUtil.colorize("&#FFD700Mace Power"));
        inv.setItem(11, createItem(Material.FEATHER, "&#FFD700Jump Particles", "&7ᴘᴀʀᴛɪᴄʟᴇs ᴡʜɪʟᴇ ғʟʏɪɴɢ"));
        inv.setItem(15, createItem(Material.DIAMOND_AXE, "&#FF8700Throw Particles", "&7ᴘᴀʀᴛɪᴄʟᴇs ᴀʀᴏᴜɴᴅ ᴛʜᴇ ᴛʜʀᴏᴡɴ ᴍᴀᴄᴇ"));
        open(player, inv);
    }

    public void openMaceJumpParticlesGUI(Player player) {
        openParticleGUI(player, "&#FFD700Mace Jump Particles", maceJumpParticles, true);
    }

    public void openMaceThrowParticlesGUI(Player player) {
        openParticleGUI(player, "&#FFD700Mace Throw Particles", maceThrowParticles, true);
    }

    public void openTotemGUI(Player player) {
        // The totem values are read from the current config on every open, unlike the particle
        // lists cached by reload.
        FileConfiguration config = plugin.getConfigManager().getConfig();
        Inventory inv = Bukkit.createInventory(null, 27, MessageUtil.colorize("&#FFD700Totem Power"));
        // Shown with the same fallbacks TotemListener uses; extra-hearts is added to max health as
        // health points.
        inv.setItem(13, createItem(Material.TOTEM_OF_UNDYING, "&#FFD700ᴘᴏᴡᴇʀ ᴛᴏᴛᴇᴍ",
            "&7ᴇxᴛʀᴀ ʜᴇᴀʟᴛʜ: &f" + config.getDouble("totem.extra-hearts", 10.0),
            "&7ᴄɪʀᴄʟᴇ ʀᴀᴅɪᴜs: &f" + config.getDouble("totem.circle-radius", 3.0),
            "&7ᴄɪʀᴄʟᴇ ᴅᴀᴍᴀɢᴇ: &f" + config.getDouble("totem.circle-damage", 1.0),
            "&7ʜᴏʟᴅ ɪɴ ᴏғғ ʜᴀɴᴅ ᴛᴏ ᴀᴄᴛɪᴠᴀᴛᴇ"));
        // The config doubles print in Java's form, so the default 10.0 shows as "10.0" in the
        // lore.
        open(player, inv);
    }

    /**
     * Particles fill the middle row from slot 10, so a list of more than seven runs into the
     * frame. GUIListener stores the item name with only the "&e" stripped, which is why each name
     * is exactly "&e" plus the Particle constant. Only lists with a menu above them get Back.
     */
    private void openParticleGUI(Player player, String title, List<String> particles, boolean back) {
        Inventory inv = Bukkit.createInventory(null, 27, MessageUtil.colorize(title));
        // Entry i goes to slot 10 + i, so the first particle is slot 10 and the third is slot 12.
        for (int i = 0; i < particles.size(); i++) {
            inv.setItem(10 + i, createItem(Material.FIREWORK_STAR, "&e" + particles.get(i), "&7ᴄʟɪᴄᴋ ᴛᴏ sᴇʟᴇᴄᴛ"));
        }
        if (back) {
            // Slot 22 is the centre of the bottom row. It is set after the particles, so it holds
            // Back whatever the list length.
            inv.setItem(22, createItem(Material.ARROW, "&c← Back"));
        }
        open(player, inv);
    }

    private void open(Player player, Inventory inv) {
        // The pane's name is a single space, so hovering over it shows no readable label.
        ItemStack pane = createItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < inv.getSize(); i++) {
            // Only null slots are filled, so this must run after every setItem on the inventory,
            // or real buttons would be missing.
            if (inv.getItem(i) == null) {
                inv.setItem(i, pane);
            }
        }
        player.openInventory(inv);
    }

    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(MessageUtil.colorize(name));
        // Each lore line is colorized on its own. A call with no lore arguments, such as the Back
        // arrow, gets an empty lore list.
        meta.setLore(Arrays.stream(lore).map(MessageUtil::colorize).toList());
        item.setItemMeta(meta);
        return item;
    }
}
