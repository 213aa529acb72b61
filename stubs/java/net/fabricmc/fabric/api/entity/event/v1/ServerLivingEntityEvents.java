// Stand-in for Fabric API's ServerLivingEntityEvents; not the real Fabric API.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * This stub declares only AFTER_DAMAGE and AFTER_DEATH; Fabric API also has ALLOW_DAMAGE and
 * ALLOW_DEATH.
 */
public final class ServerLivingEntityEvents {
    public static final Event<AfterDamage> AFTER_DAMAGE = new Event<>(listeners -> (entity, source, baseDamage, damageTaken, blocked) ->
            listeners.forEach(l -> l.afterDamage(entity, source, baseDamage, damageTaken, blocked)));
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, source) ->
            listeners.forEach(l -> l.afterDeath(entity, source)));

    private ServerLivingEntityEvents() {
    }

    public interface AfterDamage {
        void afterDamage(LivingEntity entity, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource damageSource);
    }
}
