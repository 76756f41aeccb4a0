/*
 * Keeps one fixed-size container per faction UUID in memory, creating it on first access, and
 * moves diamond counts in and out of it by walking its slots. Methods that change state set a
 * dirty flag that only save() clears; callers that change a container obtained from getVault must
 * call markDirty themselves. load() replaces the whole map from one NBT file and falls back to the
 * .bak copy when the main file cannot be read. save() writes through a temp file and copies the
 * previous file to .bak before moving the new one into place.
 */
package me.cysano.factionmap.manager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Per-faction storage: one 54-slot container per faction. The treasury is the
 * diamonds inside it. Persisted to a single NBT file in the config data dir,
 * with a .bak copy used for recovery.
 */
public class VaultManager {

    private static final String FILE_NAME = "vaults.dat";
    public static final int VAULT_SIZE = 54;

    private final Path file;
    /**
     * Insertion order is kept, so save() writes faction entries in the order their vaults were
     * first created or loaded.
     */
    private final Map<UUID, SimpleContainer> vaults = new LinkedHashMap<>();
    /**
     * Set by removals, successful transfers and markDirty; cleared only by save().
     */
    private boolean dirty;

    public VaultManager() {
        Path dir = FMLPaths.CONFIGDIR.get().resolve("factionmap-data");
        // If creating the directory fails, the error is only printed and the path is still
        // assigned, so later reads find no file and writes print their own exceptions.
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.file = dir.resolve(FILE_NAME);
    }

    /** Gets (and lazily creates) the faction's vault. Call markDirty() after any mutation. */
    public SimpleContainer getVault(UUID factionId) {
        // Calling this alone inserts an empty container without setting dirty; save() leaves out
        // containers whose serialized list is empty.
        return vaults.computeIfAbsent(factionId, id -> new SimpleContainer(VAULT_SIZE));
    }

    /**
     * True even for an empty container that getVault or a deposit created.
     */
    public boolean hasVault(UUID factionId) {
        return vaults.containsKey(factionId);
    }

    public void removeVault(UUID factionId) {
        if (vaults.remove(factionId) != null) {
            dirty = true;
        }
    }

    public void markDirty() {
        this.dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    // ========== Diamond treasury ==========

    public int countDiamonds(UUID factionId) {
        // Uses get rather than getVault, so counting for a faction with no vault does not create
        // one and returns 0.
        SimpleContainer vault = vaults.get(factionId);
        if (vault == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < vault.m_6643_(); i++) {
            ItemStack stack = vault.m_8020_(i);
            // Sums matching stacks wherever they sit among the 54 slots; for example, stacks of 64
            // and 10 give 74.
            if (stack.m_150930_(Items.f_42415_)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /** Removes up to {@code amount} diamonds; returns the amount actually removed. */
    public int withdrawDiamonds(UUID factionId, int amount) {
        if (amount <= 0) {
            return 0;
        }
        SimpleContainer vault = vaults.get(factionId);
        if (vault == null) {
            return 0;
        }
        int remaining = amount;
        // Drains matching stacks from the lowest slot upward and stops once the request is met;
        // asking for 70 from slots holding 64 and 10 empties the first and leaves 4 in the second.
        for (int i = 0; i < vault.m_6643_() && remaining > 0; i++) {
            ItemStack stack = vault.m_8020_(i);
            if (stack.m_150930_(Items.f_42415_)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                // Once a stack is used up, its slot is overwritten, so later scans and deposits
                // treat that slot as free.
                if (stack.m_41619_()) {
                    vault.m_6836_(i, ItemStack.f_41583_);
                }
                remaining -= take;
            }
        }
        // Fewer than requested come out when the vault holds too few: a request for 100 against 74
        // stored returns 74. Dirty is set only when something actually moved.
        int taken = amount - remaining;
        if (taken > 0) {
            vault.m_6596_();
            dirty = true;
        }
        return taken;
    }

    /** Adds up to {@code amount} diamonds; returns the amount that did NOT fit. */
    public int depositDiamonds(UUID factionId, int amount) {
        if (amount <= 0) {
            return 0;
        }
        // Unlike withdraw, this creates the vault when the faction has none.
        SimpleContainer vault = getVault(factionId);
        int remaining = amount;
        // Top up existing diamond stacks first, then fill empty slots.
        for (int i = 0; i < vault.m_6643_() && remaining > 0; i++) {
            ItemStack stack = vault.m_8020_(i);
            if (stack.m_150930_(Items.f_42415_) && stack.m_41613_() < stack.m_41741_()) {
                // A stack of 50 with a limit of 64 takes up to 14 more.
                int room = stack.m_41741_() - stack.m_41613_();
                int add = Math.min(room, remaining);
                stack.m_41769_(add);
                remaining -= add;
            }
        }
        for (int i = 0; i < vault.m_6643_() && remaining > 0; i++) {
            if (vault.m_8020_(i).m_41619_()) {
                // New stacks are capped at a fixed 64, not at the item's own limit.
                int add = Math.min(64, remaining);
                vault.m_6836_(i, new ItemStack(Items.f_42415_, add));
                remaining -= add;
            }
        }
        // In a vault holding only diamonds, the 54 slots fit 54 × 64 = 3456; depositing 100 into
        // one that holds 3400 adds 56 and returns 44.
        if (remaining != amount) {
            vault.m_6596_();
            dirty = true;
        }
        return remaining;
    }

    // ========== Persistence ==========

    public void load() {
        // Existing vaults are discarded even when no file can be read, so a first start ends with
        // an empty map.
        vaults.clear();
        CompoundTag root = readTag();
        if (root == null) {
            return;
        }
        // Each top-level key is a faction UUID string holding a list of compound tags (NBT type
        // 10); a key that fails to parse or load is printed and skipped, and the other keys still
        // load.
        for (String key : root.m_128431_()) {
            try {
                UUID factionId = UUID.fromString(key);
                SimpleContainer vault = new SimpleContainer(VAULT_SIZE);
                vault.m_7797_(root.m_128437_(key, 10));
                vaults.put(factionId, vault);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void save() {
        CompoundTag root = new CompoundTag();
        vaults.forEach((factionId, vault) -> {
            ListTag list = vault.m_7927_();
            // Vaults that serialize to an empty list are left out of the file, so after a reload
            // they do not exist and hasVault returns false for them.
            if (!list.isEmpty()) {
                root.m_128365_(factionId.toString(), list);
            }
        });
        writeTag(root);
        // Cleared even when writeTag failed and only printed its exception.
        dirty = false;
    }

    /** Main copy first; the .bak is only used when the main copy is missing or corrupt. */
    private CompoundTag readTag() {
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                return NbtIo.m_128939_(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the main file is absent or reading it threw.
        Path backup = file.resolveSibling(FILE_NAME + ".bak");
        if (!Files.exists(backup)) {
            return null;
        }
        try (InputStream in = Files.newInputStream(backup)) {
            return NbtIo.m_128939_(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void writeTag(CompoundTag root) {
        try {
            // Writing to a temp file first leaves the previous main file intact if the write
            // breaks off partway.
            Path tmp = file.resolveSibling(FILE_NAME + ".tmp");
            Path bak = file.resolveSibling(FILE_NAME + ".bak");
            try (OutputStream out = Files.newOutputStream(tmp)) {
                NbtIo.m_128947_(root, out);
            }
            // The old main file is copied to .bak before it is replaced, so .bak holds the
            // previous save.
            if (Files.exists(file)) {
                Files.copy(file, bak, StandardCopyOption.REPLACE_EXISTING);
            }
            try {
                // An atomic move is tried first; if the file system rejects it with an
                // IOException, a plain replacing move is used instead.
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicUnsupported) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
