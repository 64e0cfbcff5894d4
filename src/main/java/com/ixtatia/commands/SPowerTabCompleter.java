/*
 * Suggests completions for the spower command by argument position. The first word is a
 * subcommand. After give, the second word is a target and the third is a weapon id. Each list goes
 * through filter, and any other position or subcommand gets an empty list.
 */
package com.ixtatia.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class SPowerTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return filter(List.of("give", "reload", "recipe"), args[0]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            List<String> targets = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) {
                targets.add(p.getName());
            }
            // "@a" is appended after the online players, so it is always the last suggestion.
            targets.add("@a");
            return filter(targets, args[1]);
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            return filter(List.of("trident", "sword", "mace", "totem"), args[2]);
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the options starting with what is typed, ignoring case.
     */
    private List<String> filter(List<String> options, String typed) {
        List<String> matches = new ArrayList<>();
        for (String option : options) {
            // Both sides are lowercased, so "RE" keeps reload and recipe in their listed order. An
            // empty typed string is a prefix of every option, so it returns them all.
            if (option.toLowerCase().startsWith(typed.toLowerCase())) {
                matches.add(option);
            }
        }
        return matches;
    }
}
