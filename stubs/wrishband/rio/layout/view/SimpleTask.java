/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: work that
 * TaskManager runs on the main thread.
 */
package wrishband.rio.layout.view;

public class SimpleTask {

    public void onUIThread(Object data, Object... params) throws Exception {
    }
}
