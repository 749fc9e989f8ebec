package id.velvetix.pandumock;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "id.velvetix.pandumock.permission.C2D_MESSAGE";
    }
}
