/*
 * Reports a painting placement to WorldAchievementTracker after a hanging-entity item's useOn
 * succeeds on the server. Other items of this type are filtered out by their item.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.HangingEntityItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HangingEntityItem.class)
public abstract class HangingEntityItemMixin {
    @Inject(method = "useOn", at = @At("RETURN"))
    private void theWorldHasAchievements$afterUseOn(
        UseOnContext context,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        // All four conditions must hold: the action was consumed, the call runs on the server, the
        // used item is a painting, and the user is a server player.
        if (cir.getReturnValue().consumesAction()
            && !context.getLevel().isClientSide()
            && context.getItemInHand().getItem() == Items.PAINTING
            && context.getPlayer() instanceof ServerPlayer player) {
            WorldAchievementTracker.onPaintingPlaced(player);
        }
    }
}
