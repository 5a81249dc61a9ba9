/* Stand-in for the lucky wheel library's item (not served on Maven Central). */
package model;

public class WheelItem {
    public String topText;
    public int icon;
    public int color;
}
