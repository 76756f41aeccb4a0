/*
 * Runs the mod without a real game. The constructor resets the global Forge bus and loading
 * context, builds the mod, posts its registration and setup events, then starts a server. main
 * feeds each line from a file or standard input to run, which dispatches on the first word in act
 * and then calls report to print and clear the broadcasts, player messages and level drops
 * gathered meanwhile. act, join and leave share the server, the players map and the static
 * Minecraft client fields. The first player to join becomes local, and tp and leave keep the
 * client's player and level in step with that player.
 */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.client.FactionmapClient;
import me.cysano.factionmap.config.FactionConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The example host: does the game's part for the mod. It loads the mod as Forge would, runs a
 * server and the local client in one process, and turns typed lines into what players do.
 */
public class ExampleHost {

    /**
     * Everything that run, act and report print goes here; main passes System.out.
     */
    public final PrintStream out;
    /**
     * Each startServer call replaces this field; stopServer posts the stopping event but leaves it
     * set.
     */
    public MinecraftServer server;
    /**
     * Players keyed by the name typed on join; insertion order gives report its per-player order.
     */
    public final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    /**
     * The server player the Minecraft client mirrors; null while no world is joined, which is how
     * join picks the next local player.
     */
    public ServerPlayer local;

    public ExampleHost(Path gameDir, PrintStream out) {
        this.out = out;
        // Set before the config reload and the mod's construction, so both run with this game
        // directory in place.
        FMLPaths.setGameDir(gameDir);
        // One process may load the mod more than once (tests): every load starts from clean buses.
        MinecraftForge.EVENT_BUS.unregisterAll();
        FMLJavaModLoadingContext.reset();
        // Clears any client player, level or screen left by an earlier host in the same process,
        // so the first join here becomes local.
        leaveWorld();
        FactionConfig.reload();

        // The instance is not kept; its construction must follow the reset above and come before
        // the mod bus events below are posted.
        new Factionmap();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registering the class rather than an instance subscribes its static handlers; it must
        // come before the setup and key-mapping events for them to arrive.
        modBus.register(FactionmapClient.class);
        // Each mod event is posted once, in this order: registration, common setup, client setup,
        // key mappings.
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        Minecraft.m_91087_().m_91398_(); // the client ticks on its title screen before any world is joined
        // The server starts only after every setup event, so player lines never run against a
        // half-loaded mod.
        startServer();
    }

    /**
     * Posts about-to-start, command registration and started on the Forge bus in that order, so
     * the mod's commands are in the dispatcher before any line runs.
     */
    public void startServer() {
        server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /**
     * No logout event is posted for the players cleared here, unlike the leave line.
     */
    public void stopServer() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        players.clear();
        leaveWorld();
    }

    /** The local client back on its title screen: no player, world or screen. */
    private void leaveWorld() {
        local = null;
        Minecraft mc = Minecraft.m_91087_();
        // The player, level and screen fields are set directly; report, screen and the border
        // renderer check them for null.
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.f_91080_ = null;
    }

    public static void main(String[] args) throws Exception {
        // The game directory is always ./run, created when missing.
        Path gameDir = Path.of("run");
        Files.createDirectories(gameDir);
        ExampleHost host = new ExampleHost(gameDir, System.out);
        // A file named by the first argument replaces standard input, which is read as UTF-8.
        BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // A line that is stop after trimming ends the loop, as does end of input; both still stop
        // the server.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            host.run(line);
        }
        host.stopServer();
    }

    /** Runs one typed line and prints what comes back. */
    public void run(String line) {
        // A blank line splits to one empty string, which the next check catches.
        String[] w = line.trim().split("\\s+");
        // Blank lines and lines whose first word starts with # print nothing, not even a report.
        if (w[0].isEmpty() || w[0].startsWith("#")) return;
        // Only runtime exceptions are caught, so a bad number, a missing argument or an unknown
        // player prints an error line and the script goes on.
        try {
            act(w, line.trim());
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        // Runs after a failure too, so output from before the exception is still printed.
        report();
    }

    private void act(String[] w, String line) {
        Minecraft mc = Minecraft.m_91087_();
        switch (w[0]) {
            // join NAME [op] [creative], flags in any order; a bare join with no name throws from
            // subList and prints an error.
            case "join" -> {
                List<String> flags = List.of(w).subList(2, w.length);
                join(w[1], flags.contains("op"), flags.contains("creative"));
            }
            case "leave" -> {
                ServerPlayer player = player(w[1]);
                // The logout event is posted before the player leaves the server list and the
                // players map; a local player also sends the client back to its title screen.
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.m_6846_().removePlayer(player);
                players.remove(w[1]);
                if (player == local) leaveWorld();
            }
            // give NAME ITEM [COUNT], with the count defaulting to 1.
            case "give" -> give(player(w[1]), new ItemStack(item(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "tp" -> {
                ServerPlayer player = player(w[1]);
                // tp NAME X Y Z [DIMENSION]: the level changes before the position is set.
                if (w.length > 5) {
                    player.setLevel(server.m_129880_(dimension(w[5])));
                }
                player.m_6034_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                if (player == local) {
                    // The client level is replaced only when the dimension key differs; a
                    // same-dimension tp just moves the client player.
                    if (mc.f_91073_.m_46472_() != player.m_9236_().m_46472_()) {
                        mc.f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
                        mc.f_91074_.setLevel(mc.f_91073_);
                    }
                    // Copies the server player's new coordinates, so client code such as the
                    // border renderer works from the same spot.
                    mc.f_91074_.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                }
            }
            case "place" -> place(player(w[1]), item(w[2]), pos(w, 3));
            // use NAME X Y Z hits the top face at the block centre; a cancelled right-click event
            // skips the block's own handling.
            case "use" -> {
                ServerPlayer player = player(w[1]);
                BlockPos pos = pos(w, 2);
                BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
                if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(
                        player, InteractionHand.MAIN_HAND, pos, hit))) return;
                Level level = player.m_9236_();
                BlockState state = level.m_8055_(pos);
                state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
            }
            case "put" -> {
                // put NAME SLOT ITEM [COUNT]: the slot index counts within the menu from f_36096_,
                // and the slot's own check decides, e.g. a beacon deposit slot takes only
                // diamonds.
                Slot slot = player(w[1]).f_36096_.m_38853_(Integer.parseInt(w[2]));
                ItemStack stack = new ItemStack(item(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 1);
                if (slot.m_5857_(stack)) slot.m_5852_(stack);
                else out.println("the slot refuses " + stack);
            }
            case "close" -> player(w[1]).m_6915_();
            case "mine" -> mine(player(w[1]), pos(w, 2));
            case "explode" -> {
                // explode X Y Z R always works in the level from m_129783_, whatever level the
                // players are in.
                Level level = server.m_129783_();
                BlockPos centre = pos(w, 1);
                int r = Integer.parseInt(w[4]);
                List<BlockPos> affected = new ArrayList<>();
                for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
                    BlockPos at = new BlockPos(centre.m_123341_() + x, centre.m_123342_() + y, centre.m_123343_() + z);
                    // Keeps positions with x²+y²+z² ≤ R² whose state answers m_60795_ false; e.g.
                    // R = 1 gives the centre and its six face neighbours, 7 at most.
                    if (x * x + y * y + z * z <= r * r && !level.m_8055_(at).m_60795_()) affected.add(at);
                }
                // Posted before any removal, and the loop below reads the same list object
                // afterwards.
                MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, affected));
                for (BlockPos at : affected) level.m_7471_(at, false);
                out.println("exploded " + affected.size() + " blocks");
            }
            case "tick" -> {
                // tick [N] runs N rounds, default 1, each calling the server with an always-true
                // condition and then the client; N of 0 or less does nothing.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    server.m_5705_(() -> true);
                    mc.m_91398_();
                }
            }
            case "screen" -> {
                if (mc.f_91080_ == null) {
                    out.println("no screen open");
                    return;
                }
                GuiGraphics graphics = new GuiGraphics();
                // Rendered once at mouse 0,0 into a recording GuiGraphics; text is printed with
                // its position, and textures outside textures/gui/ with position and size.
                mc.f_91080_.m_88315_(graphics, 0, 0, 0);
                out.println("screen " + mc.f_91080_.getClass().getSimpleName());
                for (GuiGraphics.Drawn d : graphics.drawn) {
                    if (d.text() != null) {
                        out.println("  text " + d.x() + "," + d.y() + " " + d.text());
                    } else if (d.texture() != null && !d.texture().m_135815_().startsWith("textures/gui/")) {
                        out.println("  texture " + d.texture() + " " + d.x() + "," + d.y() + " " + d.w() + "x" + d.h());
                    }
                }
            }
            case "click" -> {
                // A screen acts on what it drew under the mouse in the last frame.
                mc.f_91080_.m_88315_(new GuiGraphics(), (int) Double.parseDouble(w[1]), (int) Double.parseDouble(w[2]), 0);
                // Press, then release at the same point; the release is skipped when the press
                // closed the screen and left the field null.
                mc.f_91080_.m_6375_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
                if (mc.f_91080_ != null) mc.f_91080_.m_6348_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
            }
            // scroll X Y DELTA.
            case "scroll" -> mc.f_91080_.m_6050_(Double.parseDouble(w[1]), Double.parseDouble(w[2]),
                    Double.parseDouble(w[3]));
            case "key" -> {
                (w[1].equals("map") ? FactionmapClient.OPEN_MAP : FactionmapClient.TOGGLE_BORDERS).queuePress();
                mc.m_91398_();
            }
            case "frame" -> {
                // Cleared first, so the printed boxes and count come only from this one posted
                // stage, the one ClaimBorderRenderer draws in.
                LevelRenderer.LINE_BOXES.clear();
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(
                        RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack()));
                for (LevelRenderer.LineBox box : LevelRenderer.LINE_BOXES) {
                    out.printf("  box %.1f %.1f %.1f -> %.1f %.1f %.1f%n", box.minX(), box.minY(), box.minZ(),
                            box.maxX(), box.maxY(), box.maxZ());
                }
                out.println(LevelRenderer.LINE_BOXES.size() + " boxes");
            }
            default -> {
                // A line such as NAME /rest runs everything from the first slash, slash included,
                // as a command from that player.
                int slash = line.indexOf('/');
                if (slash < 0) throw new IllegalArgumentException("unknown line: " + line);
                server.m_129892_().m_230957_(new CommandSourceStack(player(w[0])), line.substring(slash));
            }
        }
    }

    public ServerPlayer join(String name, boolean op, boolean creative) {
        // Offline-style UUID from the name, so one name gets the same id on every run and across
        // server restarts.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        // Everyone joins at 0,64,0 in the level from m_129783_; op means permission level 2,
        // otherwise 0.
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        player.m_6034_(0, 64, 0);
        player.setPermissionLevel(op ? 2 : 0);
        player.setCreative(creative);
        players.put(name, player);
        if (local == null) {
            // The first player to join is the one playing on this machine's client.
            local = player;
            Minecraft mc = Minecraft.m_91087_();
            // The client starts in Level.f_46428_, the same key dimension() falls back to.
            mc.f_91073_ = new ClientLevel(Level.f_46428_);
            mc.f_91074_ = new LocalPlayer(mc.f_91073_, profile);
            mc.f_91074_.m_6034_(0, 64, 0);
        }
        // Added to the server list before the login event is posted.
        server.m_6846_().addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * Like an operator handing over one oversized stack: the whole count goes into the first slot
     * holding that item, or else the first empty one, so a player can carry what a claim costs.
     */
    public static void give(Player player, ItemStack stack) {
        Inventory inv = player.m_150109_();
        // If no slot holds the item and none is empty, nothing is given and nothing is printed.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(stack.m_41720_())) {
                inv.m_8020_(i).m_41769_(stack.m_41613_());
                return;
            }
        }
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41619_()) {
                inv.m_6836_(i, stack);
                return;
            }
        }
    }

    private void place(ServerPlayer player, Item item, BlockPos pos) {
        ItemStack stack = null;
        // Takes the first stack of the item in the inventory; with none, or a non-block item, a
        // message is printed instead.
        for (int i = 0; i < player.m_150109_().m_6643_() && stack == null; i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) stack = player.m_150109_().m_8020_(i);
        }
        if (stack == null || !(item instanceof BlockItem blockItem)) {
            out.println(player.m_36316_().getName() + " has no " + item + " to place");
            return;
        }
        Level level = player.m_9236_();
        // The snapshot is taken before placing, and the block below is passed as the one placed
        // against, matching the upward hit built below.
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        BlockState below = level.m_8055_(pos.m_5484_(Direction.DOWN, 1));
        // A cancelled place event returns before the item is used.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, below, player))) return;
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        blockItem.m_40576_(new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, stack, hit));
    }

    private void mine(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        // Steps run in order: left-click event, destroy progress (printed), break event, removal,
        // then drops; only a cancelled click prints mining stopped.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP))) {
            out.println("mining stopped");
            return;
        }
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        float progress = block.m_5880_(state, player, level, pos);
        out.println("destroy progress " + progress);
        // Progress of 0 or less ends here, before the break event is posted.
        if (progress <= 0) return;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return;
        // Read before removal so it can still be passed to the drop call.
        BlockEntity blockEntity = level.m_7702_(pos);
        block.m_5707_(level, pos, state, player);
        // Drops follow only when the removal reports success and m_7500_ is false for the player;
        // ItemStack.f_41583_ is passed as the tool.
        if (level.m_7471_(pos, false) && !player.m_7500_()) {
            Block.m_49881_(state, level, pos, blockEntity, player, ItemStack.f_41583_);
        }
    }

    /** Prints the messages, broadcasts and drops since the last line. */
    public void report() {
        List<Component> broadcasts = server.m_6846_().broadcasts;
        // A broadcast also in a player's received list is skipped there by identity (==), so it is
        // printed once, not once per player.
        for (Component message : broadcasts) out.println("[broadcast] " + message.getString());
        List<Player> all = new ArrayList<>(players.values());
        // The client player is included so messages it received are reported too, under its name.
        if (Minecraft.m_91087_().f_91074_ != null) all.add(Minecraft.m_91087_().f_91074_);
        for (Player player : all) {
            for (Component message : player.received) {
                if (broadcasts.stream().noneMatch(b -> b == message)) {
                    out.println("[" + player.m_36316_().getName() + "] " + message.getString());
                }
            }
            // Every list is emptied after printing, so the next report shows only what came after
            // this line.
            player.received.clear();
        }
        broadcasts.clear();
        for (ServerLevel level : server.m_129785_()) {
            // Drops are printed per server level, then cleared.
            for (Level.Drop drop : level.drops) {
                out.printf("dropped %d %s at %.1f %.1f %.1f%n", drop.stack().m_41613_(), drop.stack().m_41720_(),
                        drop.x(), drop.y(), drop.z());
            }
            level.drops.clear();
        }
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        // Unknown names throw, which run prints as an error line.
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    public static Item item(String id) {
        // A bare id is tried as minecraft:ID; when that yields Items.f_41852_, factionmap:ID is
        // tried, and a second f_41852_ throws.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id.contains(":") ? id : "minecraft:" + id));
        if (item == Items.f_41852_) item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("factionmap", id));
        if (item == Items.f_41852_) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    private static ResourceKey<Level> dimension(String name) {
        // A name containing nether picks f_46429_ (checked first), one containing end picks
        // f_46430_, anything else f_46428_.
        return name.contains("nether") ? Level.f_46429_ : name.contains("end") ? Level.f_46430_ : Level.f_46428_;
    }

    private static BlockPos pos(String[] w, int from) {
        // Three integers read from w[from] onward, in x, y, z order.
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }
}
