// Stand-in for Minecraft's TraderLlama, the wandering trader's llama; not the real game.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class TraderLlama extends Animal {
    public TraderLlama(EntityType<?> type, Level level) {
        super(type, level);
    }
}
