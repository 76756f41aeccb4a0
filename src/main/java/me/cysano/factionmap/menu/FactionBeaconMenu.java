package me.cysano.factionmap.menu;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.block.FactionBeaconBlockEntity;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The beacon control panel: a 3x3 diamond deposit grid over the player's inventory. Diamonds put
 * in on the server go straight into the claim's upkeep balance.
 */
public class FactionBeaconMenu extends FactionMenu {

    private static final int DEPOSIT_SLOTS = 9;
    /** Balance, effective daily cost, minutes until due, protected flag, chunk count. */
    private static final int DATA_COUNT = 5;

    private final SimpleContainer deposits;
    private final ContainerData data;
    /** Null on the client, where the grid and data only mirror the server. */
    @Nullable
    private final FactionBeaconBlockEntity beacon;

    public FactionBeaconMenu(int id, Inventory inv) {
        // The client builds an empty grid and data of its own, and the server's values are
        // mirrored into them.
        this(id, inv, new SimpleContainer(DEPOSIT_SLOTS), new SimpleContainerData(DATA_COUNT), null);
    }

    public FactionBeaconMenu(int id, Inventory inv, FactionBeaconBlockEntity beacon) {
        this(id, inv, beacon.getDepositSlots(), claimData(beacon), beacon);
    }

    private FactionBeaconMenu(int id, Inventory inv, SimpleContainer deposits, ContainerData data,
                              @Nullable FactionBeaconBlockEntity beacon) {
        super(ModMenus.FACTION_BEACON.get(), id, DEPOSIT_SLOTS);
        this.deposits = deposits;
        this.data = data;
        this.beacon = beacon;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // The grid is 3x3 and indexed by row. Row 1, column 2 is slot 5, drawn at 98,35.
                m_38897_(new Slot(deposits, col + row * 3, 62 + col * 18, 17 + row * 18) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return stack.m_150930_(Items.f_42415_);
                    }

                    @Override
                    public void m_6654_() {
                        super.m_6654_();
                        // Every change to a grid slot reruns the deposit, so diamonds are credited
                        // as soon as they land.
                        m_6199_(this.f_40218_);
                    }
                });
            }
        }
        addPlayerSlots(inv, 84);
        m_38884_(data);
    }

    /** Live values from the beacon's claim, all 0 while no claim can be resolved. */
    private static ContainerData claimData(FactionBeaconBlockEntity beacon) {
        return new ContainerData() {
            @Override
            public int m_6413_(int index) {
                Claim claim = beacon.getClaim();
                if (claim == null) return 0;
                long value = switch (index) {
                    case 0 -> claim.getUpkeepBalance();
                    case 1 -> Factionmap.getClaimManager().getEffectiveDailyCost(claim);
                    // Whole minutes, rounded down and never negative. Due in 90 seconds shows 1;
                    // overdue shows 0.
                    case 2 -> Math.max(0, (claim.getNextUpkeepDue() - System.currentTimeMillis()) / 60_000L);
                    case 3 -> claim.isProtected() ? 1 : 0;
                    case 4 -> claim.getChunkCount();
                    default -> 0;
                };
                // Data slots travel to the client as shorts, so larger values are capped (the
                // screen shows 32767 as "32767+").
                return (int) Math.min(value, Short.MAX_VALUE);
            }

            @Override
            public void m_8050_(int index, int value) {
            }

            @Override
            public int m_6499_() {
                return DATA_COUNT;
            }
        };
    }

    /** Value for FactionBeaconScreen, in the order of {@link #DATA_COUNT}. */
    public int get(int index) {
        return data.m_6413_(index);
    }

    @Override
    public void m_6199_(Container container) {
        // Server only: every diamond in the grid is credited to the claim and its slot emptied.
        // Without a claim the items stay; the block entity saves and drops them.
        if (beacon != null && container == deposits) {
            Claim claim = beacon.getClaim();
            if (claim != null) {
                int diamonds = 0;
                for (int i = 0; i < deposits.m_6643_(); i++) {
                    ItemStack stack = deposits.m_8020_(i);
                    if (stack.m_150930_(Items.f_42415_)) {
                        diamonds += stack.m_41613_();
                        deposits.m_6836_(i, ItemStack.f_41583_);
                    }
                }
                if (diamonds > 0) {
                    // The diamonds from all slots are summed first and credited in a single call.
                    claim.addUpkeep(diamonds);
                    Factionmap.getClaimManager().markDirty();
                }
            }
            // The beacon is marked changed even when nothing was credited, because leftover items
            // must be saved.
            beacon.m_6596_();
        }
        super.m_6199_(container);
    }

    @Override
    public boolean m_6875_(Player player) {
        // The client has no beacon, so its menu always stays valid.
        return beacon == null || Container.m_272074_(beacon, player);
    }
}
