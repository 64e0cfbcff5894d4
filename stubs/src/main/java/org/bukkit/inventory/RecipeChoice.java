// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.inventory;

import java.util.List;
import java.util.function.Predicate;

public interface RecipeChoice extends Predicate<ItemStack> {
    class ExactChoice implements RecipeChoice {
        private final List<ItemStack> choices;

        public ExactChoice(ItemStack stack) {
            choices = List.of(stack.clone());
        }

        @Override
        public boolean test(ItemStack item) {
            return choices.stream().anyMatch(choice -> choice.isSimilar(item));
        }
    }
}
