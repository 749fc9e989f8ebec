package id.velvetix.pandumock.models;

/**
 * The joystick's centre as shares (0..1) of the screen's width and height; stored as JSON.
 */
public class JoysticPosition {

    private double widthPercent;
    private double heightPercent;

    public JoysticPosition(double widthPercent, double heightPercent) {
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }

    public double getWidthPercent() {
        return widthPercent;
    }

    public void setWidthPercent(double widthPercent) {
        this.widthPercent = widthPercent;
    }

    public double getHeightPercent() {
        return heightPercent;
    }

    public void setHeightPercent(double heightPercent) {
        this.heightPercent = heightPercent;
    }
}
