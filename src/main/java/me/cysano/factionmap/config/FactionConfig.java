/*
 * Holds the mod's tunable settings as public fields that Gson maps to and from factionmap.json in
 * the Forge config directory. get() loads one shared instance on first use, and reload() swaps it
 * for a fresh read. Every load writes the file back, so keys missing from an older file reappear
 * with the defaults from the field initializers, because Gson builds the object through the
 * no-argument constructor. A few helper methods turn raw numbers into chunk counts and millisecond
 * durations for the claim and raid code.
 */
package me.cysano.factionmap.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

public class FactionConfig {
    /**
     * Pretty printing keeps the saved file readable for hand editing, since save() rewrites it on
     * every load.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until the first get(); reload() replaces it, but callers that kept the old
     * reference keep their old values.
     */
    private static FactionConfig INSTANCE;

    public int factionCreationCostDiamonds = 64;
    public int maxFactionMembers = 0;
    public int maxFactionNameLength = 24;
    public int inviteExpiryHours = 24;
    /**
     * Permission names are parsed by FactionPermission.parseAll in
     * Faction.getEffectivePermissions, for members below TRUSTED who have no personal override.
     */
    public List<String> defaultMemberPermissions = new ArrayList<>(List.of("INTERACT", "REDSTONE", "CONTAINERS"));
    /**
     * Used instead of the member list for players whose rank is at least TRUSTED.
     */
    public List<String> defaultTrustedPermissions = new ArrayList<>(List.of("BUILD", "BREAK", "INTERACT", "REDSTONE", "CONTAINERS", "VAULT", "BEACON"));

    /**
     * Feeds claimDiameterChunks: radius 3 gives a 7 by 7 square, or 49 chunks per claim.
     */
    public int claimRadiusChunks = 3;
    public int claimCostDiamondsPerChunk = 64;
    public int claimRefundPercent = 50;
    public int maxClaimsPerFaction = 0;
    public int minimumBeaconSeparationChunks = 8;
    public List<String> claimableDimensions = new ArrayList<>(List.of("minecraft:overworld", "minecraft:the_nether"));

    /**
     * Multiplied by a claim's chunk count in Claim.getDailyUpkeepCost, so 49 chunks at 10 cost 490
     * a day.
     */
    public int upkeepDiamondsPerChunkPerDay = 10;
    public int upkeepIntervalHours = 24;
    public int upkeepGraceHours = 0;
    public int upkeepWarningHours = 6;
    public boolean vaultPaysForAllClaims = true;

    public int beaconBreakTimeSeconds = 60;

    public int warFirstRaidCooldownHours = 72;
    public int maxWarsPerFaction = 0;
    public int raidMinScheduleHours = 3;
    public int raidMaxScheduleHours = 48;
    public int raidDurationMinutes = 60;
    public int failedRaidCooldownHours = 24;
    public int successfulRaidCooldownHours = 24;
    public boolean alliesCanJoinRaids = true;
    public List<Integer> raidReminderMinutes = new ArrayList<>(List.of(60, 15, 5));
    public boolean raidCaptureTransfersClaim = true;

    public int allyRequestExpiryHours = 48;
    public int maxAlliesPerFaction = 0;

    public boolean mapImageEnabled = true;
    public String mapImageFile = "map.png";
    public int mapMinX = -13312;
    public int mapMaxX = 13311;
    public int mapMinZ = -7680;
    public int mapMaxZ = 7679;
    public int mapImageMaxResolution = 4096;
    public boolean showFactionMembersOnMap = true;
    public boolean showAlliesOnMap = true;
    public int playerPositionUpdateSeconds = 1;
    public boolean minimapIntegration = true;
    public boolean renderClaimBorders = true;

    public RecipeDef beaconRecipe = RecipeDef.beaconDefault();
    public RecipeDef vaultRecipe = RecipeDef.vaultDefault();

    /**
     * A crafting recipe as data: each pattern string is one grid row, and key maps each symbol in
     * it to an item id.
     */
    public static class RecipeDef {
        public boolean enabled = true;
        public List<String> pattern = new ArrayList<>();
        public Map<String, String> key = new LinkedHashMap<>();
        public int count = 1;

        static RecipeDef beaconDefault() {
            RecipeDef r = new RecipeDef();
            r.pattern = new ArrayList<>(List.of("GDG", "DBD", "OOO"));
            r.key.put("G", "minecraft:glass");
            r.key.put("D", "minecraft:diamond");
            r.key.put("B", "minecraft:beacon");
            r.key.put("O", "minecraft:obsidian");
            return r;
        }

        static RecipeDef vaultDefault() {
            RecipeDef r = new RecipeDef();
            r.pattern = new ArrayList<>(List.of("III", "IDI", "III"));
            r.key.put("I", "minecraft:iron_block");
            r.key.put("D", "minecraft:diamond_block");
            return r;
        }
    }

    public static FactionConfig get() {
        if (INSTANCE == null) INSTANCE = load();
        return INSTANCE;
    }

    public static void reload() {
        INSTANCE = load();
    }

    private static Path getConfigPath() {
        return FMLPaths.CONFIGDIR.get().resolve("factionmap.json");
    }

    /**
     * If the file is missing, unreadable or empty (Gson returns null for empty input), this falls
     * back to defaults and saves them. save() first copies the old file to factionmap.json.bak, so
     * the bad file is kept rather than lost.
     */
    private static FactionConfig load() {
        Path path = getConfigPath();
        if (Files.exists(path)) {
            try {
                FactionConfig config = GSON.fromJson(Files.readString(path), FactionConfig.class);
                if (config != null) {
                    // Rewriting right after a good read brings the file up to the current field
                    // set.
                    config.save();
                    return config;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FactionConfig config = new FactionConfig();
        config.save();
        return config;
    }

    /**
     * Writes to a .tmp sibling first, so a crash while writing cannot leave a half-written config.
     * The current file is copied to .bak before the temp file replaces it.
     */
    public void save() {
        try {
            Path path = getConfigPath();
            Files.createDirectories(path.getParent());
            Path temp = path.resolveSibling(path.getFileName() + ".tmp");
            Path backup = path.resolveSibling(path.getFileName() + ".bak");
            Files.writeString(temp, GSON.toJson(this));
            if (Files.exists(path)) {
                Files.copy(path, backup, StandardCopyOption.REPLACE_EXISTING);
            }
            try {
                // Filesystems that cannot move atomically throw an IOException here, and the plain
                // replacing move below is used instead.
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ignored) {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int claimDiameterChunks() {
        return claimRadiusChunks * 2 + 1;
    }

    public int chunksPerClaim() {
        return claimDiameterChunks() * claimDiameterChunks();
    }

    public long upkeepIntervalMillis() {
        // Hours below 1 are raised to 1. The long literal makes the product long, so 24 becomes
        // 86,400,000 ms with no int overflow.
        return Math.max(1, upkeepIntervalHours) * 3_600_000L;
    }

    public long raidDurationMillis() {
        // Same clamp as above: 60 minutes gives 3,600,000 ms, and 0 or less is treated as 1
        // minute.
        return Math.max(1, raidDurationMinutes) * 60_000L;
    }
}
