// Stand-in for Minecraft's AbstractVillager: villagers and wandering traders trade with players; not the real game.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class AbstractVillager extends AgeableMob implements Merchant {
    private Player tradingPlayer;

    public AbstractVillager(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    @Override
    public void setTradingPlayer(Player player) {
        tradingPlayer = player;
    }

    /** Called when the trading player takes a trade's result. */
    @Override
    public void notifyTrade(MerchantOffer offer) {
        // Only the use is counted; Minecraft also rewards experience for the trade.
        offer.increaseUses();
    }

    @Override
    public boolean isClientSide() {
        return level().isClientSide();
    }
}
