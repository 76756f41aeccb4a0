/*
 * Reads and writes the mod's saved state as pretty-printed JSON files in a factionmap-data folder
 * under the Forge config directory. Each kind of record has a save method that serializes to a
 * JSON array, or to an object for id-keyed maps, and a load method that parses it back one entry
 * at a time, printing and skipping entries that fail. Writes go to a temp file, keep the previous
 * file as a .bak copy, then move the temp into place; reads fall back to the .bak when the main
 * file is missing or is not valid JSON. IO and parse errors are caught and printed, so loads yield
 * empty or partial collections instead of throwing.
 */
package me.cysano.factionmap.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.cysano.factionmap.data.AllyRequest;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionInvite;
import me.cysano.factionmap.data.Raid;
import me.cysano.factionmap.data.War;

import net.minecraftforge.fml.loading.FMLPaths;

public class PersistenceManager {

    /**
     * Pretty printing only affects layout; the parser reads either form.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FACTIONS = "factions.json";
    private static final String CLAIMS = "claims.json";
    private static final String WARS = "wars.json";
    private static final String RAIDS = "raids.json";
    private static final String INVITES = "invites.json";
    private static final String ALLY_REQUESTS = "ally_requests.json";
    private static final String PLAYER_FACTIONS = "player_factions.json";
    private static final String DISCOUNTS = "upkeep_discounts.json";
    private static final String FACTION_DISCOUNTS = "faction_discounts.json";
    private static final String RAID_COOLDOWNS = "raid_cooldowns.json";

    private final Path dataDir;

    public PersistenceManager() {
        this.dataDir = FMLPaths.CONFIGDIR.get().resolve("factionmap-data");
        try {
            // A failure is only printed; later writes into the missing folder then fail and are
            // printed by writeFile.
            Files.createDirectories(dataDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- Factions ----

    public void saveFactions(Map<UUID, Faction> factions) {
        JsonArray arr = new JsonArray();
        // Entries are written in the map's iteration order, which a LinkedHashMap caller
        // preserves.
        factions.values().forEach(f -> arr.add(f.toJson()));
        writeFile(FACTIONS, GSON.toJson(arr));
    }

    public Map<UUID, Faction> loadFactions() {
        Map<UUID, Faction> map = new LinkedHashMap<>();
        JsonArray arr = readArray(FACTIONS);
        // Null means neither the file nor its backup gave a readable array, so an empty map is
        // returned.
        if (arr == null) return map;
        for (JsonElement el : arr) {
            try {
                // Each element is parsed separately, so one corrupt faction loses only itself; if
                // two share an id, the later one replaces the earlier.
                Faction faction = Faction.fromJson(el.getAsJsonObject());
                map.put(faction.getId(), faction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // ---- Claims ----

    public void saveClaims(Map<UUID, Claim> claims) {
        JsonArray arr = new JsonArray();
        claims.values().forEach(c -> arr.add(c.toJson()));
        writeFile(CLAIMS, GSON.toJson(arr));
    }

    public Map<UUID, Claim> loadClaims() {
        Map<UUID, Claim> map = new LinkedHashMap<>();
        JsonArray arr = readArray(CLAIMS);
        if (arr == null) return map;
        for (JsonElement el : arr) {
            try {
                Claim claim = Claim.fromJson(el.getAsJsonObject());
                map.put(claim.getId(), claim);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // ---- Wars ----

    public void saveWars(Map<UUID, War> wars) {
        JsonArray arr = new JsonArray();
        wars.values().forEach(w -> arr.add(w.toJson()));
        writeFile(WARS, GSON.toJson(arr));
    }

    public Map<UUID, War> loadWars() {
        Map<UUID, War> map = new LinkedHashMap<>();
        JsonArray arr = readArray(WARS);
        if (arr == null) return map;
        for (JsonElement el : arr) {
            try {
                War war = War.fromJson(el.getAsJsonObject());
                map.put(war.getId(), war);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // ---- Raids ----

    public void saveRaids(Map<UUID, Raid> raids) {
        JsonArray arr = new JsonArray();
        raids.values().forEach(r -> arr.add(r.toJson()));
        writeFile(RAIDS, GSON.toJson(arr));
    }

    public Map<UUID, Raid> loadRaids() {
        Map<UUID, Raid> map = new LinkedHashMap<>();
        JsonArray arr = readArray(RAIDS);
        if (arr == null) return map;
        for (JsonElement el : arr) {
            try {
                Raid raid = Raid.fromJson(el.getAsJsonObject());
                map.put(raid.getId(), raid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // ---- Invites ----

    public void saveInvites(List<FactionInvite> invites) {
        JsonArray arr = new JsonArray();
        invites.forEach(i -> arr.add(i.toJson()));
        writeFile(INVITES, GSON.toJson(arr));
    }

    public List<FactionInvite> loadInvites() {
        List<FactionInvite> list = new ArrayList<>();
        JsonArray arr = readArray(INVITES);
        if (arr == null) return list;
        for (JsonElement el : arr) {
            try {
                list.add(FactionInvite.fromJson(el.getAsJsonObject()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    // ---- Ally requests ----

    public void saveAllyRequests(List<AllyRequest> requests) {
        JsonArray arr = new JsonArray();
        requests.forEach(r -> arr.add(r.toJson()));
        writeFile(ALLY_REQUESTS, GSON.toJson(arr));
    }

    public List<AllyRequest> loadAllyRequests() {
        List<AllyRequest> list = new ArrayList<>();
        JsonArray arr = readArray(ALLY_REQUESTS);
        if (arr == null) return list;
        for (JsonElement el : arr) {
            try {
                list.add(AllyRequest.fromJson(el.getAsJsonObject()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    // ---- Player -> faction index ----

    public void savePlayerFactions(Map<UUID, UUID> playerFactions) {
        JsonObject obj = new JsonObject();
        // Stored as an object keyed by the player UUID string, with the faction UUID string as
        // value.
        playerFactions.forEach((player, faction) -> obj.addProperty(player.toString(), faction.toString()));
        writeFile(PLAYER_FACTIONS, GSON.toJson(obj));
    }

    public Map<UUID, UUID> loadPlayerFactions() {
        Map<UUID, UUID> map = new LinkedHashMap<>();
        JsonObject obj = readObject(PLAYER_FACTIONS);
        if (obj == null) return map;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            try {
                // An entry whose key or value is not a valid UUID is printed and skipped.
                map.put(UUID.fromString(entry.getKey()), UUID.fromString(entry.getValue().getAsString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // ---- Upkeep discounts ----

    public void saveDiscounts(Map<UUID, Integer> discounts) {
        saveUuidIntMap(DISCOUNTS, discounts);
    }

    public Map<UUID, Integer> loadDiscounts() {
        return loadUuidIntMap(DISCOUNTS);
    }

    public void saveFactionDiscounts(Map<UUID, Integer> discounts) {
        saveUuidIntMap(FACTION_DISCOUNTS, discounts);
    }

    public Map<UUID, Integer> loadFactionDiscounts() {
        return loadUuidIntMap(FACTION_DISCOUNTS);
    }

    private void saveUuidIntMap(String file, Map<UUID, Integer> values) {
        JsonObject obj = new JsonObject();
        // Keys become UUID strings and values plain JSON numbers.
        values.forEach((key, value) -> obj.addProperty(key.toString(), value));
        writeFile(file, GSON.toJson(obj));
    }

    private Map<UUID, Integer> loadUuidIntMap(String file) {
        Map<UUID, Integer> map = new LinkedHashMap<>();
        JsonObject obj = readObject(file);
        if (obj == null) return map;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            try {
                // getAsInt fails on non-numeric values, and such an entry is skipped.
                map.put(UUID.fromString(entry.getKey()), entry.getValue().getAsInt());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // ---- Raid cooldowns ----

    public void saveRaidCooldowns(Map<String, Long> cooldowns) {
        JsonObject obj = new JsonObject();
        // Keys are stored as the given strings, unparsed, with long values as JSON numbers.
        cooldowns.forEach(obj::addProperty);
        writeFile(RAID_COOLDOWNS, GSON.toJson(obj));
    }

    public Map<String, Long> loadRaidCooldowns() {
        Map<String, Long> map = new LinkedHashMap<>();
        JsonObject obj = readObject(RAID_COOLDOWNS);
        if (obj == null) return map;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            try {
                map.put(entry.getKey(), entry.getValue().getAsLong());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // ---- IO ----

    private JsonArray readArray(String filename) {
        String json = readFile(filename);
        if (json == null) return null;
        try {
            // readFile has already checked that the text parses, but not its shape; an object here
            // makes getAsJsonArray throw, and the result is null without trying the backup.
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private JsonObject readObject(String filename) {
        String json = readFile(filename);
        if (json == null) return null;
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void writeFile(String filename, String content) {
        try {
            Path target = dataDir.resolve(filename);
            // Writing to a temp file first means a failure mid-write leaves the existing target
            // file intact.
            Path temp = dataDir.resolve(filename + ".tmp");
            Path backup = dataDir.resolve(filename + ".bak");

            Files.writeString(temp, content);
            // The current file is copied to .bak before being replaced, so the backup is always
            // one save behind the main file.
            if (Files.exists(target)) {
                Files.copy(target, backup, StandardCopyOption.REPLACE_EXISTING);
            }
            try {
                // Some file systems reject ATOMIC_MOVE with an IOException; the fallback then does
                // a plain replacing move.
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ignored) {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String readFile(String filename) {
        Path path = dataDir.resolve(filename);
        if (Files.exists(path)) {
            try {
                String content = Files.readString(path);
                // Parsed only to validate; malformed JSON throws here and falls through to the
                // backup.
                JsonParser.parseString(content); // validate
                return content;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Path backup = dataDir.resolve(filename + ".bak");
        // With neither file present the result is null, which the loaders treat as no data.
        if (!Files.exists(backup)) return null;
        try {
            String content = Files.readString(backup);
            JsonParser.parseString(content);
            return content;
        } catch (Exception ignored) {
            return null;
        }
    }
}
