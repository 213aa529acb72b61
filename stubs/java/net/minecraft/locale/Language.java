// Stand-in for Minecraft's Language: English texts from every assets/*/lang/en_us.json on the class path; not the real game.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads only en_us.json files under one fixed assets namespace, where Minecraft's Language merges
 * every namespace and the chosen language.
 */
public final class Language {
    private static final Map<String, String> TEXTS = load();

    private Language() {
    }

    public static String getOrDefault(String key) {
        return TEXTS.getOrDefault(key, key);
    }


    private static Map<String, String> load() {
        Map<String, String> texts = new HashMap<>();
        try {
            Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/the_world_has_achievements/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> file = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                    texts.putAll(file);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return texts;
    }
}
