package id.velvetix.pandumock.core2016;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import io.ticofab.androidgpxparser.parser.GPXParser;
import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GpxHelper {

    public static final String[] AVALIBLE_FORMATS=new String[]{".gpx"};

    private File importedFile;
    private File saveFile;

    /**
     * Returns null when the file cannot be read or parsed. The extract methods dereference their
     * argument, so check the result first.
     */
    public static Gpx importFile(File gpxFile){
        GPXParser mParser = new GPXParser();
        Gpx parsedGpx = null;
        try {
            InputStream in = new FileInputStream(gpxFile); // передача в парсер файла
            parsedGpx = mParser.parse(in); // преобразоване в объект Gpx
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        return parsedGpx;
    }

    /**
     * Flattens every track and segment, in file order, into one list. Segment breaks are lost, and
     * waypoints and routes are not included.
     */
    public static ArrayList<TrackPoint> extractTrackPoints(Gpx gpx){
        ArrayList<TrackPoint> result = new ArrayList<>();
        List<Track> tracks = gpx.getTracks(); // список треков
        for (Track t : tracks) {
            List<TrackSegment> trackSegment = t.getTrackSegments(); // список сегментов треков
            for (TrackSegment ts : trackSegment) {
                List<TrackPoint> trackPoints = ts.getTrackPoints(); // список точек на карте
                result.addAll(trackPoints);
            }
        }
        return result;
    }

    public static PolylineOptions extractPolyline(Gpx gpx){
        return trackPointsToPolyline(extractTrackPoints(gpx));
    }

    /**
     * An empty list yields a polyline with no points.
     */
    public static PolylineOptions trackPointsToPolyline(List<TrackPoint> trackPoints){
        PolylineOptions result = new PolylineOptions();
        for (TrackPoint tp : trackPoints) {
            result.add(new LatLng(tp.getLatitude(),tp.getLongitude()));
        }
        return result;
    }

    /**
     * Adds one marker per track point, in the same order as extractTrackPoints.
     */
    public static ArrayList<MarkerOptions> extractMapPoints(Gpx gpx){
        ArrayList<MarkerOptions> result = new ArrayList<>();
        List<TrackPoint> trackPoints = extractTrackPoints(gpx);
        for (TrackPoint tp : trackPoints) {
            result.add(new MarkerOptions().position(new LatLng(tp.getLatitude(),tp.getLongitude())));
        }

        return result;
    }



}
