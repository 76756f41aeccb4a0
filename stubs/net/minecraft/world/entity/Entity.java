// Stand-in for net.minecraft.world.entity.Entity: a plain replacement for the game class, written for this project.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Entity implements net.minecraft.world.Nameable, net.minecraft.commands.CommandSource {
    /** Stand-in extra: the horizontal direction the entity looks in (placement reads it). */
    public Direction facing = Direction.NORTH;
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;

    protected Entity(Level level) {
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    /** Stand-in extra: moves the entity to another level (dimension change). */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** The server of the entity's level; null on the client. */
    @Nullable
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public final double m_20185_() {
        return x;
    }

    public final double m_20186_() {
        return y;
    }

    public final double m_20189_() {
        return z;
    }

    /**
     * Only stores coordinates; the game also moves the bounding box.
     */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean m_20310_(int permissionLevel) {
        return false;
    }
}
