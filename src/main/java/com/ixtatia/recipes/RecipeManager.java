/*
 * Keeps four shaped crafting recipes in recipes.yml and registers them with the server. Each
 * recipe is held as a nine-slot array, where slot = row*3+col, plus a result amount. register
 * turns that array into a ShapedRecipe keyed power_<id>, whose result comes from result(id). The
 * config in data and the two maps are shared state: saveRecipe and reset write the config, save
 * it, update the maps and re-register, while reload rebuilds all of it from disk.
 */
package com.ixtatia.recipes;

import com.ixtatia.SPower;
import com.ixtatia.utils.ItemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public final class RecipeManager {
    private final SPower plugin;
    private final File file;
    private FileConfiguration data;
    /**
     * Insertion order follows ids(), so getIds and registerAll walk trident, sword, mace, totem.
     */
    private final Map<String, ItemStack[]> recipes = new LinkedHashMap<>();
    private final Map<String, Integer> amounts = new HashMap<>();

    public RecipeManager(SPower plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "recipes.yml");
        load();
    }

    /**
     * A missing file is filled with defaults and written first. An existing file is read as it
     * stands, with no defaults merged in.
     */
    private void load() {
        if (!file.exists()) {
            data = new YamlConfiguration();
            defaults();
            save();
        } else {
            data = YamlConfiguration.loadConfiguration(file);
        }
        for (String id : ids()) loadOne(id);
        registerAll();
    }

    private List<String> ids() { return Arrays.asList("trident", "sword", "mace", "totem"); }

    private void defaults() {
        setDefault("trident", new String[]{"DND", "NEN", "DND"});
        setDefault("sword", new String[]{"DND", "NEN", "DND"});
        setDefault("mace", new String[]{" G ", " N ", " I "});
        setDefault("totem", new String[]{"GNG", "DTD", "GNG"});
    }

    /**
     * Every recipe gets all six letter entries, even letters its shape never uses. They are stored
     * as enum names so that read can resolve them.
     */
    private void setDefault(String id, String[] shape) {
        data.set("recipes." + id + ".shape", Arrays.asList(shape));
        Map<Character, Material> materials = Map.of(
                'D', Material.DIAMOND,
                'N', Material.NETHER_STAR,
                'E', Material.EMERALD,
                'G', Material.GOLD_INGOT,
                'I', Material.IRON_BLOCK,
                'T', Material.TOTEM_OF_UNDYING
        );
        for (char c : materials.keySet()) {
            data.set("recipes." + id + ".ingredients." + c, materials.get(c).name());
        }
        data.set("recipes." + id + ".amount", 1);
    }

    private void loadOne(String id) {
        List<String> shape = data.getStringList("recipes." + id + ".shape");
        ItemStack[] items = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            // A missing row, or one shorter than three characters, leaves those slots null instead
            // of failing.
            if (i / 3 >= shape.size() || i % 3 >= shape.get(i / 3).length()) continue;
            char key = shape.get(i / 3).charAt(i % 3);
            // A space, a letter with no entry, or a name that read cannot resolve all leave the
            // slot null. For the default mace row " G ", slot 1 becomes a gold ingot.
            if (key != ' ') items[i] = read("recipes." + id + ".ingredients." + key);
        }
        recipes.put(id, items);
        // Zero, negative or absent amounts become 1.
        amounts.put(id, Math.max(1, data.getInt("recipes." + id + ".amount", 1)));
    }

    private ItemStack read(String path) {
        Object value = data.get(path);
        if (value instanceof ItemStack stack) return stack.clone();
        if (value instanceof String text) {
            Material material = Material.matchMaterial(text);
            if (material != null) return new ItemStack(material);
        }
        return null;
    }

    public Set<String> getIds() { return Collections.unmodifiableSet(recipes.keySet()); }
    /**
     * Returns the array held in the map itself; slot i sits at row i/3, column i%3.
     */
    public ItemStack[] get(String id) { return recipes.get(id); }
    public int amount(String id) { return amounts.getOrDefault(id, 1); }

    public ItemStack result(String id) {
        return switch (id) {
            case "trident" -> ItemUtil.createPowerTrident();
            case "sword" -> ItemUtil.createPowerSword();
            case "mace" -> ItemUtil.createPowerMace();
            case "totem" -> ItemUtil.createPowerTotem();
            default -> null;
        };
    }

    /**
     * items must have at least nine entries. Old ingredients are cleared so letters from an
     * earlier layout do not linger, then each filled slot gets its own letter A–I. For example, if
     * only items[4] is set, the shape is "   ", " E ", "   ".
     */
    public void saveRecipe(String id, ItemStack[] items, int amount) {
        recipes.put(id, items.clone());
        amounts.put(id, Math.max(1, amount));
        String base = "recipes." + id;
        data.set(base + ".ingredients", null);
        List<String> shape = new ArrayList<>();
        for (int row = 0; row < 3; row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < 3; col++) {
                int i = row * 3 + col;
                char key = "ABCDEFGHI".charAt(i);
                line.append(items[i] == null ? ' ' : key);
                if (items[i] != null) data.set(base + ".ingredients." + key, items[i]);
            }
            shape.add(line.toString());
        }
        data.set(base + ".shape", shape);
        data.set(base + ".amount", amounts.get(id));
        save();
        register(id);
    }

    /**
     * defaults() always writes into data, so data is swapped for a throwaway config to build the
     * defaults. The real config is restored before this id's values are copied across. For an id
     * with no defaults the values are null, which removes those keys.
     */
    public void reset(String id) {
        YamlConfiguration defaults = new YamlConfiguration();
        FileConfiguration old = data;
        data = defaults;
        defaults();
        Object shape = data.get("recipes." + id + ".shape");
        Object ingredients = data.get("recipes." + id + ".ingredients");
        Object amount = data.get("recipes." + id + ".amount");
        data = old;
        String base = "recipes." + id;
        data.set(base + ".shape", shape);
        data.set(base + ".ingredients", ingredients);
        data.set(base + ".amount", amount);
        save();
        loadOne(id);
        register(id);
    }

    private void registerAll() {
        for (String id : recipes.keySet()) register(id);
    }

    private void register(String id) {
        NamespacedKey key = new NamespacedKey(plugin, "power_" + id);
        // Removing the key first lets an edited recipe be registered again under the same key.
        Bukkit.removeRecipe(key);
        ItemStack resultItem = result(id);
        if (resultItem == null) return;
        resultItem.setAmount(amount(id));
        ShapedRecipe shapedRecipe = new ShapedRecipe(key, resultItem);
        // The ABC/DEF/GHI grid uses the same letters as saveRecipe, so letter index equals slot
        // index.
        shapedRecipe.shape("ABC", "DEF", "GHI");
        ItemStack[] items = recipes.get(id);
        for (int i = 0; i < 9; i++) {
            if (items[i] != null) shapedRecipe.setIngredient("ABCDEFGHI".charAt(i), new RecipeChoice.ExactChoice(items[i]));
        }
        // Failures are logged, not thrown, so one bad recipe does not stop the rest of
        // registerAll.
        try { Bukkit.addRecipe(shapedRecipe); }
        catch (Exception e) { plugin.getLogger().warning("Could not register recipe " + id + ": " + e.getMessage()); }
    }

    public void save() {
        try { data.save(file); }
        catch (IOException e) { plugin.getLogger().warning("Could not save recipes.yml: " + e.getMessage()); }
    }

    /**
     * Unsaved changes are dropped, and the maps are cleared so no stale arrays survive. Unlike
     * load, a missing file is not recreated with defaults.
     */
    public void reload() {
        recipes.clear();
        amounts.clear();
        data = YamlConfiguration.loadConfiguration(file);
        for (String id : ids()) loadOne(id);
        registerAll();
    }
}
