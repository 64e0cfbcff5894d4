// Stand-in for Bukkit's inventories (not the real thing): slots in an array, an empty slot is null;
// items are not merged into stacks.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements Inventory {
    final String title;
    private final ItemStack[] items;
    private final int storage;

    /** addItem fills the first {@code storage} slots only. */
    StandInInventory(int size, int storage, String title) {
        items = new ItemStack[size];
        this.storage = storage;
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        // Each argument fills one whole slot whatever its amount, unlike Bukkit, which splits a
        // stack larger than its maximum size.
        for (int i = 0; i < add.length; i++) {
            int slot = 0;
            while (slot < storage && items[slot] != null) {
                slot++;
            }
            if (slot < storage) {
                setItem(slot, add[i]);
            } else {
                left.put(i, add[i]);
            }
        }
        return left;
    }

    /** Hotbar in slots 0-8, storage 9-35, armour 36-39, off hand 40. */
    static final class Player extends StandInInventory implements PlayerInventory {
        int held;

        Player() {
            super(41, 36, "Inventory");
        }

        @Override
        public ItemStack getItemInMainHand() {
            return orAir(getItem(held));
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            setItem(held, item);
        }

        @Override
        public ItemStack getItemInOffHand() {
            return orAir(getItem(40));
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            setItem(40, item);
        }

        private static ItemStack orAir(ItemStack item) {
            return item == null ? new ItemStack(Material.AIR) : item;
        }
    }

    static final class View extends InventoryView {
        private final StandInInventory top;
        private final StandInPlayer player;

        View(StandInInventory top, StandInPlayer player) {
            this.top = top;
            this.player = player;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public Inventory getBottomInventory() {
            return player.getInventory();
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public String getTitle() {
            return top.title;
        }
    }
}
