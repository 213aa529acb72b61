/*
 * Reports to WorldAchievementTracker when a fishing hook owned by a server player is reeled in,
 * based on the integer that retrieve returns.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FishingHook.class)
public abstract class FishingHookMixin {
    @Inject(method = "retrieve", at = @At("RETURN"))
    private void theWorldHasAchievements$afterRetrieve(
        ItemStack stack,
        CallbackInfoReturnable<Integer> cir
    ) {
        // Only a positive return value is reported. A zero return means nothing is recorded, even
        // when the owner is a server player.
        if (cir.getReturnValue() > 0) {
            Player owner = ((FishingHook) (Object) this).getPlayerOwner();
            if (owner instanceof ServerPlayer player) {
                WorldAchievementTracker.onFishingRetrieved(player);
            }
        }
    }
}
