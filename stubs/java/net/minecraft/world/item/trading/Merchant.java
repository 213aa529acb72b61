// Stand-in for Minecraft's Merchant: something a player trades with; not the real game.
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.player.Player;

public interface Merchant {
    Player getTradingPlayer();

    void setTradingPlayer(Player player);

    void notifyTrade(MerchantOffer offer);

    boolean isClientSide();
}
