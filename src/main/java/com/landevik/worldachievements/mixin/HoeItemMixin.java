/*
 * Reports ground tilling to WorldAchievementTracker by checking, after a hoe's useOn returns,
 * whether the clicked block has become farmland. Only successful server-side uses by a server
 * player count.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HoeItem.class)
public abstract class HoeItemMixin {
    @Inject(method = "useOn", at = @At("RETURN"))
    private void theWorldHasAchievements$afterUseOn(
        UseOnContext context,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        // Unsuccessful or client-side uses stop here, so each till is counted once, on the server.
        if (!cir.getReturnValue().consumesAction() || context.getLevel().isClientSide()) {
            return;
        }

        // The check looks at the block as it is after useOn. Successful hoe uses that produce
        // something other than farmland are therefore not counted as tilling.
        if (context.getLevel().getBlockState(context.getClickedPos()).is(Blocks.FARMLAND)
            && context.getPlayer() instanceof ServerPlayer player) {
            WorldAchievementTracker.onGroundTilled(player);
        }
    }
}
