// Stand-in for Minecraft's SoundEvents; not the real game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only the button click exists here, unlike Minecraft's hundreds.
 */
public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = register("ui.button.click");

    private SoundEvents() {
    }

    private static Holder.Reference<SoundEvent> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return new Holder.Reference<>(ResourceKey.create(Identifier.withDefaultNamespace("sound_event"), id), new SoundEvent(id));
    }
}
