// Stand-in of Minecraft's server start with Forge's mod loading: the console host that runs Village Recruits.
package net.minecraft.server;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.talhanation.recruits.RecruitsConsole;
import ewewukek.musketmod.MusketConsole;
import net.minecraft.client.ClientConsole;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.MixinApplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * The console server: loads the mods like Forge (once per JVM), creates the overworld in {@code <dir>/world},
 * then runs console lines (host commands first, then the server's commands as the console) until
 * {@code stop} or the end of input. Argument: the game folder (default: the working folder).
 */
public final class Main {
    private static final String[] HOST_MODS = {"minecraft", "forge", "recruits", "musketmod"};
    private static final String[] HOST_INIT = {
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.entity.ai.village.poi.PoiTypes", "net.minecraft.world.item.Items",
            "net.minecraft.world.entity.EntityType", "net.minecraft.world.item.enchantment.Enchantments",
            "com.talhanation.recruits.init.ModBlocks", "com.talhanation.recruits.init.ModEntityTypes",
            "ewewukek.musketmod.Items"};
    private static boolean modsLoaded;

    private final MinecraftServer server;
    private final ServerLevel level;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private boolean firstLogin = true;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : ".");
        run(dir, new InputStreamReader(System.in));
        System.exit(0);
    }

    /** Loads the mods (first call only), starts a server on {@code dir/world} and runs the console lines. */
    public static void run(Path dir, Reader input) throws Exception {
        loadMods(dir);
        Main console = new Main(dir);
        BufferedReader in = new BufferedReader(input);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("stop")) break;
            console.runLine(line);
        }
        console.stop();
    }

    /** Forge's part: the host mods, then every mod named by a META-INF/mods.toml on the classpath. */
    public static synchronized void loadMods(Path dir) throws Exception {
        if (modsLoaded) {
            loadConfigs(dir);
            return;
        }
        modsLoaded = true;
        for (String id : HOST_MODS) ModList.get().add(id);
        for (String cls : HOST_INIT) Class.forName(cls, true, Main.class.getClassLoader());

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<URL> tomls = java.util.Collections.list(Main.class.getClassLoader().getResources("META-INF/mods.toml"));
        for (URL url : tomls) {
            Config toml = new TomlParser().parse(new StringReader(new String(url.openStream().readAllBytes())));
            Path root = Path.of(url.toURI()).getParent().getParent();
            List<Config> mixins = toml.getOrElse("mixins", List.of());
            for (Config mixin : mixins) MixinApplier.applyConfig(mixin.get("config"));
            List<Config> mods = toml.get("mods");
            for (Config mod : mods) {
                String modId = mod.get("modId");
                ModList.get().add(modId);
                List<ClassNode> classes = scan(root);
                for (ClassNode c : classes) {
                    AnnotationNode a = MixinApplier.annotation(c.visibleAnnotations, c.invisibleAnnotations, "Lnet/minecraftforge/fml/common/Mod;");
                    if (a != null && modId.equals(MixinApplier.value(a, "value"))) {
                        Class.forName(Type.getObjectType(c.name).getClassName()).getConstructor().newInstance();
                    }
                }
                // Every class with the subscriber annotation is registered again for each mod
                // entry, whatever its modid or dist values. Forge registers such a class only for
                // its own mod and only on the sides it names.
                for (ClassNode c : classes) {
                    AnnotationNode a = MixinApplier.annotation(c.visibleAnnotations, c.invisibleAnnotations, "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;");
                    if (a == null) continue;
                    Object bus = MixinApplier.value(a, "bus");
                    boolean onModBus = bus instanceof String[] enumValue && enumValue[1].equals("MOD");
                    Class<?> cls = Class.forName(Type.getObjectType(c.name).getClassName());
                    (onModBus ? modBus : MinecraftForge.EVENT_BUS).register(cls);
                }
            }
        }
        // Only three registries get a RegisterEvent here, while Forge posts one for every
        // registry.
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES));
        loadConfigs(dir);
        modBus.post(new FMLCommonSetupEvent());
    }

    /** Each start reads the game folder's config files (written with defaults when missing). */
    private static void loadConfigs(Path dir) {
        // Every config type, server configs included, is read from dir/config under one fixed file
        // prefix, and is read again on each later start. Forge names each file after its mod and
        // reads server configs from the world's serverconfig folder when a server starts.
        for (Map.Entry<ModConfig.Type, ForgeConfigSpec> e : ModLoadingContext.get().getConfigs().entrySet()) {
            String name = "village_recruits-" + e.getKey().name().toLowerCase() + ".toml";
            e.getValue().load(dir.resolve("config").resolve(name));
        }
    }

    private static List<ClassNode> scan(Path root) throws IOException {
        List<ClassNode> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode n = new ClassNode();
                new ClassReader(Files.readAllBytes(p)).accept(n, ClassReader.SKIP_CODE);
                out.add(n);
            }
        }
        return out;
    }

    /** The server's part: the overworld, its saved data and the commands. */
    private Main(Path dir) {
        server = new MinecraftServer(dir.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        level = server.m_129783_();
        RecruitsConsole.load(level);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private void stop() {
        RecruitsConsole.save(level);
        level.m_8895_().saveAll();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        server.markStopped();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    private void runLine(String line) {
        String[] a = line.split(" +");
        try {
            // setblock, kill, tp, op and team are handled by the host itself before the command
            // dispatcher is tried. In Minecraft these are vanilla commands that run through
            // Brigadier.
            switch (a[0]) {
                case "tick" -> {
                    for (int i = Integer.parseInt(a[1]); i > 0; i--) server.tickServer();
                }
                case "setblock" -> {
                    Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[4]));
                    if (block == null) throw new IllegalArgumentException("Unknown block " + a[4]);
                    level.m_7731_(pos(a, 1), block.m_49966_(), 3);
                    System.out.println("Changed the block at " + a[1] + ", " + a[2] + ", " + a[3]);
                }
                case "block" -> System.out.println(ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos(a, 1)).m_60734_()));
                case "summon" -> summon(a);
                case "kill" -> {
                    Entity e = find(a[1]);
                    e.kill();
                    System.out.println("Killed " + e.m_7755_().getString());
                }
                case "tp" -> {
                    Entity e = find(a[1]);
                    e.m_6021_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                    System.out.println("Teleported " + e.m_7755_().getString() + " to " + a[2] + ", " + a[3] + ", " + a[4]);
                }
                case "op" -> {
                    // This only raises the player's permission level in memory, while Minecraft
                    // also records operators in ops.json.
                    player(a[1]).permissionLevel = 4;
                    System.out.println("Made " + a[1] + " a server operator");
                }
                case "team" -> {
                    PlayerTeam team = level.m_6188_().m_83489_(a[2]);
                    if (!a[1].equals("join") || team == null) throw new IllegalArgumentException("Unknown team " + a[2]);
                    Entity e = find(a[3]);
                    level.m_6188_().m_6546_(e.m_6302_(), team);
                    System.out.println("Added " + e.m_7755_().getString() + " to team " + a[2]);
                }
                case "entities" -> entities(a.length > 1 ? a[1] : null);
                case "login" -> login(a);
                case "as" -> as(a[1], line.substring(line.indexOf(a[1], 3) + a[1].length()).trim());
                default -> {
                    if (!RecruitsConsole.handle(server, line) && !MusketConsole.handle(server, line)
                            && !ClientConsole.handle(server, line)) {
                        command(consoleSource(), line.startsWith("/") ? line.substring(1) : line);
                    }
                }
            }
        } catch (RuntimeException e) {
            System.out.println("Error: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    private void summon(String[] a) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1]));
        Entity e = type == null ? null : type.m_20615_(level);
        if (e == null) throw new IllegalArgumentException("Unknown entity " + a[1]);
        e.m_7678_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0.0F, 0.0F);
        if (e instanceof Mob mob) mob.m_6518_(level, level.m_6436_(e.m_20183_()), MobSpawnType.COMMAND, null, null);
        level.m_7967_(e);
        System.out.println("Summoned new " + a[1] + " " + e.m_20148_());
    }

    private void entities(String id) {
        for (Entity e : level.getAllEntities()) {
            ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            if (id != null && !new ResourceLocation(id).equals(type)) continue;
            BlockPos p = e.m_20183_();
            Team team = e.m_5647_();
            StringBuilder s = new StringBuilder(type + " " + e.m_20148_() + " " + p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_());
            if (e.m_7770_() != null) s.append(" name=\"").append(e.m_7770_().getString()).append('"');
            if (team != null) s.append(" team=").append(team.m_5758_());
            if (e instanceof LivingEntity l) {
                s.append(" health=").append(l.m_21223_()).append(" hand=").append(l.m_21205_());
                if (!l.activeEffects().isEmpty()) s.append(" effects=").append(l.activeEffects());
            }
            System.out.println(s);
        }
    }

    private void login(String[] a) {
        ServerPlayer p = server.m_6846_().getPlayerByName(a[1]);
        if (p == null) {
            p = new ServerPlayer(level, a[1]);
            p.m_7678_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0.0F, 0.0F);
            server.m_6846_().add(p);
            level.m_7967_(p);
        } else {
            p.m_6021_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
        }
        System.out.println(a[1] + " joined the game");
        if (firstLogin) {
            firstLogin = false;
            ClientConsole.login(p);
        }
        // The login event is posted on every login line, even one that only moves a player who is
        // already present, while Forge posts it once when a player joins.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    private void as(String name, String text) {
        ServerPlayer p = player(name);
        if (text.startsWith("/")) {
            command(new CommandSourceStack(level, p.m_20182_(), p, p.permissionLevel, name), text.substring(1));
        } else if (text.startsWith("use ")) {
            Entity target = find(text.substring(4).trim());
            boolean cancelled = MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target));
            System.out.println("Interaction with " + target.m_20148_() + (cancelled ? " cancelled" : " allowed"));
        } else {
            ServerChatEvent chat = new ServerChatEvent(p, text, Component.m_237113_(text));
            if (!MinecraftForge.EVENT_BUS.post(chat)) System.out.println("<" + name + "> " + chat.getMessage().getString());
        }
    }

    private void command(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    private CommandSourceStack consoleSource() {
        // The console source sits at fixed coordinates, while Minecraft places the server's own
        // source at the overworld spawn point.
        return new CommandSourceStack(level, new Vec3(0.0, 64.0, 0.0), null, 4, "Server");
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name);
        return p;
    }

    private Entity find(String nameOrUuid) {
        ServerPlayer p = server.m_6846_().getPlayerByName(nameOrUuid);
        if (p != null) return p;
        Entity e = null;
        try {
            e = level.m_8791_(UUID.fromString(nameOrUuid));
        } catch (IllegalArgumentException ignored) {
            for (Entity any : level.getAllEntities()) {
                if (any.m_7770_() != null && any.m_7770_().getString().equals(nameOrUuid)) e = any;
            }
        }
        if (e == null) throw new IllegalArgumentException("No entity " + nameOrUuid);
        return e;
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }
}
