/*
 * Reports breeding and feeding of animals to WorldAchievementTracker. Breeding is credited once
 * the child has been set up, to the player who put either parent in love. Feeding uses a
 * per-animal flag that is set when mobInteract starts and read when it returns, so the two hooks
 * on that method work as a pair within a single call.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Animal.class)
public abstract class AnimalMixin {
    /**
     * Holds whether the player's hand held food this animal accepts at the start of the current
     * mobInteract call, and is read by the matching RETURN hook.
     */
    @Unique
    private boolean theWorldHasAchievements$heldValidFood;

    @Inject(method = "finalizeSpawnChildFromBreeding", at = @At("TAIL"))
    private void theWorldHasAchievements$afterBreeding(
        ServerLevel level,
        Animal otherParent,
        AgeableMob child,
        CallbackInfo ci
    ) {
        // The first parent's love cause is tried first. The other parent is the fallback, so
        // breeding still counts if only one parent has a recorded player.
        ServerPlayer player = ((Animal) (Object) this).getLoveCause();
        if (player == null) {
            player = otherParent.getLoveCause();
        }

        // Breeding that has no player behind it on either parent is not reported.
        if (player != null) {
            WorldAchievementTracker.onAnimalBred(player);
        }
    }

    @Inject(method = "mobInteract", at = @At("HEAD"))
    private void theWorldHasAchievements$beforeInteract(
        Player player,
        InteractionHand hand,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        Animal animal = (Animal) (Object) this;
        ItemStack stack = player.getItemInHand(hand);
        // The check runs before the interaction because feeding can shrink the held stack. An
        // empty hand is never counted as food.
        this.theWorldHasAchievements$heldValidFood = !stack.isEmpty() && animal.isFood(stack);
    }

    @Inject(method = "mobInteract", at = @At("RETURN"))
    private void theWorldHasAchievements$afterInteract(
        Player player,
        InteractionHand hand,
        CallbackInfoReturnable<InteractionResult> cir
    ) {
        // A feed is reported only if food was held and mobInteract returned a result that consumes
        // the action, so refused or passive interactions are left out.
        if (this.theWorldHasAchievements$heldValidFood
            && cir.getReturnValue().consumesAction()
            && player instanceof ServerPlayer serverPlayer) {
            WorldAchievementTracker.onAnimalFed(serverPlayer);
        }

        // Clears the flag so its value stays within one paired HEAD and RETURN.
        this.theWorldHasAchievements$heldValidFood = false;
    }
}
