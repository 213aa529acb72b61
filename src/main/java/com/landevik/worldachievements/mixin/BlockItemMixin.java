/*
 * Reports each successful server-side block placement from a block item to
 * WorldAchievementTracker, passing the player, the clicked position and the item's block.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public abstract class BlockItemMixin {
    @Inject(method = "place", at = @At("RETURN"))
    private void theWorldHasAchievements$afterPlace(
        BlockPlaceContext context,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        // A result that consumes the action marks a real placement. Client-side calls are ignored
        // so that each placement is reported only once.
        if (cir.getReturnValue().consumesAction() && !context.getLevel().isClientSide()) {
            if (context.getPlayer() instanceof ServerPlayer player) {
                // The position passed is the context's clicked position, and the block is taken
                // from the item, not read from the world.
                WorldAchievementTracker.onBlockPlaced(
                    player,
                    context.getClickedPos(),
                    ((BlockItem) (Object) this).getBlock()
                );
            }
        }
    }
}
