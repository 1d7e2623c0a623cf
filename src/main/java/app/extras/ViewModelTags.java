/*
 * Holds one integer constant, TAG_ID, and nothing else.
 */
package app.extras;

public abstract class ViewModelTags {
    public static final int TAG_ID = 2131362467;
}
