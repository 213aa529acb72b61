// Stand-in for Minecraft's PlayerList: who is online and who is an operator; not the real game.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.level.ServerPlayer;

/**
 * Unlike Minecraft, which keeps operators in a saved list, this stub holds operator levels only in
 * memory.
 */
public final class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Minecraft's version also takes the connection and sends the world to the client; this one
     * only lists, spawns and announces the player.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.discard();
    }

    public void op(ServerPlayer player, int level) {
        ops.put(player.getUUID(), level);
    }

    public int opLevel(ServerPlayer player) {
        return ops.getOrDefault(player.getUUID(), 0);
    }
}
