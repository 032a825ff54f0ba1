/**
 * Callback that receives a query id and the text the user confirmed.
 */
public interface InputQueryListener {
    public void InputQueryAction(String id, String value);
}
