// Stand-in for Minecraft's AgeableMob: a mob that is born a baby; not the real game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends Mob {
    public AgeableMob(EntityType<?> type, Level level) {
        super(type, level);
    }
}
