// Stand-in of Mixin's transformer (Mixin): plain replacement for Village Recruits' console host.
package org.spongepowered.asm.mixin.transformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies a mixin config's {@code @Inject(at = @At("HEAD"))} handlers to their target classes: the handler
 * methods are copied into the target and called first in the injected method; a cancelled
 * CallbackInfoReturnable returns its value. The target is defined before anything loads it.
 */
public final class MixinApplier {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";
    private static final Set<String> APPLIED = new HashSet<>();
    private static final ClassLoader LOADER = MixinApplier.class.getClassLoader();

    private MixinApplier() {}

    /** Applies every mixin of the config (a classpath resource such as "village_recruits.mixins.json"). */
    public static synchronized void applyConfig(String config) throws IOException {
        String json = new String(read(config), StandardCharsets.UTF_8);
        Matcher pkg = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        // Reads only the "mixins" list, unlike Mixin, which also applies the "client" and "server"
        // lists of a config.
        Matcher list = Pattern.compile("\"mixins\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (!pkg.find() || !list.find()) return;
        Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(list.group(1));
        while (name.find()) {
            applyMixin((pkg.group(1) + "." + name.group(1)).replace('.', '/'));
        }
    }

    private static void applyMixin(String mixinName) throws IOException {
        ClassNode mixin = node(mixinName);
        for (String target : targets(mixin)) {
            if (!APPLIED.add(target + "<-" + mixinName)) continue;
            ClassNode node = node(target);
            for (MethodNode handler : mixin.methods) {
                if (handler.name.equals("<init>") || (handler.access & Opcodes.ACC_ABSTRACT) != 0) continue;
                // Fields declared in the mixin are not copied, unlike Mixin, which merges them
                // into the target too.
                node.methods.add(copy(handler, mixinName, target));
            }
            for (MethodNode handler : mixin.methods) {
                // Every @Inject handler goes at the head whatever its @At says, unlike Mixin,
                // which places it at the injection point named there.
                AnnotationNode inject = annotation(handler.visibleAnnotations, handler.invisibleAnnotations, INJECT);
                if (inject == null) continue;
                for (Object m : (List<?>) value(inject, "method")) {
                    for (MethodNode method : node.methods) {
                        if (method.name.equals(m)) injectHead(node.name, method, handler.name, handler.desc);
                    }
                }
            }
            // The class is defined eagerly here, unlike Mixin, which transforms a target as its
            // class loader loads it.
            define(target, write(node));
        }
    }

    private static List<String> targets(ClassNode mixin) {
        AnnotationNode a = annotation(mixin.visibleAnnotations, mixin.invisibleAnnotations, MIXIN);
        List<String> out = new ArrayList<>();
        if (a == null) return out;
        Object targets = value(a, "targets");
        if (targets != null) for (Object t : (List<?>) targets) out.add(((String) t).replace('.', '/'));
        Object types = value(a, "value");
        if (types != null) for (Object t : (List<?>) types) out.add(((Type) t).getInternalName());
        return out;
    }

    /** Calls the copied handler first; when the handler cancelled the callback, returns its value. */
    private static void injectHead(String owner, MethodNode method, String handler, String handlerDesc) {
        Type[] args = Type.getArgumentTypes(method.desc);
        int cirLocal = method.maxLocals;
        InsnList in = new InsnList();
        in.add(new TypeInsnNode(Opcodes.NEW, CIR));
        in.add(new InsnNode(Opcodes.DUP));
        in.add(new LdcInsnNode(method.name));
        // The callback is always built as cancellable, unlike Mixin, which makes it cancellable
        // only when @Inject sets cancellable = true and otherwise throws on cancel.
        in.add(new InsnNode(Opcodes.ICONST_1));
        in.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, CIR, "<init>", "(Ljava/lang/String;Z)V"));
        in.add(new VarInsnNode(Opcodes.ASTORE, cirLocal));
        in.add(new VarInsnNode(Opcodes.ALOAD, 0));
        int slot = 1;
        for (Type t : args) {
            in.add(new VarInsnNode(t.getOpcode(Opcodes.ILOAD), slot));
            slot += t.getSize();
        }
        in.add(new VarInsnNode(Opcodes.ALOAD, cirLocal));
        in.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, owner, handler, handlerDesc));
        LabelNode go = new LabelNode();
        in.add(new VarInsnNode(Opcodes.ALOAD, cirLocal));
        in.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CIR, "isCancelled", "()Z"));
        in.add(new JumpInsnNode(Opcodes.IFEQ, go));
        in.add(new VarInsnNode(Opcodes.ALOAD, cirLocal));
        in.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;"));
        Type ret = Type.getReturnType(method.desc);
        if (ret.getSort() == Type.BOOLEAN) {
            in.add(new TypeInsnNode(Opcodes.CHECKCAST, "java/lang/Boolean"));
            in.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/Boolean", "booleanValue", "()Z"));
        } else {
            in.add(new TypeInsnNode(Opcodes.CHECKCAST, ret.getInternalName()));
        }
        in.add(new InsnNode(ret.getOpcode(Opcodes.IRETURN)));
        in.add(go);
        method.instructions.insert(in);
        method.maxLocals = cirLocal + 1;
    }

    private static MethodNode copy(MethodNode m, String from, String to) {
        ClassNode holder = new ClassNode();
        ClassRemapper remapper = new ClassRemapper(holder, new SimpleRemapper(from, to));
        remapper.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, from, null, "java/lang/Object", null);
        m.accept(remapper);
        return holder.methods.get(0);
    }

    /** The annotation of that descriptor among the visible and invisible ones, or null. */
    public static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        List<AnnotationNode> all = new ArrayList<>();
        if (visible != null) all.addAll(visible);
        if (invisible != null) all.addAll(invisible);
        for (AnnotationNode a : all) if (a.desc.equals(desc)) return a;
        return null;
    }

    /** An annotation attribute's value, or null. */
    public static Object value(AnnotationNode a, String key) {
        if (a.values == null) return null;
        for (int i = 0; i < a.values.size(); i += 2) if (a.values.get(i).equals(key)) return a.values.get(i + 1);
        return null;
    }

    private static ClassNode node(String internalName) throws IOException {
        ClassNode n = new ClassNode();
        new ClassReader(read(internalName + ".class")).accept(n, 0);
        return n;
    }

    private static byte[] write(ClassNode node) {
        ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS) {
            @Override
            protected String getCommonSuperClass(String a, String b) {
                Set<String> chain = new HashSet<>();
                for (String c = a; c != null; c = superName(c)) chain.add(c);
                for (String c = b; c != null; c = superName(c)) if (chain.contains(c)) return c;
                return "java/lang/Object";
            }
        };
        node.accept(w);
        return w.toByteArray();
    }

    private static String superName(String internalName) {
        try {
            return new ClassReader(read(internalName + ".class")).getSuperName();
        } catch (IOException e) {
            return null;
        }
    }

    /** Defines the transformed class in its package, through a lookup on a sibling class. */
    private static void define(String target, byte[] bytes) throws IOException {
        String pkg = target.substring(0, target.lastIndexOf('/'));
        URL dir = LOADER.getResource(pkg);
        String[] files = dir == null ? null : new File(dir.getPath()).list();
        if (files == null) throw new IOException("package not found: " + pkg);
        String own = target.substring(pkg.length() + 1);
        for (String f : files) {
            if (!f.endsWith(".class") || f.startsWith(own + ".") || f.startsWith(own + "$")) continue;
            try {
                Class<?> sibling = Class.forName((pkg + "/" + f.substring(0, f.length() - 6)).replace('/', '.'), false, LOADER);
                MethodHandles.privateLookupIn(sibling, MethodHandles.lookup()).defineClass(bytes);
                return;
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IOException("cannot define " + target + ": " + e, e);
            }
        }
        throw new IOException("no sibling class to define " + target);
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = LOADER.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("missing resource " + resource);
            return in.readAllBytes();
        }
    }
}
