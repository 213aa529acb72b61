// Stand-in for Minecraft's MutableComponent: a literal text or a lang key with %s / %1$s arguments; not the real game.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Resolves the lang key on each getString call and keeps no style or appended parts, where
 * Minecraft's component holds styled parts.
 */
public final class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** The console shows plain text, so the style is not kept. */
    public MutableComponent withStyle(ChatFormatting formatting) {
        return this;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String format = Language.getOrDefault(key);
        Matcher matcher = ARGUMENT.matcher(format);
        StringBuilder text = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement;
            if (matcher.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                if (index < 0 || index >= args.length) {
                    return format;
                }
                replacement = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
            }
            matcher.appendReplacement(text, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(text);
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
