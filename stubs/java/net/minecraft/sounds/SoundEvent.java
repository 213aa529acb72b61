// Stand-in for Minecraft's SoundEvent; not the real game.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
