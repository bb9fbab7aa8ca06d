package unnamed;

/**
* Used for compatability with the regular Command action listener model.
*/
public interface DecisionListener {

    /**
     * Callback invoked when the decision box is shown.
     */
    public void onShow(UiComponent alert);

    /**
     * Initiates a call back with a decision code.
     *
     * @param result the decision.
     * @param src the component that made the decision.
     *
     * @return if the main form should be shown.
     */
    public boolean onDecision(boolean result, UiComponent src);

}
