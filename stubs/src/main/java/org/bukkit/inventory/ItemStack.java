// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private Meta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy: changes show only once handed back through setItemMeta. Air has none. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta == null ? new Meta() : meta.copy();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.equals(new Meta());
    }

    /**
     * This always answers true. Bukkit's ItemStack returns false when the meta does not apply to
     * the item's material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((Meta) itemMeta).copy();
        return true;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(other.getItemMeta(), getItemMeta());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && isSimilar(other) && other.amount == amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.copy();
        return copy;
    }

    /**
     * Name, lore and tags are written as flat keys, and the amount is always written. Bukkit nests
     * the whole meta under one key and omits an amount of one.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta != null && meta.name != null) {
            map.put("name", meta.name);
        }
        if (meta != null && meta.lore != null) {
            map.put("lore", meta.lore);
        }
        if (meta != null && !meta.tags.isEmpty()) {
            map.put("tags", meta.tags);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> args) {
        ItemStack item = new ItemStack(Material.valueOf((String) args.get("type")), ((Number) args.getOrDefault("amount", 1)).intValue());
        Meta meta = new Meta();
        meta.name = (String) args.get("name");
        meta.setLore((List<String>) args.get("lore"));
        meta.tags.putAll((Map<String, Object>) args.getOrDefault("tags", Map.of()));
        item.setItemMeta(meta);
        return item;
    }

    @Override
    public String toString() {
        String name = meta == null || meta.name == null ? "" : " \"" + meta.name + "\"";
        return type + " x " + amount + name;
    }

    private static final class Meta implements ItemMeta, PersistentDataContainer {
        private String name;
        private List<String> lore;
        private final Map<String, Object> tags = new LinkedHashMap<>();

        Meta copy() {
            Meta copy = new Meta();
            copy.name = name;
            copy.setLore(lore);
            copy.tags.putAll(tags);
            return copy;
        }

        @Override
        public String getDisplayName() {
            return name == null ? "" : name;
        }

        @Override
        public void setDisplayName(String name) {
            this.name = name;
        }

        @Override
        public List<String> getLore() {
            return lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
        }

        @Override
        public PersistentDataContainer getPersistentDataContainer() {
            return this;
        }

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            tags.put(key.toString(), value);
        }

        /**
         * A stored value of another type gives null in this stub. Bukkit's container throws
         * IllegalArgumentException in that case.
         */
        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            Object value = tags.get(key.toString());
            return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Meta m && Objects.equals(m.name, name) && Objects.equals(m.lore, lore) && m.tags.equals(tags);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, lore, tags);
        }
    }
}
