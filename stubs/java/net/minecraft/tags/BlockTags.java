// Stand-in for Minecraft's BlockTags; not the real game.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** Logs, wood, stems and hyphae, stripped or not. */
    public static final TagKey<Block> LOGS = new TagKey<>(Identifier.withDefaultNamespace("logs"), id -> {
        String path = id.getPath();
        return path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_stem") || path.endsWith("_hyphae");
    });

    private BlockTags() {
    }
}
