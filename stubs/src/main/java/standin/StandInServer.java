// Stand-in for a Bukkit server (not the real thing): loads one plug-in from its plugin.yml and runs
// it in memory, time moving only by tick(n).
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    public final StandInWorld world = new StandInWorld(this);
    /** The server log, in order: the plug-in's logger, console messages, errors. */
    public final List<String> log = new ArrayList<>();
    public final List<Throwable> errors = new ArrayList<>();
    public final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    public final CommandSender console = new Console();
    private final File root;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    private long currentTick;

    /** The plug-in's data folder will be {@code root/plugins/<name>}. */
    public StandInServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /** Loads the plug-in whose plugin.yml the loader finds, then enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> desc;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("no plugin.yml found");
            }
            desc = new Yaml().load(in);
        }
        String name = (String) desc.get("name");
        plugin = (JavaPlugin) Class.forName((String) desc.get("main"), true, loader).getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> own = new HashMap<>();
        ((Map<String, Map<String, Object>>) desc.getOrDefault("commands", Map.of())).forEach((label, info) -> {
            PluginCommand command = new PluginCommand(label);
            Map<String, Object> details = info == null ? Map.of() : info;
            command.setUsage((String) details.get("usage"));
            own.put(label, command);
            commands.put(label, command);
            Object aliases = details.get("aliases");
            for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases)) {
                commands.put(String.valueOf(alias).toLowerCase(Locale.ROOT), command);
            }
        });
        ((Map<String, Map<String, Object>>) desc.getOrDefault("permissions", Map.of())).forEach((perm, info) ->
                permissionDefaults.put(perm, String.valueOf(info == null ? "op" : info.getOrDefault("default", "op"))));
        Logger logger = Logger.getLogger(name);
        logger.setUseParentHandlers(false);
        Arrays.stream(logger.getHandlers()).forEach(logger::removeHandler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin.init(this, name, new File(root, "plugins/" + name), logger, own);
        log.add("Enabling " + name + " v" + desc.get("version"));
        try {
            // onLoad is never called before onEnable here, whereas Bukkit calls it on every
            // plug-in before enabling it.
            plugin.onEnable();
        } catch (Throwable t) {
            error("Error occurred while enabling " + name, t);
            shutdown();
        }
        return plugin;
    }

    /** Disables the plug-in, as the server does when it stops. */
    public void shutdown() {
        if (plugin != null) {
            log.add("Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (Throwable t) {
                error("Error occurred while disabling " + plugin.getName(), t);
            }
            plugin = null;
        }
    }

    void error(String what, Throwable t) {
        Throwable cause = t instanceof InvocationTargetException ite ? ite.getCause() : t;
        errors.add(cause);
        log.add("[SEVERE] " + what + ": " + cause);
        cause.printStackTrace();
    }

    public StandInPlayer join(String name, boolean op) {
        StandInPlayer player = new StandInPlayer(this, name, op, world.spawnPoint());
        players.put(name.toLowerCase(Locale.ROOT), player);
        world.entities.add(player);
        log.add(name + " joined the game");
        return player;
    }

    void left(StandInPlayer player) {
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        world.entities.remove(player);
        log.add(player.getName() + " left the game");
    }

    boolean hasPermission(String perm, boolean op, Map<String, Boolean> granted) {
        Boolean value = granted.get(perm);
        if (value != null) {
            return value;
        }
        return switch (permissionDefaults.getOrDefault(perm, "op")) {
            case "true" -> true;
            case "false" -> false;
            // Only the exact text "not op" denies ops; Bukkit also reads spellings such as "!op"
            // and "notop", which fall to op here. Children listed under a permission are not read
            // either.
            case "not op" -> !op;
            default -> op;
        };
    }

    /** Runs a typed command line ("/spower give Steve trident") as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().replaceFirst("^/", "").split(" +");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // The command's permission is not checked first, whereas Bukkit refuses a sender who
            // lacks it before the executor runs.
            if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(parts, 1, parts.length))) {
                for (String usage : command.getUsage().replace("<command>", label).split("\n")) {
                    if (!usage.isEmpty()) {
                        sender.sendMessage(usage);
                    }
                }
            }
        } catch (Throwable t) {
            error("Unhandled exception executing command '" + line + "'", t);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** What the client is offered for a partly typed line; the last word may be empty. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        // With no completer, or before the first space, nothing is offered, whereas Bukkit falls
        // back to online player names and completes command labels.
        if (command == null || command.getTabCompleter() == null || parts.length < 2) {
            return List.of();
        }
        List<String> options = command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return options == null ? List.of() : options;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public methods are found, and priority and ignoreCancelled are not read, so
            // handlers run in registration order even for cancelled events; Bukkit also finds
            // non-public handlers and sorts them by priority.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    public List<Listener> listeners() {
        return handlers.stream().map(h -> (Listener) h[0]).distinct().toList();
    }

    /** Hands the event to every handler whose parameter type accepts it, in registration order. */
    public <T extends Event> T call(T event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (Exception e) {
                    error("Could not pass event " + event.getClass().getSimpleName() + " to " + method, e);
                }
            }
        }
        return event;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    private Task schedule(Runnable run, long delay, long period) {
        Task task = new Task(run, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Moves time on by n ticks (20 a second): due tasks run, then the world moves. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next == currentTick) {
                    task.next += task.period;
                    task.cancelled = task.period < 0;
                    try {
                        task.run.run();
                    } catch (Throwable t) {
                        error("Task threw an exception", t);
                    }
                }
            }
            tasks.removeIf(task -> task.cancelled);
            world.tick();
        }
    }

    /** The result of the registered shaped recipe that the 3x3 grid matches, or null. */
    public ItemStack craft(ItemStack[] grid) {
        for (ShapedRecipe recipe : recipes.values()) {
            String[] shape = recipe.getShape();
            Map<Character, RecipeChoice> choices = recipe.getChoiceMap();
            boolean matches = true;
            for (int i = 0; i < 9 && matches; i++) {
                // The shape must start at the grid's top-left corner and is never mirrored,
                // whereas vanilla crafting matches a shaped recipe anywhere it fits, mirrored too.
                String row = i / 3 < shape.length ? shape[i / 3] : "";
                RecipeChoice choice = i % 3 < row.length() ? choices.get(row.charAt(i % 3)) : null;
                matches = choice == null ? grid[i] == null : choice.test(grid[i]);
            }
            if (matches) {
                return recipe.getResult();
            }
        }
        return null;
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        // Any recipe other than a shaped one fails this cast, whereas Bukkit accepts every recipe
        // type.
        ShapedRecipe shaped = (ShapedRecipe) recipe;
        if (recipes.containsKey(shaped.getKey())) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + shaped.getKey());
        }
        recipes.put(shaped.getKey(), shaped);
        log.add("Recipe " + shaped.getKey() + " " + String.join("/", shaped.getShape()) + " -> " + ChatColor.stripColor(shaped.getResult().toString()));
        return true;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public StandInPlayer getPlayer(String name) {
        // Only an exact name, ignoring case, is found, whereas Bukkit's getPlayer also falls back
        // to a player whose name starts with it.
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(size, size, title);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    private static final class Task implements BukkitTask {
        private final Runnable run;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable run, long next, long period) {
            this.run = run;
            this.next = next;
            this.period = period;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final class Console implements CommandSender {
        @Override
        public void sendMessage(String message) {
            log.add("[console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    }
}
