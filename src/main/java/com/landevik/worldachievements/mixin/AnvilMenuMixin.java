/*
 * Reports to WorldAchievementTracker when a server-side player takes a non-empty result out of an
 * anvil, after the menu has finished handling the take.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin {
    @Inject(method = "onTake", at = @At("TAIL"))
    private void theWorldHasAchievements$afterOnTake(
        Player player,
        ItemStack stack,
        CallbackInfo ci
    ) {
        // Client-side players are skipped, and so is an empty taken stack.
        if (player instanceof ServerPlayer serverPlayer && !stack.isEmpty()) {
            WorldAchievementTracker.onAnvilResultTaken(serverPlayer);
        }
    }
}
