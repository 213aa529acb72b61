// Stand-in for Minecraft's Font: a plain built-in 5x8 bitmap font (no rendering engine).
package net.minecraft.client.gui;

/**
 * Glyphs come from one built-in table covering printable ASCII, where Minecraft's Font takes its
 * glyphs from loaded font resources.
 */
public class Font {
    /** Receives the pixels of drawn glyphs. */
    interface PixelSink {
        void plot(int x, int y);
    }

    // Printable ASCII 32..126, 8 rows per glyph, each row one base-32 digit (bit 4 = leftmost of 5 columns).
    private static final String GLYPHS = ""
            + "00000000GGGGG0G0KK000000AAVAVAA04FGE1U40HI2489H04A4DIID0GG000000"
            + "48GGG840G84448G000ICI000044V4400000000GG000V0000000000G0122488G0"
            + "EHJLPHE04C4444V0EH168HV0EH161HE0359HV110VGU11HE068GUHHE0VH124440"
            + "EHHEHHE0EHHF12C00GG00GG00GG00GGG248G842000V00V00G84248G0EH124040"
            + "EHNLNGF0EHHVHHH0UHHUHHU0EHGGGHE0UHHHHHU0VGGUGGV0VGGUGGG0FGGJHHE0"
            + "HHHVHHH0S88888S011111HE0HIKOKIH0GGGGGGV0HRLLHHH0HPLJHHH0EHHHHHE0"
            + "UHHUGGG0EHHHHID0UHHUIHH0FGGE11U0V4444440HHHHHHE0HHHHAA40HHHLLRH0"
            + "HHA4AHH0HHA44440V1248GV0SGGGGGS0G8842210S44444S04AH000000000000V"
            + "G800000000E1FHF0GGMPHHU000EHGHE011DJHHF000EHVGF068U8888000FHHF1U"
            + "GGMPHHH0G0GGGGG010111HHEGGIKOKI0GGGGGG8000QLLHH000UHHHH000EHHHE0"
            + "00MPHUGG00DJHF1100MPGGG000FGE1U088S8884000HHHHF000HHHA4000HHLLF0"
            + "00HA4AH000HHHF1U00V248V0688G8860GGGGGGG0O44244O00009M000";
    private static final String BOX = "0UIIIIU0";
    private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUV";

    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Every char adds its advance, so § formatting codes widen the result here, while
            // Minecraft's Font skips them when measuring.
            width += advance(text.charAt(i));
        }
        return width;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advance(text.charAt(i));
            if (width > maxWidth) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    /** Plots the pixels of text with its top-left corner at x,y; returns the x after the last glyph. */
    int plot(String text, int x, int y, PixelSink sink) {
        for (int i = 0; i < text.length(); i++) {
            String glyph = glyph(text.charAt(i));
            for (int row = 0; row < 8; row++) {
                int bits = DIGITS.indexOf(glyph.charAt(row));
                for (int col = 0; col < 5; col++) {
                    if ((bits & (16 >> col)) != 0) {
                        sink.plot(x + col, y + row);
                    }
                }
            }
            x += advance(text.charAt(i));
        }
        return x;
    }

    private static String glyph(char c) {
        return c >= 32 && c <= 126 ? GLYPHS.substring((c - 32) * 8, (c - 31) * 8) : BOX;
    }

    private static int advance(char c) {
        if (c == ' ') {
            return 4;
        }
        String glyph = glyph(c);
        int used = 0;
        for (int row = 0; row < 8; row++) {
            used |= DIGITS.indexOf(glyph.charAt(row));
        }
        int columns = 5;
        while (columns > 1 && (used & (16 >> (columns - 1))) == 0) {
            columns--;
        }
        return columns + 1;
    }
}
