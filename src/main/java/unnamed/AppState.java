/*
 * Keeps one lazily created shared instance whose only state is a Browser reference, replaced by
 * setState and read by getState.
 */
package unnamed;

public final class AppState {
  private Browser state;
  private static AppState instance;

  public static AppState getInstance() {
    if (AppState.instance == null) {
      AppState.instance = new AppState();
    }

    return AppState.instance;
  }

  public final void setState(final Browser state) {
    this.state = state;
  }

  public final Browser getState() {
    return state;
  }
}
