/*
 * Immutable holder for one AF frame region from live view data: x and y numerator values plus
 * height and width, all set in the constructor and read through getters. The two-argument
 * constructor gives a region with zero size. toString joins the four values with ", ".
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset;

/**
 * Detailed information of one region of AF Frame Information.
 * This class is used to hold a single AF frame information.
 */
public class Coordinate {

	private final int mXNumerator;
	private final int mYNumerator;
	private final int mHeight;
	private final int mWidth;

	/**
	 * {@link Coordinate} object constructor<br>
	 * <br>
	 * Height and width are set to 0. <br>.
	 * @param x Coordinates of x axis
	 * @param y Coordinates of y axis
	 */
	public Coordinate(int x, int y) {
		// Delegates with height and width both 0, giving a point with no extent.
		this(x, y, 0 , 0);
	}

	/**
	 * {@link Coordinate} object constructor<br>
	 * <br>
	 * Constructor of {@link Coordinate}. Creates an instance according to the arguments<br>
	 * <ul>
	 * <li>Coordinates of x axis
	 * <li>Coordinates of y axis
	 * <li>Height of AF Frame
	 * <li>Width of AF Frame
	 * </ul>.
	 * @param x Coordinates of x axis
	 * @param y Coordinates of y axis
	 * @param height Height of AF Frame
	 * @param width Width of AF Frame
	 */
	public Coordinate(int x, int y, int height, int width) {
		// The argument order is height before width, so callers must pass them in that order.
		mXNumerator = x;
		mYNumerator = y;
		mHeight = height;
		mWidth = width;
	}

	/**
	 * Build string representation of {@link Coordinate}<br>
	 * <br>
	 * Fields are separated by ", ". <br>.
	 * @return String representation of Coordinate object
	 */
	@Override
	public String toString() {
		// Order is x, y, height, width; e.g. Coordinate(10, 20, 5, 8) gives "10, 20, 5, 8".
		return mXNumerator + ", " + mYNumerator + ", " + mHeight + ", " + mWidth;
	}

	/**
	 * Get the numerator of x axis.
	 * @return Coordinate of x axis
	 */
	public int getXNumerator() {
		return mXNumerator;
	}

	/**
	 * Get the numerator of y axis.
	 * @return Coordinate of y axis
	 */
	public int getYNumerator() {
		return mYNumerator;
	}

	/**
	 * Get the height of AF frame.
	 * @return Height of AF frame
	 */
	public int getHeight() {
		return mHeight;
	}

	/**
	 * Get the width of AF frame.
	 * @return Width of AF frame
	 */
	public int getWidth() {
		return mWidth;
	}
}
