package id.velvetix.pandumock.models;

import java.io.Serializable;

/**
 * One manual-control input: the direction to move in (degrees, 0 north) and the share of full
 * speed (0..1).
 */
public class Control implements Serializable {

    private double azimuth;
    private double percentSpeed;

    public Control() {
    }

    public Control(double azimuth, double percentSpeed) {
        this.azimuth = azimuth;
        this.percentSpeed = percentSpeed;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public double getPercentSpeed() {
        return percentSpeed;
    }

    public void setPercentSpeed(double percentSpeed) {
        this.percentSpeed = percentSpeed;
    }
}
