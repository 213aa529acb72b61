/*
 * Reports wood stripping to WorldAchievementTracker by checking, after an axe's useOn returns,
 * what block now stands at the clicked position. Only successful server-side uses by a server
 * player count.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AxeItem.class)
public abstract class AxeItemMixin {
    @Inject(method = "useOn", at = @At("RETURN"))
    private void theWorldHasAchievements$afterUseOn(
        UseOnContext context,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        // Uses that do not consume the action, or that run on the client, are skipped, so each
        // strip is counted once, on the server.
        if (!cir.getReturnValue().consumesAction() || context.getLevel().isClientSide()) {
            return;
        }

        // The block is read after useOn has changed it, so it is the result and not the original
        // log. Stripping oak gives a registry path such as "stripped_oak_log", which passes the
        // prefix check below; other successful axe uses, such as scraping copper, give paths
        // without the prefix.
        BlockState resultingState = context.getLevel().getBlockState(context.getClickedPos());
        String path = BuiltInRegistries.BLOCK.getKey(resultingState.getBlock()).getPath();
        if (path.startsWith("stripped_") && context.getPlayer() instanceof ServerPlayer player) {
            WorldAchievementTracker.onWoodStripped(player);
        }
    }
}
