// Stand-in for Minecraft's GUI draw target: plain pixel writes into a BufferedImage (no rendering engine).
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Draws in software into its own ARGB BufferedImage, where Minecraft's GUI graphics draw through
 * the game's renderer.
 */
public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xFF303840);
            }
        }
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        int[] clip = clip();
        int left = Math.max(Math.min(x1, x2), clip[0]);
        int top = Math.max(Math.min(y1, y2), clip[1]);
        int right = Math.min(Math.max(x1, x2), clip[2]);
        int bottom = Math.min(Math.max(y1, y2), clip[3]);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                blend(x, y, argb);
            }
        }
    }

    public void text(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String string = text.getString();
        if ((color >>> 24) == 0) {
            color |= 0xFF000000;
        }
        if (dropShadow) {
            int shadow = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
            font.plot(string, x + 1, y + 1, (px, py) -> fill(px, py, px + 1, py + 1, shadow));
        }
        int ink = color;
        font.plot(string, x, y, (px, py) -> fill(px, py, px + 1, py + 1, ink));
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text.getString()) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        // A plain grey square stands in for the item, where Minecraft draws the item's model.
        fill(x, y, x + 16, y + 16, 0xFFA0A0A0);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF707070);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] clip = clip();
        scissors.push(new int[] {Math.max(x1, clip[0]), Math.max(y1, clip[1]), Math.min(x2, clip[2]), Math.min(y2, clip[3])});
    }

    public void disableScissor() {
        // An unmatched call does nothing here, since poll on an empty deque returns null, while
        // Minecraft's scissor stack throws on underflow.
        scissors.poll();
    }

    public BufferedImage image() {
        return image;
    }

    public void writePng(Path file) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private int[] clip() {
        int[] top = scissors.peek();
        return top != null ? top : new int[] {0, 0, image.getWidth(), image.getHeight()};
    }

    private void blend(int x, int y, int argb) {
        int srcA = argb >>> 24;
        if (srcA == 0) {
            return;
        }
        if (srcA == 255) {
            image.setRGB(x, y, argb);
            return;
        }
        int dst = image.getRGB(x, y);
        int dstA = dst >>> 24;
        int outA = srcA + dstA * (255 - srcA) / 255;
        int result = outA << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int s = (argb >> shift) & 0xFF;
            int d = (dst >> shift) & 0xFF;
            int c = (s * srcA + d * dstA * (255 - srcA) / 255) / Math.max(outA, 1);
            result |= Math.min(c, 255) << shift;
        }
        image.setRGB(x, y, result);
    }
}
