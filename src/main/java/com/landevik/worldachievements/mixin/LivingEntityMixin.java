/*
 * Measures how much health a server player actually gains from heal. It stores the health when
 * heal starts and compares it with the health when heal ends, then passes the difference to
 * WorldAchievementTracker. The two hooks share a single per-entity field and must run as a pair
 * within one call.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    /**
     * Health recorded when heal starts, read by the TAIL hook of the same call.
     */
    @Unique
    private float theWorldHasAchievements$healthBeforeHeal;

    @Inject(method = "heal", at = @At("HEAD"))
    private void theWorldHasAchievements$beforeHeal(float amount, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // The value is stored for every living entity, but only players use it at the tail.
        this.theWorldHasAchievements$healthBeforeHeal = entity.getHealth();
    }

    @Inject(method = "heal", at = @At("TAIL"))
    private void theWorldHasAchievements$afterHeal(float amount, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (entity instanceof ServerPlayer player) {
            // The actual gain, not the requested amount, is passed on. With health 14 of 20 and
            // heal(10), the result is 20 - 14 = 6; at full health it is 0, and 0 is still
            // reported.
            float healedBy = entity.getHealth() - this.theWorldHasAchievements$healthBeforeHeal;
            WorldAchievementTracker.onPlayerHealed(player, healedBy);
        }
    }
}
