// Stand-in for Minecraft's AnvilMenu: taking the result clears the inputs and hands the item over; not the real game.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu {
    private ItemStack input = ItemStack.EMPTY;

    public void setInput(ItemStack input) {
        this.input = input;
    }

    public ItemStack getInput() {
        return input;
    }

    /** Called when the player takes the anvil's result. */
    public void onTake(Player player, ItemStack stack) {
        // Charges no experience levels, unlike Minecraft.
        input = ItemStack.EMPTY;
        if (!stack.isEmpty()) {
            player.getInventory().add(stack);
        }
    }
}
