// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
