/*
 * Callback interface whose single method is handed a Result object.
 */
package app.callback;

public interface ResultListener
{
	void onResult(Result result);
}
