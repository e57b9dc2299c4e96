package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.graphics.Point;

import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropViewUtils;

public class Line {

    /**
     * Points are kept as given, not copied, so later changes to them move this line.
     */
    Point mStart;
    Point mEnd;


    public Line() {
        this(new Point(0, 0), new Point(0, 0));
    }

    public Line(Point start, Point end) {
        mStart = start;
        mEnd = end;
    }

    public Line(Point start, Point end, Point center, float angle) {
        mStart = CropViewUtils.getRotatePoint(start, center, angle);
        mEnd = CropViewUtils.getRotatePoint(end, center, angle);
    }

    /**
     * Distance from the point to the infinite line through both ends, via the foot of the
     * perpendicular; needs endpoints with different x and different y, or a slope becomes
     * infinite.
     */
    public double getLength(Point point) {
        // a * x + b = y
        double a = (double) (mEnd.y - mStart.y) / (mEnd.x - mStart.x);
        double b = mEnd.y - mEnd.x * a;

        // this line is y = a * x + b, so that perpendicular line is y = perpendicularA * x + point.y - perpendicularA * point.x
        double perpendicularA = -1 / a;

        // intersection of the perpendicular line and this line, x = (b2 - b) / (a - a2)
        double x = ((point.y - perpendicularA * point.x) - b) / (a - perpendicularA);
        double y = perpendicularA * x + (point.y - perpendicularA * point.x);

        return Math.sqrt(Math.pow(x - point.x, 2) + Math.pow(y - point.y, 2));
    }

    /**
     * Slope-intercept form; equal endpoint x values give an infinite slope.
     */
    public double getY(double x) {
        double a = (double) (mEnd.y - mStart.y) / (mEnd.x - mStart.x);
        double b = mEnd.y - mEnd.x * a;
        return a * x + b;
    }

    public double getX(double y) {
        double a = (double) (mEnd.y - mStart.y) / (mEnd.x - mStart.x);
        double b = mEnd.y - mEnd.x * a;
        return (y - b) / a;
    }

    @Override
    public String toString() {
        return "start: " + mStart + ", end: " + mEnd;
    }

}
