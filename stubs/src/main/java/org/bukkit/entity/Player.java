// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;

public class Player implements CommandSender {

    /**
     * What the player was sent: plain chat lines, and the components sent through spigot().
     */
    public final List<String> messages = new ArrayList<>();
    public final List<BaseComponent> components = new ArrayList<>();

    private final Server server;
    private final String name;
    private final World world;
    private final UUID uniqueId = UUID.randomUUID();
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    private boolean sleeping;
    private double health = 20;
    private boolean dead;

    public Player(Server server, String name, World world) {
        this.server = server;
        this.name = name;
        this.world = world;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase());
    }

    /**
     * Permission names are not case-sensitive. One the player was not given is granted to
     * operators, as the server's default is.
     */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission.toLowerCase()) || op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public boolean isSleeping() {
        return sleeping;
    }

    /**
     * Fires the bed-enter event with the server's answer. Only an OK entry puts the player to
     * sleep.
     */
    public void enterBed(PlayerBedEnterEvent.BedEnterResult result) {
        server.getPluginManager().callEvent(new PlayerBedEnterEvent(this, result));
        sleeping = result == PlayerBedEnterEvent.BedEnterResult.OK;
    }

    public void leaveBed() {
        sleeping = false;
        server.getPluginManager().callEvent(new PlayerBedLeaveEvent(this));
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public boolean isDead() {
        return dead;
    }

    /**
     * A hit wakes a sleeping player, as in the game, and one that takes the last health kills.
     */
    public void damage(double amount) {
        health -= amount;
        dead |= health <= 0;
        if (sleeping) {
            leaveBed();
        }
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        public void sendMessage(BaseComponent... components) {
            Player.this.components.addAll(List.of(components));
        }
    }
}
