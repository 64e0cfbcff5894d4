package com.ixtatia.commands;

import com.ixtatia.SPower;
import com.ixtatia.utils.ItemUtil;
import com.ixtatia.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /totempower. Every branch returns true, so Bukkit never follows a refusal with the
 * command's usage line.
 */
public class TotemPowerCommand implements CommandExecutor {

    private final SPower plugin;

    public TotemPowerCommand(SPower plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The GUI is tied to the item in hand, so console senders are refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageUtil.colorize("&#FF0000ᴏɴʟʏ ᴘʟᴀʏᴇʀs ᴄᴀɴ ᴜ sᴇ ᴛʜɪs ᴄᴏᴍᴍᴀɴᴅ!"));
            return true;
        }
        
        // The player check runs first, so the console gets the players-only message rather than a
        // permission refusal.
        if (!player.hasPermission("spower.use")) {
            player.sendMessage(MessageUtil.colorize("&#FF0000✘ &#FFFFFFʏᴏᴜ ᴅᴏɴ'ᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪssɪᴏɴ!"));
            return true;
        }
        
        // Checks only the main hand, although the totem's effect works from the off hand.
        if (!ItemUtil.isPowerTotem(player.getInventory().getItemInMainHand())) {
            player.sendMessage(MessageUtil.colorize("&#FF0000✘ &#FFFFFFʏᴏᴜ ᴍᴜsᴛ ʙᴇ ʜᴏʟᴅɪɴɢ ᴀ &#FFD700ᴘᴏᴡᴇʀ ᴛᴏᴛᴇᴍ&#FFFFFF!"));
            return true;
        }
        
        // Opening the totem GUI requires spower.use and a power totem in the main hand.
        plugin.getGuiManager().openTotemGUI(player);
        return true;
    }
}
