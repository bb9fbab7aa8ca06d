package unnamed;

public final class Counter {
  public static int count = 0;
}
