// Stand-in for Fabric API's ItemEvents: a listener's null result means it passes; not the real Fabric API.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemEvents {
    public static final Event<Use> USE = new Event<>(listeners -> (level, player, hand) -> {
        for (Use listener : listeners) {
            InteractionResult result = listener.use(level, player, hand);
            if (result != null && result != InteractionResult.PASS) {
                return result;
            }
        }
        return null;
    });

    private ItemEvents() {
    }

    public interface Use {
        InteractionResult use(Level level, Player player, InteractionHand hand);
    }
}
