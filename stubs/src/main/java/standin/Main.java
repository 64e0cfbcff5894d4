// Stand-in server's console (not a real server): loads the plug-in jar, joins the operator Steve, then
// reads lines from standard input and prints what the player is shown after each.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class Main {
    private final StandInServer server;
    /**
     * For each player, counts how many entries of its shown list have been printed, so that print
     * shows only the newer ones.
     */
    private final Map<StandInPlayer, Integer> seen = new HashMap<>();
    private final Map<StandInPlayer, String> lastMenu = new HashMap<>();
    private int logSeen;

    private Main(StandInServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        ClassLoader loader = Main.class.getClassLoader();
        if (args.length > 0) {
            loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, loader);
        }
        server.load(loader);
        Main console = new Main(server);
        StandInPlayer steve = server.join("Steve", true);
        console.print(steve);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line.strip());
                try {
                    console.run(steve, line.stripLeading());
                } catch (RuntimeException e) {
                    System.out.println("bad line: " + e);
                }
            }
        }
        server.shutdown();
        console.print(steve);
    }

    private void run(StandInPlayer player, String line) {
        String[] w = line.trim().split(" +");
        switch (w[0]) {
            // substring(8) drops the seven letters of "console" and one space, and the rest goes
            // to the server as the console's command line.
            case "console" -> server.dispatch(server.console, line.substring(8));
            case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
            case "as" -> {
                StandInPlayer other = server.getPlayer(w[1]);
                if (other == null) {
                    System.out.println("no player " + w[1]);
                } else {
                    run(other, line.substring(line.indexOf(w[1]) + w[1].length()).stripLeading());
                }
                // The nested run has already printed what the other player was shown, so returning
                // here skips a second print for the outer player.
                return;
            }
            case "tick" -> server.tick(Integer.parseInt(w[1]));
            case "status" -> status(player);
            default -> {
                if (!player.isOnline()) {
                    System.out.println(player.getName() + " is offline");
                } else {
                    act(player, line, w);
                }
            }
        }
        print(player);
    }

    private void act(StandInPlayer player, String line, String[] w) {
        switch (w[0]) {
            case "tab" -> System.out.println("tab: " + String.join(", ", server.tabComplete(player, line.substring(4))));
            case "rightclick" -> player.rightClick();
            case "leftclick" -> player.leftClick();
            case "swap" -> player.swapHands();
            case "sneak" -> player.sneak();
            case "hold" -> player.hold(Integer.parseInt(w[1]));
            case "throw" -> say(player.throwTrident(), "no trident in the main hand");
            case "attack" -> say(player.attack(), "nothing to attack");
            case "click" -> say(player.click(Integer.parseInt(w[1])), "no such slot in an open menu");
            case "close" -> player.closeInventory();
            case "look" -> player.look(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            case "spawn" -> player.getWorld().spawn(player.getLocation().add(Double.parseDouble(w[1]),
                    Double.parseDouble(w[2]), Double.parseDouble(w[3])), LivingEntity.class);
            case "fall" -> player.fall(Integer.parseInt(w[1]));
            case "quit" -> player.quit();
            default -> {
                if (line.startsWith("/")) {
                    server.dispatch(player, line);
                } else {
                    System.out.println("unknown line: " + line);
                }
            }
        }
    }

    private static void say(boolean done, String otherwise) {
        if (!done) {
            System.out.println(otherwise);
        }
    }

    private void status(StandInPlayer player) {
        System.out.printf("%s: health %.1f of %.1f, main hand %s, off hand %s, velocity %s%n", player.getName(),
                player.getHealth(), player.getAttribute(null).getBaseValue(), name(player.getInventory().getItemInMainHand()),
                name(player.getInventory().getItemInOffHand()), player.getVelocity());
        for (StandInEntity entity : server.world.entities()) {
            if (entity instanceof StandInEntity.Mob && !(entity instanceof Player) && !(entity instanceof StandInEntity.Stand)) {
                System.out.println("mob " + entity);
            }
        }
    }

    private void print(StandInPlayer player) {
        for (; logSeen < server.log.size(); logSeen++) {
            System.out.println(server.log.get(logSeen));
        }
        String who = player.getName().equals("Steve") ? "" : "[" + player.getName() + "] ";
        Map<String, Integer> sounds = new LinkedHashMap<>();
        Map<String, Integer> particles = new LinkedHashMap<>();
        // Sounds and particles are counted by name and printed once as totals. Every other entry
        // is printed in order, with colour codes stripped.
        for (String[] s : player.shown.subList(seen.getOrDefault(player, 0), player.shown.size())) {
            switch (s[0]) {
                case "sound" -> sounds.merge(s[1], 1, Integer::sum);
                case "particle" -> particles.merge(s[1], 1, Integer::sum);
                default -> System.out.println(who + s[0] + ": " + ChatColor.stripColor(s[1]));
            }
        }
        seen.put(player, player.shown.size());
        if (!sounds.isEmpty()) {
            System.out.println(who + "sounds: " + counts(sounds));
        }
        if (!particles.isEmpty()) {
            System.out.println(who + "particles: " + counts(particles));
        }
        String menu = menu(player);
        // A menu is printed only when it differs from the last one printed for that player. A
        // player never printed before counts as having no menu.
        if (!menu.equals(lastMenu.getOrDefault(player, "menu: none\n"))) {
            System.out.print(who + menu);
            lastMenu.put(player, menu);
        }
    }

    private static String counts(Map<String, Integer> counts) {
        return counts.entrySet().stream().map(e -> e.getKey() + " x" + e.getValue()).collect(Collectors.joining(", "));
    }

    /** The open menu, a line a slot that holds something other than a blank pane. */
    private static String menu(StandInPlayer player) {
        if (player.openView() == null) {
            return "menu: none\n";
        }
        Inventory top = player.openView().getTopInventory();
        StringBuilder out = new StringBuilder("menu: " + ChatColor.stripColor(player.openView().getTitle()) + "\n");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null && !item.getItemMeta().getDisplayName().equals(" ")) {
                out.append("  ").append(slot).append(": ").append(name(item)).append('\n');
            }
        }
        if (player.getItemOnCursor() != null) {
            out.append("  cursor: ").append(name(player.getItemOnCursor())).append('\n');
        }
        return out.toString();
    }

    private static String name(ItemStack item) {
        if (item.getType() == org.bukkit.Material.AIR) {
            return "empty";
        }
        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
        return (name.isEmpty() ? item.getType().name() : name) + (item.getAmount() > 1 ? " x" + item.getAmount() : "");
    }
}
