// Stand-in for Minecraft's MerchantOffer: one of a merchant's trades and how often it was used; not the real game.
package net.minecraft.world.item.trading;

public final class MerchantOffer {
    private int uses;

    public void increaseUses() {
        uses++;
    }
}
