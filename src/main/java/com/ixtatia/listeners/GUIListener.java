/*
 * Handles clicks in the particle menus, which it recognises only by words in the window title.
 * Every click in such a window is cancelled so nothing can be moved. A click on a named item in
 * the top inventory either moves between the sword and mace submenus through the GUI manager, or
 * saves the item's name as the player's chosen particle through the data manager and then closes
 * the menu. Totem menus are locked but take no further action.
 */
package com.ixtatia.listeners;

import com.ixtatia.SPower;
import com.ixtatia.utils.MessageUtil;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GUIListener implements Listener {

    private final SPower plugin;

    public GUIListener(SPower plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        String title = e.getView().getTitle();
        
        // Matching is by substring, so any open inventory whose title contains one of these words
        // is treated as one of these menus.
        if (!title.contains("Trident Particles") && !title.contains("Sword") && !title.contains("Mace") && !title.contains("Totem")) {
            return;
        }
        
        // Cancelling comes before the item checks, so clicks on empty slots or in the player's own
        // inventory are blocked too while a menu is open.
        e.setCancelled(true);
        
        // The clicked inventory is compared by reference with the top inventory, so clicks in the
        // bottom half stop here after being cancelled.
        if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta() || e.getClickedInventory() != e.getView().getTopInventory()) return;
        
        // The cast assumes the clicker is a player.
        Player player = (Player) e.getWhoClicked();
        String itemName = e.getCurrentItem().getItemMeta().getDisplayName();
        
        // Пропускаем предметы без названия
        if (itemName.isEmpty() || itemName.equals(" ")) return;
        
        // Проверяем что это Тотем
        if (title.contains("Totem")) {
            // Totem menus end here, after the cancel, so their items cannot be taken and clicking
            // them does nothing more.
            return;
        }
        
        // Кнопка "Назад"
        if (itemName.contains("Back")) {
            // The submenu title decides where Back leads. From any other menu Back only plays the
            // click sound.
            if (title.contains("Sword Hit") || title.contains("Sword Ranged")) {
                plugin.getGuiManager().openSwordGUI(player);
            } else if (title.contains("Mace Jump") || title.contains("Mace Throw")) {
                plugin.getGuiManager().openMaceGUI(player);
            }
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            return;
        }
        
        // Кнопки выбора типа частиц
        if (itemName.contains("Hit Particles")) {
            // These navigation names are checked before the selection code below, so an item
            // named, for example, "Hit Particles" is never saved as a particle.
            plugin.getGuiManager().openSwordHitParticlesGUI(player);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            return;
        }
        
        if (itemName.contains("Ranged Particles")) {
            plugin.getGuiManager().openSwordRangedParticlesGUI(player);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            return;
        }
        
        if (itemName.contains("Jump Particles")) {
            plugin.getGuiManager().openMaceJumpParticlesGUI(player);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            return;
        }
        
        if (itemName.contains("Throw Particles")) {
            plugin.getGuiManager().openMaceThrowParticlesGUI(player);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            return;
        }
        
        // Выбор частицы
        String particleName = itemName.replace("§e", "").replace("&e", "");
        
        // The stored name is the display name with the yellow colour code removed, for example
        // "§eFLAME" becomes "FLAME", which MaceListener later passes to Particle.valueOf.
        // "Trident" is tested first. A title such as the main Sword menu matches no branch here,
        // so nothing is saved, but the sound still plays and the menu still closes.
        if (title.contains("Trident")) {
            plugin.getDataManager().setParticle(player.getUniqueId(), "trident", particleName);
            player.sendMessage(MessageUtil.colorize("&aSelected particle: &e" + particleName));
        } else if (title.contains("Sword Hit")) {
            plugin.getDataManager().setParticle(player.getUniqueId(), "sword", particleName);
            player.sendMessage(MessageUtil.colorize("&aSelected hit particle: &e" + particleName));
        } else if (title.contains("Sword Ranged")) {
            plugin.getDataManager().setParticle(player.getUniqueId(), "sword-ranged", particleName);
            player.sendMessage(MessageUtil.colorize("&aSelected ranged particle: &e" + particleName));
        } else if (title.contains("Mace Jump")) {
            plugin.getDataManager().setParticle(player.getUniqueId(), "mace-jump", particleName);
            player.sendMessage(MessageUtil.colorize("&aSelected jump particle: &e" + particleName));
        } else if (title.contains("Mace Throw")) {
            plugin.getDataManager().setParticle(player.getUniqueId(), "mace", particleName);
            player.sendMessage(MessageUtil.colorize("&aSelected throw particle: &e" + particleName));
        }
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
        player.closeInventory();
    }
}
