/*
 * Counts a beacon activation for the connection's player once the server has handled a set-beacon
 * packet as far as the beacon menu's effect update.
 */
package com.landevik.worldachievements.mixin;

import com.landevik.worldachievements.WorldAchievementTracker;

import net.minecraft.network.protocol.game.ServerboundSetBeaconPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {
    /**
     * Shadowed so the injected method can read the listener's own player field.
     */
    @Shadow
    public ServerPlayer player;

    /**
     * Because of the AFTER shift, the hook runs only after updateEffects has returned. A packet
     * whose handling returns before that call counts nothing.
     */
    @Inject(
        method = "handleSetBeaconPacket",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/inventory/BeaconMenu;updateEffects(Ljava/util/Optional;Ljava/util/Optional;)V",
            shift = At.Shift.AFTER
        )
    )
    private void theWorldHasAchievements$afterUpdateBeaconEffects(
        ServerboundSetBeaconPacket packet,
        CallbackInfo ci
    ) {
        WorldAchievementTracker.onBeaconActivated(this.player);
    }
}
