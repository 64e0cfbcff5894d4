/*
 * Builds the four tagged power items and recognises them afterwards. Each create method reads a
 * material, display name and lore from the plugin config under materials.<type>, item-names.<type>
 * and item-lore.<type>, falling back to built-in defaults. It then writes <type> as a string under
 * POWER_KEY in the item's persistent data. The isPower methods read that tag back, so the strings
 * written and checked must stay in step. RecipeManager uses these items as crafting results and
 * sets their stack size itself.
 */
package com.ixtatia.utils;

import com.ixtatia.SPower;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ItemUtil {
    
    /**
     * The namespace is fixed rather than taken from the plugin instance. Changing either part of
     * the key stops items made earlier from being recognised.
     */
    private static final NamespacedKey POWER_KEY = new NamespacedKey("spower", "power_weapon");
    
    /**
     * A fresh stack is built on every call, so config edits show up in the next item made.
     */
    public static ItemStack createPowerTrident() {
        SPower plugin = SPower.getInstance();
        // matchMaterial, as for recipe ingredients, takes any case; an unknown name keeps the
        // default material.
        Material material = Objects.requireNonNullElse(Material.matchMaterial(plugin.getConfigManager().getConfig().getString("materials.trident", "TRIDENT")), Material.TRIDENT);
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        
        String name = plugin.getConfigManager().getConfig().getString("item-names.trident", "&#00FFFFᴘᴏᴡᴇʀ ᴛʀɪᴅᴇɴᴛ");
        meta.setDisplayName(MessageUtil.colorize(name));
        
        // A missing list comes back empty, which gives the item empty lore.
        List<String> lore = plugin.getConfigManager().getConfig().getStringList("item-lore.trident");
        ArrayList<String> coloredLore = new ArrayList<>();
        for (String line : lore) {
            coloredLore.add(MessageUtil.colorize(line));
        }
        meta.setLore(coloredLore);
        
        // isPowerTrident checks this tag, not the name or material, so a renamed item is still
        // recognised.
        meta.getPersistentDataContainer().set(POWER_KEY, PersistentDataType.STRING, "trident");
        item.setItemMeta(meta);
        return item;
    }
    
    public static ItemStack createPowerSword() {
        SPower plugin = SPower.getInstance();
        // Same steps as createPowerTrident, with the sword config keys and defaults.
        Material material = Objects.requireNonNullElse(Material.matchMaterial(plugin.getConfigManager().getConfig().getString("materials.sword", "NETHERITE_SWORD")), Material.NETHERITE_SWORD);
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        
        String name = plugin.getConfigManager().getConfig().getString("item-names.sword", "&#FF0000ᴘᴏᴡᴇʀ sᴡᴏʀᴅ");
        meta.setDisplayName(MessageUtil.colorize(name));
        
        List<String> lore = plugin.getConfigManager().getConfig().getStringList("item-lore.sword");
        ArrayList<String> coloredLore = new ArrayList<>();
        for (String line : lore) {
            coloredLore.add(MessageUtil.colorize(line));
        }
        meta.setLore(coloredLore);
        
        // Writes "sword", the value isPowerSword expects.
        meta.getPersistentDataContainer().set(POWER_KEY, PersistentDataType.STRING, "sword");
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack createPowerMace() {
        SPower plugin = SPower.getInstance();
        Material material = Objects.requireNonNullElse(Material.matchMaterial(plugin.getConfigManager().getConfig().getString("materials.mace", "DIAMOND_AXE")), Material.DIAMOND_AXE); // Default to Diamond Axe
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        
        String name = plugin.getConfigManager().getConfig().getString("item-names.mace", "&#FFD700ᴘᴏᴡᴇʀ ᴍᴀᴄᴇ");
        meta.setDisplayName(MessageUtil.colorize(name));
        
        List<String> lore = plugin.getConfigManager().getConfig().getStringList("item-lore.mace");
        ArrayList<String> coloredLore = new ArrayList<>();
        for (String line : lore) {
            coloredLore.add(MessageUtil.colorize(line));
        }
        meta.setLore(coloredLore);
        
        // Writes "mace", the value isPowerMace expects.
        meta.getPersistentDataContainer().set(POWER_KEY, PersistentDataType.STRING, "mace");
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack createPowerTotem() {
        SPower plugin = SPower.getInstance();
        Material material = Objects.requireNonNullElse(Material.matchMaterial(plugin.getConfigManager().getConfig().getString("materials.totem", "TOTEM_OF_UNDYING")), Material.TOTEM_OF_UNDYING);
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        
        String name = plugin.getConfigManager().getConfig().getString("item-names.totem", "&#FFD700ᴘᴏᴡᴇʀ ᴛᴏᴛᴇᴍ");
        meta.setDisplayName(MessageUtil.colorize(name));
        
        List<String> lore = plugin.getConfigManager().getConfig().getStringList("item-lore.totem");
        ArrayList<String> coloredLore = new ArrayList<>();
        for (String line : lore) {
            coloredLore.add(MessageUtil.colorize(line));
        }
        meta.setLore(coloredLore);
        
        // Writes "totem", the value isPowerTotem expects.
        meta.getPersistentDataContainer().set(POWER_KEY, PersistentDataType.STRING, "totem");
        item.setItemMeta(meta);
        return item;
    }
    
    /** Adds the item to the inventory; what a full inventory can't take drops at the player's feet. */
    public static void giveOrDrop(Player player, ItemStack item) {
        // addItem returns the leftovers that did not fit. Each one is dropped at the player's
        // location; if the map is empty, nothing drops.
        player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
    }

    public static boolean isPowerTrident(ItemStack item) {
        return isPowerWeapon(item, "trident");
    }
    
    public static boolean isPowerSword(ItemStack item) {
        return isPowerWeapon(item, "sword");
    }

    public static boolean isPowerMace(ItemStack item) {
        return isPowerWeapon(item, "mace");
    }

    public static boolean isPowerTotem(ItemStack item) {
        return isPowerWeapon(item, "totem");
    }
    
    /**
     * A null item or one without meta never matches. A missing tag reads as null, which
     * type.equals rejects. A tag naming another type also fails, so a power trident is never
     * reported as a power sword.
     */
    private static boolean isPowerWeapon(ItemStack item, String type) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        String value = meta.getPersistentDataContainer().get(POWER_KEY, PersistentDataType.STRING);
        return type.equals(value);
    }
}
