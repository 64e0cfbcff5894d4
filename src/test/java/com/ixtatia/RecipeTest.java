/*
 * Checks the four shaped recipes the plugin registers and the GUI for viewing, editing, saving,
 * cancelling and resetting them. grid turns three-row layout strings into crafting matrices. These
 * are compared with each ShapedRecipe and fed to server.craft. GUI tests click slots in a set
 * order, from the list to a recipe view to the editor behind slot 44, so each click acts on the
 * screen the one before it opened.
 */
package com.ixtatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

import com.ixtatia.utils.ItemUtil;

import standin.StandInPlayer;

class RecipeTest extends PluginTest {
    static final String TRIDENT = "DND NEN DND";

    /**
     * Spaces between rows are removed, each '.' becomes a null slot and each letter becomes one
     * item of its material, in row-major order. For example, ".G. .N. .I." gives gold at index 1,
     * a nether star at 4 and an iron block at 7. Fewer than nine cells make charAt throw.
     */
    static ItemStack[] grid(String rows) {
        Map<Character, Material> m = Map.of('D', Material.DIAMOND, 'N', Material.NETHER_STAR, 'E', Material.EMERALD,
                'G', Material.GOLD_INGOT, 'I', Material.IRON_BLOCK, 'T', Material.TOTEM_OF_UNDYING);
        String s = rows.replace(" ", "").replace('.', ' ');
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = s.charAt(i) == ' ' ? null : new ItemStack(m.get(s.charAt(i)));
        }
        return grid;
    }

    Material at(int slot) {
        ItemStack item = steve.openView().getTopInventory().getItem(slot);
        return item == null ? null : item.getType();
    }

    @Test
    void eachRecipeIsShapedWithExactIngredients() {
        String[] ids = {"trident", "sword", "mace", "totem"};
        String[] grids = {TRIDENT, TRIDENT, ".G. .N. .I.", "GNG DTD GNG"};
        List<Predicate<ItemStack>> results = List.of(ItemUtil::isPowerTrident, ItemUtil::isPowerSword, ItemUtil::isPowerMace, ItemUtil::isPowerTotem);
        for (int r = 0; r < 4; r++) {
            ShapedRecipe recipe = server.recipes.get(new NamespacedKey("spower", "power_" + ids[r]));
            // Every recipe uses one key per cell, so cell i of the matrix belongs to key
            // "ABCDEFGHI".charAt(i).
            assertEquals(List.of("ABC", "DEF", "GHI"), List.of(recipe.getShape()));
            ItemStack[] grid = grid(grids[r]);
            Map<Character, RecipeChoice> choices = recipe.getChoiceMap();
            for (int i = 0; i < 9; i++) {
                RecipeChoice choice = choices.get("ABCDEFGHI".charAt(i));
                // An empty cell must have no choice, and a filled one must accept the expected
                // item and reject stone, so a choice that accepts anything fails.
                assertTrue(grid[i] == null ? choice == null : choice.test(grid[i]) && !choice.test(new ItemStack(Material.STONE)));
            }
            assertTrue(results.get(r).test(recipe.getResult()));
            assertEquals(1, recipe.getResult().getAmount());
        }
        assertTrue(ItemUtil.isPowerMace(server.craft(grid(".G. .N. .I."))));
        assertTrue(ItemUtil.isPowerTotem(server.craft(grid("GNG DTD GNG"))));
        assertNull(server.craft(grid("GNG DTD GNT")));
    }

    @Test
    void listViewAndEditorSaveSurvivesReload() throws Exception {
        edit("recipes.yml", "amount: 1", "amount: 2");
        server.dispatch(steve, "/spower reload");
        server.dispatch(steve, "/spower recipe");
        assertEquals("✦ sᴘᴏᴡᴇʀ ʀᴇᴄɪᴘᴇs ✦", title(steve));
        Inventory list = steve.openView().getTopInventory();
        assertTrue(ItemUtil.isPowerTrident(list.getItem(10)) && ItemUtil.isPowerSword(list.getItem(11))
                && ItemUtil.isPowerMace(list.getItem(12)) && ItemUtil.isPowerTotem(list.getItem(13)));
        steve.click(10);
        assertEquals("✦ trident ʀᴇᴄɪᴘᴇ ✦", title(steve));
        // The recipe view draws the matrix with cell A at slot 19 and rows nine slots apart, so B
        // is 20 and the centre E is 29. For DND/NEN/DND those slots hold diamond, nether star and
        // emerald.
        assertEquals(List.of(Material.DIAMOND, Material.NETHER_STAR, Material.EMERALD), List.of(at(19), at(20), at(29)));
        assertEquals(Material.WRITABLE_BOOK, at(44));
        assertEquals("ᴀᴍᴏᴜɴᴛ: 2", ChatColor.stripColor(steve.openView().getTopInventory().getItem(44).getItemMeta().getLore().get(0)));
        steve.click(44);
        assertEquals("✦ ᴇᴅɪᴛ trident ʀᴇᴄɪᴘᴇ ✦", title(steve));
        // Clicking 29, 19, then 29 swaps the centre emerald with the top-left diamond and leaves
        // the cursor empty, turning the layout into END NDN DND.
        steve.click(29);
        steve.click(19);
        steve.click(29);
        assertEquals(List.of(Material.EMERALD, Material.DIAMOND), List.of(at(19), at(29)));
        assertNull(steve.getItemOnCursor());
        steve.click(40);
        assertEquals("✦ ʀᴇᴄɪᴘᴇ sᴀᴠᴇᴅ sᴜᴄᴄᴇssғᴜʟʟʏ! ✨", last(steve, "message"));
        assertEquals("✦ trident ʀᴇᴄɪᴘᴇ ✦", title(steve));
        // A save writes the ABC/DEF/GHI shape and stores each ingredient as an ItemStack under its
        // cell letter, so A now holds the emerald.
        assertEquals(List.of("ABC", "DEF", "GHI"), yml("recipes.yml").getStringList("recipes.trident.shape"));
        assertEquals(Material.EMERALD, ((ItemStack) yml("recipes.yml").get("recipes.trident.ingredients.A")).getType());
        assertEquals(2, yml("recipes.yml").getInt("recipes.trident.amount"));
        // The old layout stops crafting and the new one works, both now and after a reload and a
        // restart.
        assertFalse(ItemUtil.isPowerTrident(server.craft(grid(TRIDENT))));
        assertTrue(ItemUtil.isPowerTrident(server.craft(grid("END NDN DND"))));
        server.dispatch(steve, "/spower reload");
        assertTrue(ItemUtil.isPowerTrident(server.craft(grid("END NDN DND"))));
        restart();
        assertTrue(ItemUtil.isPowerTrident(server.craft(grid("END NDN DND"))));
        server.dispatch(steve, "/spower recipe");
        steve.click(10);
        steve.click(40);
        assertEquals("✦ sᴘᴏᴡᴇʀ ʀᴇᴄɪᴘᴇs ✦", title(steve));
    }

    @Test
    void cancelKeepsAndResetRestoresDefault() {
        server.dispatch(steve, "/spower recipe");
        steve.click(12);
        steve.click(44);
        // Moving the nether star from the centre (29) to the middle row's left cell (28) and
        // saving gives .G. N.. .I.
        steve.click(29);
        steve.click(28);
        steve.click(40);
        assertTrue(ItemUtil.isPowerMace(server.craft(grid(".G. N.. .I."))));
        server.dispatch(steve, "/spower recipe");
        steve.click(12);
        steve.click(44);
        // Moving the gold from 20 to 21 and leaving through 41 must discard the move. The file
        // keeps the saved shape, whose letters B, D and H are cell keys.
        steve.click(20);
        steve.click(21);
        steve.click(41);
        assertEquals("✦ mace ʀᴇᴄɪᴘᴇ ✦", title(steve));
        assertEquals(List.of(Material.GOLD_INGOT, Material.NETHER_STAR), List.of(at(20), at(28)));
        assertEquals(List.of(" B ", "D  ", " H "), yml("recipes.yml").getStringList("recipes.mace.shape"));
        steve.click(44);
        steve.click(42);
        assertEquals("↩ ʀᴇᴄɪᴘᴇ ʀᴇsᴇᴛ.", last(steve, "message"));
        assertEquals(List.of(" G ", " N ", " I "), yml("recipes.yml").getStringList("recipes.mace.shape"));
        assertEquals("NETHER_STAR", yml("recipes.yml").getString("recipes.mace.ingredients.N"));
        assertTrue(ItemUtil.isPowerMace(server.craft(grid(".G. .N. .I."))));
        assertNull(server.craft(grid(".G. N.. .I.")));
        steve.click(44);
        // The ingot just picked up is still on the cursor when the editor closes after
        // fillInventory, and it must end up as the first dropped item.
        steve.click(20);
        fillInventory();
        steve.closeInventory();
        assertEquals(Material.GOLD_INGOT, dropped().get(0).getType());
    }

    @Test
    void editorOnlyWithEditPermission() {
        StandInPlayer alex = server.join("Alex", false);
        server.dispatch(alex, "/spower recipe");
        alex.click(13);
        assertEquals("✦ totem ʀᴇᴄɪᴘᴇ ✦", title(alex));
        assertEquals(Material.BOOK, alex.openView().getTopInventory().getItem(44).getType());
        alex.click(44);
        assertEquals("✦ totem ʀᴇᴄɪᴘᴇ ✦", title(alex));
        // The permission is granted while the view is open and works on the next click, so it is
        // checked at click time.
        alex.granted.put("spower.recipe.edit", true);
        alex.click(44);
        assertEquals("✦ ᴇᴅɪᴛ totem ʀᴇᴄɪᴘᴇ ✦", title(alex));
        alex.granted.put("spower.use", false);
        alex.closeInventory();
        server.dispatch(alex, "/spower recipe");
        assertEquals("You don't have permission!", last(alex, "message"));
        assertNull(alex.openView());
        server.dispatch(server.console, "spower recipe");
        assertEquals("[console] Only players can open the recipe GUI.", server.log.get(server.log.size() - 1));
    }
}
