/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: the callbacks of one
 * HTTP request. doInBackground parses the reply off the main thread; onSuccess or onFail, then
 * onPostExecute, run on the main thread.
 */
package wrishband.rio.volley;

public interface RequestEvent<T> {

    void onPreExecute();

    T doInBackground(String ret) throws Exception;

    void onSuccess(T data);

    void onFail(Exception e);

    void onPostExecute();
}
