// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    boolean breakNaturally();

    Location getLocation();

    World getWorld();

    BlockData getBlockData();
}
