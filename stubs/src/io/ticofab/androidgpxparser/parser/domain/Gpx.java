/* Stand-in for io.ticofab.androidgpxparser's Gpx (see GPXParser). */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Gpx {
    private final List<Track> items;

    public Gpx(List<Track> items) {
        this.items = items;
    }

    public List<Track> getTracks() {
        return items;
    }
}
