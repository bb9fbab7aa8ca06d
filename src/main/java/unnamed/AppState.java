package unnamed;

public final class AppState {
  private AppSettings state;
  private static AppState instance;

  public static AppState getInstance() {
    if (AppState.instance == null) {
      AppState.instance = new AppState();
    }

    return AppState.instance;
  }

  public final void setState(final AppSettings state) {
    this.state = state;
  }

  public final AppSettings getState() {
    return state;
  }
}
