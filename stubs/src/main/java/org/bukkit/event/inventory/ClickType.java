// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT;

    /**
     * Only LEFT exists here, so this is always false; in Bukkit it is true for SHIFT_LEFT and
     * SHIFT_RIGHT.
     */
    public boolean isShiftClick() {
        return name().startsWith("SHIFT_");
    }
}
