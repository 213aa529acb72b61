/*
 * Forwards server-player events to WorldAchievementTracker: enchanting, finishing the use of an
 * item, and breaking an equipped item. Finishing an item's use is handled by a HEAD hook that
 * copies the stack in use and a TAIL hook that reports that copy, so the two must run as a pair
 * within one completeUsingItem call.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {
    /**
     * A copy of the stack the player was using when completeUsingItem began. It is non-null only
     * between the paired hooks.
     */
    @Unique
    private ItemStack theWorldHasAchievements$usedStack;

    @Inject(method = "onEnchantmentPerformed", at = @At("TAIL"))
    private void theWorldHasAchievements$afterEnchantmentPerformed(
        ItemStack stack,
        int levels,
        CallbackInfo ci
    ) {
        // Reported on every call, whatever the item or number of levels.
        WorldAchievementTracker.onItemEnchanted((ServerPlayer) (Object) this);
    }

    @Inject(method = "completeUsingItem", at = @At("HEAD"))
    private void theWorldHasAchievements$beforeCompleteUsingItem(CallbackInfo ci) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        // The stack is copied before completion because finishing the use can shrink or replace
        // the live stack. Eating the last food item, for example, would otherwise leave an empty
        // stack to report.
        this.theWorldHasAchievements$usedStack = player.getUseItem().copy();
    }

    @Inject(method = "completeUsingItem", at = @At("TAIL"))
    private void theWorldHasAchievements$afterCompleteUsingItem(CallbackInfo ci) {
        ItemStack used = this.theWorldHasAchievements$usedStack;
        // Cleared before reporting so a stale copy cannot carry into a later call.
        this.theWorldHasAchievements$usedStack = null;
        // A null or empty copy, such as when no item was in use, is not reported.
        if (used != null && !used.isEmpty()) {
            WorldAchievementTracker.onItemFinishedUsing((ServerPlayer) (Object) this, used);
        }
    }

    @Inject(method = "onEquippedItemBroken", at = @At("TAIL"))
    private void theWorldHasAchievements$afterEquippedItemBroken(
        Item item,
        EquipmentSlot slot,
        CallbackInfo ci
    ) {
        // Passes the broken item itself. The slot it was in is not used.
        WorldAchievementTracker.onItemBroken((ServerPlayer) (Object) this, item);
    }
}
