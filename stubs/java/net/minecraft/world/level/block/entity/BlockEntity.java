// Stand-in for Minecraft's BlockEntity (the stand-in world has none; listeners receive null); not the real game.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
