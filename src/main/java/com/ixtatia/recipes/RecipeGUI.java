/*
 * Builds the chest menus for crafting recipes: a list of every recipe result, a view of one
 * recipe's 3x3 grid, and an editor with save, cancel and reset buttons. Each screen is a 54-slot
 * inventory with a gray pane border. The listener tells the screens apart by their titles and acts
 * on fixed slot numbers, so titles and slots here must match it. view and editor record the recipe
 * id per player, which the listener reads through current to know which recipe a click refers to.
 */
package com.ixtatia.recipes;

import com.ixtatia.SPower;
import com.ixtatia.utils.MessageUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class RecipeGUI {
    private final SPower plugin;
    /**
     * Recipe id last shown to each player; overwritten by view and editor.
     */
    private final Map<UUID, String> current = new HashMap<>();

    public String current(Player p) {
        return current.get(p.getUniqueId());
    }

    public RecipeGUI(SPower plugin) {
        this.plugin = plugin;
    }

    private String colorize(String text) {
        return MessageUtil.colorize(text);
    }

    /**
     * The name and each lore line are colorized; with no lore arguments the lore is an empty list.
     */
    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(colorize(name));
        meta.setLore(Arrays.stream(lore).map(this::colorize).toList());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The listener recognises this screen by its "ʀᴇᴄɪᴘᴇs ✦" ending.
     */
    public static final String MENU = "✦ sᴘᴏᴡᴇʀ ʀᴇᴄɪᴘᴇs ✦";

    private void border(Inventory inv) {
        ItemStack pane = createItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < inv.getSize(); i++) {
            // Top row 0-8, bottom row 45-53, left column (i % 9 == 0) and right column (i % 9 ==
            // 8); for example slot 17 is border, slot 10 is not.
            if (i < 9 || i >= inv.getSize() - 9 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, pane);
            }
        }
    }

    public void open(Player p) {
        Inventory inv = Bukkit.createInventory(null, 54, colorize(MENU));
        border(inv);

        // Starts at the first inner slot of the second row; after 16 the slot becomes 17, which is
        // on the right border, so it jumps to 19.
        int slot = 10;
        for (String id : plugin.getRecipeManager().getIds()) {
            ItemStack result = plugin.getRecipeManager().result(id);
            // An id with no result leaves an empty slot but still advances, keeping positions in
            // id order.
            if (result != null) {
                ItemStack display = result.clone();
                ItemMeta meta = display.getItemMeta();
                // The lore is replaced, and the second line "ɪᴅ: <id>" is parsed by the listener
                // after the ':', so its position matters.
                meta.setLore(Arrays.asList(
                    colorize("&7✦ ᴄʟɪᴄᴋ ᴛᴏ ᴠɪᴇᴡ ʀᴇᴄɪᴘᴇ"),
                    colorize("&8ɪᴅ: " + id)
                ));
                display.setItemMeta(meta);
                inv.setItem(slot, display);
            }
            slot++;
            // Skip the right and left border columns
            if (slot % 9 == 8) slot += 2;
        }

        p.openInventory(inv);
        p.playSound(p.getLocation(), Sound.BLOCK_CHEST_OPEN, 0.6f, 1.15f);
    }

    public void view(Player p, String id, boolean edit) {
        current.put(p.getUniqueId(), id);
        // The edit flag only changes the button at slot 44; the caller decides it from
        // permissions.
        Inventory inv = Bukkit.createInventory(null, 54, colorize("✦ " + id + " ʀᴇᴄɪᴘᴇ ✦"));
        border(inv);

        // 3x3 crafting grid starting at slot 19
        ItemStack[] recipe = plugin.getRecipeManager().get(id);
        for (int i = 0; i < 9; i++) {
            if (recipe[i] != null) {
                // Index i maps to row i / 3 and column i % 3 at 19 + row * 9 + column; for example
                // i = 5 gives 19 + 9 + 2 = 30. The listener uses the same slots.
                inv.setItem(19 + i / 3 * 9 + i % 3, recipe[i]);
            }
        }

        // Slot 40 goes back and slot 44 opens the editor; the listener handles these numbers.
        inv.setItem(40, createItem(Material.ARROW, "&e↩ ʙᴀᴄᴋ", "&7ʀᴇᴛᴜʀɴ ᴛᴏ ʀᴇᴄɪᴘᴇs"));
        inv.setItem(44, createItem(
            edit ? Material.WRITABLE_BOOK : Material.BOOK,
            edit ? "&a✎ ᴇᴅɪᴛ ʀᴇᴄɪᴘᴇ" : "&b✦ ʀᴇsᴜʟᴛ",
            "&7ᴀᴍᴏᴜɴᴛ: &f" + plugin.getRecipeManager().amount(id),
            edit ? "&aᴄʟɪᴄᴋ ᴛᴏ ᴇᴅɪᴛ" : "&7crafted power item"
        ));
        p.openInventory(inv);
    }

    public void editor(Player p, String id) {
        current.put(p.getUniqueId(), id);
        // The "ᴇᴅɪᴛ " text in this title is how the listener detects the editor.
        Inventory inv = Bukkit.createInventory(null, 54, colorize("✦ ᴇᴅɪᴛ " + id + " ʀᴇᴄɪᴘᴇ ✦"));
        border(inv);

        ItemStack[] recipe = plugin.getRecipeManager().get(id);
        for (int i = 0; i < 9; i++) {
            if (recipe[i] != null) {
                inv.setItem(19 + i / 3 * 9 + i % 3, recipe[i]);
            }
        }

        // Slots 40, 41 and 42 are save, cancel and reset in the listener.
        inv.setItem(40, createItem(Material.LIME_DYE, "&a💾 sᴀᴠᴇ", "&7sᴀᴠᴇ ʀᴇᴄɪᴘᴇ"));
        inv.setItem(41, createItem(Material.RED_DYE, "&c✖ ᴄᴀɴᴄᴇʟ"));
        inv.setItem(42, createItem(Material.BARRIER, "&e↩ ʀᴇsᴇᴛ"));

        p.openInventory(inv);
    }
}
