// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return transaction.convertSlot(rawSlot);
    }

    /**
     * This gives only CONTAINER or QUICKBAR, worked out from the raw slot. Bukkit also reports
     * other slot types, such as ARMOR and OUTSIDE.
     */
    public InventoryType.SlotType getSlotType() {
        return transaction.getSlotType(rawSlot);
    }

    public ClickType getClick() {
        return click;
    }

    public Inventory getClickedInventory() {
        return transaction.getInventory(rawSlot);
    }

    public ItemStack getCurrentItem() {
        return transaction.getItem(rawSlot);
    }

    public ItemStack getCursor() {
        return getWhoClicked().getItemOnCursor();
    }
}
