// Stand-in for Minecraft's MerchantOffer: what a trade costs and gives, and how often it was used; not the real game.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public final class MerchantOffer {
    private final ItemStack cost;
    private final ItemStack result;
    private int uses;

    public MerchantOffer(ItemStack cost, ItemStack result) {
        this.cost = cost;
        this.result = result;
    }

    public ItemStack getCostA() {
        return cost;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getUses() {
        return uses;
    }

    public void increaseUses() {
        uses++;
    }
}
