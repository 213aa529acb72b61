// Part of the stand-in Fabric Loader (a stand-in, not the real loader): weaves the mod's mixins at build time.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.fabricmc.loader.impl.mixin.StandInMixinService;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Usage: MixinWeaver CLASSES_DIR. Reads CLASSES_DIR/fabric.mod.json, finds the targets of the mixins in its
 * "mixins" configs, weaves each target class file there with the real Mixin, and writes it back in place.
 * Class files already woven (they carry Mixin's MixinMerged annotation) are left alone.
 */
public final class MixinWeaver {
    private static final String MIXIN_ANNOTATION = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final byte[] WOVEN_MARK =
            "org/spongepowered/asm/mixin/transformer/meta/MixinMerged".getBytes(StandardCharsets.UTF_8);

    private MixinWeaver() { }

    public static void main(String[] args) {
        try {
            if (args.length != 1) {
                throw new IllegalArgumentException("usage: MixinWeaver <classes dir>");
            }
            weave(Path.of(args[0]));
        } catch (Throwable e) {
            System.err.println("Mixin weaving failed:");
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    /**
     * Fabric Loader weaves in memory as each target class loads and leaves class files untouched;
     * this weaver rewrites the class files on disk instead.
     */
    static void weave(Path dir) throws Exception {
        List<String> configs = new ArrayList<>();
        JsonObject mod = parse(dir.resolve("fabric.mod.json")).getAsJsonObject();
        if (mod.has("mixins")) {
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                // An object entry's "environment" field is ignored here, so its config is woven
                // whatever the side, unlike Fabric Loader, which loads such a config only in that
                // environment.
                configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }

        // target internal name -> a mixin that targets it (for messages)
        Map<String, String> targets = new TreeMap<>();
        for (String config : configs) {
            JsonObject json = parse(dir.resolve(config)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            // Sided ("client"/"server") mixins are not applied here: the stand-in Mixin service has no side.
            if (json.has("mixins")) {
                for (JsonElement name : json.getAsJsonArray("mixins")) {
                    String mixin = pkg + "." + name.getAsString();
                    for (String target : targetsOf(dir, mixin)) {
                        targets.putIfAbsent(target, mixin);
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            System.out.println("No mixin targets");
            return;
        }

        MixinBootstrap.init();
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.createTransformer();

        Map<String, byte[]> results = new LinkedHashMap<>(); // written only once every target has been woven
        for (Map.Entry<String, String> entry : targets.entrySet()) {
            String name = entry.getKey().replace('/', '.');
            // Only targets compiled into this folder can be woven here; Fabric Loader applies
            // mixins to any class it loads, the game's own classes included.
            Path file = dir.resolve(entry.getKey() + ".class");
            if (!Files.isRegularFile(file)) {
                throw new IllegalStateException("Target " + name + " of mixin " + entry.getValue() + " is not in " + dir);
            }
            byte[] bytes = Files.readAllBytes(file);
            if (contains(bytes, WOVEN_MARK)) {
                System.out.println("Already woven " + name);
                continue;
            }
            byte[] woven = transformer.transformClassBytes(name, name, bytes);
            if (woven == null || Arrays.equals(woven, bytes)) {
                throw new IllegalStateException("Mixin did not weave " + name + " (mixin " + entry.getValue() + ")");
            }
            results.put(entry.getKey(), woven);
        }
        for (Map.Entry<String, byte[]> result : results.entrySet()) {
            Files.write(dir.resolve(result.getKey() + ".class"), result.getValue());
            System.out.println("Woven " + result.getKey().replace('/', '.'));
        }
    }

    /** Internal names of the classes named in the mixin class's @Mixin annotation (value and targets). */
    private static List<String> targetsOf(Path dir, String mixin) throws IOException {
        Path file = dir.resolve(mixin.replace('.', '/') + ".class");
        if (!Files.isRegularFile(file)) {
            throw new IllegalStateException("Mixin class " + mixin + " is not in " + dir);
        }
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
        List<AnnotationNode> annotations = new ArrayList<>();
        if (node.invisibleAnnotations != null) annotations.addAll(node.invisibleAnnotations);
        if (node.visibleAnnotations != null) annotations.addAll(node.visibleAnnotations);
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : annotations) {
            if (!MIXIN_ANNOTATION.equals(annotation.desc) || annotation.values == null) continue;
            for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                String key = (String) annotation.values.get(i);
                Object value = annotation.values.get(i + 1);
                if (!(value instanceof List<?> list)) continue;
                for (Object item : list) {
                    if ("value".equals(key) && item instanceof Type type) {
                        targets.add(type.getInternalName());
                    } else if ("targets".equals(key) && item instanceof String target) {
                        targets.add(target.replace('.', '/'));
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            throw new IllegalStateException("Mixin class " + mixin + " has no @Mixin targets");
        }
        return targets;
    }

    private static JsonElement parse(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file));
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= bytes.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
