// Stand-in for Minecraft's BeaconMenu: an open beacon whose powers the player chooses; not the real game.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public class BeaconMenu extends AbstractContainerMenu {
    private Optional<Identifier> primaryEffect = Optional.empty();
    private Optional<Identifier> secondaryEffect = Optional.empty();

    /** Sets the beacon's powers to the effects the player chose. */
    public void updateEffects(Optional<Identifier> primary, Optional<Identifier> secondary) {
        // Takes no payment item, unlike Minecraft.
        primaryEffect = primary;
        secondaryEffect = secondary;
    }

    public Optional<Identifier> getPrimaryEffect() {
        return primaryEffect;
    }

    public Optional<Identifier> getSecondaryEffect() {
        return secondaryEffect;
    }
}
