// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to the server; not the real game.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final boolean serverRunsMod;

    public ClientPacketListener(ServerPlayer serverPlayer, boolean serverRunsMod) {
        this.serverPlayer = serverPlayer;
        this.serverRunsMod = serverRunsMod;
    }

    /** The payload types a server announces at join: those its mods receive; a vanilla server receives none. */
    public boolean serverReceives(Identifier id) {
        return serverRunsMod && ServerPlayNetworking.hasReceiver(id);
    }

    public void send(CustomPacketPayload payload) {
        // The payload goes straight to the server's receiver here, not over a connection.
        ServerPlayNetworking.receive(serverPlayer.level().getServer(), serverPlayer, PayloadTypeRegistry.serverboundPlay().transfer(payload));
    }
}
