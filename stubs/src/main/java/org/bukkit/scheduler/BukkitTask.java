// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    boolean isCancelled();

    void cancel();
}
