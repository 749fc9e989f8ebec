/*
 * Builds the list of points for a route between two positions, together with the route's length in
 * meters. The constructor reads the RouteOnRoads and RouteType preferences. When road routing is
 * on, it calls downloadRoute and retries with random pauses while the reply reports
 * OVER_QUERY_LIMIT, logs the attempt count and version kind to Firebase Analytics, then fills
 * PointArray through getPointArray. That method parses the reply, decodes each step's polyline and
 * sums the step distances into distance. With road routing off, or when the reply cannot be used,
 * PointArray is just the start and finish points and getDistance uses the straight-line gap.
 */
package id.velvetix.pandumock;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapPointsV1 {

    private LatLng startPoint;
    private LatLng finishPoint;
    private String zapros;
    public String content = null;
    public String otvet;
    /**
     * Left at its default of 0, this equals OK_DOWNLOAD. It becomes NOT_DOWNLOAD when a request
     * throws or when no route could be read from the reply, so only the two end points are joined.
     */
    public int resultZagruzki;
    /**
     * Filled once by the constructor; getPoints returns this same list.
     */
    public ArrayList<LatLng> PointArray;
    /**
     * Holds the sum of step distances plus the two end gaps; it stays 0.0 unless getPointArray
     * reads a route, and getDistance treats 0.0 as the sign that no route was summed.
     */
    public double distance=0.0;

    /**
     * These are the values stored in the RouteType preference; only ROUTE_TYPE_WALKING changes the
     * request, by adding the walking mode parameter.
     */
    static final String ROUTE_TYPE_DRIVING="1";
    static final String ROUTE_TYPE_WALKING="2";
    public static final int OK_DOWNLOAD=0;
    public static final int NOT_DOWNLOAD=1;

    private Files myFiles;

    private String log= "MyLog";

    private SharedPreferences sp;
    private String mode="";

    // переменные для генерации задержки
    private  int minTimeDelay = 3000;
    /**
     * getDelayTime waits minTimeDelay plus up to step_timeDelay milliseconds, so each pause falls
     * between 3000 and 8000 ms.
     */
    private  int step_timeDelay = 5000;

    // переменные для Firebase
    private final FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The attempt event name is this prefix with the retry count appended, ranging from mpdratt0
     * to mpdratt20.
     */
    private static final String FIRE_MP_DOWNLOAD_ROUTE_ATTEMPT = "mpdratt";
    private static final String FIRE_MP_FULL_VERSION_QUERY = "mpqfull";
    private static final String FIRE_MP_FREE_VERSION_QUERY = "mpqfree";


    MapPointsV1(LatLng Sp,LatLng Fp,Context context){
        myFiles=new Files(context);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        sp= PreferenceManager.getDefaultSharedPreferences(context);

        //Узнаём нужно ли строить полный маршрут
        Boolean build_mapRute=sp.getBoolean("RouteOnRoads",true);
        //Узнаём тип маршрута
        String build_rute=sp.getString("RouteType",MapPointsV1.ROUTE_TYPE_DRIVING);
        // Any other stored value, the default included, leaves mode empty, so no mode parameter is
        // sent.
        if (build_rute.equals(ROUTE_TYPE_WALKING)) {
            mode="&mode=walking";
        }

        startPoint=Sp;
        finishPoint=Fp;

        if (build_mapRute) { // узнаем - строить ли маршрут по дорогам согласно настройкам (по умолчанию строится)
            int downloadAttemptNum = 0;
            // downloadRoute returns false only for an OVER_QUERY_LIMIT reply, so only that case
            // repeats. The count is checked before each call, allowing at most 20 requests, and a
            // pause follows every refused one, the last included. Example: two refusals then a
            // good reply leave downloadAttemptNum at 2 and log mpdratt2.
            while ((downloadAttemptNum<20)&&(!downloadRoute())) {
                downloadAttemptNum++;
                int delayTime = getDelayTime();
                try {
                    TimeUnit.MILLISECONDS.sleep(delayTime);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops retrying; content keeps whatever the
                    // last request returned.
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            // Установим данные в аналитику о том сколько было попыток
            mFirebaseAnalytics.logEvent(FIRE_MP_DOWNLOAD_ROUTE_ATTEMPT+downloadAttemptNum,new Bundle());
            // Установим данные в аналитику о том к какой версии программы относится данный запрос по маршруту
            if (myFiles.GetIsFullVersion()==1){
                mFirebaseAnalytics.logEvent(FIRE_MP_FULL_VERSION_QUERY,new Bundle());
            } else{ mFirebaseAnalytics.logEvent(FIRE_MP_FREE_VERSION_QUERY,new Bundle());}

            // Parses whatever the last request left in content; if that reply holds no usable
            // route, getPointArray sets NOT_DOWNLOAD and falls back to the two points.
            PointArray = getPointArray();
        } else {
            PointArray = new ArrayList<LatLng>();
            PointArray.add(startPoint);
            PointArray.add(finishPoint);
        }

    }

    //Загрузка маршрута из гугла
    private boolean downloadRoute(){
        Boolean returnFlag=false;
        // The base address comes from the DirectionsUrl preference, with the Google directions
        // endpoint as the default; mode is appended last.
        zapros = sp.getString("DirectionsUrl","https://maps.google.com/maps/api/directions/json")+"?origin="+
                startPoint.latitude+","+startPoint.longitude+"&destination="+finishPoint.latitude+","+finishPoint.longitude+"&sensor=false"+mode;
        try{
            HttpClient client = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(zapros);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            content= client.execute(httppost, responseHandler);
            // isOverQueryLimit throws JSONException for a body that is not JSON, and the catch
            // below handles that like a network failure.
            if (!isOverQueryLimit(content)) {
                returnFlag=true;
            }
        }catch(Exception e){
            // Returning true on failure ends the retry loop at once. If execute succeeded before
            // the parse failed, content still holds that body.
            resultZagruzki=NOT_DOWNLOAD;
            returnFlag=true;
            e.printStackTrace();
        }
        return returnFlag;
    }



    private int getDelayTime(){
        // Math.random() lies in [0, 1), so after rounding randomNum is 0 to 5000; for example 0.42
        // gives 2100 and a delay of 5100 ms.
        int randomNum = (int) Math.round(Math.random()*step_timeDelay);
        return minTimeDelay + randomNum;
    }

    public int getresultZagruzki(){
        return resultZagruzki;
    }

    public ArrayList<LatLng> getPoints(){
        return PointArray;
    }

    public double getDistance(){
        double a=0.0;
        if (distance==0.0){     // значит расчет по маршруту не происходил
            Location St =new Location("test");
            St.setLatitude(startPoint.latitude);
            St.setLongitude(startPoint.longitude);
            Location Fin =new Location("test");
            Fin.setLatitude(finishPoint.latitude);
            Fin.setLongitude(finishPoint.longitude);
            // This is the straight-line distance in meters from the float result of distanceTo; a
            // route whose sum came to exactly 0.0 also lands here.
            a=Fin.distanceTo(St);
        } else{
            a=distance;
        }
        return a;
    }

    private double calculateDistance(LatLng Point1,LatLng Point2){
        Location testLoc1=new Location("test");
        testLoc1.setLatitude(Point1.latitude);
        testLoc1.setLongitude(Point1.longitude);
        Location testLoc2=new Location("test");
        testLoc2.setLatitude(Point2.latitude);
        testLoc2.setLongitude(Point2.longitude);
        // Rounds to whole meters, so each end gap adds a whole number to distance.
        return Math.round((double) testLoc2.distanceTo(testLoc1));
    }

    /**
     * Decodes an encoded polyline from a route into LatLng points.
     */
    private List<LatLng> decodePoly(String encodedPoints) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encodedPoints.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encodedPoints.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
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
    //Не используется
    private boolean isOkDownload(String returnedStatus) throws AuthenticationException, JSONException {
        boolean returnValue=false;
        if (returnedStatus==null){
            returnValue=true;
        }else {
            JSONObject jObject = new JSONObject(returnedStatus);
            jObject.optString("status","fallback");
        }
        return returnValue;
    }

    private boolean isOverQueryLimit(String inputData) throws AuthenticationException, JSONException { //Выявление OVER_QUERY_LIMIT в закачанном сообщении
        boolean returnValue=false;
        // A missing status becomes "fallback", so only the exact string OVER_QUERY_LIMIT counts as
        // a refusal.
        JSONObject jObject = new JSONObject(inputData);
        String status=jObject.optString("status","fallback");
        if (status.equals("OVER_QUERY_LIMIT")) {
            returnValue=true;
        }
        return returnValue;
    }

    private ArrayList<Section> parse(JSONObject jObject) throws AuthenticationException {

        ArrayList<Section> ListStartPolyline = new ArrayList<Section>();
        try {
            // A missing element, an empty routes array or a step without a distance object leads
            // to a null dereference, and the catch then returns null.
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
                JSONObject distanceJSON= step.optJSONObject("distance");
                // optDouble gives NaN when value is missing, and once summed in getPointArray a
                // NaN makes the whole distance NaN.
                Double distance = distanceJSON.optDouble("value");
                Location SLoc =new Location("");
                Location FLoc =new Location("");
                SLoc.setLatitude(startP.optDouble("lat"));
                SLoc.setLongitude(startP.optDouble("lng"));
                FLoc.setLatitude(endP.optDouble("lat"));
                FLoc.setLongitude(endP.optDouble("lng"));
                Section MySection=new Section(SLoc.getLatitude() , SLoc.getLongitude() , FLoc.getLatitude() , FLoc.getLongitude(),encodedPoints);
                MySection.setDistance(distance);
                ListStartPolyline.add(MySection);
            }
        } catch (Exception e) {ListStartPolyline=null;}
        return ListStartPolyline;
    }


    public class Section{

        /**
         * Stays 0.0 until setDistance is called; parse sets it for every step it builds.
         */
        private double distance=0.0;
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

        public void setDistance(double dist){
            distance=dist;
        }

        public double getDistance(){
            return distance;
        }
    }

    /**
     * Called once, from the constructor; it adds to distance without resetting it, and it sets
     * NOT_DOWNLOAD when parse returns null.
     */
    private ArrayList<LatLng> getPointArray(){
        ArrayList<LatLng> allPoints =new ArrayList<LatLng>();

        if (content==null){    //если json не пришел, маршрут строим по 2 точкам
            allPoints.add(startPoint);
            allPoints.add(finishPoint);
        } else{
            try
            {
            ArrayList<Section> ListStartPolyline=parse(new JSONObject(content));
            //Раскладываются участки маршрута и составляется массив allPoints
            if (ListStartPolyline==null){    //если при парсинге произошли ошибки - строим по карте по 2 точкам
                resultZagruzki=NOT_DOWNLOAD;
                allPoints.add(startPoint);
                allPoints.add(finishPoint);
            } else
            {
                for (Section s:ListStartPolyline){
                    List<LatLng> stepPoints=decodePoly(s.encodedPoints);
                    // Step distances are summed before the end gaps below. Example: steps of 120
                    // and 80 give 200, and end gaps of 3 and 2 m then make distance 205.
                    distance+=s.getDistance();
                    for (LatLng il:stepPoints){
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
                // startPoint and finishPoint bracket the decoded points, so the line joins the
                // exact requested positions. startPoint goes in after the decoded points, so that
                // none of them is skipped as its repeat and allPoints.get(1) is the first of them.
                allPoints.add(0,startPoint);
                allPoints.add(finishPoint);
                distance+=calculateDistance(allPoints.get(0),allPoints.get(1));
                // With no decoded points both gaps are the same start-to-finish line, counted once.
                if (allPoints.size()>2) distance+=calculateDistance(allPoints.get(allPoints.size()-2),allPoints.get(allPoints.size()-1));
            }
            } catch (AuthenticationException e) {
            // This branch only prints the trace and adds no points, so allPoints comes back empty.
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
