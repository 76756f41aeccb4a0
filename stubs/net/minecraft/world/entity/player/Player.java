// Stand-in for net.minecraft.world.entity.player.Player: a plain replacement for the game class, written for this project.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
    /** Stand-in extra: every chat, action-bar and system message sent to this player, in order. */
    public final List<Component> received = new ArrayList<>();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private boolean creative;

    /** The UUID is the profile's, or the offline-mode one derived from the name. */
    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId() != null ? gameProfile.getId()
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + gameProfile.getName()).getBytes(StandardCharsets.UTF_8));
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public boolean m_7500_() {
        return creative;
    }

    /** Stand-in extra: switches creative mode on or off. */
    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public void m_5661_(Component message, boolean actionBar) {
        received.add(message);
    }

    @Override
    public void m_213846_(Component message) {
        received.add(message);
    }

    /** Drops the stack at the player's position (recorded in the level's drops). */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        m_9236_().drops.add(new Level.Drop(m_20185_(), m_20186_(), m_20189_(), stack));
        return new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
    }

    /** Back to the inventory menu; ServerPlayer and LocalPlayer also close the other side. */
    public void m_6915_() {
        f_36096_ = f_36095_;
    }
}
