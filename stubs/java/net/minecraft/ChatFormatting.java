// Stand-in for Minecraft's ChatFormatting; not the real game.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only five of the game's formatting values.
     */
    GREEN, AQUA, GOLD, LIGHT_PURPLE, RED
}
