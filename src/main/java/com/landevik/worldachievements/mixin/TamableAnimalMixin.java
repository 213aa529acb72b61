/*
 * Reports every completed tame call to the tracker, with the animal and the taming player.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TamableAnimal.class)
public abstract class TamableAnimalMixin {
    @Inject(method = "tame", at = @At("TAIL"))
    private void theWorldHasAchievements$afterTame(Player player, CallbackInfo ci) {
        // This hook has no ServerPlayer check, so the tracker receives the plain Player that tame
        // was given.
        WorldAchievementTracker.onAnimalTamed((TamableAnimal) (Object) this, player);
    }
}
