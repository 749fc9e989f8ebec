/*
 * Stand-in for the GPX parser library io.ticofab.androidgpxparser (not served here): reads GPX
 * tracks (trk, trkseg, trkpt lat/lon, optional ele) with android.util.Xml's pull parser. A file
 * that is not GPX, or a track point without a readable lat or lon, throws XmlPullParserException.
 */
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GPXParser {

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "gpx");
        List<Track> tracks = new ArrayList<>();
        List<TrackSegment> segments = new ArrayList<>();
        List<TrackPoint> points = new ArrayList<>();
        Double lat = null, lon = null, ele = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (name.equals("trk")) {
                    segments = new ArrayList<>();
                } else if (name.equals("trkseg")) {
                    points = new ArrayList<>();
                } else if (name.equals("trkpt")) {
                    lat = number(parser, parser.getAttributeValue(null, "lat"));
                    lon = number(parser, parser.getAttributeValue(null, "lon"));
                    ele = null;
                } else if (name.equals("ele") && lat != null) {
                    ele = number(parser, parser.nextText());
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (name.equals("trkpt")) {
                    points.add(new TrackPoint(lat, lon, ele));
                    lat = null;
                } else if (name.equals("trkseg")) {
                    segments.add(new TrackSegment(points));
                } else if (name.equals("trk")) {
                    tracks.add(new Track(segments));
                }
            }
        }
        return new Gpx(tracks);
    }

    private static Double number(XmlPullParser parser, String text) throws XmlPullParserException {
        try {
            return Double.valueOf(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            throw new XmlPullParserException("not a number: " + text, parser, e);
        }
    }
}
