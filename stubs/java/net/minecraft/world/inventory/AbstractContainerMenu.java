// Stand-in for Minecraft's AbstractContainerMenu: a screen of slots a player has open; not the real game.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
