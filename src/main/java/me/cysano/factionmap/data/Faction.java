/*
 * A Faction holds a leader, ranked members, optional per-member permission overrides, a one-sided
 * ally set and a 24-bit display colour. Permissions resolve in order: non-members get none, the
 * leader gets all, a member with an override gets that set, and everyone else gets the config
 * default list for their rank. Adding a member, changing a rank or transferring leadership
 * discards the affected override, so those players fall back to rank defaults. fromJson restores
 * all of this and makes sure the leader is always in the member map.
 */
package me.cysano.factionmap.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.cysano.factionmap.config.FactionConfig;

public class Faction {
    private final UUID id;
    private String name;
    private UUID leader;
    /**
     * Insertion order keeps members in join order, both when iterating and in the saved JSON.
     */
    private final Map<UUID, FactionRank> members = new LinkedHashMap<>();
    /**
     * Only members with a custom set appear here; a missing key means the player uses rank
     * defaults.
     */
    private final Map<UUID, Set<FactionPermission>> permissions = new HashMap<>();
    private final Set<UUID> allies = new LinkedHashSet<>();
    private int color;
    private final long createdAt;

    public Faction(UUID id, String name, UUID leader) {
        this.id = id;
        this.name = name;
        this.leader = leader;
        this.createdAt = System.currentTimeMillis();
        this.color = generateColor(id);
        this.members.put(leader, FactionRank.LEADER);
    }

    /**
     * Leaves members empty; fromJson fills them and then re-adds the leader if needed.
     */
    private Faction(UUID id, String name, UUID leader, long createdAt, int color) {
        this.id = id;
        this.name = name;
        this.leader = leader;
        this.createdAt = createdAt;
        this.color = color;
    }

    /**
     * Java's % can return a negative value, so 360 is added and % applied again. For example, -725
     * % 360 is -5, then 355, giving a hue of 355/360. The mask drops the alpha byte that HSBtoRGB
     * sets. The hue depends only on the id, so the same id always gets the same colour.
     */
    private static int generateColor(UUID id) {
        int hash = id.hashCode();
        float hue = ((hash % 360) + 360) % 360 / 360.0f;
        return Color.HSBtoRGB(hue, 0.65f, 0.95f) & 0xFFFFFF;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getLeader() {
        return leader;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // Masked to RGB to match the generated colours.
        this.color = color & 0xFFFFFF;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public Map<UUID, FactionRank> getMembers() {
        return Collections.unmodifiableMap(members);
    }

    public Set<UUID> getMemberIds() {
        return Collections.unmodifiableSet(members.keySet());
    }

    public int getMemberCount() {
        return members.size();
    }

    public boolean isMember(UUID player) {
        return members.containsKey(player);
    }

    public boolean isLeader(UUID player) {
        return leader.equals(player);
    }

    public boolean isTrusted(UUID player) {
        return getRank(player).atLeast(FactionRank.TRUSTED);
    }

    /**
     * Non-members default to MEMBER, so rank alone does not prove membership; isMember does.
     */
    public FactionRank getRank(UUID player) {
        return members.getOrDefault(player, FactionRank.MEMBER);
    }

    public void addMember(UUID player, FactionRank rank) {
        members.put(player, rank);
        permissions.remove(player);
    }

    public void removeMember(UUID player) {
        members.remove(player);
        permissions.remove(player);
    }

    /**
     * Non-members are ignored without an error, and so is any attempt to give the leader a rank
     * other than LEADER.
     */
    public void setRank(UUID player, FactionRank rank) {
        if (!members.containsKey(player)) {
            return;
        }
        if (player.equals(leader) && rank != FactionRank.LEADER) {
            return; // Use transferLeadership to change the leader.
        }
        members.put(player, rank);
        permissions.remove(player);
    }

    /**
     * Returns false if the target is not a member or is already leader. Otherwise the old leader
     * becomes TRUSTED, and both players lose any override.
     */
    public boolean transferLeadership(UUID newLeader) {
        if (!members.containsKey(newLeader) || newLeader.equals(leader)) {
            return false;
        }
        UUID old = leader;
        members.put(old, FactionRank.TRUSTED);
        permissions.remove(old);
        members.put(newLeader, FactionRank.LEADER);
        permissions.remove(newLeader);
        this.leader = newLeader;
        return true;
    }

    /** The effective permission set of a member: leader always has all. */
    public Set<FactionPermission> getEffectivePermissions(UUID player) {
        if (!members.containsKey(player)) {
            return EnumSet.noneOf(FactionPermission.class);
        }
        if (player.equals(leader)) {
            return EnumSet.allOf(FactionPermission.class);
        }
        // The override branch returns a copy, so a caller that changes the result does not change
        // the stored set.
        Set<FactionPermission> override = permissions.get(player);
        if (override != null) {
            Set<FactionPermission> copy = EnumSet.noneOf(FactionPermission.class);
            copy.addAll(override);
            return copy;
        }
        FactionConfig cfg = FactionConfig.get();
        return FactionPermission.parseAll(
                getRank(player).atLeast(FactionRank.TRUSTED) ? cfg.defaultTrustedPermissions : cfg.defaultMemberPermissions);
    }

    public boolean hasPermission(UUID player, FactionPermission permission) {
        return getEffectivePermissions(player).contains(permission);
    }

    /**
     * The first change seeds an override from the member's current effective set. A member on
     * defaults INTERACT, REDSTONE and CONTAINERS who is granted BUILD gets all four, and later
     * config default changes no longer apply to them. Non-members and the leader are ignored.
     */
    public void setPermission(UUID player, FactionPermission permission, boolean allowed) {
        if (!members.containsKey(player) || player.equals(leader)) {
            return;
        }
        Set<FactionPermission> set = permissions.computeIfAbsent(player,
                k -> EnumSet.copyOf(getEffectivePermissions(k)));
        if (allowed) {
            set.add(permission);
        } else {
            set.remove(permission);
        }
    }

    /**
     * Removing the override returns the member to the defaults for their rank.
     */
    public void clearPermissionOverride(UUID player) {
        permissions.remove(player);
    }

    public boolean hasPermissionOverride(UUID player) {
        return permissions.containsKey(player);
    }

    public Set<UUID> getAllies() {
        return Collections.unmodifiableSet(allies);
    }

    public boolean isAlly(UUID factionId) {
        return allies.contains(factionId);
    }

    public void addAlly(UUID factionId) {
        // A faction cannot ally itself; adding an ally twice has no effect because this is a set.
        if (!factionId.equals(id)) {
            allies.add(factionId);
        }
    }

    public void removeAlly(UUID factionId) {
        allies.remove(factionId);
    }

    /**
     * Members are stored as an object from id to rank name, overrides as arrays of permission
     * names, and allies as an array of ids.
     */
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", id.toString());
        obj.addProperty("name", name);
        obj.addProperty("leader", leader.toString());
        obj.addProperty("color", color);
        obj.addProperty("createdAt", createdAt);

        JsonObject memberObj = new JsonObject();
        members.forEach((uuid, rank) -> memberObj.addProperty(uuid.toString(), rank.name()));
        obj.add("members", memberObj);

        JsonObject permObj = new JsonObject();
        permissions.forEach((uuid, perms) -> {
            JsonArray arr = new JsonArray();
            perms.forEach(p -> arr.add(p.name()));
            permObj.add(uuid.toString(), arr);
        });
        obj.add("permissions", permObj);

        JsonArray allyArr = new JsonArray();
        allies.forEach(a -> allyArr.add(a.toString()));
        obj.add("allies", allyArr);
        return obj;
    }

    /**
     * id, leader and name are required. A missing createdAt becomes the load time, and a missing
     * colour is generated again from the id. Permission names that byName does not recognise are
     * dropped.
     */
    public static Faction fromJson(JsonObject obj) {
        UUID id = UUID.fromString(obj.get("id").getAsString());
        UUID leader = UUID.fromString(obj.get("leader").getAsString());
        long createdAt = obj.has("createdAt") ? obj.get("createdAt").getAsLong() : System.currentTimeMillis();
        int color = obj.has("color") ? obj.get("color").getAsInt() : generateColor(id);
        Faction faction = new Faction(id, obj.get("name").getAsString(), leader, createdAt, color);

        if (obj.has("members")) {
            for (Map.Entry<String, JsonElement> entry : obj.getAsJsonObject("members").entrySet()) {
                faction.members.put(UUID.fromString(entry.getKey()),
                        FactionRank.byName(entry.getValue().getAsString()));
            }
        }
        // Makes sure the leader is a member, but keeps any rank already stored for them.
        faction.members.putIfAbsent(leader, FactionRank.LEADER);
        if (obj.has("permissions")) {
            for (Map.Entry<String, JsonElement> entry : obj.getAsJsonObject("permissions").entrySet()) {
                Set<FactionPermission> perms = EnumSet.noneOf(FactionPermission.class);
                for (JsonElement el : entry.getValue().getAsJsonArray()) {
                    FactionPermission perm = FactionPermission.byName(el.getAsString());
                    if (perm != null) {
                        perms.add(perm);
                    }
                }
                faction.permissions.put(UUID.fromString(entry.getKey()), perms);
            }
        }
        if (obj.has("allies")) {
            for (JsonElement el : obj.getAsJsonArray("allies")) {
                faction.allies.add(UUID.fromString(el.getAsString()));
            }
        }
        return faction;
    }
}
