// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();

    File getDataFolder();

    Logger getLogger();
}
