// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    /** Raw slots run through the top inventory, then the player's storage rows, then the hotbar. */
    public final Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) {
            return null;
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    public final int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) {
            return rawSlot;
        }
        int local = rawSlot - top;
        return local < 27 ? local + 9 : local - 27;
    }

    public final InventoryType.SlotType getSlotType(int rawSlot) {
        boolean hotbar = rawSlot >= getTopInventory().getSize() && convertSlot(rawSlot) < 9;
        return hotbar ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
    }

    public final ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }

    /**
     * A negative raw slot throws NullPointerException here; Bukkit drops the item at the player
     * instead.
     */
    public final void setItem(int rawSlot, ItemStack item) {
        getInventory(rawSlot).setItem(convertSlot(rawSlot), item);
    }
}
