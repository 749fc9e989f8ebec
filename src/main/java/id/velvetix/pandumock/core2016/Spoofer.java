package id.velvetix.pandumock.core2016;

/**
 * Only the type of an unused field of LocationSpoofer.
 */
public class Spoofer {
}
