/*
 * Reports to WorldAchievementTracker when a player shears a sheep. It records the sheep's shorn
 * state and the held item when mobInteract starts, then compares them with the state and result
 * when it returns, so the HEAD and RETURN hooks work as a pair within one call.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Sheep.class)
public abstract class SheepMixin {
    /**
     * Whether the sheep was already shorn when the interaction started.
     */
    @Unique
    private boolean theWorldHasAchievements$wasSheared;

    /**
     * Whether the hand used for the interaction held shears when it started.
     */
    @Unique
    private boolean theWorldHasAchievements$usedShears;

    @Inject(method = "mobInteract", at = @At("HEAD"))
    private void theWorldHasAchievements$beforeInteract(
        Player player,
        InteractionHand hand,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        Sheep sheep = (Sheep) (Object) this;
        // The earlier state is needed because a sheep that was already shorn would also satisfy
        // the isSheared check later.
        this.theWorldHasAchievements$wasSheared = sheep.isSheared();
        // The item is captured before the interaction in case the interaction changes the held
        // stack.
        this.theWorldHasAchievements$usedShears = player.getItemInHand(hand).getItem() == Items.SHEARS;
    }

    @Inject(method = "mobInteract", at = @At("RETURN"))
    private void theWorldHasAchievements$afterInteract(
        Player player,
        InteractionHand hand,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        Sheep sheep = (Sheep) (Object) this;
        // Requires every condition: the action was consumed, shears were held, the sheep went from
        // not shorn to shorn during this call, and the player is on the server. Using shears on a
        // sheep that is already shorn is never counted.
        if (cir.getReturnValue().consumesAction()
            && this.theWorldHasAchievements$usedShears
            && !this.theWorldHasAchievements$wasSheared
            && sheep.isSheared()
            && player instanceof ServerPlayer serverPlayer) {
            WorldAchievementTracker.onSheepSheared(serverPlayer);
        }
    }
}
