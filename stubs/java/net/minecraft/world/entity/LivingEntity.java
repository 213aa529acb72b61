// Stand-in for Minecraft's LivingEntity: health, damage, healing and death; not the real game.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health;
    private boolean baby;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public float getMaxHealth() {
        // Every living entity gets 20 here; Minecraft reads max health from each type's
        // attributes.
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    /** Takes damage as the server does: health drops, listeners hear of it, and at zero the entity dies. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        float before = health;
        setHealth(health - amount);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, before - health, false);
        if (isDeadOrDying()) {
            die(level, source);
        }
        return true;
    }

    protected void die(ServerLevel level, DamageSource source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        if (source.getEntity() != null) {
            ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(level, source.getEntity(), this, source);
        }
        discard();
    }

    /** Called when an item worn or held in a slot breaks from wear. */
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
    }
}
