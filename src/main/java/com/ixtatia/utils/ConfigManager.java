package com.ixtatia.utils;

import com.ixtatia.SPower;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Both getters return null until loadConfigs has run.
 */
public class ConfigManager {

    private final SPower plugin;
    private FileConfiguration config;
    private FileConfiguration messages;

    public ConfigManager(SPower plugin) {
        this.plugin = plugin;
    }

    /**
     * Each load builds new objects, so a caller that keeps an old reference misses edits. Callers
     * should fetch through the getters after a reload.
     */
    public void loadConfigs() {
        config = load("config.yml");
        messages = load("messages.yml");
    }

    /**
     * The shipped copy is written only when the file is absent, so edits on disk are kept and
     * reread on every reload.
     */
    private FileConfiguration load(String name) {
        File file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) {
            plugin.saveResource(name, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public FileConfiguration getMessages() {
        return messages;
    }
}
