/*
 * Handles clicks, drags and closes in the recipe menus, which it tells apart only by inventory
 * title. In the list, a click opens the clicked recipe, reading its id from the item's lore. In
 * the view it goes back, or opens the editor for players with the edit permission. In the editor
 * the player can swap items into the 3x3 grid and then save, cancel or reset. Clicks are cancelled
 * and the grid is changed by hand, and drags are blocked, so items move only through the swaps
 * coded here.
 */
package com.ixtatia.recipes;

import com.ixtatia.SPower;
import com.ixtatia.utils.ItemUtil;
import com.ixtatia.utils.MessageUtil;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

public final class RecipeListener implements Listener {
    private final SPower plugin;
    private final RecipeGUI gui;

    public RecipeListener(SPower plugin, RecipeGUI gui) {
        this.plugin = plugin;
        this.gui = gui;
    }

    private boolean isRecipe(String title) {
        // These substring checks match the list, view and editor titles built by RecipeGUI.
        return title.contains("sᴘᴏᴡᴇʀ ʀᴇᴄɪᴘᴇs") || title.contains("ʀᴇᴄɪᴘᴇ") || title.contains("ʀᴇᴄɪᴘᴇ ✦");
    }

    private boolean isGridSlot(int slot) {
        return slot == 19 || slot == 20 || slot == 21 || slot == 28 || slot == 29 || slot == 30 || slot == 37 || slot == 38 || slot == 39;
    }

    /**
     * Inverts the GUI's grid mapping: slot 30 gives (3 - 2) * 3 + (3 - 1) = 5.
     */
    private int slotToIndex(int slot) {
        return (slot / 9 - 2) * 3 + (slot % 9 - 1);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        String title = e.getView().getTitle();
        if (!isRecipe(title)) return;

        Player p = (Player) e.getWhoClicked();
        // Id from the last view or editor screen; null if neither was opened.
        String id = gui.current(p);

        // Among the titles RecipeGUI builds, only the list title contains this text.
        if (title.contains("ʀᴇᴄɪᴘᴇs ✦")) {
            e.setCancelled(true);
            if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().getLore() != null) {
                List<String> lore = e.getCurrentItem().getItemMeta().getLore();
                if (lore.size() > 1) {
                    // Second lore line holds the recipe id
                    String raw = ChatColor.stripColor(lore.get(1));
                    if (raw.contains(":")) {
                        id = raw.substring(raw.indexOf(':') + 1).trim();
                        gui.view(p, id, p.hasPermission("spower.recipe.edit"));
                        p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 0.7f, 1.2f);
                    }
                }
            }
            return;
        }

        if (id == null) return;

        // The trailing space in "ᴇᴅɪᴛ " is matched only by the editor title.
        boolean edit = title.contains("ᴇᴅɪᴛ ");
        if (edit) {
            e.setCancelled(true);
            int slot = e.getRawSlot();

            // Swaps the cursor and the grid slot, cloning both so neither shares a stack; every
            // other click, including in the player's own inventory, stays cancelled.
            if (isGridSlot(slot) && e.getClickedInventory() == e.getView().getTopInventory()) {
                ItemStack old = e.getView().getTopInventory().getItem(slot);
                e.getView().getTopInventory().setItem(slot, e.getCursor() == null ? null : e.getCursor().clone());
                p.setItemOnCursor(old == null ? null : old.clone());
                p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 0.25f, 1.4f);
                return;
            }

            if (slot == 40) {
                ItemStack[] recipe = new ItemStack[9];
                for (int i = 0; i < 9; i++) {
                    // Reads the grid in the same order as RecipeGUI writes it; empty slots give
                    // null entries.
                    recipe[i] = e.getView().getTopInventory().getItem(19 + i / 3 * 9 + i % 3);
                }
                // The stored amount is kept, so saving changes only the ingredients.
                plugin.getRecipeManager().saveRecipe(id, recipe, plugin.getRecipeManager().amount(id));
                p.sendMessage(MessageUtil.colorize("&8✦ &aʀᴇᴄɪᴘᴇ sᴀᴠᴇᴅ sᴜᴄᴄᴇssғᴜʟʟʏ! ✨"));
                p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.5f, 1.5f);
                gui.view(p, id, true);
            } else if (slot == 41) {
                // Cancel discards the edits by rebuilding the view from the stored recipe.
                gui.view(p, id, true);
            } else if (slot == 42) {
                plugin.getRecipeManager().reset(id);
                p.sendMessage(MessageUtil.colorize("&e↩ ʀᴇᴄɪᴘᴇ ʀᴇsᴇᴛ."));
                gui.view(p, id, true);
            }
            return;
        }

        // In the view every click is cancelled; slot 44 opens the editor only with the edit
        // permission.
        e.setCancelled(true);
        if (e.getRawSlot() == 40) {
            gui.open(p);
        } else if (e.getRawSlot() == 44 && p.hasPermission("spower.recipe.edit")) {
            gui.editor(p, id);
            p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.1f);
        }
    }

    @EventHandler
    public void drag(InventoryDragEvent e) {
        if (isRecipe(e.getView().getTitle())) {
            // Drags are blocked on every recipe screen, since they could place items across
            // several slots at once.
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void close(InventoryCloseEvent e) {
        // Opening another screen from the editor with save, cancel or reset also closes it, so the
        // cursor is returned in those cases too.
        if (!isRecipe(e.getView().getTitle()) || !e.getView().getTitle().contains("ᴇᴅɪᴛ ")) return;

        Player p = (Player) e.getPlayer();
        // On closing the editor, the item held on the cursor goes back to the player's inventory,
        // or drops at their feet when it is full, so it is not lost.
        if (p.getItemOnCursor() != null) {
            ItemUtil.giveOrDrop(p, p.getItemOnCursor());
        }
        // Cleared after giving so the returned item is not also kept on the cursor.
        p.setItemOnCursor(null);
    }
}
