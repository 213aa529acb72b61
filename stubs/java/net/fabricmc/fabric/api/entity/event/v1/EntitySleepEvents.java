// Stand-in for Fabric API's EntitySleepEvents; not the real Fabric API.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

/**
 * This stub has only START_SLEEPING; Fabric API also has STOP_SLEEPING and others.
 */
public final class EntitySleepEvents {
    public static final Event<StartSleeping> START_SLEEPING = new Event<>(listeners -> (entity, pos) ->
            listeners.forEach(l -> l.onStartSleeping(entity, pos)));

    private EntitySleepEvents() {
    }

    public interface StartSleeping {
        void onStartSleeping(LivingEntity entity, BlockPos sleepingPos);
    }
}
