/*
 * Holds a fixed, publicly shared table of integer attribute ids that other code reads by index.
 */
package settings;

public abstract class AttrIds {
    public static final int attrIds[] = {
            2130968643,
            2130968895,
            2130969336,
            2130969337,
            2130969338,
            2130969339,
            2130969590,
            2130969760,
            2130969804,
            2130969822,
            2130969824
    };
}
