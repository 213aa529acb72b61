// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of one player's connection; not the real game.
package net.minecraft.server.network;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundSetBeaconPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.BeaconMenu;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final Predicate<Identifier> clientReceives;
    private final Consumer<CustomPacketPayload> toClient;

    public ServerGamePacketListenerImpl(ServerPlayer player, Predicate<Identifier> clientReceives, Consumer<CustomPacketPayload> toClient) {
        this.player = player;
        this.clientReceives = clientReceives;
        this.toClient = toClient;
        player.connection = this;
    }

    public boolean clientReceives(Identifier id) {
        return clientReceives.test(id);
    }

    public void sendToClient(CustomPacketPayload payload) {
        toClient.accept(payload);
    }

    /** The player chose a beacon's effects: they apply only to the beacon the player has open. */
    public void handleSetBeaconPacket(ServerboundSetBeaconPacket packet) {
        if (player.containerMenu instanceof BeaconMenu beaconMenu) {
            // Unlike Minecraft, this stub skips the check that the open menu is still valid.
            beaconMenu.updateEffects(packet.primary(), packet.secondary());
        }
    }
}
