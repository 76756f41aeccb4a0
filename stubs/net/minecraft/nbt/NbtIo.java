// Stand-in for net.minecraft.nbt.NbtIo: a plain replacement for the game class, written for this project.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Gzip-compressed binary tags: a type byte, then the payload; compounds end with a 0 byte. */
public class NbtIo {
    /** readCompressed */
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        // The game writes and expects a root name right after this type byte; this stub reads
        // none, so it cannot read the game's files.
        if (data.readByte() != 10) {
            throw new IOException("Root tag must be a compound tag");
        }
        return (CompoundTag) read(data, (byte) 10, 0);
    }

    /** writeCompressed */
    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        // Unlike the game, no root name is written after the type byte, so the game cannot read
        // what this stub writes.
        data.writeByte(10);
        write(data, tag);
        data.close();
    }

    private static void write(DataOutputStream out, Tag tag) throws IOException {
        if (tag instanceof ByteTag t) {
            out.writeByte(t.value());
        } else if (tag instanceof IntTag t) {
            out.writeInt(t.value());
        } else if (tag instanceof LongTag t) {
            out.writeLong(t.value());
        } else if (tag instanceof StringTag t) {
            out.writeUTF(t.value());
        } else if (tag instanceof IntArrayTag t) {
            out.writeInt(t.m_128648_().length);
            for (int v : t.m_128648_()) {
                out.writeInt(v);
            }
        } else if (tag instanceof ListTag t) {
            out.writeByte(t.m_7264_());
            out.writeInt(t.size());
            for (Tag element : t) {
                write(out, element);
            }
        } else if (tag instanceof CompoundTag t) {
            for (String key : t.m_128431_()) {
                Tag child = t.m_128423_(key);
                out.writeByte(child.m_7060_());
                out.writeUTF(key);
                write(out, child);
            }
            out.writeByte(0);
        } else {
            // The game also writes short, float, double, byte array and long array tags; this stub
            // rejects them.
            throw new IOException("Unsupported tag " + tag.getClass().getName());
        }
    }

    private static Tag read(DataInputStream in, byte type, int depth) throws IOException {
        if (depth > 512) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 8: return new StringTag(in.readUTF());
            case 11: {
                int[] values = new int[checkedSize(in.readInt())];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            case 9: {
                byte elementType = in.readByte();
                int size = checkedSize(in.readInt());
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(read(in, elementType, depth + 1));
                }
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte childType = in.readByte(); childType != 0; childType = in.readByte()) {
                    String key = in.readUTF();
                    compound.m_128365_(key, read(in, childType, depth + 1));
                }
                return compound;
            }
            // Types 2, 5, 6, 7 and 12, which the game reads, also fail here.
            default: throw new IOException("Unknown tag type " + type);
        }
    }

    private static int checkedSize(int size) throws IOException {
        if (size < 0 || size > 1 << 24) {
            throw new IOException("Bad length " + size);
        }
        return size;
    }
}
