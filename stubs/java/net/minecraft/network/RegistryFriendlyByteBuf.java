// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer with VarInt, VarLong and length-limited UTF; not the real game.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Keeps a plain growable byte array with separate read and write indices, doubling its size when
 * full, where Minecraft's buffer wraps a Netty ByteBuf and carries registry access.
 */
public class RegistryFriendlyByteBuf {
    private byte[] bytes;
    private int readIndex;
    private int writeIndex;

    public RegistryFriendlyByteBuf() {
        this.bytes = new byte[64];
    }

    public RegistryFriendlyByteBuf(byte[] content) {
        this.bytes = content.clone();
        this.writeIndex = content.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(bytes, readIndex, writeIndex);
    }

    public int readableBytes() {
        return writeIndex - readIndex;
    }

    public RegistryFriendlyByteBuf writeByte(int value) {
        if (writeIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writeIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read at " + readIndex);
        }
        return bytes[readIndex++];
    }

    public RegistryFriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public RegistryFriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0L) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0L;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) {
                throw new IllegalStateException("VarLong too big");
            }
            byte next = readByte();
            value |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    /** Writes a string of at most maxLength characters (and 3 bytes a character) as a VarInt length and UTF-8. */
    public RegistryFriendlyByteBuf writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] encoded = value.getBytes(StandardCharsets.UTF_8);
        if (encoded.length > maxLength * 3) {
            throw new IllegalStateException("String too big (was " + encoded.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        writeVarInt(encoded.length);
        for (byte b : encoded) {
            writeByte(b);
        }
        return this;
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is not allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length > readableBytes()) {
            throw new IndexOutOfBoundsException("String of " + length + " bytes runs past the buffer");
        }
        String value = new String(bytes, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }
}
