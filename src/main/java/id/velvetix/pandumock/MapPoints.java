/*
 * Fetches a directions reply for two points and turns it into a list of map points. The
 * constructor sends the request at once and keeps the raw reply body in content. Later,
 * getPointArray parses that body with parse, decodes each step's encoded polyline with decodePoly
 * and joins the points, dropping any point equal to the one before it. When no reply arrived, or
 * the reply cannot be read as a route, the result is just the start and finish points.
 */
package id.velvetix.pandumock;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapPoints {
    private LatLng startPoint;
    private LatLng finishPoint;
    private String zapros;
    public String content = null;
    public String otvet;

    MapPoints(LatLng Sp,LatLng Fp){
        startPoint=Sp;
        finishPoint=Fp;
        // The request carries the two points' coordinates, and execute runs synchronously, so the
        // constructor blocks until a reply or a failure.
        zapros = "http://maps.google.com/maps/api/directions/json?origin="+
                Sp.latitude+","+Sp.longitude+"&destination="+Fp.latitude+","+Fp.longitude+"&sensor=false";

        try{
            HttpClient client = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(zapros);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler throws for a status of 300 or above, so on any failure content
            // stays null and getPointArray falls back to two points.
            content= client.execute(httppost, responseHandler);
        }catch(Exception e){
            Log.d("MyLog", "Не удалось загрузить маршрут"+content);
            e.printStackTrace();
        }
    }

    /**
     * Decodes an encoded polyline from a route into LatLng points.
     */
    private List<LatLng> decodePoly(String encodedPoints) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encodedPoints.length();
        int lat = 0, lng = 0;

        // Each pass reads two values, latitude then longitude, each stored as a change from the
        // previous point; lat and lng keep the running sums in units of 1e-5 degrees.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 gives five data bits, with flag bit 0x20 meaning more
                // chunks follow, low bits first; a string ending mid-value makes charAt throw
                // StringIndexOutOfBoundsException.
                b = encodedPoints.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit holds the sign, and odd results are negative: 'A' gives b=2, result
            // 2, dlat 1, while '@' gives result 1 and ~0 = -1, so "A@" decodes to the point
            // (0.00001, -0.00001).
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedPoints.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            LatLng p = new LatLng(lat / 1E5, lng / 1E5);
            poly.add(p);
        }
        return poly;
    }

    public ArrayList<Section> parse(JSONObject jObject) throws AuthenticationException {

        ArrayList<Section> ListStartPolyline = new ArrayList<Section>();
        try {
            // A missing element or an empty routes array leaves a null that a later call
            // dereferences, and the catch then returns null instead of a list.
            JSONArray routes = jObject.optJSONArray("routes");
            // берём первый маршрут
            JSONObject route = routes.optJSONObject(0);
            JSONArray legs = route.optJSONArray("legs");
            JSONObject leg = legs.optJSONObject(0);
            JSONArray steps = leg.optJSONArray("steps"); // steps - массив со всей инфой о маршруте
            for(int i=0;i<steps.length();i++){
                JSONObject step = steps.optJSONObject(i);
                JSONObject startP=step.optJSONObject("start_location");
                JSONObject endP = step.optJSONObject("end_location");
                JSONObject polyline = step.optJSONObject("polyline");
                String encodedPoints=polyline.optString("points");
                Location SLoc =new Location("");
                Location FLoc =new Location("");
                SLoc.setLatitude(startP.optDouble("lat"));
                SLoc.setLongitude(startP.optDouble("lng"));
                FLoc.setLatitude(endP.optDouble("lat"));
                FLoc.setLongitude(endP.optDouble("lng"));
                ListStartPolyline.add(new Section(SLoc.getLatitude() , SLoc.getLongitude() , FLoc.getLatitude() , FLoc.getLongitude(),encodedPoints));
            }
        } catch (Exception e) {ListStartPolyline=null;Log.d("MyLog", "Ошибка jsomn");}
        return ListStartPolyline;
    }


    /**
     * Holds one step's start and end coordinates and its encoded polyline; getPointArray reads
     * only encodedPoints.
     */
    public class Section{
        public double latitude1;
        public double latitude2;
        public double longitude1;
        public double longitude2;
        public String encodedPoints;

        Section(double la1,double lo1,double la2, double lo2,String ePoints){
            latitude1=la1;
            longitude1=lo1;
            latitude2=la2;
            longitude2=lo2;
            encodedPoints=ePoints;
        }
    }

    protected ArrayList<LatLng> getPointArray(){
        ArrayList<LatLng> allPoints =new ArrayList<LatLng>();

        if (content==null){    //если json не пришел, маршрут строим по 2 точкам
            allPoints.add(startPoint);
            allPoints.add(finishPoint);
        } else{
            try
            {
            // A body that is not JSON makes the JSONObject constructor throw, handled below; the
            // AuthenticationException branch adds no points, leaving allPoints empty.
            ArrayList<Section> ListStartPolyline=parse(new JSONObject(content));
            //Раскладываются участки маршрута и составляется массив allPoints
            if (ListStartPolyline==null){    //если при парсинге произошли ошибки - строим по карте по 2 точкам
                allPoints.add(startPoint);
                allPoints.add(finishPoint);
            } else
            {
            for (Section s:ListStartPolyline){
               for (LatLng il:decodePoly(s.encodedPoints)){
                   if (allPoints.size()==0){
                       allPoints.add(il);
                   } else {
                       // пропускаем точку, совпадающую с предыдущей
                       if ((allPoints.get(allPoints.size()-1).latitude!=il.latitude)|(allPoints.get(allPoints.size()-1).longitude!=il.longitude)){
                           allPoints.add(il);
                       }
                   }
               }
               }
            }
            } catch (AuthenticationException e) {
            e.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();
                // не JSON (например, страница ошибки) - строим по 2 точкам
                allPoints.add(startPoint);
                allPoints.add(finishPoint);
            }
        }

        return allPoints;
    }

}
