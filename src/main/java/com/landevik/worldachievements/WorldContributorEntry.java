/*
 * Pairs a player name with an amount and normalises both in the compact constructor. A null or
 * blank name becomes "Unknown player", other names are trimmed and cut to 64 characters, and a
 * negative amount becomes zero. read goes through the same constructor, so decoded entries obey
 * these rules too.
 */
package com.landevik.worldachievements;

import net.minecraft.network.RegistryFriendlyByteBuf;

public record WorldContributorEntry(String playerName, long amount) {
    public WorldContributorEntry {
        playerName = clean(playerName);
        amount = Math.max(0L, amount);
    }

    public static WorldContributorEntry read(RegistryFriendlyByteBuf buffer) {
        return new WorldContributorEntry(buffer.readUtf(64), buffer.readVarLong());
    }

    public void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(playerName, 64);
        buffer.writeVarLong(amount);
    }

    private static String clean(String value) {
        if (value == null || value.isBlank()) {
            return "Unknown player";
        }
        String cleaned = value.trim();
        return cleaned.length() > 64 ? cleaned.substring(0, 64) : cleaned;
    }
}
