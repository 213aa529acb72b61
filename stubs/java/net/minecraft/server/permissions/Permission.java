// Stand-in for Minecraft's Permission: a right that needs an operator level; not the real game.
package net.minecraft.server.permissions;

public record Permission(String id, int level) {
}
