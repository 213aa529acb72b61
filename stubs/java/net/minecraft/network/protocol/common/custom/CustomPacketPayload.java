// Stand-in for Minecraft's CustomPacketPayload: a mod's packet, named by its type; not the real game.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A codec from a member writer (value, buffer) and a static reader. */
    static <B, T extends CustomPacketPayload> StreamCodec<B, T> codec(StreamMemberEncoder<B, T> writer, StreamDecoder<B, T> reader) {
        return new StreamCodec<>() {
            @Override
            public T decode(B buffer) {
                return reader.decode(buffer);
            }

            @Override
            public void encode(B buffer, T value) {
                writer.encode(value, buffer);
            }
        };
    }

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }

    @FunctionalInterface
    interface StreamMemberEncoder<B, T> {
        void encode(T value, B buffer);
    }

    @FunctionalInterface
    interface StreamDecoder<B, T> {
        T decode(B buffer);
    }
}
