package android.support.v7.app;

/**
 * Stand-in for the support library's ActionBar, wrapping the framework action bar.
 */
public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Shows or hides the home element.
     */
    public void a(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /**
     * Shows or hides the up arrow on the home element.
     */
    public void b(boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }
}
