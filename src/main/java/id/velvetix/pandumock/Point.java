/*
 * Holds a point with x, y and z and does plane geometry on x and y only; z is stored, printed and
 * negated but enters no distance or angle. Distances are Euclidean. The angle methods take acos of
 * a coordinate ratio and adjust by quadrant, so a point at the origin, or two equal points, give
 * NaN through 0/0.
 */
package id.velvetix.pandumock;

public class Point {
    private double x;
    private double y;
    private double z;

    public Point(){
        x=0;
        y=0;
        z=0;
    }

    public Point(double xn,double yn,double zn){
        x=xn;
        y=yn;
        z=zn;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public double distanceTo(Point StartCoord){
        return Math.sqrt(Math.pow(getX()-StartCoord.getX(),2)+Math.pow(getY()-StartCoord.getY(),2));
    }

    public double azimuthTo(Point StartCoord){
        double az;
        // Points on a shared vertical or horizontal line are handled directly: directly above
        // start gives 0, and directly to the right gives 270. Any other pair goes through azimuth
        // from this point toward start, then is turned by 90 and brought back below 360.
        if ((this.x==StartCoord.x)&(this.y>StartCoord.y)) {
            az = 0;
        }
        else if (((this.x)>(StartCoord.x)&(this.y==StartCoord.y))){
            az=270;
        } else {az=90+azimuth(this.x , this.y , StartCoord.x , StartCoord.y);
            if (az>=360){
                az=az-360;
            }
        }

        return az;
    }

    public double distanceTo0(){
        Point StartPoint=new Point(0,0,0);
        return distanceTo(StartPoint);
    }

    public double azimuthTo0(){
        return this.azimuth(0, 0 , x , y);
    }

    private double azimuth(double x1,double y1,double x2,double y2){
        // Находим длину гипотенузы
        double p1p2=Math.sqrt(Math.pow((x1-x2),2)+Math.pow((y1-y2),2));
        double p1p3=Math.abs(x2-x1); //от второй точки до прямого угла (вдоль оси x)

        // Находим угол при первой точке
        double Az=Math.acos(p1p3/p1p2);
        Az=Math.toDegrees(Az);

        // For points off both axes, the result is the counterclockwise angle from +x of the line
        // from the first point to the second: (0,0) to (3,4) gives acos(3/5) = 53.13, to (-3,4)
        // gives 126.87, and to (3,-4) gives 306.87.
        if ((y1>=y2)&(x1>=x2)) {
            Az=180+Az;
        }
        if ((y1<=y2)&(x1>=x2)) {
            Az=180-Az;
        }
        if ((y1>=y2)&(x1<=x2)) {
            Az=360-Az;
        }

        return Az;
    }

    // a^2
    private double kv(double a)
    {
        return Math.pow(a,2);
    }

    public double getCosFi(Point a,Point b)
    {
        double s=a.x*b.x+a.y*b.y;
        // The cosine comes from the dot product divided by the product of the lengths; getFi
        // compares against (0,10) to get 0 to 180 degrees from +y.
        double d=Math.sqrt(kv(a.x)+kv(a.y))*Math.sqrt(kv(b.x)+kv(b.y));
        return s/d;
    }

    public double getFi(){
        Point NorthPoint=new Point(0,10,0);
        return Math.toDegrees(Math.acos(getCosFi(NorthPoint,this)));
    }

    public double getCosA(){
        return (this.y) / Math.sqrt(this.kv(this.x) + this.kv(this.y));
    }

    public double degressToY(){
        double degrees=0.0;
        // Measures the angle from +y turning toward +x, in [0, 360): (1,1) gives 45, and (-1,1)
        // gives 315.
        degrees=Math.toDegrees(Math.acos((this.y) / Math.sqrt(this.kv(this.x) + this.kv(this.y))));
        if (this.x<0){
            degrees=360-degrees;
        }
        return degrees;
    }

    public void invertCoordinats(){
        this.x=-this.x;
        this.y=-this.y;
        this.z=-this.z;
    }

    @Override
    public String toString(){
        return "Point [x="+x+", y="+y+", z="+z+"]";
    }
}
