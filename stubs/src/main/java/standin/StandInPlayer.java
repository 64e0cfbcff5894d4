// Stand-in for a player on a Bukkit server (not the real thing): keeps in order what the client would
// be shown, and turns what the player does into the events a server fires, then applies the vanilla
// effect unless an event was cancelled.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer extends StandInEntity.Mob implements Player {
    /** Each entry is {kind, text}: kind is message, title, sound, particle or effect; colours are kept. */
    public final List<String[]> shown = new ArrayList<>();
    public final Map<String, Boolean> granted = new HashMap<>();
    private final String name;
    private final boolean op;
    private final StandInInventory.Player inventory = new StandInInventory.Player();
    private StandInInventory.View open;
    private ItemStack cursor;
    private boolean online = true;

    StandInPlayer(StandInServer server, String name, boolean op, Location at) {
        super(server.world, at);
        this.name = name;
        this.op = op;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void show(String kind, String text) {
        shown.add(new String[] {kind, text});
    }

    /** The texts shown of one kind, colour codes stripped. */
    public List<String> shown(String kind) {
        return shown.stream().filter(s -> s[0].equals(kind)).map(s -> ChatColor.stripColor(s[1])).toList();
    }

    public InventoryView openView() {
        return open;
    }

    /** The off hand, when it holds an item, gets its own event unless the main hand's was cancelled. */
    public void rightClick() {
        if (!interact(Action.RIGHT_CLICK_BLOCK, Action.RIGHT_CLICK_AIR, inventory.getItem(inventory.held)) && inventory.getItem(40) != null) {
            interact(Action.RIGHT_CLICK_BLOCK, Action.RIGHT_CLICK_AIR, inventory.getItem(40));
        }
    }

    public void leftClick() {
        interact(Action.LEFT_CLICK_BLOCK, Action.LEFT_CLICK_AIR, inventory.getItem(inventory.held));
    }

    private boolean interact(Action onBlock, Action inAir, ItemStack item) {
        boolean block = getTargetBlock(null, 5).getType() != Material.AIR;
        return world.server.call(new PlayerInteractEvent(this, block ? onBlock : inAir, item)).isCancelled();
    }

    public void swapHands() {
        if (!world.server.call(new PlayerSwapHandItemsEvent(this)).isCancelled()) {
            ItemStack main = inventory.getItem(inventory.held);
            inventory.setItemInMainHand(inventory.getItem(40));
            inventory.setItemInOffHand(main);
        }
    }

    /** Pressing the sneak key, then letting it go. */
    public void sneak() {
        world.server.call(new PlayerToggleSneakEvent(this, true));
        world.server.call(new PlayerToggleSneakEvent(this, false));
    }

    public void hold(int slot) {
        if (!world.server.call(new PlayerItemHeldEvent(this, inventory.held, slot)).isCancelled()) {
            inventory.held = slot;
        }
    }

    /** Hits the nearest living entity with a bare-hand blow; false when there is none. */
    public boolean attack() {
        LivingEntity target = (LivingEntity) world.entities.stream()
                .filter(e -> e instanceof LivingEntity && e != this && !e.isDead())
                .min(Comparator.comparingDouble(e -> e.getLocation().distance(location))).orElse(null);
        if (target != null) {
            target.damage(1, this);
        }
        return target != null;
    }

    /** Throws the trident held in the main hand; false when none is held. */
    public boolean throwTrident() {
        ItemStack item = inventory.getItem(inventory.held);
        if (item == null || item.getType() != Material.TRIDENT) {
            return false;
        }
        StandInEntity.Spear spear = new StandInEntity.Spear(world, getEyeLocation(), item);
        spear.setShooter(this);
        spear.setVelocity(location.getDirection().multiply(2.5));
        world.entities.add(spear);
        if (world.server.call(new ProjectileLaunchEvent(spear)).isCancelled()) {
            spear.remove();
        } else {
            inventory.setItemInMainHand(null);
        }
        return true;
    }

    /** A left click on a raw slot of the open view: the item there and the cursor change places. */
    public boolean click(int rawSlot) {
        StandInInventory.View view = open;
        if (view == null || rawSlot < 0 || rawSlot >= view.getTopInventory().getSize() + 36) {
            return false;
        }
        if (!world.server.call(new InventoryClickEvent(view, rawSlot, ClickType.LEFT)).isCancelled()) {
            ItemStack there = view.getItem(rawSlot);
            view.setItem(rawSlot, cursor);
            cursor = there;
        }
        return true;
    }

    public void look(float yaw, float pitch) {
        location = new Location(world, location.getX(), location.getY(), location.getZ(), yaw, pitch);
    }

    /** Lands after falling the given height: fall damage is one point a block past the third. */
    public void fall(int blocks) {
        onGround = true;
        if (blocks > 3) {
            damage(blocks - 3, DamageCause.FALL, null);
        }
    }

    public void quit() {
        world.server.call(new PlayerQuitEvent(this));
        online = false;
        world.server.left(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        show("message", message);
    }

    @Override
    public boolean hasPermission(String perm) {
        return world.server.hasPermission(perm, op, granted);
    }

    /**
     * Fade-in, stay and fade-out are ignored here; Bukkit shows the title for those ticks.
     */
    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title", title + " / " + subtitle);
    }

    /**
     * Location, volume and pitch are dropped in this stub; only the sound's name is recorded.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound", sound.name());
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * No InventoryOpenEvent is fired here, unlike Bukkit, so a plug-in cannot cancel the opening.
     */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        open = new StandInInventory.View((StandInInventory) inventory, this);
        return open;
    }

    @Override
    public void closeInventory() {
        if (open != null) {
            world.server.call(new InventoryCloseEvent(open));
            open = null;
        }
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType() == Material.AIR ? null : item;
    }
}
