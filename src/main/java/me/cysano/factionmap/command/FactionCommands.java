/*
 * Registers the server's faction chat commands (/create, /declare, /ally and /faction with its
 * admin subtree) on a Brigadier dispatcher, and carries out each one. Most handlers follow the
 * same path: read the command source and arguments, look up state through the managers reached
 * from Factionmap, check membership, leadership or a permission, call one manager operation, then
 * report back and push fresh faction or claim data to clients through FactionNetworking. Handlers
 * return 1 on success and 0 on refusal, and refusals are reported through fail. Manager results
 * come back as enums, Optionals or booleans that the handlers turn into messages, and this class
 * keeps no state of its own besides the suggestion provider.
 */
package me.cysano.factionmap.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.FactionRank;
import me.cysano.factionmap.data.Raid;
import me.cysano.factionmap.data.War;
import me.cysano.factionmap.manager.ClaimManager;
import me.cysano.factionmap.manager.DiscountManager;
import me.cysano.factionmap.manager.EconomyUtil;
import me.cysano.factionmap.manager.FactionManager;
import me.cysano.factionmap.manager.WarManager;
import me.cysano.factionmap.network.FactionNetworking;
import me.cysano.factionmap.registry.ModBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;

/**
 * Holds only static members: register and resolvePlayerName are the public entry points, and every
 * other method is a private tree builder or a handler reached from the trees those builders
 * produce.
 */
public class FactionCommands {

    /**
     * Suggests the names of factions that exist at the moment of asking, because the lambda
     * fetches the list from the faction manager on every suggestion request; factions created or
     * renamed later appear without registering anything again.
     */
    private static final SuggestionProvider<CommandSourceStack> FACTION_NAMES =
            (ctx, builder) -> SharedSuggestionProvider.m_82970_(
                    Factionmap.getFactionManager().getFactionNames(), builder);

    /**
     * Each builder produces an independent top-level root, so /create, /declare, /ally and
     * /faction do not depend on one another and could be registered in any order.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(createRoot());
        dispatcher.register(declareRoot());
        dispatcher.register(allyRoot());
        dispatcher.register(factionRoot());
    }

    // ---------------------------------------------------------------------
    // /create faction <name>
    // ---------------------------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> createRoot() {
        // The name argument is greedy, so everything after "faction " becomes the name, spaces
        // included: "/create faction Red Hand" yields "Red Hand". Length is checked in
        // createFaction, not by the parser.
        return Commands.m_82127_("create")
                .then(Commands.m_82127_("faction")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(ctx -> createFaction(ctx,
                                        StringArgumentType.getString(ctx, "name")))));
    }

    private static int createFaction(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        FactionManager factions = Factionmap.getFactionManager();
        FactionConfig cfg = FactionConfig.get();

        // Checks run from cheapest to most involved: membership, name length, duplicate name, then
        // the diamond balance, so diamonds are only counted once the name is known to be usable.
        if (factions.isInFaction(player.m_20148_())) {
            return fail(ctx, "You are already in a faction. Leave or disband it first.");
        }
        // Length is the String length in UTF-16 units; with a configured limit of 16, a
        // 17-character name is refused and a 16-character one passes.
        if (name.length() > cfg.maxFactionNameLength) {
            return fail(ctx, "Faction names can be at most " + cfg.maxFactionNameLength + " characters.");
        }
        if (factions.getFactionByName(name) != null) {
            return fail(ctx, "A faction named '" + name + "' already exists.");
        }

        // When free is true both the balance check and the payment below are skipped. The test is
        // strictly less-than, so a player holding exactly the cost may proceed: cost 10, holding
        // 10, allowed; holding 9, refused with "You have 9."
        int cost = cfg.factionCreationCostDiamonds;
        boolean free = player.m_7500_();
        if (!free && EconomyUtil.countDiamonds(player) < cost) {
            return fail(ctx, "Creating a faction costs " + cost + " diamonds. You have "
                    + EconomyUtil.countDiamonds(player) + ".");
        }

        // Payment happens only after createFaction returns a faction, so a creation the manager
        // refuses (an empty Optional) costs the player nothing.
        Optional<Faction> created = factions.createFaction(name, player.m_20148_());
        if (created.isEmpty()) {
            return fail(ctx, "Could not create that faction.");
        }

        // Payment follows successful creation; the balance it relies on was confirmed by the count
        // check above in this same call.
        if (!free) {
            EconomyUtil.takeDiamonds(player, cost);
        }

        ok(ctx, "Faction '" + name + "' created" + (free ? "" : " for " + cost + " diamonds") + ".");
        ok(ctx, "Craft a Faction Beacon and place it to claim territory. /faction help for more.");
        // Pushes the founder's new faction data to their client right away, so screens opened
        // afterwards already show the membership.
        FactionNetworking.syncMyFactionTo(player);
        return 1;
    }

    // ---------------------------------------------------------------------
    // /declare war|raid
    // ---------------------------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> declareRoot() {
        // The war branch takes a greedy faction name, so names with spaces work unquoted, while
        // the raid branch uses StringArgumentType.string() so the optional hoursFromNow can follow
        // it; a raid target whose name contains a space must then be written in double quotes, as
        // in /declare raid "Red Hand" 12.
        return Commands.m_82127_("declare")
                .then(Commands.m_82127_("war")
                        .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                                .suggests(FACTION_NAMES)
                                .executes(ctx -> declareWar(ctx,
                                        StringArgumentType.getString(ctx, "faction")))))
                .then(Commands.m_82127_("raid")
                        // Default lead time is the config minimum.
                        .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_NAMES)
                                .executes(ctx -> declareRaid(ctx,
                                        StringArgumentType.getString(ctx, "faction"),
                                        FactionConfig.get().raidMinScheduleHours))
                                .then(Commands.m_82129_("hoursFromNow", DoubleArgumentType.doubleArg(0))
                                        .executes(ctx -> declareRaid(ctx,
                                                StringArgumentType.getString(ctx, "faction"),
                                                DoubleArgumentType.getDouble(ctx, "hoursFromNow"))))));
    }

    /**
     * Only the leader may declare war; when requireLeader returns null it has already reported
     * why, so the handler simply returns 0.
     */
    private static int declareWar(CommandContext<CommandSourceStack> ctx, String targetName)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction own = requireLeader(ctx, player);
        if (own == null) return 0;

        Faction target = Factionmap.getFactionManager().getFactionByName(targetName);
        if (target == null) {
            return fail(ctx, "No faction named '" + targetName + "'.");
        }

        WarManager wars = Factionmap.getWarManager();
        // All validation lives in the war manager; this method only turns the returned WarResult
        // into a message or an announcement.
        WarManager.WarResult result = wars.declareWar(own.getId(), target.getId());

        // A switch expression: each refusal case yields the 0 from fail, DECLARED yields 1, and
        // any constant not listed here falls to default and yields 0 without telling the player
        // anything.
        return switch (result) {
            case SELF -> fail(ctx, "You cannot declare war on yourself.");
            case ALREADY_AT_WAR -> fail(ctx, "You are already at war with " + target.getName() + ".");
            case ALLIED -> fail(ctx, "Break your alliance with " + target.getName() + " first.");
            case LIMIT_REACHED -> fail(ctx, "One of the factions has reached the war limit of "
                    + FactionConfig.get().maxWarsPerFaction + ".");
            case NO_SUCH_FACTION -> fail(ctx, "That faction no longer exists.");
            case DECLARED -> {
                // The lockout shown is the configured value read at declaration time, not a figure
                // read back from the newly created war.
                int hours = FactionConfig.get().warFirstRaidCooldownHours;
                Component announcement = Component.m_237113_("[War] " + own.getName() + " has declared war on "
                        + target.getName() + "! Raiding unlocks in " + hours + " hours.")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
                // Unlike the raid notice, which goes to factions one by one through notifyFaction,
                // the war announcement is handed to the server-level call here rather than to the
                // two factions.
                ctx.getSource().m_81377_().m_6846_().m_240416_(announcement, false);
                yield 1;
            }
            default -> 0;
        };
    }

    /**
     * hoursFromNow is never negative because the parser enforces a minimum of 0; the real lower
     * and upper scheduling limits are enforced inside scheduleRaid, which answers TOO_SOON or
     * TOO_FAR_OUT.
     */
    private static int declareRaid(CommandContext<CommandSourceStack> ctx,
                                   String targetName, double hoursFromNow) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction own = requireLeader(ctx, player);
        if (own == null) return 0;

        // Fetched once and reused for every refusal message and for the notice, so all text
        // produced by one call quotes the same config values.
        FactionConfig cfg = FactionConfig.get();

        Faction target = Factionmap.getFactionManager().getFactionByName(targetName);
        if (target == null) {
            return fail(ctx, "No faction named '" + targetName + "'.");
        }

        // Auto-select the nearest claim belonging to that faction.
        Claim objective = nearestClaim(player, target.getId());
        // nearestClaim returns null when the target has no claims at all, which is what this
        // message reports. Otherwise the chosen claim's id goes to scheduleRaid and its beacon
        // position into the notice.
        if (objective == null) {
            return fail(ctx, target.getName() + " holds no territory to raid.");
        }

        WarManager wars = Factionmap.getWarManager();
        // The manager receives attacker, defender, objective claim and lead time, and answers with
        // a RaidResult that drives the switch below.
        WarManager.RaidResult result =
                wars.scheduleRaid(own.getId(), target.getId(), objective.getId(), hoursFromNow);

        // Every branch of this classic switch returns, so no case falls through into the next; a
        // result not listed reaches default and returns 0 with no message.
        switch (result) {
            case NOT_AT_WAR:
                return fail(ctx, "You must declare war first: /declare war " + target.getName());
            case WAR_TOO_YOUNG: {
                // How long until the lockout lifts, read from the war itself.
                War war = wars.getWar(own.getId(), target.getId());
                // Rounded up to whole hours, so anything under an hour shows as 1. A missing war
                // shows 0.
                long hours = war == null ? 0 : war.getHoursUntilRaidingUnlocked();
                return fail(ctx, "The war is too young. Raiding unlocks in " + hours + " more hours.");
            }
            case TOO_SOON:
                return fail(ctx, "Raids must be scheduled at least "
                        + cfg.raidMinScheduleHours + " hours in advance.");
            case TOO_FAR_OUT:
                return fail(ctx, "Raids can be scheduled at most "
                        + cfg.raidMaxScheduleHours + " hours in advance.");
            case ON_COOLDOWN: {
                // The remaining cooldown arrives in milliseconds, is cut to whole hours by integer
                // division, and then gets one added for display. For example 5,400,000 ms (1.5 h)
                // divides to 1 and is shown as 2 hours; 600,000 ms (10 min) divides to 0 and is
                // shown as 1 hour.
                long hours = wars.getRaidCooldownRemaining(own.getId(), target.getId()) / 3_600_000L;
                return fail(ctx, "You cannot raid " + target.getName()
                        + " for another " + (hours + 1) + " hours.");
            }
            case ALREADY_SCHEDULED:
                return fail(ctx, "You already have a raid scheduled against " + target.getName() + ".");
            case NO_TARGET_CLAIM:
                return fail(ctx, "That claim no longer exists.");
            case NO_SUCH_FACTION:
                return fail(ctx, "That faction no longer exists.");
            case SCHEDULED: {
                // Only the beacon's x and z coordinates appear in the notice. The lead time is
                // printed with one decimal through %.1f, so 2.5 prints as 2.5 and 1.04 prints as
                // 1.0.
                BlockPos pos = objective.getBeaconPos();
                Component notice = Component.m_237113_(String.format(
                                "[Raid] %s will attack %s at %d, %d in %.1f hours. Duration: %d minutes.",
                                own.getName(), target.getName(), pos.m_123341_(), pos.m_123343_(),
                                hoursFromNow, cfg.raidDurationMinutes))
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);

                // The same notice goes to attacker and defender. When alliesCanJoinRaids is on,
                // every ally of the attacking faction is told as well; allies of the defender are
                // not notified here.
                MinecraftServer server = ctx.getSource().m_81377_();
                Factionmap.getClaimManager().notifyFaction(server, own.getId(), notice);
                Factionmap.getClaimManager().notifyFaction(server, target.getId(), notice);
                if (cfg.alliesCanJoinRaids) {
                    for (UUID ally : own.getAllies()) {
                        Factionmap.getClaimManager().notifyFaction(server, ally, notice);
                    }
                }
                return 1;
            }
            default:
                return 0;
        }
    }

    /** Nearest of a faction's claims to a player, across all dimensions. */
    private static Claim nearestClaim(ServerPlayer player, UUID factionId) {
        // A linear scan over all of the faction's claims that keeps the one with the smallest
        // distance value; only comparisons between these values matter, not their units. Because
        // the test is strictly less-than, the earlier claim in list order wins a tie, and an empty
        // list leaves best as null.
        List<Claim> candidates = Factionmap.getClaimManager().getFactionClaims(factionId);
        Claim best = null;
        // Starting from Double.MAX_VALUE means any real distance replaces it on the first
        // iteration.
        double bestDistance = Double.MAX_VALUE;
        for (Claim claim : candidates) {
            double distance = claim.getBeaconPos().m_123331_(player.m_20183_());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = claim;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------------
    // /ally <faction> | accept | decline | remove
    // ---------------------------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> allyRoot() {
        // The accept, decline and remove literals sit beside the bare faction argument; Brigadier
        // takes a literal branch when the first word matches it exactly, so /ally accept Blue
        // answers an offer while /ally Blue sends one. All four branches end in a greedy name, so
        // each name is the last thing on the line.
        return Commands.m_82127_("ally")
                .then(Commands.m_82127_("accept")
                        .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                                .suggests(FACTION_NAMES)
                                .executes(ctx -> answerAlly(ctx,
                                        StringArgumentType.getString(ctx, "faction"), true))))
                .then(Commands.m_82127_("decline")
                        .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                                .suggests(FACTION_NAMES)
                                .executes(ctx -> answerAlly(ctx,
                                        StringArgumentType.getString(ctx, "faction"), false))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                                .suggests(FACTION_NAMES)
                                .executes(FactionCommands::removeAlly)))
                .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                        .suggests(FACTION_NAMES)
                        .executes(FactionCommands::requestAlly));
    }

    /**
     * Reads the faction argument from the context itself instead of taking it as a parameter,
     * which is what lets the tree pass this handler as a method reference.
     */
    private static int requestAlly(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction own = requireLeader(ctx, player);
        if (own == null) return 0;

        String targetName = StringArgumentType.getString(ctx, "faction");
        Faction target = Factionmap.getFactionManager().getFactionByName(targetName);
        if (target == null) {
            return fail(ctx, "No faction named '" + targetName + "'.");
        }

        // ACCEPTED and SENT are the two success results: ACCEPTED announces the alliance to
        // everyone through announceAlliance, while SENT only confirms to the sender and notifies
        // the target's leader.
        FactionManager.AllyResult result =
                Factionmap.getFactionManager().requestAlly(own.getId(), target.getId());
        switch (result) {
            case SELF:
                return fail(ctx, "You cannot ally yourself.");
            case ALREADY_ALLIED:
                return fail(ctx, "You are already allied with " + target.getName() + ".");
            case ALREADY_PENDING:
                return fail(ctx, "You already have a pending offer to " + target.getName() + ".");
            case LIMIT_REACHED:
                return fail(ctx, "Ally limit reached.");
            case NO_SUCH_FACTION:
                return fail(ctx, "That faction no longer exists.");
            case ACCEPTED:
                announceAlliance(ctx, own, target);
                return 1;
            case SENT:
                ok(ctx, "Alliance offer sent to " + target.getName() + ".");
                // The target leader is looked up by UUID; when the lookup returns null no direct
                // notice is sent, but the offer still counts as sent and the handler returns 1.
                ServerPlayer targetLeader = ctx.getSource().m_81377_().m_6846_()
                        .m_11259_(target.getLeader());
                if (targetLeader != null) {
                    targetLeader.m_213846_(Component.m_237113_(own.getName()
                            + " offers an alliance. /ally accept " + own.getName()
                            + "  |  /ally decline " + own.getName()).m_130940_(ChatFormatting.LIGHT_PURPLE));
                }
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Shared by /ally accept and /ally decline, with accept choosing the branch. The answering
     * player must lead their faction, and fromName names the faction that made the offer.
     */
    private static int answerAlly(CommandContext<CommandSourceStack> ctx,
                                  String fromName, boolean accept) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction own = requireLeader(ctx, player);
        if (own == null) return 0;

        Faction from = Factionmap.getFactionManager().getFactionByName(fromName);
        if (from == null) {
            return fail(ctx, "No faction named '" + fromName + "'.");
        }

        if (accept) {
            // acceptAlly reports only true or false, so the follow-up search of incoming requests
            // is what picks the message: an offer from the named faction still listed after the
            // call gives "Ally limit reached", and no listed offer gives the no-offer message.
            if (!Factionmap.getFactionManager().acceptAlly(own.getId(), from.getId())) {
                // An offer that is still pending was refused by the ally limit.
                boolean pending = Factionmap.getFactionManager().getIncomingAllyRequests(own.getId()).stream()
                        .anyMatch(r -> r.getFromFaction().equals(from.getId()));
                return fail(ctx, pending ? "Ally limit reached." : "No pending alliance offer from " + from.getName() + ".");
            }
            announceAlliance(ctx, own, from);
            return 1;
        }

        // A decline is not broadcast; only the offering faction's leader is told, and only when
        // that leader's lookup succeeds.
        if (!Factionmap.getFactionManager().declineAlly(own.getId(), from.getId())) {
            return fail(ctx, "No pending alliance offer from " + from.getName() + ".");
        }
        ok(ctx, "Declined the alliance offer from " + from.getName() + ".");
        ServerPlayer otherLeader = ctx.getSource().m_81377_().m_6846_()
                .m_11259_(from.getLeader());
        if (otherLeader != null) {
            otherLeader.m_213846_(Component.m_237113_(own.getName()
                    + " declined your alliance offer.").m_130940_(ChatFormatting.GRAY));
        }
        return 1;
    }

    /**
     * Used by both paths that complete an alliance, requestAlly's ACCEPTED case and answerAlly's
     * accept branch; the order of a and b only affects the wording.
     */
    private static void announceAlliance(CommandContext<CommandSourceStack> ctx, Faction a, Faction b) {
        Component message = Component.m_237113_("[Alliance] " + a.getName() + " and " + b.getName()
                        + " are now allied.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
        ctx.getSource().m_81377_().m_6846_().m_240416_(message, false);
    }

    /**
     * Only leadership of the player's own faction is needed; a false result from breakAlliance is
     * reported as the two factions not being allied, and a successful break is announced to the
     * server in yellow.
     */
    private static int removeAlly(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction own = requireLeader(ctx, player);
        if (own == null) return 0;

        String targetName = StringArgumentType.getString(ctx, "faction");
        Faction target = Factionmap.getFactionManager().getFactionByName(targetName);
        if (target == null) {
            return fail(ctx, "No faction named '" + targetName + "'.");
        }
        if (!Factionmap.getFactionManager().breakAlliance(own.getId(), target.getId())) {
            return fail(ctx, "You are not allied with " + target.getName() + ".");
        }

        ctx.getSource().m_81377_().m_6846_().m_240416_(
                Component.m_237113_("[Alliance] " + own.getName() + " has broken its alliance with "
                        + target.getName() + ".").m_130940_(ChatFormatting.YELLOW), false);
        return 1;
    }

    // ---------------------------------------------------------------------
    // /faction ...
    // ---------------------------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> factionRoot() {
        // Bare /faction and /faction info both run info, while /faction info <faction> takes a
        // greedy name and runs infoOther. accept and decline each have a form without a name that
        // passes null, leaving the choice of invite to the manager. The admin subtree is attached
        // last and carries its own permission guard.
        return Commands.m_82127_("faction")
                .executes(FactionCommands::info)
                .then(Commands.m_82127_("help")
                        .executes(FactionCommands::help))
                .then(Commands.m_82127_("info")
                        .executes(FactionCommands::info)
                        .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                                .suggests(FACTION_NAMES)
                                .executes(FactionCommands::infoOther)))
                .then(Commands.m_82127_("list")
                        .executes(FactionCommands::list))
                .then(Commands.m_82127_("manage")
                        .executes(FactionCommands::openManageGui))
                .then(Commands.m_82127_("map")
                        .executes(FactionCommands::openMapGui))
                .then(Commands.m_82127_("invite")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(FactionCommands::invite)))
                .then(Commands.m_82127_("accept")
                        .executes(ctx -> acceptInvite(ctx, null))
                        .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                                .suggests(FACTION_NAMES)
                                .executes(ctx -> acceptInvite(ctx,
                                        StringArgumentType.getString(ctx, "faction")))))
                .then(Commands.m_82127_("decline")
                        .executes(ctx -> declineInvite(ctx, null))
                        .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                                .suggests(FACTION_NAMES)
                                .executes(ctx -> declineInvite(ctx,
                                        StringArgumentType.getString(ctx, "faction")))))
                .then(Commands.m_82127_("kick")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(FactionCommands::kick)))
                .then(Commands.m_82127_("leave")
                        .executes(FactionCommands::leave))
                .then(Commands.m_82127_("disband")
                        .executes(FactionCommands::disband))
                .then(Commands.m_82127_("transfer")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(FactionCommands::transfer)))
                .then(Commands.m_82127_("trust")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> setRank(ctx, FactionRank.TRUSTED))))
                .then(Commands.m_82127_("untrust")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> setRank(ctx, FactionRank.MEMBER))))
                .then(Commands.m_82127_("rename")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(FactionCommands::rename)))
                .then(Commands.m_82127_("claims")
                        .executes(FactionCommands::listClaims))
                .then(Commands.m_82127_("claim")
                        .then(Commands.m_82127_("info")
                                .executes(FactionCommands::claimInfo))
                        .then(Commands.m_82127_("delete")
                                .executes(FactionCommands::deleteClaim))
                        .then(Commands.m_82127_("pay")
                                .then(Commands.m_82129_("diamonds", IntegerArgumentType.integer(1))
                                        .executes(FactionCommands::payUpkeep))))
                .then(Commands.m_82127_("vault")
                        .executes(FactionCommands::vaultInfo))
                .then(Commands.m_82127_("wars")
                        .executes(FactionCommands::listWars))
                .then(adminRoot());
    }

    // ---- info & membership ------------------------------------------------

    private static int help(CommandContext<CommandSourceStack> ctx) {
        // Prints a fixed usage list; the cost and hour values are read from the config each time
        // the command runs, so after /faction admin reload the help text follows the new config.
        CommandSourceStack source = ctx.getSource();
        source.m_243053_(Component.m_237113_("--- FactionMap ---")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        String[] lines = {
                "/create faction <name> - found a faction (" + FactionConfig.get().factionCreationCostDiamonds + " diamonds)",
                "/faction invite|kick|trust|untrust <player>",
                "/faction accept|decline [faction] - answer an invite",
                "/faction manage - open the permission GUI (leader)",
                "/faction map - open the territory map (or press N)",
                "/faction claims | claim info | claim delete | claim pay <diamonds>",
                "/faction vault - vault balance and upkeep coverage",
                "/faction transfer <player> | leave | disband | rename <name>",
                "/declare war <faction> - leader only, unlocks raiding after "
                        + FactionConfig.get().warFirstRaidCooldownHours + "h",
                "/declare raid <faction> <hoursFromNow> - "
                        + FactionConfig.get().raidMinScheduleHours + "-"
                        + FactionConfig.get().raidMaxScheduleHours + "h ahead",
                "/ally <faction> | /ally accept|decline|remove <faction>",
        };
        for (String line : lines) {
            source.m_243053_(Component.m_237113_(line).m_130940_(ChatFormatting.GRAY));
        }
        return 1;
    }

    /**
     * Needs a player source that belongs to a faction; the report itself is produced by
     * printFaction, which infoOther shares.
     */
    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction == null) {
            return fail(ctx, "You are not in a faction. /create faction <name>");
        }
        return printFaction(ctx, faction);
    }

    /**
     * Never asks the source for a player, so it works from any command source; only the faction
     * name has to match.
     */
    private static int infoOther(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "faction");
        Faction faction = Factionmap.getFactionManager().getFactionByName(name);
        if (faction == null) {
            return fail(ctx, "No faction named '" + name + "'.");
        }
        return printFaction(ctx, faction);
    }

    /**
     * One pass sums the effective daily cost of every claim and counts lapsed claims. For example,
     * three claims costing 4, 4 and 2 per day with one lapsed print "Daily upkeep: 10 diamonds"
     * followed by "UNPROTECTED CLAIMS: 1", and the whole line turns red.
     */
    private static int printFaction(CommandContext<CommandSourceStack> ctx, Faction faction) {
        CommandSourceStack source = ctx.getSource();
        ClaimManager claims = Factionmap.getClaimManager();
        List<Claim> owned = claims.getFactionClaims(faction.getId());
        int dailyTotal = 0;
        int lapsed = 0;
        for (Claim claim : owned) {
            dailyTotal += claims.getEffectiveDailyCost(claim);
            if (claim.isUpkeepLapsed()) lapsed++;
        }

        source.m_243053_(Component.m_237113_("--- " + faction.getName() + " ---")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        source.m_243053_(Component.m_237113_("Members: " + faction.getMemberCount()
                        + "   Claims: " + owned.size()
                        + "   Chunks: " + claims.getFactionChunkCount(faction.getId()))
                .m_130940_(ChatFormatting.GRAY));
        // The rate is appended only when it is below 100, so an undiscounted faction shows no
        // parenthetical, while a rate of 60 prints "(60% rate)".
        int rate = claims.getUpkeepRate(faction.getId());
        source.m_243053_(Component.m_237113_("Daily upkeep: " + dailyTotal + " diamonds"
                        + (rate < 100 ? "  (" + rate + "% rate)" : "")
                        + (lapsed > 0 ? "   UNPROTECTED CLAIMS: " + lapsed : ""))
                .m_130940_(lapsed > 0 ? ChatFormatting.RED : ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("Vault: "
                        + Factionmap.getVaultManager().countDiamonds(faction.getId()) + " diamonds")
                .m_130940_(ChatFormatting.AQUA));

        // Ally ids whose faction can no longer be found are skipped silently; names are joined
        // with a trailing space after each.
        if (!faction.getAllies().isEmpty()) {
            StringBuilder allies = new StringBuilder("Allies: ");
            for (UUID ally : faction.getAllies()) {
                Faction other = Factionmap.getFactionManager().getFaction(ally);
                if (other != null) allies.append(other.getName()).append(" ");
            }
            source.m_243053_(Component.m_237113_(allies.toString())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }

        // getOther is asked for the side of each war that is not this faction, so the list names
        // opponents; wars whose opponent cannot be found are skipped.
        List<War> wars = Factionmap.getWarManager().getWarsFor(faction.getId());
        if (!wars.isEmpty()) {
            StringBuilder enemies = new StringBuilder("At war with: ");
            for (War war : wars) {
                Faction other = Factionmap.getFactionManager().getFaction(war.getOther(faction.getId()));
                if (other != null) enemies.append(other.getName()).append(" ");
            }
            source.m_243053_(Component.m_237113_(enemies.toString()).m_130940_(ChatFormatting.RED));
        }
        return 1;
    }

    /**
     * Lists every faction with its member and chunk counts in whatever order getAllFactions yields
     * them; when there are none, the command counts as a refusal and returns 0.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        Collection<Faction> factions = Factionmap.getFactionManager().getAllFactions();
        if (factions.isEmpty()) {
            return fail(ctx, "No factions exist yet.");
        }
        ctx.getSource().m_243053_(Component.m_237113_("--- Factions (" + factions.size() + ") ---")
                .m_130940_(ChatFormatting.GOLD));
        for (Faction faction : factions) {
            ctx.getSource().m_243053_(Component.m_237113_(String.format("%s - %d members, %d chunks",
                    faction.getName(), faction.getMemberCount(),
                    Factionmap.getClaimManager().getFactionChunkCount(faction.getId())))
                    .m_130940_(ChatFormatting.GRAY));
        }
        return 1;
    }

    private static int openManageGui(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction == null) {
            return fail(ctx, "You are not in a faction.");
        }
        // Sync first so the client's faction data arrives before the open-screen packet.
        FactionNetworking.syncMyFactionTo(player);
        // The body writer passed here writes nothing, so this message carries no data from this
        // side beyond its number argument.
        FactionNetworking.sendToPlayer(player, 2, buf -> {});
        return 1;
    }

    /**
     * Unlike openManageGui there is no faction check: claims and the player's faction data are
     * both synced before the open message is sent, so a player in no faction can still open the
     * map.
     */
    private static int openMapGui(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        FactionNetworking.syncClaimsTo(player);
        FactionNetworking.syncMyFactionTo(player);
        FactionNetworking.sendToPlayer(player, 3, buf -> {});
        return 1;
    }

    // ---- membership -------------------------------------------------------

    private static int invite(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Inviting needs leadership or the INVITE permission, and the target must not belong to
        // any faction; any other refusal from the manager's invite is reported as a possibly
        // pending duplicate.
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction == null) {
            return fail(ctx, "You are not in a faction.");
        }
        boolean allowed = faction.isLeader(player.m_20148_())
                || faction.hasPermission(player.m_20148_(), FactionPermission.INVITE);
        if (!allowed) {
            return fail(ctx, "You do not have permission to invite players.");
        }
        if (Factionmap.getFactionManager().isInFaction(target.m_20148_())) {
            return fail(ctx, target.m_36316_().getName() + " is already in a faction.");
        }
        if (!Factionmap.getFactionManager().invite(faction.getId(), target.m_20148_(), player.m_20148_())) {
            return fail(ctx, "Could not send that invite - it may already be pending.");
        }
        ok(ctx, "Invited " + target.m_36316_().getName() + " to " + faction.getName() + ".");
        // The invitee is told directly and given the exact accept command, with the faction name
        // included so it works even when several invites are pending.
        target.m_213846_(Component.m_237113_(player.m_36316_().getName()
                + " invited you to " + faction.getName()
                + ". /faction accept " + faction.getName())
                .m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * With no name given, factionId stays null and acceptInvite decides which invite applies; with
     * a name, an unknown faction is refused before the manager is asked. The faction actually
     * joined is returned by the manager, and the notice and sync use that one.
     */
    private static int acceptInvite(CommandContext<CommandSourceStack> ctx, String factionName)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        UUID factionId = null;
        if (factionName != null) {
            Faction faction = Factionmap.getFactionManager().getFactionByName(factionName);
            if (faction == null) {
                return fail(ctx, "No faction named '" + factionName + "'.");
            }
            factionId = faction.getId();
        }
        Optional<Faction> joined = Factionmap.getFactionManager().acceptInvite(player.m_20148_(), factionId);
        if (joined.isEmpty()) {
            return fail(ctx, "You have no pending invite to accept.");
        }
        Faction faction = joined.get();
        // The join notice goes to the faction's members and then every member's client is synced,
        // so the new roster shows up for everyone.
        Factionmap.getClaimManager().notifyFaction(ctx.getSource().m_81377_(), faction.getId(),
                Component.m_237113_(player.m_36316_().getName() + " joined " + faction.getName() + ".")
                        .m_130940_(ChatFormatting.GREEN));
        FactionNetworking.syncFactionToMembers(ctx.getSource().m_81377_(), faction.getId());
        return 1;
    }

    /**
     * Mirrors acceptInvite's null handling for the optional name; a successful decline tells only
     * the player who declined, not the inviting faction.
     */
    private static int declineInvite(CommandContext<CommandSourceStack> ctx, String factionName)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        UUID factionId = null;
        if (factionName != null) {
            Faction faction = Factionmap.getFactionManager().getFactionByName(factionName);
            if (faction == null) {
                return fail(ctx, "No faction named '" + factionName + "'.");
            }
            factionId = faction.getId();
        }
        if (!Factionmap.getFactionManager().declineInvite(player.m_20148_(), factionId)) {
            return fail(ctx, "You have no pending invite to decline.");
        }
        ok(ctx, "Invite declined.");
        return 1;
    }

    /**
     * Removing a member needs leadership or the KICK permission, and the leader can never be
     * removed this way; a false result from removeMember is reported as the target not being in
     * this faction.
     */
    private static int kick(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction == null) {
            return fail(ctx, "You are not in a faction.");
        }
        boolean allowed = faction.isLeader(player.m_20148_())
                || faction.hasPermission(player.m_20148_(), FactionPermission.KICK);
        if (!allowed) {
            return fail(ctx, "You do not have permission to remove members.");
        }
        if (faction.isLeader(target.m_20148_())) {
            return fail(ctx, "The leader cannot be removed. Transfer leadership first.");
        }
        if (!Factionmap.getFactionManager().removeMember(faction.getId(), target.m_20148_())) {
            return fail(ctx, target.m_36316_().getName() + " is not in your faction.");
        }
        ok(ctx, "Removed " + target.m_36316_().getName() + " from " + faction.getName() + ".");
        target.m_213846_(Component.m_237113_("You were removed from " + faction.getName() + ".")
                .m_130940_(ChatFormatting.RED));
        // Remaining members are synced first, then the removed player's own client separately, so
        // both sides drop the membership.
        FactionNetworking.syncFactionToMembers(ctx.getSource().m_81377_(), faction.getId());
        FactionNetworking.syncMyFactionTo(target);
        return 1;
    }

    /**
     * Leaders are refused here, so leaving never strips a faction of its leader; a leader must
     * transfer leadership or disband instead.
     */
    private static int leave(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction == null) {
            return fail(ctx, "You are not in a faction.");
        }
        if (faction.isLeader(player.m_20148_())) {
            return fail(ctx, "Leaders must transfer leadership or disband: /faction transfer <player>");
        }
        // Membership was confirmed just above, so the result of leaveFaction is not checked; the
        // remaining members are synced, then the leaver's own client.
        Factionmap.getFactionManager().leaveFaction(player.m_20148_());
        ok(ctx, "You left " + faction.getName() + ".");
        FactionNetworking.syncFactionToMembers(ctx.getSource().m_81377_(), faction.getId());
        FactionNetworking.syncMyFactionTo(player);
        return 1;
    }

    private static int disband(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction faction = requireLeader(ctx, player);
        if (faction == null) return 0;

        // Id and name are copied first because the messages below still need them after
        // disbandFaction has removed the faction.
        UUID id = faction.getId();
        String name = faction.getName();

        // Notify members before anything is removed.
        Factionmap.getClaimManager().notifyFaction(ctx.getSource().m_81377_(), id,
                Component.m_237113_(name + " has been disbanded.").m_130940_(ChatFormatting.RED));

        // Removal order: land, wars, funds, discounts, then the faction itself.
        Factionmap.getClaimManager().removeAllClaims(id);
        Factionmap.getWarManager().onFactionDisbanded(id);
        Factionmap.getVaultManager().removeVault(id);
        Factionmap.getDiscountManager().onFactionDisbanded(id);
        // The faction record is removed last, after each manager above has dropped what it holds
        // under this id.
        Factionmap.getFactionManager().disbandFaction(id);

        ok(ctx, name + " disbanded. All claims released.");
        // Claims are resynced to all players because released territory changes everyone's map,
        // not just the former members'; the former leader's own faction data is refreshed last.
        FactionNetworking.syncClaimsToAll(ctx.getSource().m_81377_());
        FactionNetworking.syncMyFactionTo(player);
        return 1;
    }

    /**
     * Leader only; a false result from transferLeadership is reported as the target not being a
     * member. On success the whole faction is told and every member's client is resynced.
     */
    private static int transfer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        Faction faction = requireLeader(ctx, player);
        if (faction == null) return 0;
        if (!Factionmap.getFactionManager().transferLeadership(faction.getId(), target.m_20148_())) {
            return fail(ctx, target.m_36316_().getName() + " must be a member of your faction.");
        }
        Factionmap.getClaimManager().notifyFaction(ctx.getSource().m_81377_(), faction.getId(),
                Component.m_237113_(target.m_36316_().getName() + " now leads " + faction.getName() + ".")
                        .m_130940_(ChatFormatting.GOLD));
        FactionNetworking.syncFactionToMembers(ctx.getSource().m_81377_(), faction.getId());
        return 1;
    }

    /**
     * Shared by trust and untrust, which pass TRUSTED and MEMBER; only the leader may change
     * ranks, and a false result from the manager means the target cannot be given that rank.
     */
    private static int setRank(CommandContext<CommandSourceStack> ctx, FactionRank rank)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        Faction faction = requireLeader(ctx, player);
        if (faction == null) return 0;
        if (!Factionmap.getFactionManager().setRank(faction.getId(), target.m_20148_(), rank)) {
            return fail(ctx, target.m_36316_().getName() + " is not a member you can rank.");
        }
        ok(ctx, target.m_36316_().getName() + " is now " + rank.getDisplayName() + ".");
        target.m_213846_(Component.m_237113_("You are now " + rank.getDisplayName()
                        + " in " + faction.getName() + ".")
                .m_130940_(ChatFormatting.AQUA));
        FactionNetworking.syncFactionToMembers(ctx.getSource().m_81377_(), faction.getId());
        return 1;
    }

    /**
     * Unlike createFaction, which checks length itself, both length and uniqueness are left to
     * renameFaction, whose single false result covers both. Claim data is then resynced to every
     * player, not just to members.
     */
    private static int rename(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction faction = requireLeader(ctx, player);
        if (faction == null) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        if (!Factionmap.getFactionManager().renameFaction(faction.getId(), name)) {
            return fail(ctx, "That name is taken or too long.");
        }
        ok(ctx, "Faction renamed to " + name + ".");
        FactionNetworking.syncClaimsToAll(ctx.getSource().m_81377_());
        return 1;
    }

    // ---- claims & vault ---------------------------------------------------

    private static int listClaims(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // Lists only the player's own faction's claims; a faction with no claims is reported
        // through fail and returns 0.
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction == null) {
            return fail(ctx, "You are not in a faction.");
        }
        List<Claim> claims = Factionmap.getClaimManager().getFactionClaims(faction.getId());
        if (claims.isEmpty()) {
            return fail(ctx, "Your faction holds no territory.");
        }
        ctx.getSource().m_243053_(Component.m_237113_("--- " + faction.getName()
                        + " claims (" + claims.size() + ") ---")
                .m_130940_(ChatFormatting.GOLD));
        for (Claim claim : claims) {
            BlockPos pos = claim.getBeaconPos();
            int daily = Factionmap.getClaimManager().getEffectiveDailyCost(claim);
            // Lapsed claims show UNPROTECTED; the rest show their remaining funded days, for
            // example "5d funded".
            String status = claim.isUpkeepLapsed()
                    ? "UNPROTECTED"
                    : claim.getDaysRemaining() + "d funded";
            // One line per claim, for example "120,64,-340 (overworld) - 9 chunks, 4 dmd/day,
            // balance 20 [5d funded]", drawn red when upkeep has lapsed.
            ctx.getSource().m_243053_(Component.m_237113_(String.format(
                            "%d,%d,%d (%s) - %d chunks, %d dmd/day, balance %d [%s]",
                            pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                            shortDim(claim.getDimension()), claim.getChunkCount(),
                            daily,
                            claim.getUpkeepBalance(), status))
                    .m_130940_(claim.isUpkeepLapsed() ? ChatFormatting.RED : ChatFormatting.GRAY));
        }
        return 1;
    }

    /**
     * Drops everything up to the first colon for display: "minecraft:the_nether" becomes
     * "the_nether", and a string without a colon is returned unchanged.
     */
    private static String shortDim(String dimension) {
        int colon = dimension.indexOf(':');
        return colon < 0 ? dimension : dimension.substring(colon + 1);
    }

    private static int claimInfo(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // The claim is looked up at the player's own position in the level they are in; claims in
        // other dimensions are never found by this command.
        Claim claim = Factionmap.getClaimManager().getClaimAt(player.m_9236_(), player.m_20183_());
        if (claim == null) {
            return fail(ctx, "You are standing in unclaimed wilderness.");
        }
        // A claim whose faction can't be found is still described, with "nobody" as owner.
        Faction owner = Factionmap.getFactionManager().getFaction(claim.getFactionId());
        CommandSourceStack source = ctx.getSource();
        source.m_243053_(Component.m_237113_("Territory of "
                        + (owner == null ? "nobody" : owner.getName()))
                .m_130940_(ChatFormatting.GOLD));
        source.m_243053_(Component.m_237113_(claim.getChunkCount() + " chunks, beacon at "
                        + claim.getBeaconPos().m_123344_())
                .m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("Upkeep: "
                        + Factionmap.getClaimManager().getEffectiveDailyCost(claim)
                        + " diamonds/day, balance "
                        + claim.getUpkeepBalance()
                        + (claim.isUpkeepLapsed() ? " - UNPROTECTED" : ""))
                .m_130940_(claim.isUpkeepLapsed() ? ChatFormatting.RED : ChatFormatting.AQUA));
        return 1;
    }

    private static int deleteClaim(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // The claim to delete is always the one the player stands in; there is no argument for
        // naming another claim.
        Claim claim = Factionmap.getClaimManager().getClaimAt(player.m_9236_(), player.m_20183_());
        if (claim == null) {
            return fail(ctx, "Stand inside your claim to delete it.");
        }
        Faction faction = Factionmap.getFactionManager().getFaction(claim.getFactionId());
        if (faction == null) {
            return fail(ctx, "That claim has no owner.");
        }
        // Admins bypass the faction check entirely; everyone else needs the MANAGE_CLAIMS
        // permission in the claim's owning faction.
        boolean allowed = ClaimManager.isAdmin(player)
                || faction.hasPermission(player.m_20148_(), FactionPermission.MANAGE_CLAIMS);
        if (!allowed) {
            return fail(ctx, "Only the faction leader can delete a claim.");
        }

        // The beacon position is saved before deleteClaim runs, so it is still known once the
        // claim itself is gone.
        BlockPos beaconPos = claim.getBeaconPos();
        int refund = Factionmap.getClaimManager().deleteClaim(claim, player);

        // Remove the beacon block too if it is still standing.
        if (player.m_9236_().m_8055_(beaconPos).m_60713_(ModBlocks.FACTION_BEACON.get())) {
            // The block is removed only when the position still holds a faction beacon, so any
            // other block placed there since is left alone.
            player.m_9236_().m_7471_(beaconPos, false);
        }

        // The refund figure is what deleteClaim returned, while the percentage and original cost
        // in the message are read separately from the current config and from the claim.
        ok(ctx, "Claim deleted. Refunded " + refund + " diamonds ("
                + FactionConfig.get().claimRefundPercent + "% of "
                + claim.getOriginalCost() + ").");
        // Every player's claim data is refreshed, since deleted territory can appear on anyone's
        // map.
        FactionNetworking.syncClaimsToAll(ctx.getSource().m_81377_());
        return 1;
    }

    /**
     * Deposits diamonds from the player's inventory into the upkeep balance of the claim
     * they are standing in.
     */
    private static int payUpkeep(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // The parser guarantees at least 1 diamond. Any member of the owning faction may pay, not
        // only the leader, but only while standing inside the claim.
        ServerPlayer player = ctx.getSource().m_81375_();
        int amount = IntegerArgumentType.getInteger(ctx, "diamonds");

        Claim claim = Factionmap.getClaimManager().getClaimAt(player.m_9236_(), player.m_20183_());
        if (claim == null) {
            return fail(ctx, "Stand inside a claim to pay its upkeep.");
        }
        Faction faction = Factionmap.getFactionManager().getFaction(claim.getFactionId());
        if (faction == null || !faction.isMember(player.m_20148_())) {
            return fail(ctx, "That is not your faction's territory.");
        }
        // When takeDiamonds reports failure nothing is deposited, so the claim balance only
        // changes after the diamonds have left the player's inventory.
        if (!EconomyUtil.takeDiamonds(player, amount)) {
            return fail(ctx, "You do not have " + amount + " diamonds.");
        }
        // The claim is changed directly rather than through a manager method, which is why the
        // claim manager is marked dirty right after.
        claim.addUpkeep(amount);
        Factionmap.getClaimManager().markDirty();
        // Balance and days are read after the deposit, so the message shows the new totals.
        ok(ctx, "Deposited " + amount + " diamonds. Balance: "
                + claim.getUpkeepBalance() + " (" + claim.getDaysRemaining() + " days).");
        return 1;
    }

    private static int vaultInfo(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction == null) {
            return fail(ctx, "You are not in a faction.");
        }
        // Vault stock is compared with the sum of every claim's effective daily cost for the
        // faction.
        int stored = Factionmap.getVaultManager().countDiamonds(faction.getId());
        int daily = 0;
        for (Claim claim : Factionmap.getClaimManager().getFactionClaims(faction.getId())) {
            daily += Factionmap.getClaimManager().getEffectiveDailyCost(claim);
        }
        ctx.getSource().m_243053_(Component.m_237113_("Vault: " + stored + " diamonds")
                .m_130940_(ChatFormatting.AQUA));
        // Days covered use integer division: 50 stored against 12 per day shows 4 days. With no
        // claims the daily sum is 0, and the "no claims" branch avoids dividing by zero.
        ctx.getSource().m_243053_(Component.m_237113_("Total daily upkeep: " + daily
                        + " diamonds -> " + (daily == 0 ? "no claims" : (stored / daily) + " days covered"))
                .m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    private static int listWars(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction == null) {
            return fail(ctx, "You are not in a faction.");
        }
        // Both wars and raids for the faction are fetched; only when both lists are empty is the
        // player told they are at peace, returned as 0.
        List<War> wars = Factionmap.getWarManager().getWarsFor(faction.getId());
        List<Raid> raids = Factionmap.getWarManager().getRaidsFor(faction.getId());
        if (wars.isEmpty() && raids.isEmpty()) {
            return fail(ctx, "You are at peace.");
        }
        for (War war : wars) {
            Faction other = Factionmap.getFactionManager().getFaction(war.getOther(faction.getId()));
            if (other == null) continue;
            // Rounded up to whole hours, so under an hour left shows "raiding unlocks in 1h".
            long lockedFor = war.getHoursUntilRaidingUnlocked();
            ctx.getSource().m_243053_(Component.m_237113_("At war with " + other.getName()
                            + (lockedFor > 0 ? " - raiding unlocks in " + lockedFor + "h" : " - raiding unlocked"))
                    .m_130940_(ChatFormatting.RED));
        }
        for (Raid raid : raids) {
            // Minutes are truncated: 150,000 ms left shows 2 min, and anything under a minute
            // shows 0 min. Active raids show time left, others time until start.
            String state = raid.isActive()
                    ? "ACTIVE, " + raid.getMillisRemaining() / 60_000L + " min left"
                    : "in " + raid.getMillisUntilStart() / 60_000L + " min";
            Faction attacker = Factionmap.getFactionManager().getFaction(raid.getAttackerFaction());
            Faction defender = Factionmap.getFactionManager().getFaction(raid.getDefenderFaction());
            // Raids whose attacker or defender faction can't be found are skipped after their
            // state text is built.
            if (attacker == null || defender == null) continue;
            ctx.getSource().m_243053_(Component.m_237113_("Raid: " + attacker.getName()
                            + " -> " + defender.getName() + " (" + state + ")")
                    .m_130940_(ChatFormatting.GOLD));
        }
        return 1;
    }

    // ---- admin (op 2) -----------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> adminRoot() {
        // The requires guard on the admin literal covers the whole subtree, reload included. Under
        // discount, "faction clear <faction>" and "faction <faction> <ratePercent>" set faction
        // rates, while "<player> <ratePercent>" and "clear <player>" set personal rates; rates
        // outside 1 to 100 are rejected by the parser.
        return Commands.m_82127_("admin")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            FactionConfig.reload();
                            ok(ctx, "FactionMap config reloaded.");
                            return 1;
                        }))
                .then(Commands.m_82127_("discount")
                        .then(Commands.m_82127_("list")
                                .executes(FactionCommands::listDiscounts))
                        .then(Commands.m_82127_("faction")
                                .then(Commands.m_82127_("clear")
                                        .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                                                .suggests(FACTION_NAMES)
                                                .executes(FactionCommands::clearFactionDiscount)))
                                .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_NAMES)
                                        .then(Commands.m_82129_("ratePercent", IntegerArgumentType.integer(1, 100))
                                                .executes(FactionCommands::setFactionDiscount))))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("ratePercent", IntegerArgumentType.integer(1, 100))
                                        .executes(FactionCommands::setDiscount)))
                        .then(Commands.m_82127_("clear")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(FactionCommands::clearDiscount))))
                .then(Commands.m_82127_("unclaim")
                        .executes(FactionCommands::adminUnclaim))
                .then(Commands.m_82127_("disband")
                        .then(Commands.m_82129_("faction", StringArgumentType.greedyString())
                                .suggests(FACTION_NAMES)
                                .executes(FactionCommands::adminDisband)));
    }

    /**
     * Sets a personal rate for the named player; the parser already limits it to 1 through 100.
     * The operator and the target are both told, and the operator's message notes that the
     * purchase price is unaffected.
     */
    private static int setDiscount(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        int rate = IntegerArgumentType.getInteger(ctx, "ratePercent");
        Factionmap.getDiscountManager().setRate(target.m_20148_(), rate);
        ok(ctx, target.m_36316_().getName() + " now pays " + rate
                + "% of normal daily upkeep. Territory purchase price is unchanged.");
        target.m_213846_(Component.m_237113_("Your faction's daily upkeep is now "
                        + rate + "% of the standard rate.")
                .m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * Works from any source since no player is needed. After the faction rate is stored, the rate
     * actually in force is read back to report it.
     */
    private static int setFactionDiscount(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "faction");
        Faction faction = Factionmap.getFactionManager().getFactionByName(name);
        if (faction == null) {
            return fail(ctx, "No faction named '" + name + "'.");
        }
        int rate = IntegerArgumentType.getInteger(ctx, "ratePercent");
        Factionmap.getDiscountManager().setFactionRate(faction.getId(), rate);

        // Report the rate actually in force; the leader's personal rate applies when it is lower.
        int effective = Factionmap.getClaimManager().getUpkeepRate(faction.getId());
        // With a faction rate of 60 and a leader's personal rate of 40, effective is 40: the
        // operator sees both figures, and the members are told 40%.
        ok(ctx, faction.getName() + " now pays " + rate + "% of normal daily upkeep."
                + (effective < rate ? " (Its leader's personal rate of " + effective
                + "% is better, so that applies.)" : "")
                + " Territory purchase price is unchanged.");
        Factionmap.getClaimManager().notifyFaction(ctx.getSource().m_81377_(), faction.getId(),
                Component.m_237113_("[Factions] Your daily upkeep is now "
                                + effective + "% of the standard rate.")
                        .m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * Removes only the faction-wide rate; a personal rate of the leader below 100 is still
     * reported as in force.
     */
    private static int clearFactionDiscount(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "faction");
        Faction faction = Factionmap.getFactionManager().getFactionByName(name);
        if (faction == null) {
            return fail(ctx, "No faction named '" + name + "'.");
        }
        Factionmap.getDiscountManager().clearFactionRate(faction.getId());
        int effective = Factionmap.getClaimManager().getUpkeepRate(faction.getId());
        ok(ctx, faction.getName() + " no longer has a faction discount."
                + (effective < 100 ? " Its leader's personal rate of " + effective + "% still applies." : ""));
        return 1;
    }

    /** Every discount currently in force, faction rates first, with who each one covers. */
    private static int listDiscounts(CommandContext<CommandSourceStack> ctx) {
        // Both maps are read up front; when both are empty the command reports that there are no
        // discounts and returns 0.
        DiscountManager discounts = Factionmap.getDiscountManager();
        ClaimManager claims = Factionmap.getClaimManager();
        CommandSourceStack source = ctx.getSource();

        Map<UUID, Integer> factionRates = discounts.getAllFactionRates();
        Map<UUID, Integer> playerRates = discounts.getAllRates();
        if (factionRates.isEmpty() && playerRates.isEmpty()) {
            return fail(ctx, "No discounts are set. Everyone pays full upkeep.");
        }

        if (!factionRates.isEmpty()) {
            source.m_243053_(Component.m_237113_("--- Faction discounts ---")
                    .m_130940_(ChatFormatting.GOLD));
            // Entries whose faction no longer exists are skipped; for the rest, the daily figure
            // is the sum of effective costs of that faction's current claims.
            factionRates.forEach((factionId, rate) -> {
                Faction faction = Factionmap.getFactionManager().getFaction(factionId);
                if (faction == null) return; // skip discounts whose faction no longer exists
                int daily = 0;
                for (Claim claim : claims.getFactionClaims(factionId)) {
                    daily += claims.getEffectiveDailyCost(claim);
                }
                source.m_243053_(Component.m_237113_(String.format(
                                "%s - %d%% of normal, paying %d diamonds/day",
                                faction.getName(), rate, daily))
                        .m_130940_(ChatFormatting.GRAY));
            });
        }

        if (!playerRates.isEmpty()) {
            source.m_243053_(Component.m_237113_("--- Player discounts ---")
                    .m_130940_(ChatFormatting.GOLD));
            // Every player rate is listed, including players in no faction; the faction shown is
            // the one the player currently belongs to, not necessarily one they lead.
            playerRates.forEach((playerId, rate) -> {
                Faction faction = Factionmap.getFactionManager().getPlayerFaction(playerId);
                String who = resolvePlayerName(ctx.getSource().m_81377_(), playerId);
                source.m_243053_(Component.m_237113_(String.format("%s - %d%% of normal%s",
                                who, rate, faction == null ? " (in no faction)"
                                : " (leads/among " + faction.getName() + ")"))
                        .m_130940_(ChatFormatting.GRAY));
            });
        }
        return 1;
    }

    /**
     * Best-effort UUID -> name for display: the online player list first, then the
     * server's profile cache, and only as a last resort a truncated UUID.
     */
    public static String resolvePlayerName(MinecraftServer server, UUID id) {
        // The online lookup comes first because it needs nothing beyond the player list.
        ServerPlayer online = server.m_6846_().m_11259_(id);
        if (online != null) {
            return online.m_36316_().getName();
        }
        GameProfileCache cache = server.m_129927_();
        // When the server has no profile cache, profile is left null, and the null test below
        // treats that the same as a cache miss.
        Optional<GameProfile> profile = cache == null ? null : cache.m_11002_(id);
        // The last resort is the first 8 characters of the UUID text, so
        // "123e4567-e89b-12d3-a456-426614174000" shows as "123e4567".
        return profile != null && profile.isPresent()
                ? profile.get().getName()
                : id.toString().substring(0, 8);
    }

    /**
     * Removes the named player's personal rate only; their faction's rate, if any, is untouched.
     */
    private static int clearDiscount(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        Factionmap.getDiscountManager().clearRate(target.m_20148_());
        ok(ctx, target.m_36316_().getName() + " now pays full upkeep.");
        return 1;
    }

    /**
     * Removes the claim the operator stands in with no ownership check and no refund message,
     * using removeClaim rather than deleteClaim, then clears the beacon block if it is still
     * there.
     */
    private static int adminUnclaim(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Claim claim = Factionmap.getClaimManager().getClaimAt(player.m_9236_(), player.m_20183_());
        if (claim == null) {
            return fail(ctx, "No claim here.");
        }
        BlockPos beaconPos = claim.getBeaconPos();
        Factionmap.getClaimManager().removeClaim(claim);
        if (player.m_9236_().m_8055_(beaconPos).m_60713_(ModBlocks.FACTION_BEACON.get())) {
            player.m_9236_().m_7471_(beaconPos, false);
        }
        ok(ctx, "Claim removed.");
        FactionNetworking.syncClaimsToAll(ctx.getSource().m_81377_());
        return 1;
    }

    /**
     * Runs the same removal sequence as disband, in the same order, but without notifying members
     * or refreshing anyone's own faction data; only claims are resynced, and no player source is
     * needed.
     */
    private static int adminDisband(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "faction");
        Faction faction = Factionmap.getFactionManager().getFactionByName(name);
        if (faction == null) {
            return fail(ctx, "No faction named '" + name + "'.");
        }
        UUID id = faction.getId();
        Factionmap.getClaimManager().removeAllClaims(id);
        Factionmap.getWarManager().onFactionDisbanded(id);
        Factionmap.getVaultManager().removeVault(id);
        Factionmap.getDiscountManager().onFactionDisbanded(id);
        Factionmap.getFactionManager().disbandFaction(id);
        ok(ctx, "Disbanded " + name + " and released its territory.");
        FactionNetworking.syncClaimsToAll(ctx.getSource().m_81377_());
        return 1;
    }

    // ---- shared helpers ---------------------------------------------------

    private static Faction requireLeader(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        // Reports its own refusal through fail and returns null, so callers only check for null
        // and return 0 without sending a second message.
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction == null) {
            fail(ctx, "You are not in a faction.");
            return null;
        }
        if (!faction.isLeader(player.m_20148_())) {
            fail(ctx, "Only the faction leader can do that.");
            return null;
        }
        return faction;
    }

    /**
     * Returns 0 so handlers can write "return fail(...)" and give Brigadier a zero result count in
     * one step.
     */
    private static int fail(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().m_81352_(Component.m_237113_(message));
        return 0;
    }

    /**
     * Success messages are always green; the text is built inside a supplier rather than up front.
     */
    private static void ok(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().m_288197_(
                () -> Component.m_237113_(message).m_130940_(ChatFormatting.GREEN), false);
    }
}
