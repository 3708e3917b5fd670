// Stand-in of Forge's ForgeConfigSpec (common): plain replacement for Village Recruits' console host.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

/** The values a mod declared; load(Path) reads them from a TOML file, writing missing ones with their defaults. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Plumbing: writes the file with defaults and comments where values are missing or invalid, then reads every value. */
    public void load(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            boolean missing = !Files.exists(file);
            CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
            boolean changed = missing;
            try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build()) {
                cfg.load();
                for (ConfigValue<?> v : values) {
                    Object raw = cfg.get(v.path);
                    Object read = raw == null ? null : v.converter.apply(raw);
                    if (read == null) {
                        raw = read = v.defaultValue;
                        changed = true;
                    }
                    if (v.comment != null && !v.comment.equals(cfg.getComment(v.path))) changed = true;
                    out.set(v.path, raw);
                    if (v.comment != null) out.setComment(v.path, v.comment);
                    v.setLoaded(read);
                }
            }
            if (changed) TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException("Cannot write config " + file, e);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            // Clears any pending comment, so a comment() placed before push() is lost here,
            // whereas Forge attaches it to the pushed section.
            comment = null;
            return this;
        }

        public Builder pop() {
            if (section.isEmpty()) throw new IllegalStateException("pop() without push()");
            section.remove(section.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(path(name), defaultValue, takeComment(null),
                    raw -> type.isInstance(raw) ? raw : null));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment(null)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(section);
            p.add(name);
            return p;
        }

        private String takeComment(String extra) {
            String c = comment == null ? null : comment.replaceAll("\\s+$", "");
            comment = null;
            if (extra == null) return c;
            return c == null ? extra : c + "\n" + extra;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        final Function<Object, Object> converter;
        private volatile T loaded;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, Object> converter) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.converter = converter;
        }

        @SuppressWarnings("unchecked")
        void setLoaded(Object value) { loaded = (T) value; }

        /** The value read from the file, or the default before the file is loaded. */
        public T get() {
            T v = loaded;
            return v != null ? v : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean ? raw : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n && n.doubleValue() == n.longValue()
                    && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
