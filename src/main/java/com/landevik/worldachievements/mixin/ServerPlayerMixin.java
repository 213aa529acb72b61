package com.landevik.worldachievements.mixin;

public final class ServerPlayerMixin {
    private ServerPlayerMixin() {
    }
}
