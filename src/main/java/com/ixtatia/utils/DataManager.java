package com.ixtatia.utils;

import com.ixtatia.SPower;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Particle picks per player, stored under players.<uuid>.<type> in data.yml and saved on each
 * change so they survive a restart.
 */
public class DataManager {

    private final SPower plugin;
    private final File file;
    private final FileConfiguration data;

    public DataManager(SPower plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
        // A missing file reads as empty, so every pick starts as null.
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * The whole data.yml is rewritten on every pick. A failed write is only logged, so the pick
     * lives in memory alone until the next restart.
     */
    public void setParticle(UUID uuid, String type, String name) {
        data.set("players." + uuid + "." + type, name);
        try { data.save(file); }
        catch (IOException e) { plugin.getLogger().warning("Could not save data.yml: " + e.getMessage()); }
    }

    /**
     * The type is the last key segment, such as "trident" or "sword-ranged". Callers must handle
     * null for an unset pick.
     */
    public String getParticle(UUID uuid, String type) {
        return data.getString("players." + uuid + "." + type);
    }
}
