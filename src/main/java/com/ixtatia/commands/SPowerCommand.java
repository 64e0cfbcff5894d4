/*
 * Handles /spower and routes on its first argument. With no argument it prints the help list, and
 * "recipe" opens the recipe GUI for players. "reload" calls the plugin's reload, and "give" hands
 * a power weapon to one online player or to everyone. Permission is checked in layers:
 * spower.admin unlocks every subcommand, while spower.use alone unlocks only "recipe". Unmatched
 * input returns false, so Bukkit sends the command's usage text.
 */
package com.ixtatia.commands;

import com.ixtatia.SPower;
import com.ixtatia.utils.ItemUtil;
import com.ixtatia.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SPowerCommand implements CommandExecutor {

    private final SPower plugin;

    public SPowerCommand(SPower plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A sender without spower.admin passes only when the first argument is "recipe" and they
        // hold spower.use. This means the help list, reload and give are reachable by admins
        // alone.
        if (!sender.hasPermission("spower.admin")) {
            if (args.length > 0 && args[0].equalsIgnoreCase("recipe") && sender.hasPermission("spower.use")) {
                // allow recipe GUI for non-admin users
            } else {
                sender.sendMessage(MessageUtil.colorize("&cYou don't have permission!"));
                return true;
            }
        }

        // An empty argument list reaches this point only for admins, because a non-admin with no
        // arguments was already refused above.
        if (args.length == 0) {
            sender.sendMessage(MessageUtil.colorize("&8&m\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"));
            sender.sendMessage(MessageUtil.colorize("  &#FFD700s&#FFC700ᴘ&#FFB700ᴏ&#FFA700ᴡ&#FF9700ᴇ&#FF8700ʀ &#FFFF00ᴄᴏᴍᴍᴀɴᴅs"));
            sender.sendMessage(MessageUtil.colorize("&8&m\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"));
            sender.sendMessage(MessageUtil.colorize("  &#FFD700/spower give <player/@a> <weapon>"));
            sender.sendMessage(MessageUtil.colorize("    &#888888ɢɪᴠᴇ ᴘᴏᴡᴇʀ ᴡᴇᴀᴘᴏɴs ᴛᴏ ᴘʟᴀʏᴇʀs"));
            sender.sendMessage(MessageUtil.colorize("    &#666666ᴡᴇᴀᴘᴏɴs: &#FFFFFFtrident, sword, mace, totem"));
            sender.sendMessage("");
            sender.sendMessage(MessageUtil.colorize("  &#FFD700/spower reload"));
            sender.sendMessage(MessageUtil.colorize("    &#888888ʀᴇʟᴏᴀᴅ ᴘʟᴜɢɪɴ ᴄᴏɴғɪɢᴜʀᴀᴛɪᴏɴ"));
            sender.sendMessage("");
            sender.sendMessage(MessageUtil.colorize("  &#00FFFF/tridentpower &#888888- ᴛʀɪᴅᴇɴᴛ ɢᴜɪ"));
            sender.sendMessage(MessageUtil.colorize("  &#FF0000/swordpower &#888888- sᴡᴏʀᴅ ɢᴜɪ"));
            sender.sendMessage(MessageUtil.colorize("  &#FFD700/mace &#888888- ᴍᴀᴄᴇ ɢᴜɪ"));
            sender.sendMessage(MessageUtil.colorize("  &#FFD700/totempower &#888888- ᴛᴏᴛᴇᴍ ɪɴғᴏ"));
            sender.sendMessage(MessageUtil.colorize("&8&m\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"));
            return true;
        }

        // The recipe GUI needs a player inventory to open, so the console is refused here.
        if (args[0].equalsIgnoreCase("recipe")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(MessageUtil.colorize("&cOnly players can open the recipe GUI."));
                return true;
            }
            Player p = (Player) sender;
            // This second check matters for admins: a sender with spower.admin but without
            // spower.use passes the first gate but is stopped here.
            if (!p.hasPermission("spower.use")) {
                p.sendMessage(MessageUtil.colorize("&c✦ ʏᴏᴜ ᴅᴏ ɴᴏᴛ ʜᴀᴠᴇ ᴘᴇʀᴍɪssɪᴏɴ."));
                return true;
            }
            plugin.getRecipeGUI().open(p);
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reload();
            sender.sendMessage(MessageUtil.colorize("&8&m\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"));
            sender.sendMessage(MessageUtil.colorize("  &#00FF00✔ &#FFD700sᴘᴏᴡᴇʀ ʀᴇʟᴏᴀᴅᴇᴅ sᴜᴄᴄᴇssғᴜʟʟʏ!"));
            sender.sendMessage(MessageUtil.colorize("&8&m\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"));
            // The sound plays only for a player, because the console has no location to play it
            // at.
            if (sender instanceof Player) {
                ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
            }
            return true;
        }

        // Both a target and a weapon are required; "give" with fewer arguments falls through to
        // the false return below.
        if (args[0].equalsIgnoreCase("give") && args.length >= 3) {
            String target = args[1];
            // The weapon name is lowercased so giveWeapon's switch matches any casing, e.g.
            // "Sword" becomes "sword". The target name is left as typed.
            String weaponType = args[2].toLowerCase();

            // "@a" is matched literally by this code. Every online player is served in the loop,
            // and one summary message follows it.
            if (target.equals("@a")) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    giveWeapon(p, weaponType);
                }
                sender.sendMessage(MessageUtil.colorize("&#00FF00✔ &#FFFFFFɢᴀᴠᴇ &#FFD700" + weaponType + " &#FFFFFFᴛᴏ ᴀʟʟ ᴘʟᴀʏᴇʀs!"));
            } else {
                Player p = Bukkit.getPlayer(target);
                // A null result means no online player matched the given name, so nothing is
                // given.
                if (p == null) {
                    sender.sendMessage(MessageUtil.colorize("&#FF0000✘ &#FFFFFFᴘʟᴀʏᴇʀ ɴᴏᴛ ғᴏᴜɴᴅ!"));
                    return true;
                }
                giveWeapon(p, weaponType);
                sender.sendMessage(MessageUtil.colorize("&#00FF00✔ &#FFFFFFɢᴀᴠᴇ &#FFD700" + weaponType + " &#FFFFFFᴛᴏ &#FFFF00" + p.getName() + "&#FFFFFF!"));
            }
            return true;
        }

        // Returning false makes Bukkit reply with the usage text registered for the command.
        return false;
    }

    /**
     * For each known type, the item is created fresh, passed to giveOrDrop, and followed by a
     * title. The title text is read from the messages config under keys such as "sword.title",
     * with the inline text as the fallback.
     */
    private void giveWeapon(Player player, String type) {
        switch (type) {
            case "trident" -> {
                ItemUtil.giveOrDrop(player, ItemUtil.createPowerTrident());
                MessageUtil.sendTitle(player, 
                    plugin.getConfigManager().getMessages().getString("trident.title", "&#00FFFFPower Trident"),
                    plugin.getConfigManager().getMessages().getString("trident.subtitle", "&#FFFFFFUnleash the Storm"),
                    10, 40, 10);
            }
            case "sword" -> {
                ItemUtil.giveOrDrop(player, ItemUtil.createPowerSword());
                MessageUtil.sendTitle(player,
                    plugin.getConfigManager().getMessages().getString("sword.title", "&#FF0000Power Sword"),
                    plugin.getConfigManager().getMessages().getString("sword.subtitle", "&#FFFFFFStrike with Fury"),
                    10, 40, 10);
            }
            case "mace" -> {
                ItemUtil.giveOrDrop(player, ItemUtil.createPowerMace());
                MessageUtil.sendTitle(player,
                    plugin.getConfigManager().getMessages().getString("mace.title", "&#FFD700Power Mace"),
                    plugin.getConfigManager().getMessages().getString("mace.subtitle", "&#FFFFFFThor's Hammer"),
                    10, 40, 10);
            }
            case "totem" -> {
                ItemUtil.giveOrDrop(player, ItemUtil.createPowerTotem());
                MessageUtil.sendTitle(player,
                    plugin.getConfigManager().getMessages().getString("totem.title", "&#FFD700Power Totem"),
                    plugin.getConfigManager().getMessages().getString("totem.subtitle", "&#FFFFFFProtection & Power"),
                    10, 40, 10);
            }
            // An unrecognised type matches this empty branch, so no item or title is sent, yet the
            // sound below still plays and the caller still reports success.
            default -> {
            }
        }
        // The level-up sound sits after the switch, so it plays once on every call, whatever the
        // type.
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
    }
}
