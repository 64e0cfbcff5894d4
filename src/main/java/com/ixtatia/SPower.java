/*
 * Serves as the Bukkit plugin's entry point and owns one instance of each manager that the
 * commands and listeners share. onEnable publishes the static instance, loads the configs, builds
 * the managers, and then registers the executors and listeners. Each executor and listener is
 * given this plugin and reaches the managers through the getters here. onDisable and reload both
 * stop running particle effects, and reload also refreshes the configs, GUIs and recipes in place
 * without rebuilding any manager.
 */
package com.ixtatia;

import com.ixtatia.commands.MaceCommand;
import com.ixtatia.commands.SPowerCommand;
import com.ixtatia.commands.SPowerTabCompleter;
import com.ixtatia.commands.SwordPowerCommand;
import com.ixtatia.commands.TotemPowerCommand;
import com.ixtatia.commands.TridentPowerCommand;
import com.ixtatia.gui.GUIManager;
import com.ixtatia.listeners.GUIListener;
import com.ixtatia.listeners.MaceListener;
import com.ixtatia.listeners.SwordListener;
import com.ixtatia.listeners.TotemListener;
import com.ixtatia.listeners.TridentListener;
import com.ixtatia.recipes.RecipeGUI;
import com.ixtatia.recipes.RecipeListener;
import com.ixtatia.recipes.RecipeManager;
import com.ixtatia.utils.ConfigManager;
import com.ixtatia.utils.DataManager;
import com.ixtatia.utils.ParticleManager;

import org.bukkit.plugin.java.JavaPlugin;

public class SPower extends JavaPlugin {

    /**
     * Set at the start of onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static SPower instance;
    private ConfigManager configManager;
    private GUIManager guiManager;
    private ParticleManager particleManager;
    private DataManager dataManager;
    private RecipeManager recipeManager;
    private RecipeGUI recipeGUI;

    @Override
    public void onEnable() {
        instance = this;
        
        // Configs are loaded before any other manager is built, so a manager that reads settings
        // while it is being constructed sees the loaded files.
        configManager = new ConfigManager(this);
        configManager.loadConfigs();
        
        dataManager = new DataManager(this);
        particleManager = new ParticleManager(this);
        guiManager = new GUIManager(this);
        recipeManager = new RecipeManager(this);
        // The recipe GUI must exist before registerListeners runs, because RecipeListener receives
        // this object directly rather than through a getter.
        recipeGUI = new RecipeGUI(this);
        
        // Registration runs last, so every manager field is already assigned when a command or
        // event first reaches a getter.
        registerCommands();
        registerListeners();
        
        getLogger().info("SPower has been enabled!");
    }

    @Override
    public void onDisable() {
        // The null check covers a disable that follows an onEnable which failed before the
        // particle manager was assigned.
        if (particleManager != null) {
            particleManager.stopAll();
        }
        getLogger().info("SPower has been disabled!");
    }

    private void registerCommands() {
        getCommand("spower").setExecutor(new SPowerCommand(this));
        getCommand("spower").setTabCompleter(new SPowerTabCompleter());
        getCommand("tridentpower").setExecutor(new TridentPowerCommand(this));
        getCommand("swordpower").setExecutor(new SwordPowerCommand(this));
        getCommand("mace").setExecutor(new MaceCommand(this));
        getCommand("totempower").setExecutor(new TotemPowerCommand(this));
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new TridentListener(this), this);
        getServer().getPluginManager().registerEvents(new SwordListener(this), this);
        getServer().getPluginManager().registerEvents(new MaceListener(this), this);
        getServer().getPluginManager().registerEvents(new TotemListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        getServer().getPluginManager().registerEvents(new RecipeListener(this, recipeGUI), this);
    }

    /**
     * The configs are reloaded before the GUI and recipe managers refresh, so those managers
     * rebuild from the new values; stopping particles ends any effects started under the old
     * settings.
     */
    public void reload() {
        configManager.loadConfigs();
        guiManager.reload();
        particleManager.stopAll();
        if (recipeManager != null) {
            recipeManager.reload();
        }
    }

    public static SPower getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public GUIManager getGuiManager() {
        return guiManager;
    }

    public ParticleManager getParticleManager() {
        return particleManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RecipeGUI getRecipeGUI() {
        return recipeGUI;
    }

    public DataManager getDataManager() {
        return dataManager;
    }
}
