/*
 * Hooks the end of a merchant's trade notification and passes each finished trade, with the
 * merchant, to the achievement tracker, but only when the trading player is a server player.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractVillager.class)
public abstract class AbstractVillagerMixin {
    @Inject(method = "notifyTrade", at = @At("TAIL"))
    private void theWorldHasAchievements$afterNotifyTrade(MerchantOffer offer, CallbackInfo ci) {
        // The cast through Object is how a mixin refers to the instance it is woven into, because
        // the mixin class is not a subtype of AbstractVillager when compiled.
        AbstractVillager merchant = (AbstractVillager) (Object) this;
        if (merchant.getTradingPlayer() instanceof ServerPlayer player) {
            WorldAchievementTracker.onMerchantTrade(player, merchant);
        }
    }
}
