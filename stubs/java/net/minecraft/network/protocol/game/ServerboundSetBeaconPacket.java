// Stand-in for Minecraft's ServerboundSetBeaconPacket: the effects a player chose in a beacon; not the real game.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Effects are ids here, while Minecraft's packet holds mob effect holders.
 */
public record ServerboundSetBeaconPacket(Optional<Identifier> primary, Optional<Identifier> secondary) {
}
