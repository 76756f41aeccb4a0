// Stand-in for net.minecraft.ResourceLocationException: a plain replacement for the game class, written for this project.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
