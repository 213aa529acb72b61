/*
 * When a stack reports that a player crafted it, hands the tracker a stack sized to the crafted
 * amount, for server players only.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    @Inject(method = "onCraftedBy", at = @At("TAIL"))
    private void theWorldHasAchievements$afterCraftedBy(
        Player player,
        int amount,
        CallbackInfo ci
    ) {
        // Client players are skipped, and so is an amount of zero.
        if (player instanceof ServerPlayer serverPlayer && amount > 0) {
            // copyWithCount leaves this stack unchanged and gives the tracker the number just
            // crafted, for example 1 for one cake, rather than this stack's own count.
            ItemStack crafted = ((ItemStack) (Object) this).copyWithCount(amount);
            WorldAchievementTracker.onItemCrafted(serverPlayer, crafted);
        }
    }
}
